/*
 * Sends the platform's requests for one address. Each public method puts its parameters into a
 * LinkedHashMap under the platform's field names. It then hands the map to get, which appends the
 * pairs URL-encoded to the path, or to post, which turns them into JSON with Gson. Both pass to
 * request, which queues call on a pool of three daemon threads. call opens an HttpURLConnection to
 * baseUrl plus the path, sends any body, reads the answer and reports it once through tell. All
 * requests share the connection address, the Gson instance and the pool, and no call order is
 * needed after construction.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The platform's HTTP link, registered as "SSM_UPLOAD". Its address "host:port" is the upload
 * setting of ConfigUtil, so every request goes to http://host:port + a path of Urls. Queries are
 * GET requests with their parameters in the query string, uploads POST a JSON object. Requests
 * run on the service's own threads; the callback gets the answer text of a 2xx answer, or the
 * error: "HTTP code: body" for any other answer, the exception's toString for a failed transport.
 */
public class UploadServer extends SensorServer {

    private static final String TAG = "UploadServer";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Connect and read timeouts, 10 s each.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * baseUrl reads the address anew for each request, and checkDevice compares it; being final,
     * the reference never changes for this instance.
     */
    private final ConnectionParam connection;
    /**
     * One Gson serves every post; the LinkedHashMap bodies come out with their keys in insertion
     * order.
     */
    private final Gson gson = new Gson();
    /**
     * At most three requests run at once; newFixedThreadPool keeps the rest in an unbounded queue
     * in submission order, so a slow server delays later uploads instead of rejecting them.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            // Daemon threads do not keep the JVM from exiting, so requests still queued or running
            // at exit are not waited for.
            thread.setDaemon(true);
            return thread;
        }
    });

    public UploadServer(String name, ConnectionParam connection) {
        super(name);
        this.connection = connection;
    }

    /**
     * A server at another address replaces this one.
     */
    @Override
    public boolean checkDevice(SensorServer server) {
        // server must be an UploadServer; any other type throws ClassCastException here. Example:
        // this at "host:8080" and the other at "host:8081" gives true, and equal addresses give
        // false.
        UploadServer uploadServer = (UploadServer) server;
        return !uploadServer.connection.getAddress().equals(connection.getAddress());
    }

    /**
     * 登录: the platform answers code 200 with the session's random code and the user's project
     * (RespLoginBean), or refuses (401).
     */
    public void Login(String userName, String password, HttpCallback callback) {
        // LinkedHashMap keeps the fields in the order put, so the JSON reads
        // {"userName":...,"password":...}.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userName", userName);
        body.put("password", password);
        post(Urls.Login, body, callback);
    }

