/*
 * Keeps pass counts and an attribute value for square raster cells in SQLite, with one table per
 * region named by its packed region id, and also parses a plain-text base-map line file into
 * CADLineData. addRegon rasterizes each quadrilateral into cells scaled by STEP, updates the
 * RasterData blocks held in allCache, and queues changed cells in whichever of two queues
 * queueBkSign selects. A background CacheDataThread flushes the active queue about once a second
 * through insertSql, which swaps the queues first, and stop performs a final flush. loadAllData
 * keeps a 3x3 block of regions around a center in one of two arrays and swaps them after loading.
 * Writers and loaders share mlockdb, and addRegon, insertSql and region loading all call
 * _fieldHelperd, so setFieldHelper must be called before them.
 */
package com.tj.cn.baseframework.bus.track.raster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.tj.cn.baseframework.bus.db.RasterDbComponent;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.base.IFieldHelper;
import com.tj.cn.commonutils.track.base.module.Quadrilateral;
import com.tj.cn.commonutils.scan.ScanManager;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: RasterSource
 * @Description: 方面数据加载（栅格）
 */

public class RasterSource {
    private static String TAG = "RasterSource";
    private final String INSERT_SQL = "INSERT OR REPLACE INTO [%d] VALUES (%d,%d,%d,%f)";
    /**
     * Each region table is named by its numeric region id; the attrfield text is spliced in right
     * after PassCount, so it must be empty or begin with a comma, and UNIQUE(Row, Col) makes
     * INSERT OR REPLACE overwrite an existing cell instead of adding a duplicate.
     */
    private final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS  [%s] ([Row] Integer,[Col] Integer,[PassCount] Integer %s,UNIQUE(Row, Col));";
    /**
     * Row, Col and PassCount come first, followed by whatever column text the field helper's name
     * adds; Raster.fromDdCursor reads each resulting row.
     */
    private final String RETRIEVE_SQL = "SELECT Row,Col,PassCount %s FROM [%s] ";
    private final String RETRIEVE_ALL = "SELECT * FROM [%s] ";
    /**
     * Ten-thread pool that runs the flush loop and the asynchronous 3x3 loads.
     */
    private ExecutorService executor;
    /**
     * Region blocks already loaded or created, keyed by region id; addRegon and loadAllData reuse
     * a block from here instead of querying its table again.
     */
    private RasterCacheQueue allCache = new RasterCacheQueue();
    /**
     * Guards cell updates, queue switching and 3x3 reloads; addRegon, insertSql, loadAllData and
     * stop all lock it.
     */
    private Object mlockdb = new Object();
    /**
     * Polylines from loadCadData; each call appends to this list and nothing here clears it.
     */
    private ArrayList<CADLineData> lsCad = new ArrayList<CADLineData>();
    private SQLiteDatabase _datadb;
    /**
     * Side of one region in input units; with STEP 10 a region spans 200 cells per side.
     */
    private int R_LEN = 20;
    /**
     * Packed id of the region at the center of the current 3x3 block; stays 0 until loadData or
     * asynLoadData sets it.
     */
    private long _centerRid = 0;
    /**
     * Regions per side of the loaded block, giving 9 slots in each array below.
     */
    private int R_LINECOUNT = 3;
    private String attrfield = "";
    private String key;
    // 静态保存9宫格数据
    private RasterData[] _RegonDataArray1 = new RasterData[R_LINECOUNT * R_LINECOUNT];
    /**
     * Second buffer: loadAllData fills whichever array is not current and then points
     * curRegonDataArray at it, so the current array is not filled in place.
     */
    private RasterData[] _RegonDataArray2 = new RasterData[R_LINECOUNT * R_LINECOUNT];
    private RasterData[] curRegonDataArray = _RegonDataArray1;
    /**
     * 0 means array 1 is current, 1 means array 2.
     */
    private Integer curindex = 0;
    /**
     * Grid cells per input unit; coordinates are multiplied by this before rasterizing.
     */
    private static final int STEP = 10;
    /**
     * Cleared by stop to end the flush loop and make addRegon ignore further input.
     */
    private volatile boolean isCache = false;
    // 存放缓存数据
    private RasterCacheQueue dataQueue = new RasterCacheQueue();
    // 存放缓存数据backup
    private RasterCacheQueue dataQueueBk = new RasterCacheQueue();
    /**
     * When false addRegon queues into dataQueue, when true into dataQueueBk; insertSql flips it
     * before each flush.
     */
    private AtomicBoolean queueBkSign = new AtomicBoolean(false);
    /**
     * Set through setFieldHelper; supplies the extra column names for queries and inserts and is
     * told the current quadrilateral in addRegon.
     */
    private IFieldHelper _fieldHelperd;

