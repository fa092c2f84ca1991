/*
 * Keeps one login and configuration record (a SysModel row) in static state for the whole process.
 * init loads it from the local database, and syncSysTable writes it back. init(null) looks for the
 * row whose State is "1" and sets mode to 1 when it finds one, while init(code) looks the row up
 * by RandomCode instead. Each accessor of a model field goes through the shared sys field and does
 * nothing, or returns null or 0, while sys is null.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class SysOperator {

    private static final String TAG = "SysOperator";

    /**
     * Process-wide switches that default to true and are public so other classes can change them;
     * nothing in this class reads them.
     */
    public static boolean isAutoDownload = true;
    public static boolean isBeiDou = true;
    /**
     * Set to 0 at the start of each init(null) and to 1 only when that lookup returns a row; init
     * with a code never changes it.
     */
    private static int mode;
    /**
     * The single shared record; null means no session, which is why every field accessor checks it
     * first.
     */
    private static SysModel sys;

    static {
        // Runs init(null) when the class is first loaded, so the first use of SysOperator starts
        // the State 1 lookup; reading the Urls topic strings counts as such a use.
        init(null);
    }

    /**
     * With a non-empty code, sys is first replaced by an empty SysModel and then by the row whose
     * RandomCode equals the code. If no row matches, the empty callback leaves the blank model in
     * place, so setters still take effect and saveConfig can write it. With null or empty input,
     * init runs the State 1 lookup below.
     */
    public static void init(String mCode) {
        if (!CharUtils.isEmpty(mCode)) {
            sys = new SysModel();
            new SysDaoImpl().query(new SqlParam.Builder(SysModel.class).selection("RandomCode = ?", new String[]{mCode}).build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    sys = (SysModel) BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                }

                @Override
                protected void queryEmptyReal(String e) {

                }
            });
        } else {
            SysDao dao = new SysDaoImpl();
            SqlParam param = new SqlParam.Builder(SysModel.class).selection("State = ?", new String[]{"1"}).build();
            // Clearing sys and mode before the query means an empty result leaves the logged-out
            // state instead of the previous session's record.
            sys = null;
            mode = 0;
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    Log.d(TAG, "已有用户登录");
                    sys = (SysModel) BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                    mode = 1;
                }

                @Override
                protected void queryEmptyReal(String e) {

                }
            });
        }
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Like the other setters, this changes only the in-memory model and is ignored while sys is
     * null; the table is written only later, by saveConfig or checkOut.
     */
    public static void setUserName(String userName) {
        if (sys != null) sys.setUserName(userName);
    }

    public static String getUserName() {
        return sys != null ? sys.getUserName() : null;
    }

    public static String getSiteId() {
        return sys != null ? sys.getSiteId() : null;
    }

    public static void setSiteId(String siteId) {
        if (sys != null) sys.setSiteId(siteId);
    }

    public static String getSectName() {
        return sys != null ? sys.getSectName() : null;
    }

    public static void setSectName(String sectName) {
        if (sys != null) sys.setSectName(sectName);
    }

    public static String getSiteTag() {
        return sys != null ? sys.getSiteTag() : null;
    }

    public static void setSiteTag(String siteTag) {
        if (sys != null) sys.setSiteTag(siteTag);
    }

    public static String getPileTag() {
        return sys != null ? sys.getPileTag() : null;
    }

    public static void setPileTag(String pileTag) {
        if (sys != null) sys.setPileTag(pileTag);
    }

    public static String getAreaId() {
        return sys != null ? sys.getAreaId() : null;
    }

    /**
     * Ignores null or empty ids and calls the model setter only when the id differs. With "A1"
     * stored, passing "" or "A1" leaves it unchanged, and passing "A2" replaces it.
     */
    public static void setAreaId(String areaId) {
        if (sys != null) {
            if (!CharUtils.isEmpty(areaId)) {
                if (!areaId.equals(sys.getAreaId())) {
                    sys.setAreaId(areaId);
                }
            }
        }
    }

    public static String getAreaName() {
        return sys != null ? sys.getAreaName() : null;
    }

    public static void setAreaName(String areaName) {
        if (sys != null) sys.setAreaName(areaName);
    }

    public static String getSiteIntervalId() {
        return sys != null ? sys.getSiteIntervalId() : null;
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        if (sys != null) sys.setSiteIntervalId(siteIntervalId);
    }

    public static String getTerminalId() {
        return sys != null ? sys.getTerminalId() : null;
    }

    public static void setTerminalId(String terminalId) {
        if (sys != null) sys.setTerminalId(terminalId);
    }

    public static String getMachineId() {
        return sys != null ? sys.getMachineId() : null;
    }

    public static void setMachineId(String machineId) {
        if (sys != null) sys.setMachineId(machineId);
    }

    public static void setRandomCode(String RandomCode) {
        if (sys != null) sys.setRandomCode(RandomCode);
    }

    public static String getRandomCode() {
        return sys != null ? sys.getRandomCode() : null;
    }

    public static void setLoginTime(long loginTime) {
        if (sys != null) sys.setLoginTime(loginTime);
    }

    /**
     * Returns 0 when no record is loaded, so a zero time also stands for no session.
     */
    public static long getLoginTime() {
        return sys != null ? sys.getLoginTime() : 0L;
    }

    public static String getBidId() {
        return sys != null ? sys.getBidId() : null;
    }

    public static void setBidId(String bidId) {
        if (sys != null) sys.setBidId(bidId);
    }

    public static String getBidName() {
        return sys != null ? sys.getBidName() : null;
    }

    public static void setBidName(String bidName) {
        if (sys != null) sys.setBidName(bidName);
    }

    public static void setProductKey(String productKey) {
        if (sys != null) sys.setProductKey(productKey);
    }

    public static String getProductKey() {
        return sys != null ? sys.getProductKey() : null;
    }

    public static void setDeviceName(String deviceName) {
        if (sys != null) sys.setDeviceName(deviceName);
    }

    public static String getDeviceName() {
        return sys != null ? sys.getDeviceName() : null;
    }

    public static void setDeviceSecret(String deviceSecret) {
        if (sys != null) sys.setDeviceSecret(deviceSecret);
    }

    public static String getDeviceSecret() {
        return sys != null ? sys.getDeviceSecret() : null;
    }

    public static void setCategory(String category) {
        if (sys != null) sys.setCategory(category);
    }

    public static String getCategory() {
        return sys != null ? sys.getCategory() : null;
    }

    public static void setState(int state) {
        if (sys != null) sys.setState(state);
    }

    public static String getProjectId() {
        return sys != null ? sys.getProjectId() : null;
    }

    public static void setProjectId(String myprojectId) {
        if (sys != null) sys.setProjectId(myprojectId);
    }

    /**
     * Returns false without touching the database when no record is loaded; otherwise it returns
     * the result of syncSysTable.
     */
    public static boolean saveConfig() {
        return sys != null ? syncSysTable() : false;
    }

    /**
     * Requires a loaded record, since sys is used here without a null check. The state is set to 0
     * before the write, so once written the row no longer matches the State 1 lookup in
     * init(null). Unless another row has State 1, sys ends up null and mode ends up 0.
     */
    public static void checkOut() {
        sys.setState(0);
        syncSysTable();
        init(null);
    }

    /**
     * Writes the current sys as one row using Strategy.REPLACE. The callback converts sys to
     * ContentValues through BaseDBHelper and ignores the index it is given.
     */
    private static boolean syncSysTable() {
        SysDao dao = new SysDaoImpl();
        SqlParam param = new SqlParam.Builder(SysModel.class).build();
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        };
        dao.insert(param, Strategy.REPLACE, callback);
        // Logs the table's row count for diagnostics only; the count does not affect the result.
        Log.i(TAG, dao.queryCount(param) + "");
        // Success means the insert callback reports a positive count.
        return (callback.count() > 0);
    }

}