    /**
     * 下载机械列表 of the session with this random code (RespMachineBean).
     */
    public void DownloadMachine(String randomCode, HttpCallback callback) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("randomCode", randomCode);
        get(Urls.DownloadMachine2, query, callback);
    }

    /**
     * 下载终端列表 of the session with this random code (RespDeviceBean).
     */
    public void DownTerminal(String randomCode, HttpCallback callback) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("randomCode", randomCode);
        get(Urls.DownTerminal2, query, callback);
    }

    /**
     * 桩区 list of a bid, area and site; an empty value does not filter (RespLotIntervalSiteBean).
     */
    public void Pilearea(String bidId, String areaId, String siteId, HttpCallback callback) {
        // get sends a null id as an empty value, e.g. bidId null gives "?bidId=&areaId=...".
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("bidId", bidId);
        query.put("areaId", areaId);
        query.put("siteId", siteId);
        get(Urls.Pilearea, query, callback);
    }

    /**
     * 桩基点: one page of the pile points of a zone (RespLotPileBean). Pages count from 1; 0 is
     * taken as the first page.
     */
    public void Pilesite(String bidId, String areaId, String siteId, String pileareaId,
                         int pageNum, int pageSize, HttpCallback callback) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("bidId", bidId);
        query.put("areaId", areaId);
        query.put("siteId", siteId);
        query.put("pileareaId", pileareaId);
        // get turns ints into text with String.valueOf, so pageNum 2 and pageSize 20 add
        // "&pageNum=2&pageSize=20".
        query.put("pageNum", pageNum);
        query.put("pageSize", pageSize);
        get(Urls.Pilesite, query, callback);
    }

    /**
     * 标段桩位: the zones and pile points lying in one region id (RespPile4RidBean).
     */
    public void DownRidPiles(String rid, HttpCallback callback) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("rid", rid);
        get(Urls.DownRidPiles, query, callback);
    }

    /**
     * 获取结果 of one pile of a bid (ReqGetRetsult).
     */
    public void getResult(String bidId, String uuid, HttpCallback callback) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("bidId", bidId);
        query.put("uuid", uuid);
        get(Urls.GetResult, query, callback);
    }

    /**
     * 获取结果 by machine, pile name and pile UUID, one page (ReqGetRetsult).
     */
    public void getResult(String machineId, String pileName, int pageNum, String uuid, HttpCallback callback) {
        // This overload sends machineId, pileName, pageNum and uuid to the same path, with no
        // bidId.
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("machineId", machineId);
        query.put("pileName", pileName);
        query.put("pageNum", pageNum);
        query.put("uuid", uuid);
        get(Urls.GetResult, query, callback);
    }

    /**
     * 上传桩位结果: the result of one pile, answered with a ResultBean. Times are text, durations
     * (divetime, sinkatime, liftatime) whole seconds.
     */
    public void UploadPileResult(String msgid, String pileareaId, String pilename, String mileage, int D,
                                 String H, String h, String d, String L, String H1, String H2,
                                 String geocondition, String actualloc, long divetime, String machineid,
                                 String dstarttime, String dendtime, String drotstarttime, String drotendtime,
                                 long sinkatime, long liftatime, String avliftspd, String avdrivingcur,
                                 String lockI, int ddiameter, String pileDepth, String cvol,
                                 String statusCode, String resultCode, int dataDepthCount, int currentDataCount,
                                 String resid, String holemanger, String holemangerTel, String pilemanger,
                                 String professor, String remarks, String maxverlcntrl, String deviceSn,
                                 String dllVersion, String exceedX, String exceedY, String oldUuid,
                                 String row, String sequence, String designloc, HttpCallback callback) {
        // Parameter names and JSON keys differ: msgid is sent as randomCode, D as pileDiameter,
        // resid as uuid, professor as pilePhone and maxverlcntrl as verticality. The ints and
        // longs (D, ddiameter, the two alarm counts and the three durations) become JSON numbers,
        // and the Strings become JSON strings.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("randomCode", msgid);
        body.put("pileareaId", pileareaId);
        body.put("pileName", pilename);
        body.put("mileage", mileage);
        body.put("pileDiameter", D);
        body.put("dpLength", H);
        body.put("cpLength", h);
        body.put("cooileTop", d);
        body.put("designLength", L);
        body.put("designHeight", H1);
        body.put("topHeight", H2);
        body.put("geoCondition", geocondition);
        body.put("actualloc", actualloc);
        body.put("pileTime", divetime);
        body.put("machineId", machineid);
        body.put("sinkStime", dstarttime);
        body.put("sinkEtime", dendtime);
        body.put("liftsTime", drotstarttime);
        body.put("lifteTime", drotendtime);
        body.put("sinkAtime", sinkatime);
        body.put("liftaTime", liftatime);
        body.put("avliftspd", avliftspd);
        body.put("avdrivingcur", avdrivingcur);
        body.put("lockI", lockI);
        body.put("drillDiameter", ddiameter);
        body.put("pileDepth", pileDepth);
        body.put("cementVolume", cvol);
        body.put("statusCode", statusCode);
        body.put("resultCode", resultCode);
        body.put("depthAlarmCount", dataDepthCount);
        body.put("currentAlarmCount", currentDataCount);
        body.put("uuid", resid);
        body.put("holePeople", holemanger);
        body.put("holePhone", holemangerTel);
        body.put("pilePeople", pilemanger);
        body.put("pilePhone", professor);
        body.put("remarks", remarks);
        body.put("verticality", maxverlcntrl);
        body.put("deviceSn", deviceSn);
        body.put("dllVersion", dllVersion);
        body.put("exceedX", exceedX);
        body.put("exceedY", exceedY);
        body.put("oldUuid", oldUuid);
        body.put("row", row);
        body.put("sequence", sequence);
        body.put("designloc", designloc);
        post(Urls.UploadCFGPile, body, callback);
    }

    /**
     * 实时数据上传: one current sample.
     */
    public void UpLoadPerData(String msgid, String time, String currentvalue, int or, String uuid,
                              HttpCallback callback) {
        // sample supplies randomCode, timestamp, or and uuid first, and the current value is added
        // after them.
        Map<String, Object> body = sample(msgid, time, or, uuid);
        body.put("currentValue", currentvalue);
        post(Urls.UpLoadCurrentData, body, callback);
    }

    /**
     * 深度数据上传: one depth sample with its verticality.
     */
    public void UpLoadDepthData(String msgid, String time, String value, String or, String uuid,
                                String verticalCntrl, HttpCallback callback) {
        // Here or is a String, so it goes out as a JSON string, while the other sample uploads
        // send it as a number.
        Map<String, Object> body = sample(msgid, time, or, uuid);
        body.put("depthValue", value);
        body.put("vertical", verticalCntrl);
        post(Urls.UpLoadDepthData, body, callback);
    }

    /**
     * 偏差数据上传: one position offset sample.
     */
    public void UpLoadDeviationData(String msgid, String time, String offsetX, String offsetY, int or,
                                    String uuid, HttpCallback callback) {
        Map<String, Object> body = sample(msgid, time, or, uuid);
        body.put("offsetX", offsetX);
        body.put("offsetY", offsetY);
        post(Urls.UpLoadDeviationData, body, callback);
    }

    /**
     * 倾斜数据上传: one inclination sample.
     */
    public void UpLoadIncIinationData(String msgid, String time, String degreeX, String degreeY,
                                      String vertical, int or, String uuid, HttpCallback callback) {
        Map<String, Object> body = sample(msgid, time, or, uuid);
        body.put("degreeX", degreeX);
        body.put("degreeY", degreeY);
        body.put("vertical", vertical);
        post(Urls.UpLoadIncIinationData, body, callback);
    }

    /**
     * or is an Object so that int and String callers can share this helper, and Gson writes
     * whichever type it gets. Each call returns a new map, which the caller then extends.
     */
    private Map<String, Object> sample(String msgid, String time, Object or, String uuid) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("randomCode", msgid);
        body.put("timestamp", time);
        body.put("or", or);
        body.put("uuid", uuid);
        return body;
    }

    /**
     * Builds path?k1=v1&k2=v2 in the map's order, each key and value form-encoded as UTF-8 (a
     * space becomes '+'), with null values sent empty. An empty map leaves the path as it is.
     * Example: randomCode "a b" gives path?randomCode=a+b.
     */
    private void get(String path, Map<String, Object> query, HttpCallback callback) {
        StringBuilder url = new StringBuilder(path);
        // '?' goes before the first pair and '&' before every later one.
        char sep = '?';
        try {
            for (Map.Entry<String, Object> e : query.entrySet()) {
                Object v = e.getValue();
                url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
                sep = '&';
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.toString());
            }
            return;
        }
        request("GET", url.toString(), null, callback);
    }

    private void post(String path, Map<String, Object> body, HttpCallback callback) {
        // The body is turned into JSON on the caller's thread, before the request is queued.
        request("POST", path, gson.toJson(body), callback);
    }

    private void request(final String method, final String path, final String body, final HttpCallback callback) {
        try {
            // execute throws RejectedExecutionException once the pool is shut down. That failure
            // reaches the callback on the caller's thread, while every queued request reports on a
            // pool thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    call(method, path, body, callback);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "request:" + e.getMessage());
            if (callback != null) {
                callback.onError(e.toString());
            }
        }
    }

    /**
     * Makes one request and tells the callback once; an exception thrown by the callback itself
     * is only logged.
     */
    private void call(String method, String path, String body, HttpCallback callback) {
        // code and text are set only when the try block completes; every failure path returns from
        // the catch before they are read.
        int code;
        String text;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(baseUrl() + (path.startsWith("/") ? path : "/" + path)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestProperty("Accept", "application/json");
            // Only post passes a body; a GET opens no output stream and sends no Content-Type.
            if (body != null) {
                byte[] bytes = body.getBytes(UTF8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // The stream is closed even if write fails, and that failure goes to the catch
                // below.
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            code = conn.getResponseCode();
            // Answers of 400 and above are read from the error stream, which can be null; read
            // turns null into "". Example: a 401 with body "denied" ends as onError("HTTP 401:
            // denied").
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            text = read(in);
        } catch (Exception e) {
            tell(callback, false, e.toString());
            Log.e(TAG, method + " " + path + ":" + e);
            return;
        } finally {
            // disconnect runs on every path, after the answer has been read in full or the failure
            // has been reported.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Only 2xx counts as success; a 1xx or 3xx code read from the input stream still goes to
        // onError.
        if (code >= 200 && code < 300) {
            tell(callback, true, text);
        } else {
            tell(callback, false, "HTTP " + code + ": " + text);
        }
    }

    /**
     * A null callback discards the result. Exceptions from the callback are logged and go no
     * further, so call still finishes normally.
     */
    private void tell(HttpCallback callback, boolean ok, String text) {
        if (callback == null) {
            return;
        }
        try {
            if (ok) {
                callback.onSuccess(text);
            } else {
                callback.onError(text);
            }
        } catch (Exception e) {
            Log.e(TAG, "callback:" + e.getMessage());
        }
    }

    private String baseUrl() {
        String address = connection.getAddress();
        return address.startsWith("http://") || address.startsWith("https://") ? address : "http://" + address;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes all of it as UTF-8, whatever
     * charset the server declared. The stream is closed even when a read fails.
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