    public ArrayList<CADLineData> getCadData() {
        return lsCad;
    }

    public String getKey() {
        return key;
    }

    public void setFieldHelper(IFieldHelper helper) {
        this._fieldHelperd = helper;
    }

    /**
     * 按指定的编码格式读取文件到字符串
     *
     * @param filePath
     * @return
     */

    private String readToString(String filePath) {
        // Reads the whole file into one buffer sized from its length and decodes it as ISO-8859-1,
        // which maps each byte to one char; a missing file or a read error yields an empty string.
        File file = new File(filePath);
        if (!file.exists())
            return "";

        int fileLen = Long.valueOf(file.length()).intValue();
        String encoding = "ISO-8859-1";
        byte[] filecontent = new byte[fileLen];

        try {
            FileInputStream in;
            in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        try {
            return new String(filecontent, encoding);
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + encoding);
            e.printStackTrace();
            return null;
        }
    }

    public long getCenterRid() {
        return this._centerRid;
    }


    /**
     * @Title: loadCadData
     * @Description: 加载底图图层数据
     * @param: @param path
     * @return: void
     * @throws
     */
    public void loadCadData(String path) {
        // Each non-empty line is one polyline: a color token followed by space-separated x,y
        // pairs, e.g. "#FF0000 1.5,2 3,4" gives a red line with points (1.5, 2) and (3, 4).
        String str = readToString(path);
        String[] lines = str.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() <= 0)
                continue;

            String[] arr = lines[i].split(" ");
            ArrayList<PointF> tempList = new ArrayList<PointF>();
            int color = Color.BLACK;
            // 读取颜色
            try {
                // An unparsable color falls back to black rather than dropping the line.
                color = Color.parseColor(arr[0]);
            } catch (Exception e) {
                Log.e(TAG, "loadCadData Exception:" + e.getMessage());
                color = Color.BLACK;
            }
            // 写入坐标
            for (int j = 1; j < arr.length; j++) {
                String[] xypair = arr[j].split("\\,");
                // Tokens without a comma, or whose numbers fail to parse, are skipped, so a line
                // can keep fewer points than it has tokens.
                if (xypair.length > 1) {
                    try {
                        float x = Float.parseFloat(xypair[0]);
                        float y = Float.parseFloat(xypair[1]);

                        tempList.add(new PointF(x, y));
                    } catch (Exception e) {
                        Log.e(TAG, "loadCadData Exception:" + e.getMessage());
                    }

                }
            }
            CADLineData cad = new CADLineData();
            cad.color = color;
            cad.points = tempList;


