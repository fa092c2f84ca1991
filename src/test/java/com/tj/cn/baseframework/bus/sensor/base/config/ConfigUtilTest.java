package com.tj.cn.baseframework.bus.sensor.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Settings written through ConfigUtil land as Name/Value rows in CONFIG_BASE.db under
 * AppEnvironment.getConfigDB() and come back in a ConfigUtil created after the databases were
 * closed and opened again, as at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {
    /** The manifest's Application; named so that runtest.sh compiles it. */
    static final Class<?> APP = com.fenrania.xpzpiles.app.BaseApp.class;

    @Test
    public void settingsPersistAcrossRestart() throws Exception {
        // The first use of ConfigUtil is what brings the bus and its DB node up.
        ConfigUtil first = ConfigUtil.getInstance();
        assertTrue(first.setGnssSerial("/dev/ttyS7", 115200, 2));
        assertTrue(first.setIotAddress("127.0.0.1"));
        assertTrue(first.setDisplay(true));
        assertTrue(first.setWaterRatio("0.5"));
        assertTrue(first.setWaterRatio("0.75"));

        File file = new File(AppEnvironment.getConfigDB(), "CONFIG_BASE.db");
        assertTrue(file.isFile());
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = raw.rawQuery("SELECT Value FROM ConfigModel WHERE Name = ?", new String[]{"waterratio"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("0.75", c.getString(0));
        } finally {
            raw.close();
        }

        // Restart: the node closes and opens its databases, and a new ConfigUtil loads them.
        DbNode node = CanBus.Instance().getDb();
        node.close();
        node.open();
        Constructor<ConfigUtil> ctor = ConfigUtil.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        ConfigUtil next = ctor.newInstance();
        assertNotSame(first, next);

        DeviceConnection gnss = next.getGnssSerial();
        assertEquals("/dev/ttyS7", gnss.getDevice());
        assertEquals(115200, gnss.getBaudrate());
        assertEquals(2, gnss.getType());
        assertEquals("127.0.0.1", next.getIotAddress());
        assertTrue(next.getDisplay());
        assertEquals(0.75f, next.getWaterRatio(), 0f);
    }
}
