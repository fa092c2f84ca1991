package com.tj.cn.baseframework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login row of SysModel: SysOperator writes its model through the @Column names
 * (translateContentValues) and reads it back into a new model (cursorfromModel); the active row is
 * the one with State = 1, and checkOut clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class SysOperatorTest {
    /** The manifest's Application; named so that runtest.sh compiles it. */
    static final Class<?> APP = com.fenrania.xpzpiles.app.BaseApp.class;

    @Test
    public void loginRowSavedReloadedAndCheckedOut() {
        // No active row yet: the class starts with no model, and saving writes nothing.
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getMachineId());
        assertFalse(SysOperator.saveConfig());

        SysOperator.init("R1");
        SysOperator.setRandomCode("R1");
        SysOperator.setMachineId("M7");
        SysOperator.setSiteIntervalId("Z1");
        SysOperator.setLoginTime(1234567890123L);
        SysOperator.setState(1);
        assertTrue(SysOperator.saveConfig());
        assertTrue(SysOperator.saveConfig());

        SysOperator.init(null);
        assertEquals(1, SysOperator.getMode());
        assertEquals("R1", SysOperator.getRandomCode());
        assertEquals("M7", SysOperator.getMachineId());
        assertEquals("Z1", SysOperator.getSiteIntervalId());
        assertEquals(1234567890123L, SysOperator.getLoginTime());

        SysOperator.checkOut();
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getMachineId());
        final int[] state = {-1, 0};
        CanBus.Instance().getDb().getDb("DB_BASE").rawQuery("SELECT State FROM SysModel WHERE RandomCode = ?",
                new String[]{"R1"}, new com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        state[0] = cursor.getInt(0);
                        state[1]++;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                    }
                });
        assertEquals(0, state[0]);
        assertEquals(1, state[1]);

        SysOperator.init("R1");
        assertEquals("M7", SysOperator.getMachineId());
    }
}