            // A line with no valid points is still added, with an empty point list.
            lsCad.add(cad);
        }
    }

    /**
     * Takes the open database and key from the component and starts the background flush loop at
     * once.
     */
    public RasterSource(RasterDbComponent rdc, String attrfield) {
        this._datadb = rdc.getDb();
        this.key = rdc.getKey();
        this.attrfield = attrfield;
        this.isCache = true;
        CacheDataThread cdt = new CacheDataThread();
        executor = Executors.newFixedThreadPool(10);
        executor.submit(cdt);
    }

    /**
     * @Title: RasterSource
     * @Description: 构造方法
     * @param: @param dbpath 数据库路径
     * @param: @param key 唯一键
     * @param: attrfield 属性字段
     * @return: void
     * @throws
     */
    public RasterSource(String dbpath, String key, String attrfield) {
        // If opening the database throws, the error is only logged: the flush loop is not
        // submitted and _datadb stays null, so isOpne reports false.
        try {
            this.key = key;
            executor = Executors.newFixedThreadPool(10);
            // The file is <dbpath>/<key>.db and is created when absent.
            this._datadb = SQLiteDatabase.openOrCreateDatabase(dbpath + "/" + key + ".db", null);
            this.attrfield = attrfield;
            this.isCache = true;
            CacheDataThread cdt = new CacheDataThread();
            // 数据缓存
            executor.submit(cdt);
        } catch (Exception e) {
            LogToFile.e(TAG, "RasterSource：" + e.getMessage());
        }
    }

    public RegonData[] getRegonDataArray() {
        return null;
    }

    /**
     * Returns the live array, which is replaced wholesale after each 3x3 reload.
     */
    public RasterData[] getRasterDataArray() {
        return this.curRegonDataArray;
    }

    public RasterCacheQueue getCache() {
        return this.allCache;
    }

    /**
     * Flush loop: every second it writes the queue addRegon is currently filling, if that queue
     * holds anything; insertSql switches addRegon to the other queue first. The loop ends once
     * isCache is false, and errors are logged without stopping it.
     */
    class CacheDataThread implements Runnable {
        @Override
        public void run() {
            while (isCache) {
                try {
                    RasterCacheQueue bk = queueBkSign.get() ? dataQueueBk : dataQueue;
                    if (bk.getCount() != 0)
                        insertSql(bk);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG, "CacheDataThread:" + e.getMessage());
                }
            }
        }
    }


    /**
     * @Title: isOpne
     * @Description: 数据源是否打开
     * @param: @return true：打开 false：关闭
     * @return: boolean
     * @throws
     */
    public boolean isOpne() {
        if (this._datadb == null)
            return false;
        return this._datadb.isOpen();
    }


    /**
     * @Title: close
     * @Description: 关闭数据库连接（退出调用）
     * @param:
     * @return: void
     * @throws
     */
    public void close() {
        // shutdown stops new tasks without waiting for running ones; queued cells are not flushed
        // here, stop does that.
        executor.shutdown();
        if (this._datadb == null)
            return;
        else if (this._datadb.isOpen())
            this._datadb.close();
    }

    /**
     * @Title: findMaprid
     * @Description: 在区域信息列表里找到指定区域ID
     */
    private RasterData findMaprid(RasterData[] cacheRasteDataArray, long rid) {
        // Linear scan over the 9 slots; empty slots are skipped.
        for (int i = 0; i < cacheRasteDataArray.length; i++) {
            if (cacheRasteDataArray[i] != null && cacheRasteDataArray[i].rid == rid)
                return cacheRasteDataArray[i];
        }
        return null;
    }

    /**
     * @Title: isContain
     * @Description: 是否包含x，y坐标
     * @return true:包含 false：未包含
     */
    private boolean isContain(double x, double y) {
        // Casts truncate before dividing by R_LEN, so x = 45.7 becomes 45 and falls in region
        // column 2.
        long rid = combineInt2Long((int) (x) / R_LEN, (int) (y) / R_LEN);
        return findMaprid(this.curRegonDataArray, rid) == null ? false : true;
    }

    /**
     * @Title: addRegon
     * @Description: 添加面元数据（真实上传数据）
     */
    public void addRegon(double x, double y, Quadrilateral qua) {
        synchronized (mlockdb) {
            try {
                if (!isCache)
                    return;
                // A point outside the current 3x3 block recenters the block on its region, loading
                // it synchronously while mlockdb is held.
                if (!isContain(x, y))
                    loadData(x, y);
                // The helper is given the current quadrilateral before scanning.
                _fieldHelperd.setCurField(qua);
                // Corners are scaled by STEP and truncated to ints, so the returned points are
                // cell coordinates at 1/STEP of an input unit.
                List<Point> lskey = ScanManager.scanRaster(new Point[]{
                        new Point((int) (qua.pt1.getX() * STEP), (int) (qua.pt1.getY() * STEP)),
                        new Point((int) (qua.pt2.getX() * STEP), (int) (qua.pt2.getY() * STEP)),
                        new Point((int) (qua.pt3.getX() * STEP), (int) (qua.pt3.getY() * STEP)),
                        new Point((int) (qua.pt4.getX() * STEP), (int) (qua.pt4.getY() * STEP))});
                // The whole loop runs under mlockdb, the lock insertSql holds while flipping
                // queueBkSign, so no cell is added to a queue after it has been switched out for
                // flushing.
                for (Point key : lskey) {
                    // Each cell picks its own region of 200 cells per side, so one quadrilateral
                    // can touch several regions; cell (450, 130) lies in region (2, 0).
                    long rid = combineInt2Long(key.x / (R_LEN * STEP), key.y / (R_LEN * STEP));
                    RasterData regonData = allCache.getDataQueue().get(rid);
                    // A region not yet in allCache gets its table created and is loaded
                    // synchronously; LoadingDataBlock caches the same RasterData object, filled
                    // from the table or left empty.
                    if (regonData == null) {
                        // 当前列表不存在的区域ID(需要生成)
                        this._datadb.execSQL(String.format(CREATE_TABLE, rid, this.attrfield));
                        regonData = new RasterData(rid);
                        new LoadingDataBlock(null, regonData).run();
                    }
                    // 区域内的行号自上而下计数，列号自左而右计数
                    int x1 = ((int) (rid & 0xffffffffL) * R_LEN + R_LEN) * STEP - key.y;

                    // Column is the offset from the left edge: 450 - 2*20*10 = 50, giving columns
                    // 0..199 for non-negative cells.
                    int y1 = key.x - (int) (rid >>> 32) * R_LEN * STEP;
                    Raster maprast = regonData.getHashRaster(x1, y1);
                    // A new cell starts at passCount 1, an existing one is incremented, and both
                    // take the quadrilateral's current attribute values.
                    if (maprast == null) {
                        maprast = new Raster(x1, y1);
                        maprast.passCount++;
                        maprast.curAttrfield = qua.curAttrfield;
                        maprast.attrfield = qua.attrfield;
                        ConcurrentHashMap<Integer, Raster> colValues1 = regonData.rasters.get(x1);
                        // The row map is created on first use and then fetched again, so
                        // colValues1 is not null when the cell is stored.
                        if (colValues1 == null)
                            regonData.rasters.put(x1, new ConcurrentHashMap<Integer, Raster>());
                        colValues1 = regonData.rasters.get(x1);
                        colValues1.put(y1, maprast);
                    } else {
                        maprast.passCount++;
                        maprast.curAttrfield = qua.curAttrfield;
                        maprast.attrfield = qua.attrfield;
                    }
                    // 缓存到dataQueue
                    if (queueBkSign.get())
                        this.dataQueueBk.put(rid, maprast);
                    else
                        this.dataQueue.put(rid, maprast);
                }
                lskey.clear();
            } catch (Exception e) {
                // Any failure is only logged; cells handled before it stay updated and queued.
                Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Writes every cell held in the given queue into its region's table in one transaction, then
     * empties the queue.
     */
    private void insertSql(RasterCacheQueue data) {
        int count = 0;
        long stime = System.currentTimeMillis();
        // The flag is flipped under mlockdb before writing, so addRegon puts new cells into the
        // other queue while this one is flushed. CacheDataThread then picks the other queue on its
        // next pass.
        synchronized (mlockdb) {
            boolean isbkqueue = queueBkSign.get();
            queueBkSign.set(!isbkqueue);
        }
        try {
            this._datadb.beginTransaction();
            String SQL = "";
            for (RasterData rd : data.getDataQueue().values()) {
                // One statement is compiled per region because the table name is the region id and
                // cannot be bound; the helper's field name follows PassCount directly and fills
                // the fourth placeholder.
                SQL = "INSERT OR REPLACE INTO [" + rd.rid + "] (Row,Col,PassCount" + this._fieldHelperd.getFieldName() + ") "
                        + "VALUES( ?, ?, ?, ?)";
                SQLiteStatement statement = this._datadb.compileStatement(SQL);
                try {
                    for (ConcurrentHashMap<Integer, Raster> mr : rd.rasters.values()) {
                        if (mr.size() == 0)
                            continue;
                        for (Raster rmaprst : mr.values()) {
                            statement.clearBindings();
                            statement.bindLong(1, rmaprst.getRow());
                            statement.bindLong(2, rmaprst.getCol());
                            statement.bindLong(3, rmaprst.getPassCount());
                            // The attribute value is cast to Float; any other type throws, which
                            // skips the remaining rows, rolls the transaction back and leaves the
                            // queue unreset.
                            statement.bindDouble(4, ((Float) rmaprst.getCurAttrfield()).floatValue());
                            statement.executeInsert();
                            count++;
                        }
                    }
                } finally {
                    statement.close();
                }
            }
            // Reached only when every row was inserted, so a failed flush keeps its cells queued
            // for a later pass.
            data.reset();
            this._datadb.setTransactionSuccessful();
            Log.d(TAG, "数据写入数量:" + count + " 写入时间:" + (System.currentTimeMillis() - stime));
        } catch (Exception e) {
            Log.e(TAG, "insertSql fun:" + e.getMessage());
        } finally {
            this._datadb.endTransaction();
        }
    }

    /**
     * @Title: loadAllData
     * @Description: 从数据库加载或者初始化9宫格数据
     * @param: @param isnew true:内存初始化  fasle：查询数据库
     * @return: void
     * @throws
     */
    private void loadAllData(boolean isnew, int sx, int sy) {
        // Builds the 3x3 block around region (sx, sy) in the array that is not current, reusing
        // blocks from allCache and loading the rest from the database on this thread before
        // switching curRegonDataArray.
        synchronized (mlockdb) {
            RasterData[] temp = null;
            if (this.curindex == 0) {
                temp = _RegonDataArray2;
            } else {
                temp = _RegonDataArray1;
            }
            long[] regonids = new long[R_LINECOUNT * R_LINECOUNT];
            int index = 0;
            // With R_LINECOUNT 3 the loops run i and j over 0..1 and emit ids in the order center,
            // (sx, sy-1), (sx, sy+1), (sx-1, sy), (sx+1, sy), then the four corners, filling all 9
            // slots.
            for (int i = 0; i <= R_LINECOUNT / 2; i++) {

                for (int j = 0; j <= R_LINECOUNT / 2; j++) {
                    if (i == 0 && j == i)
                        regonids[index++] = combineInt2Long(sx - i, sy - j);
                    else if (i == 0 && j != i) {// 上下
                        regonids[index++] = combineInt2Long(sx, sy - j);
                        regonids[index++] = combineInt2Long(sx, sy + j);
                    } else if (j == 0 && j != i) {// 左右
                        regonids[index++] = combineInt2Long(sx - i, sy);
                        regonids[index++] = combineInt2Long(sx + i, sy);
                    } else {
                        regonids[index++] = combineInt2Long(sx - i, sy - j);
                        regonids[index++] = combineInt2Long(sx + i, sy - j);
                        regonids[index++] = combineInt2Long(sx - i, sy + j);
                        regonids[index++] = combineInt2Long(sx + i, sy + j);
                    }
                }

            }
            // 检测缓存队列
            RasterData rd;
            List<RasterData> needLoad = new ArrayList<RasterData>();
            // Cached blocks are placed as they are; only missing ids get an empty RasterData
            // queued for loading.
            if (!isnew) {
                for (int k = 0; k < regonids.length; k++) {
                    rd = this.allCache.getDataQueue().get(regonids[k]);
                    if (rd != null) {
                        temp[k] = rd;
                    } else {
                        rd = new RasterData();
                        rd.rid = regonids[k];
                        needLoad.add(rd);
                        temp[k] = rd;
                    }
                }
            } else {
                // Fresh start: both buffers are cleared and all 9 regions get new blocks, which
                // replace any cached ones once loaded.
                for (int k = 0; k < regonids.length; k++) {
                    _RegonDataArray1[k] = null;
                    _RegonDataArray2[k] = null;
                    rd = new RasterData();
                    rd.rid = regonids[k];
                    temp[k] = rd;
                    needLoad.add(rd);
                }
            }
            if (needLoad.size() > 0) {
                LoadingData ld = new LoadingData(needLoad);
                // run is called directly, so loading happens on the calling thread while mlockdb
                // is held and addRegon waits for it.
                ld.run();
            }
            // Switches only after loading finishes, so readers are pointed at a filled array.
            this.curindex = (this.curindex == 0) ? 1 : 0;
            this.curRegonDataArray = temp;
        }
    }

    /**
     * @Title: asynLoadData
     * @Description: 异步加载数据
     * @return: void
     * @throws
     */
    public void asynLoadData(long rid) {
        // Splits the packed id back into region indices: the high 32 bits are x and the cast to
        // int keeps the low 32 bits as y.
        int sx = (int) (rid >>> 32);
        int sy = (int) (rid & 0xffffffff);
        LoadAllDataThread ladt = new LoadAllDataThread(sx, sy);
        executor.submit(ladt);
        // The center id is updated as soon as the task is queued, before its load completes.
        this._centerRid = rid;
    }

    class LoadAllDataThread implements Runnable {
        private int x;
        private int y;

        public LoadAllDataThread(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            loadAllData(false, x, y);
        }
    }

    /**
     * Loads each region on the calling thread and counts the latch down once per region, so the
     * latch should start at needLoad.size() for await to return.
     */
    public void blockLoadAllData(List<RasterData> needLoad, CountDownLatch latch) {
        for (RasterData rd : needLoad) {
            this.blockLoadData(rd, latch);
        }
    }

    /**
     * Does not create the region table; if it is missing, the query fails, the error is logged and
     * the latch is still counted down.
     */
    public void blockLoadData(RasterData rd, CountDownLatch latch) {
        LoadingDataBlock ld = new LoadingDataBlock(latch, rd);
        ld.run();
    }

    /**
     * Lists only tables whose names are an optional minus sign followed by digits, as region
     * tables are named, sorted by name as text. Returns null when the database has no tables or
     * the query fails.
     */
    public List<String> tables() {
        Cursor cursor = null;
        List<String> list = null;
        try {
            // 视图和表已经被合并，为了用户的方便应该限定类型
            cursor = _datadb
                    .rawQuery(
                            "select name from sqlite_master where type='table' and name is not 'android_metadata' order by name",
                            null);
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                list = new ArrayList<String>(count);
                Pattern pattern = Pattern.compile("^(-)?[0-9]*$");
                while (true) {
                    String tableName = cursor.getString(0);
                    Matcher matcher = pattern.matcher(tableName);
                    if (matcher.find())
                        list.add(tableName);
                    if (!cursor.moveToNext())
                        break;
                }
            } else {
                System.out.println("tables:this database is empty");
            }
        } catch (Exception e) {
            System.out.println("tables:" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * @Title: loadData
     * @Description: 数据加载
     * @return: void
     * @throws
     */
    private void loadData(double x, double y) {
        // Uses the same truncating division as isContain, so the block is centered on the region
        // that failed the containment check.
        long rid = this.combineInt2Long((int) (x) / R_LEN, (int) (y) / R_LEN);
        this.loadAllData(false, (int) x / R_LEN, (int) y / R_LEN);
        this._centerRid = rid;
        Log.e(TAG, "九宫格中心点：" + this._centerRid);
    }

    /**
     * Loads one region's cells from its table into rd and caches rd in allCache; the latch, when
     * given, is counted down on every exit, including an empty table and a failed query.
     */
    class LoadingDataBlock implements Runnable {
        private CountDownLatch latch;
        private RasterData rd;

        private LoadingDataBlock(CountDownLatch clatch, RasterData rd) {
            this.rd = rd;
            this.latch = clatch;
        }

        @Override
        public void run() {
            try {
                int count = 0;
                Cursor cs;
                long stime = System.currentTimeMillis();
                cs = _datadb.rawQuery(String.format(RETRIEVE_SQL, _fieldHelperd.getFieldName(), rd.rid), null);
                // An empty table leaves rd's rasters untouched and still caches rd, so allCache
                // knows the block.
                if (!cs.moveToFirst()) {
                    allCache.getDataQueue().put(this.rd.rid, this.rd);
                    cs.close();
                    return;
                }
                try {
                    // Rows are gathered into a new map keyed by row then column, which replaces
                    // rd.rasters in one assignment after the loop.
                    ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>> rasters = new ConcurrentHashMap<>();
                    Raster rs;
                    // 查询循环遍历  cs.moveToFirst();移到第一行
                    long st = System.currentTimeMillis();
                    while (true) {
                        rs = new Raster();
                        rs.fromDdCursor(cs, _fieldHelperd);
                        ConcurrentHashMap<Integer, Raster> colValues = rasters.get(rs.row);
                        if (colValues == null)
                            rasters.put(rs.row, new ConcurrentHashMap<Integer, Raster>());
                        colValues = rasters.get(rs.row);
                        colValues.put(rs.col, rs);
                        count++;
                        if (!cs.moveToNext())
                            break;

                    }
                    Log.d(TAG, "区域信息查询结束--区域ID: " + rd.rid + " 总栅格数:" + count
                            + " 读取时间:" + (System.currentTimeMillis() - st));
                    rd.rasters = rasters;
                    // 缓存区域数据块
                    allCache.getDataQueue().put(rd.rid, rd);

                } catch (Exception e) {
                    // If reading fails partway, rd is not cached and its rasters stay unchanged.
                    Log.e(TAG, "查询出错：" + e.getMessage());
                } finally {
                    cs.close();

                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - stime));
            } catch (Exception e) {
                Log.e(TAG, "LoadingData:" + e.getMessage());
            } finally {

                if (this.latch != null)
                    this.latch.countDown();
            }

        }
    }

    /**
     * The same per-region load as LoadingDataBlock for a list of regions, without a latch; it
     * creates each region table first, so a region with no stored data loads as an empty block.
     */
    class LoadingData implements Runnable {

        private List<RasterData> needLoad = new ArrayList<RasterData>();

        private LoadingData(List<RasterData> rd) {
            this.needLoad = rd;
        }

        @Override
        public void run() {
            try {
                RasterData rd;
                Cursor cs;
                long stime = System.currentTimeMillis();
                for (int k = 0; k < this.needLoad.size(); k++) {
                    int count = 0;
                    rd = this.needLoad.get(k);
                    Log.d(TAG, "开始加载区域块:" + rd.rid);
                    _datadb.execSQL(String.format(CREATE_TABLE, rd.rid, attrfield));
                    cs = _datadb.rawQuery(String.format(RETRIEVE_SQL, _fieldHelperd.getFieldName(), rd.rid), null);
                    if (!cs.moveToFirst()) {
                        allCache.getDataQueue().put(rd.rid, rd);
                        cs.close();
                        continue;
                    }

                    try {
                        ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>> rasters = new ConcurrentHashMap<>();
                        Raster rs;
                        // 查询循环遍历  cs.moveToFirst();移到第一行
                        long st = System.currentTimeMillis();
                        while (true) {
                            rs = new Raster();
                            rs.fromDdCursor(cs, _fieldHelperd);
                            ConcurrentHashMap<Integer, Raster> colValues = rasters.get(rs.row);
                            if (colValues == null)
                                rasters.put(rs.row, new ConcurrentHashMap<Integer, Raster>());
                            colValues = rasters.get(rs.row);
                            colValues.put(rs.col, rs);
                            count++;
                            if (!cs.moveToNext())
                                break;

                        }
                        Log.d(TAG, "区域信息查询结束--区域ID: " + rd.rid + " 总栅格数:" + count
                                + " 读取时间:" + (System.currentTimeMillis() - st));
                        rd.rasters = rasters;
                        // 缓存区域数据块
                        allCache.getDataQueue().put(rd.rid, rd);

                    } catch (Exception e) {
                        // A failure while reading rows skips only this region, whereas a failure
                        // creating or querying a table ends the whole loop at the outer catch.
                        Log.e(TAG, "查询出错：" + e.getMessage());
                    } finally {
                        cs.close();

                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - stime));
            } catch (Exception e) {
                Log.e(TAG, "LoadingData:" + e.getMessage());
            }

        }
    }


    /**
     * @Title: combineInt2Long
     * @Description: 合成区域ID
     * @param: @param x
     * @param: @param y
     * @param: @return
     * @return: long
     * @throws
     */
    private long combineInt2Long(int x, int y) {
        // Packs x into the high 32 bits and y into the low 32; masking y stops sign extension, so
        // (2, -1) becomes 0x00000002FFFFFFFF and decodes back to 2 and -1.
        return (((long) x << 32) & 0xffffffff00000000L)
                | ((long) y & 0xffffffffL);
    }

    /**
     * @Title: getGridSize
     * @Description: 获取格网大小
     * @param: @return
     * @return: int
     * @throws
     */
    public int getGridSize() {
        // Cells per input unit; each cell is 1/STEP of a unit on a side.
        return RasterSource.STEP;
    }

    /**
     * Final flush on shutdown: it disables further input, writes the queue addRegon was last
     * filling, and returns true only when that queue ends up empty.
     */
    public boolean stop() {
        int count = 0;
        long stime = System.currentTimeMillis();
        RasterCacheQueue bk = null;
        boolean flushed = false;
        try {
            // Set first so the flush loop exits after its current pass and addRegon ignores new
            // points.
            this.isCache = false;
            // insertSql locks mlockdb again; Java monitors are reentrant, so the nested lock does
            // not block.
            synchronized (mlockdb) {
                boolean isbkqueue = queueBkSign.get();
                bk = isbkqueue ? dataQueueBk : dataQueue;
                // insertSql nests its own transaction inside this one; on Android the work commits
                // when the outer transaction ends and is rolled back if any level ends without
                // being marked successful.
                this._datadb.beginTransaction();
                if (bk.getCount() != 0) {
                    insertSql(bk);
                    // insertSql leaves the queue filled when it fails, so a non-empty queue here
                    // means the write did not go through; returning false rolls back the outer
                    // transaction.
                    if (bk.getCount() != 0)
                        return false;
                    this._datadb.setTransactionSuccessful();
                }
            }
            Log.d(TAG, "最终数据写入数量:" + count + " 写入时间:" + (System.currentTimeMillis() - stime));
            // Cached region blocks are dropped once the flush has succeeded.
            this.allCache.reset();
            flushed = true;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "stop fun:" + e.getMessage());
            return false;
        } finally {
            // Ends the outer transaction on the early false return as well as on success.
            this._datadb.endTransaction();
            // The flushed queue is cleared only when the write succeeded, so unsaved cells are
            // kept when stop fails.
            if (bk != null && flushed)
                bk.reset();
        }
    }
}
