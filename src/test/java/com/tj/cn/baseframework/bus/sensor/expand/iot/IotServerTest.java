package com.tj.cn.baseframework.bus.sensor.expand.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The IoT link as the app runs it: SsmNode registers SSM_IOT from the IoT settings, the channel
 * connects through paho's MqttService to mosquitto on 127.0.0.1:1883, and what IotServer
 * publishes reaches a subscriber on the topics Urls builds from the logged-in row.
 */
@RunWith(RobolectricTestRunner.class)
public class IotServerTest {
    /** The manifest's Application; named so that runtest.sh compiles it. */
    static final Class<?> APP = com.fenrania.xpzpiles.app.BaseApp.class;

    @Test
    public void locationAndPilingReachSubscriberOnUrlsTopics() throws Exception {
        // Robolectric binds no service by itself: hand it the MqttService the manifest declares.
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its lifecycle; registering its binder for the
        // component makes the app's bindService calls to MqttService succeed, which they would not
        // do otherwise under Robolectric.
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent()));

        // The bus-wide SsmNode, so SSM_IOT registered here is the same server the app code would
        // look up.
        SsmNode ssm = CanBus.Instance().getSsm();
        // The logged-in row the topics and the envelope are built from.
        String tag = Long.toHexString(System.nanoTime());
        // The nanoTime tag makes the random code, the project id and the subscriber's client id
        // differ between runs, so topics and broker sessions from earlier runs cannot match.
        SysOperator.init("rc-" + tag);
        SysOperator.setProjectId("p" + tag);
        SysOperator.setProductKey("pk1");
        SysOperator.setDeviceName("rig7");
        SysOperator.setDeviceSecret("c2EagyO6ZUrhjF==");
        SysOperator.setState(1);
        SysOperator.saveConfig();
        // Urls builds the topic from projectId, productKey and deviceName only after saveConfig;
        // with tag "ab" the topic is "pab/sys/pk1/rig7/thing/event/location/post".
        assertEquals("p" + tag + "/sys/pk1/rig7/thing/event/location/post", Urls.TOPIC_LOCATION);

        final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        // A plain synchronous paho client with in-memory persistence, connected straight to the
        // broker, independent of the app's MqttService path.
        MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", "sub-" + tag, new MemoryPersistence());
        subscriber.connect();
        // Subscribing before SSM_IOT exists means no publish can be missed; QoS 1, and the
        // callback runs on paho's thread, hence the thread-safe queue of {topic, payload} pairs.
        for (String topic : new String[]{Urls.TOPIC_LOCATION, Urls.TOPIC_PILING}) {
            subscriber.subscribe(topic, 1, (t, m) -> received.add(
                    new String[]{t, new String(m.getPayload(), StandardCharsets.UTF_8)}));
        }
        try {
            ConfigUtil config = ConfigUtil.getInstance();
            // These five settings are what initIotServer reads to decide whether, and how, SSM_IOT
            // is registered.
            config.setIotSerial("127.0.0.1", 1883);
            config.setIotProductId("pk1");
            config.setIotDeviceName("rig7");
            config.setIotDevicePsk("c2EagyO6ZUrhjF==");
            config.setIotTrans(DeviceTransEnum.MQTT);
            ssm.initIotServer();
            IotServer iot = (IotServer) ssm.get("SSM_IOT");
            assertNotNull("SsmNode registers SSM_IOT from the IoT setting", iot);

            ReqLocationDataBean location = new ReqLocationDataBean();
            location.setLat(31.25);
            location.setLon(121.5);
            location.setSatCount(17);
            // Published until the link is up (before that the channel drops the message).
            String[] first = null;
            // Up to 15 seconds of retries, one publish roughly every 300 ms, because the
            // connection comes up asynchronously and only once the main looper is idled inside
            // poll.
            long deadline = System.currentTimeMillis() + 15000;
            while (first == null && System.currentTimeMillis() < deadline) {
                iot.UploadLocation(location);
                first = poll(received, 300);
            }
            assertNotNull("no location message", first);
            assertEquals(Urls.TOPIC_LOCATION, first[0]);
            // The envelope carries method and devicename at top level, and params as a JSON string
            // that needs a second parse.
            JsonObject envelope = JsonParser.parseString(first[1]).getAsJsonObject();
            assertEquals("thing/event/location/post", envelope.get("method").getAsString());
            assertEquals("rig7", envelope.get("devicename").getAsString());
            JsonObject params = JsonParser.parseString(envelope.get("params").getAsString()).getAsJsonObject();
            assertEquals(31.25, params.get("lat").getAsDouble(), 1e-9);
            assertEquals(17, params.get("satCount").getAsInt());

            ReqPilingDataBean piling = new ReqPilingDataBean();
            piling.setDepth(7.5f);
            piling.setCurrentX(3502.25);
            iot.uploadPiling(piling);
            // Extra location publishes from the retry loop may still arrive, so messages are
            // drained until one on the piling topic shows up or 5 seconds pass.
            String[] msg = null;
            deadline = System.currentTimeMillis() + 5000;
            while ((msg == null || !msg[0].equals(Urls.TOPIC_PILING)) && System.currentTimeMillis() < deadline) {
                msg = poll(received, 100);
            }
            assertNotNull("no piling message", msg);
            assertEquals(Urls.TOPIC_PILING, msg[0]);
            envelope = JsonParser.parseString(msg[1]).getAsJsonObject();
            assertEquals("thing/event/property/post", envelope.get("method").getAsString());
            params = JsonParser.parseString(envelope.get("params").getAsString()).getAsJsonObject();
            assertEquals(7.5, params.get("depth").getAsDouble(), 1e-9);
            // The piling field is keyed "CurrentX", with a capital C, unlike the location keys.
            assertEquals(3502.25, params.get("CurrentX").getAsDouble(), 1e-9);
        } finally {
            subscriber.disconnect();
            subscriber.close();
            // Resetting to CLOSE and re-running initIotServer tears the link down, so later tests
            // on the shared singletons start without it.
            ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
            ssm.initIotServer();
        }
    }

    /** With the IoT link closed, a finished pile is kept for manual upload, not queued for the network. */
    @Test
    public void closedLinkIsUnboundFromIotComponent() {
        SysOperator.init("rc-unbind");
        SysOperator.setMachineId("M1");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setIotSerial("127.0.0.1", 1883);
        config.setIotTrans(DeviceTransEnum.MQTT);
        // Opening and then closing the link covers the switch from MQTT to CLOSE, not only a link
        // that was never open.
        CanBus.Instance().getSsm().initIotServer();
        config.setIotTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initIotServer();
        PilePointModel pile = new PilePointModel();
        pile.setUUID("u-unbind");
        // uploadResult returns false once the link is closed.
        assertFalse(CanBus.Instance().getIot().getIotComponent().uploadResult(new ReportModel(), pile, null, 0.5f, 0));
    }

    @Test
    public void resultOfPileWithoutStoredRowIsSaved() {
        SysOperator.init("rc-result");
        SysOperator.setMachineId("M1");
        PilePointModel pile = new PilePointModel();
        pile.setUUID("u-first-result");
        // No ResultModel row exists yet for this UUID; the query afterwards counts rows matching
        // both UUID and MachineId and expects exactly one.
        CanBus.Instance().getIot().getIotComponent().uploadResult(new ReportModel(), pile, null, 0.5f, 0);
        assertEquals(1, new ResultDaoImpl().queryCount(new SqlParam.Builder<>(ResultModel.class)
                .selection("UUID = ? AND MachineId = ?", new String[]{"u-first-result", "M1"}).build()));
    }

    /** Runs posted main-thread work (the service's bind and broadcasts) while waiting. */
    private static String[] poll(BlockingQueue<String[]> queue, long millis) throws InterruptedException {
        // The deadline is checked in 20 ms slices, and null comes back if nothing arrives in time.
        long end = System.currentTimeMillis() + millis;
        String[] m = null;
        while (m == null && System.currentTimeMillis() < end) {
            // Under Robolectric, tasks posted to the main looper run only when the test thread
            // idles it, so without this the service's bind and broadcasts would never execute.
            shadowOf(Looper.getMainLooper()).idle();
            m = queue.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return m;
    }
}
