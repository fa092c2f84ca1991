/*
 * Creates and extends the SQLite schema of the main piling database. createBaseTable issues one
 * CREATE TABLE IF NOT EXISTS per table through the inherited execSQL, indexes PilingProcessModel
 * on Timetemp, then calls addSql. addSql appends four PilingProcessModel columns, each only when
 * checkColumnExists2 does not find its name in the table's stored CREATE text in sqlite_master.
 * Every statement is guarded, so the whole sequence can run again on a database that already holds
 * these tables.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema owner for the database that DbNode registers under the tag DB_BASE; the type, path and
 * key are passed to DbComponent unchanged.
 */
public class BaseDbComponent extends DbComponent {
    public BaseDbComponent(String type, String dbPath, String key) {
        super(type, dbPath, key);
    }

    //区间表
    private static final String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS  [SiteModel] ([DbName] TEXT,[ZoneCode] TEXT,[AreaName] TEXT,[SiteCode] TEXT,[SiteStartMile] TEXT,[SiteEndMile] TEXT,[SiteCenterMile] TEXT,[AreaId] TEXT,[SiteId] TEXT,PRIMARY KEY(AreaId,SiteId));";
    //当前参数表
    private static final String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel]([RandomCode] TEXT PRIMARY KEY NOT NULL,[UserName] TEXT,[BidId] TEXT,[BidName] TEXT,[SiteId] TEXT,[SectName] TEXT,[AreaId] TEXT,[AreaName] TEXT,[SiteIntervalId] TEXT,[TerminalId] TEXT,[MachineId] TEXT,[Category] TEXT,[ProductKey] TEXT,[DeviceName] TEXT,[DeviceSecret] TEXT,[LoginTime] INTEGER,[State] INTEGER,[ProjectId] TEXT,[SiteTag] TEXT,[PileTag] TEXT);";
    //桩组表
    private static final String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel]([SiteIntervalId] TEXT PRIMARY KEY NOT NULL,[SiteId] TEXT,[StartMile] TEXT,[EndMile] TEXT,[Length] REAL,[PileType] INTEGER,[MinLength] REAL,[MaxLength] REAL,[VSpacing] REAL,[HSpacing] REAL,[MakeType] INTEGER,[PileDiameter] INTEGER,[DesignNum] INTEGER,[Type] INTEGER,[PilingZoneName] TEXT);";
    //桩位信息
    private static final String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel] ([UUID] TEXT PRIMARY KEY NOT NULL,[PileName] TEXT,[DesignX] REAL,[DesignY] REAL,[DesignH] REAL,[DesignLength] REAL,[IsFinish] INTEGER,[InfactX] REAL,[InfactY] REAL,[InfactH] REAL,[PileDiameter] INTEGER,[Material] TEXT,[Row] INTEGER,[Sequence] INTEGER,[SiteIntervalId] TEXT,[MileValue] REAL,[DpLength] REAL,[CpLength] REAL,[IsFirst] INTEGER,[OldUUID] TEXT,[CooileTop] REAL,[TopHeight] REAL,[SiteId] TEXT,[AreaId] TEXT,[PilingZoneName] TEXT,[Rid] INTEGER);";
    //终端列表
    private static final String CREATE_TERMINAL_TABLE = "CREATE TABLE IF NOT EXISTS [DeviceInfoModel] ([TerminalId] TEXT PRIMARY KEY NOT NULL,[Vendor] INTEGER,[TerminalCode] TEXT);";
    //桩工程量
    private static final String CREATE_PILING_TABLE = "CREATE TABLE IF NOT EXISTS [PilingProcessModel] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[CurrentX] REAL,[CurrentY] REAL,[CurrentH] REAL,[DrillingDepth] REAL,[IsUp] INTEGER,[DrillingSpeed] REAL,[Electric] REAL,[Timetemp] INTEGER,[DegreeX] REAL,[DegreeY] REAL,[Verticality] REAL,[UUID] TEXT,[OffsetX] REAL,[OffsetY] REAL,[OrderNumber] INTEGER,[OffsetZ] REAL,[DataType] INTEGER,[PileName] TEXT,[HoldingElectric] TEXT,[CementVolume] REAL,[MinuteCementVolume] REAL,[LonAndLat] TEXT,[StirCount] INTEGER,[Pressure] REAL,[Density] REAL,[AxleNum] TEXT,[Weigh] REAL,[EmptyStirDepth] REAL,[WaterCementRatio] REAL,[StirringTime] INTEGER,[MachineId] INTEGER,[DesignDepth] REAL,[LinearMeterString] TEXT,[GpsQualitylnd1] INTEGER,[altGps] REAL,[Angle] REAL,[RotationAngle] REAL);";
    //桩机基本信息
    private static final String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS [PipeMachine] ([MachineId] TEXT PRIMARY KEY NOT NULL,[MachineCode] TEXT,[MachineType] INTEGER,[MachineManufacturer] TEXT,[MachineDate] TEXT,[MachineModel] TEXT,[PipeDiameter] REAL,[ContactPerson] TEXT,[ContactPhone] TEXT,[CalibrationDate] TEXT,[CheckReport] TEXT,[CheckCycle] INTEGER,[PumpModel] TEXT,[PumpVendor] TEXT,[PumpNumber] TEXT,[DrillPower] INTEGER,[HoldingConi] REAL,[CavliftSpd] REAL,[TrsyRept] TEXT,[Type] INTEGER,[NextCalibrationDate] TEXT);";
    //打桩结果
    private static final String CREATE_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS [ResultModel] ([PileNo] TEXT,[SinksTime] INTEGER,[SinkeTime] INTEGER,[LiftsTime] INTEGER,[LifteTime] INTEGER,[SinkaTime] INTEGER,[LiftaTime] INTEGER,[TimesTamp] INTEGER,[Avliftspd] REAL,[HoldingI] REAL,[PileDepth] REAL,[Remarks] TEXT,[Actualloc] TEXT,[Verticality] REAL,[Material] TEXT,[Status] TEXT,[PileDiameter] INTEGER,[HolePeople] TEXT,[HolePhone] TEXT,[PilePeople] TEXT,[PilePhone] TEXT,[DesignH] REAL,[TopHeight] REAL,[DesignL] REAL,[DpLength] REAL,[CpLength] REAL,[CooileTop] REAL,[dkname] TEXT,[MileValue] REAL,[UUID] TEXT,[IsUpload] INTEGER,[SiteIntervalId] TEXT,[Conclusion] TEXT,[SinkAvgCurrent] REAL,[PileDepthCount] INTEGER,[CurrentCount] INTEGER,[GeoCondition] TEXT,[Vendors] TEXT,[DllVer] TEXT,[DrillDiameter] INTEGER,[TerminalId] TEXT,[MachineId] TEXT,[Type] INTEGER,[HoleDeviationX] INTEGER,[HoleDeviationY] INTEGER,[OldUUID] TEXT,[Row] INTEGER,[Sequence] INTEGER,[Designloc] TEXT,[HoldingElectric] REAL,[CementVolume] REAL,[MinuteCementVolume] REAL,[LonAndLat] TEXT,[StirCount] INTEGER,[Pressure] REAL,[Density] REAL,[AxleNum] TEXT,[Weigh] REAL,[EmptyStirDepth] REAL,[WaterCementRatio] REAL,[LinearWeigh] TEXT ,[StirringTime] INTEGER,PRIMARY KEY(UUID,TerminalId,MachineId))";
    //默认点库
    private static final String CREATE_DEFAULT_PILINGZONE = "INSERT INTO [PilingZoneModel](SiteIntervalId,Type,PilingZoneName,PileType) VALUES ('Default',0,'点库',0)";

    //用户
    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS  [UserModel] ([UserId] TEXT PRIMARY KEY NOT NULL,[UserName] TEXT,[UserPhone] TEXT);";

    /**
     * Order matters: the index and the ALTER statements in addSql both need PilingProcessModel to
     * exist, so they run after all tables are created. On a new file the CREATE statement already
     * includes GpsQualitylnd1, altGps, Angle and RotationAngle, so addSql finds them and alters
     * nothing.
     */
    @Override
    public void createBaseTable() {
        // IF NOT EXISTS leaves an existing table with its current columns untouched, which is why
        // missing columns are added separately by addSql.
        execSQL(CREATE_USER_TABLE);
        execSQL(CREATE_SYS_TABLE);
        execSQL(CREATE_SITE_TABLE);
        execSQL(CREATE_PILINGZONE_TABLE);
        execSQL(CREATE_PILE_TABLE);
        execSQL(CREATE_PILING_TABLE);
        execSQL(CREATE_RESULT_TABLE);
        execSQL(CREATE_TERMINAL_TABLE);
        execSQL(CREATE_MACHINE_TABLE);

        //增加索引
        execSQL("CREATE INDEX IF NOT EXISTS idx_name ON PilingProcessModel(Timetemp)");
        addSql();
    }


    /**
     * Each column is checked and added on its own, so a table lacking only some of them gets just
     * those; ADD COLUMN appends them after the existing columns, leaving stored rows with NULL in
     * the new ones.
     */
    private void addSql() {
        // A column counts as present if its name appears anywhere in the table's CREATE text, so
        // the check is a text match rather than a lookup of declared column names.
        if (!checkColumnExists2(mDatebase, "PilingProcessModel", "GpsQualitylnd1")) {
            execSQL("ALTER TABLE PilingProcessModel ADD GpsQualitylnd1 INTEGER");
        }
        if (!checkColumnExists2(mDatebase, "PilingProcessModel", "altGps")) {
            execSQL("ALTER TABLE PilingProcessModel ADD altGps REAL");
        }
        if (!checkColumnExists2(mDatebase, "PilingProcessModel", "Angle")) {
            execSQL("ALTER TABLE PilingProcessModel ADD Angle REAL");
        }
        if (!checkColumnExists2(mDatebase, "PilingProcessModel", "RotationAngle")) {
            execSQL("ALTER TABLE PilingProcessModel ADD RotationAngle REAL");
        }
    }


    /**
     * 检查表列是否存在
     *
     * @param db         数据库
     * @param tableName  表名
     * @param columnName 列名
     * @return boolean 是否存在
     */
    private static boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName) {
        // Starts false so that an exception or an empty result both count as the column being
        // absent, and the matching ALTER is then attempted.
        boolean result = false;
        Cursor cursor = null;
        try {
            // sqlite_master has one row per table, index, view and trigger, and its sql column
            // holds the statement text that defines the object, so name = ? selects the table's
            // own row.
            String query = "select * from sqlite_master where name = ? and sql like ?";
            // Example: tableName PilingProcessModel and columnName altGps give the pattern
            // %altGps%, which matches because that word appears in the table's CREATE text; SQLite
            // LIKE ignores ASCII case, and any longer name containing the given text also matches.
            cursor = db.rawQuery(query, new String[]{tableName, "%" + columnName + "%"});
            // moveToFirst is true only when the query returned at least one row, which is the
            // whole test.
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            // Errors are only printed to standard output and swallowed, leaving result false.
            System.out.print("checkColumnExists2..." + e.getMessage());
        } finally {
            // Closing in finally releases the cursor whether the query succeeded or threw; the
            // isClosed check avoids closing it a second time.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }





}
