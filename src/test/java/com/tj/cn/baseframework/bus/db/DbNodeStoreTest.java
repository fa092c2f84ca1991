/*
 * Drives the business database through CanBus's DbNode and the DAO implementations, writing rows
 * through callbacks that hand back ContentValues or bound statements and reading them back through
 * the same DAOs. Each write, update and delete reports its outcome through the callback's count()
 * or success flag, which the tests assert instead of inspecting the database directly. All tests
 * share one DB_BASE file under AppEnvironment.getDbPath(), so counts that could include another
 * test's rows are taken just before they are checked. The closed-database test reopens the node in
 * a finally block so the shared database is open again for whatever runs next.
 */
package com.tj.cn.baseframework.bus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.dao.impl.WarnDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The business database as the app reaches it: DbNode created and opened by CanBus, the DB_BASE
 * file under AppEnvironment.getDbPath(), rows written and read through the DAO classes with the
 * SqlParam forms the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class DbNodeStoreTest {
    /** The manifest's Application; named so that runtest.sh compiles it. */
    static final Class<?> APP = com.fenrania.xpzpiles.app.BaseApp.class;
    /**
     * Rows per page in the paging loop; with 25 matching piles the pages hold 20, 5 and 0 rows,
     * and page n starts at offset (n-1)*20, so page 3 starts at 40.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Resolves the DB_BASE component through the node on every call; the closed-database test
     * relies on base().getDb() showing the connection's current state.
     */
    private static DbComponent base() {
        return CanBus.Instance().getDb().getDb("DB_BASE");
    }

    /**
     * Wraps one ContentValues in an InsertCallback that returns the same values for any index;
     * after a single-row insert, count() reads 1 when the row was written and 0 when it was
     * refused.
     */
    private static InsertCallback<Object> values(final ContentValues v) {
        return new InsertCallback<Object>() {
            @Override
            public ContentValues insertReal(int index) {
                return v;
            }
        };
    }

    /**
     * UUID is zone + "-" + name, so a name may repeat across zones but not within one; DesignX is
     * 1000.5 + row, e.g. row 2 gives 1002.5, which the read-back loop checks.
     */
    private static PilePointModel pile(String zone, String name, int row, int seq) {
        PilePointModel p = new PilePointModel();
        p.setUUID(zone + "-" + name);
        p.setPileName(name);
        p.setSiteIntervalId(zone);
        p.setRow(row);
        p.setSequence(seq);
        p.setDesignX(1000.5 + row);
        return p;
    }

    /**
     * NewProjectActivity's save: a zone with REPLACE, then each pile with Strategy.NULL; the pile
     * library's paging (zone selection, Row/Sequence order, "offset,count"), count and name search.
     */
    @Test
    public void pilesAndZoneSavedAndReadBackWithSelectionOrderAndPaging() {
        // The node must have opened DB_BASE as DB_BASE.db directly under the path AppEnvironment
        // reports, and that file must exist on disk.
        File file = new File(AppEnvironment.getDbPath(), "DB_BASE.db");
        assertEquals(file.getPath(), base().getDb().getPath());
        assertTrue(file.isFile());
        String zone = "Z1";
        PilingZoneModel z = new PilingZoneModel();
        z.setSiteIntervalId(zone);
        z.setPilingZoneName("north 'A'");
        z.setHSpacing(1.5f);
        InsertCallback<Object> zc = values(z.getContentValues());
        // The zone is inserted twice with REPLACE; the read-back expects a single row carrying the
        // second HSpacing, 2.5, not two rows.
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, zc);
        assertEquals(1, zc.count());
        z.setHSpacing(2.5f);
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, values(z.getContentValues()));

        final List<PilingZoneModel> zones = new ArrayList<>();
        // The callback receives each row's cursor in turn and fromDdCursor fills a fresh model;
        // the name with single quotes must come back unchanged.
        new PilingZoneDaoImpl().query(new SqlParam.Builder(PilingZoneModel.class).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingZoneModel m = new PilingZoneModel();
                m.fromDdCursor(cursor);
                zones.add(m);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        assertEquals(1, zones.size());
        assertEquals("north 'A'", zones.get(0).getPilingZoneName());
        assertEquals(2.5f, zones.get(0).getHSpacing(), 0f);

        // 25 piles of the zone in shuffled order, 3 of another zone.
        List<PilePointModel> piles = new ArrayList<>();
        // Row is i / 10 and Sequence is i % 10, so ordering by Row then Sequence restores P0..P24;
        // e.g. P13 gets row 1, sequence 3.
        for (int i = 0; i < 25; i++) {
            piles.add(pile(zone, "P" + i, i / 10, i % 10));
        }
        // Shuffling before the inserts means the order read back can only come from the ORDER BY,
        // not from insertion order.
        Collections.shuffle(piles);
        // These reuse names P0..P2 but have UUIDs Z2-P0..Z2-P2, so they insert without conflict
        // and must be kept out by the zone selection.
        for (int i = 0; i < 3; i++) {
            piles.add(pile("Z2", "P" + i, 0, i));
        }
        for (PilePointModel p : piles) {
            InsertCallback<Object> c = values(p.getContentValues());
            new PilePointDaoImpl().insert(new SqlParam.Builder("PilePointModel").build(), Strategy.NULL, c);
            assertEquals(1, c.count());
        }
        // Strategy.NULL: a second pile with the same UUID is refused and reported as not written.
        InsertCallback<Object> dup = values(pile(zone, "P3", 9, 9).getContentValues());
        // Had this duplicate been stored, its row 9, sequence 9 would sort last; its refusal also
        // keeps the zone at exactly 25 rows for the checks below.
        new PilePointDaoImpl().insert(new SqlParam.Builder("PilePointModel").build(), Strategy.NULL, dup);
        assertEquals(0, dup.count());

        PilePointDaoImpl dao = new PilePointDaoImpl();
        // Same selection as the pages, so the total of 25 equals 20 + 5 + 0.
        assertEquals(25, dao.queryCount(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ?", new String[]{zone}).build()));
        List<PilePointModel> seen = new ArrayList<>();
        int[] expected = {20, 5, 0};
        for (int page = 1; page <= 3; page++) {
            String offset = String.valueOf((page - 1) * PAGE_SIZE);
            // The limit uses SQLite's "offset,count" form; page 2 gives "20,20", which returns the
            // remaining five rows, and page 3's "40,20" returns none.
            List<PilePointModel> rows = dao.queryAll(new SqlParam.Builder(PilePointModel.class)
                    .selection("SiteIntervalId = ?", new String[]{zone}).orderBy("Row ASC,Sequence ASC")
                    .limit(offset + "," + PAGE_SIZE).build());
            assertEquals(expected[page - 1], rows.size());
            seen.addAll(rows);
        }
        // The concatenated pages must equal P0..P24 in order, so no row is repeated or skipped
        // across page boundaries.
        for (int i = 0; i < 25; i++) {
            assertEquals("P" + i, seen.get(i).getPileName());
            assertEquals(zone, seen.get(i).getSiteIntervalId());
            assertEquals(1000.5 + i / 10, seen.get(i).getDesignX(), 0);
        }
        // The placeholders bind in order, zone then name, so only Z2-P1 matches although zone Z1
        // also has a P1.
        List<PilePointModel> byName = dao.queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ? AND PileName = ?", new String[]{"Z2", "P1"}).build());
        assertEquals(1, byName.size());
        assertEquals("Z2-P1", byName.get(0).getUUID());
        // An argument is only ever a value: quotes in it neither break nor widen the selection.
        assertEquals(0, dao.queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("PileName = ?", new String[]{"x' OR '1'='1"}).build()).size());
    }

    /**
     * Results are identified by UUID together with MachineId; the same UUID is stored for two
     * machines below.
     */
    private static ResultModel result(String uuid, String machine, String zone) {
        ResultModel r = new ResultModel();
        r.setUUID(uuid);
        r.setMachineId(machine);
        r.setTerminalId("T1");
        r.setPileNo("P-" + uuid);
        r.setSiteIntervalId(zone);
        return r;
    }

    /**
     * WorkShop's result insert, the IoT/upload update by "UUID = ? AND MachineId = ?", the result
     * page (newest SinkeTime first), and ResultQueryActivity's delete of process rows.
     */
    @Test
    public void resultUpdatedAndProcessRowsDeleted() {
        String zone = "ZR";
        // U1 is stored for machines M1 and M2 and U2 for M1; U2 gets SinkeTime 300 and both U1
        // rows 100.
        for (String[] k : new String[][]{{"U1", "M1"}, {"U1", "M2"}, {"U2", "M1"}}) {
            ResultModel r = result(k[0], k[1], zone);
            r.setSinkeTime(k[0].equals("U2") ? 300 : 100);
            InsertCallback<Object> c = values(r.getContentValues());
            new ResultDaoImpl().insert(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE, c);
            assertEquals(1, c.count());
        }
        // The new values carry SinkeTime 200, placing U1/M1 between U2 (300) and U1/M2 (100) in
        // the descending page.
        final ResultModel changed = result("U1", "M1", zone);
        changed.setIsUpload(1);
        changed.setRemarks("checked");
        changed.setSinkeTime(200);
        UpdateCallback uc = new UpdateCallback() {
            @Override
            public ContentValues updateReal(int index) {
                return changed.getContentValues();
            }
        };
        // Selecting on both UUID and MachineId changes only the M1 row of U1; the M2 row keeps
        // IsUpload 0, as checked below.
        new ResultDaoImpl().update(new SqlParam.Builder(ResultModel.class)
                .selection("UUID = ? AND MachineId = ?", new String[]{"U1", "M1"}).build(), uc);
        assertEquals(1, uc.count());
        UpdateCallback none = new UpdateCallback() {
            @Override
            public ContentValues updateReal(int index) {
                return changed.getContentValues();
            }
        };
        // No row has UUID U9, so the update matches nothing and count() is 0 instead of an error.
        new ResultDaoImpl().update(new SqlParam.Builder(ResultModel.class)
                .selection("UUID = ? AND MachineId = ?", new String[]{"U9", "M1"}).build(), none);
        assertEquals(0, none.count());

        ResultDaoImpl dao = new ResultDaoImpl();
        // Expected order by SinkeTime DESC: U2 (300), U1/M1 (200), U1/M2 (100), all in zone ZR.
        List<ResultModel> page = dao.queryAll(new SqlParam.Builder(ResultModel.class)
                .selection("SiteIntervalId = ?", new String[]{zone}).orderBy("SinkeTime DESC").limit("0,20").build());
        assertEquals(3, page.size());
        assertEquals("U2", page.get(0).getUUID());
        assertEquals("M1", page.get(1).getMachineId());
        assertEquals(1, page.get(1).getIsUpload());
        assertEquals("checked", page.get(1).getRemarks());
        assertEquals("M2", page.get(2).getMachineId());
        assertEquals(0, page.get(2).getIsUpload());

        PilingProcessDaoImpl process = new PilingProcessDaoImpl();
        // Three U1 rows and one U2 row; Timetemp runs 10, 9, 8, 7 while DrillingDepth runs 0 to 3,
        // so the U1 row with the smallest Timetemp (8) has depth 2.
        for (int i = 0; i < 4; i++) {
            PilingProcessModel m = new PilingProcessModel();
            m.setUUID(i < 3 ? "U1" : "U2");
            m.setTimetemp(10 - i);
            m.setDrillingDepth(i);
            process.insert(new SqlParam.Builder(PilingProcessModel.class).build(), Strategy.NULL, values(m.getContentValues()));
        }
        List<PilingProcessModel> rows = process.queryAll(new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{"U1"}).orderBy("Timetemp").build());
        assertEquals(3, rows.size());
        assertEquals(2f, rows.get(0).getDrillingDepth(), 0f);
        // Both delete callbacks append their success flag here; the final check expects exactly
        // two true entries, one per delete.
        final List<Boolean> outcomes = new ArrayList<>();
        DeleteCallback one = new DeleteCallback() {
            @Override
            public void deleteReal(boolean success, int count) {
                outcomes.add(success);
            }
        };
        // The only U2 row goes, so count() is 1.
        process.delete(new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ?", new String[]{"U2"}).build(), one);
        assertEquals(1, one.count());
        DeleteCallback all = new DeleteCallback() {
            @Override
            public void deleteReal(boolean success, int count) {
                outcomes.add(success);
            }
        };
        // Other tests of this class may have left process rows; the delete takes them all.
        int left = process.queryAll(new SqlParam.Builder(PilingProcessModel.class).build()).size();
        assertTrue(left >= 3);
        process.delete(new SqlParam.Builder(PilingProcessModel.class).build(), all);
        assertEquals(left, all.count());
        assertEquals(0, process.queryAll(new SqlParam.Builder(PilingProcessModel.class).build()).size());
        assertEquals("[true, true]", outcomes.toString());
    }

    /**
     * The batch insert the process upload uses: one statement for the named columns, bound per
     * row in column order, all rows in one transaction; a bind that fails (an index past the named
     * columns) rolls the whole batch back.
     */
    @Test
    public void batchInsertBindsNamedColumnsAndRollsBackOnError() {
        // The named columns fix both the statement's column list and the bind positions: 1 is
        // UUID, 2 Timetemp, 3 DrillingDepth.
        final String[] cols = {"UUID", "Timetemp", "DrillingDepth"};
        SqlParam sp = new SqlParam.Builder(PilingProcessModel.class).columns(cols).build();
        PilingProcessDaoImpl dao = new PilingProcessDaoImpl();
        InsertAllCallback ok = new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement st, int i) {
                st.bindString(1, "UB");
                st.bindLong(2, 100 + i);
                st.bindDouble(3, i * 0.5);
                return st;
            }
        };
        // The callback is asked for indexes 0, 1 and 2, giving Timetemp 100 to 102 and depth 0,
        // 0.5, 1.0; descending Timetemp puts 102 with depth 1.0 first.
        dao.insertAll(sp, 0, 3, Strategy.NULL, ok);
        assertEquals(3, ok.count());
        SqlParam ub = new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{"UB"}).orderBy("Timetemp DESC").build();
        List<PilingProcessModel> rows = dao.queryAll(ub);
        assertEquals(3, rows.size());
        assertEquals(102, rows.get(0).getTimetemp());
        assertEquals(1.0f, rows.get(0).getDrillingDepth(), 0f);

        InsertAllCallback broken = new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement st, int i) {
                st.bindString(1, "UB");
                st.bindLong(2, 200 + i);
                st.bindDouble(3, 0);
                // Only the second row binds a fourth parameter, which the three-column statement
                // lacks; the first row bound fine, yet count 0 and the unchanged total of 3 show
                // it was rolled back too.
                if (i == 1) {
                    st.bindDouble(4, 1);
                }
                return st;
            }
        };
        dao.insertAll(sp, 0, 3, Strategy.NULL, broken);
        assertEquals(0, broken.count());
        assertEquals(3, dao.queryAll(ub).size());
    }

    /**
     * A database from an older version, whose process table lacks the GPS and angle columns, gets
     * them when it is opened.
     */
    @Test
    public void olderProcessTableGetsNewColumnsOnOpen() {
        // A separate file, so the hand-built old schema never touches DB_BASE.
        File file = new File(AppEnvironment.getDbPath(), "OLD_BASE.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The older schema has only Id, UUID, Timetemp and OffsetZ.
        db.execSQL("CREATE TABLE [PilingProcessModel] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[UUID] TEXT,[Timetemp] INTEGER,[OffsetZ] REAL)");
        db.close();
        // Opening through BaseDbComponent is what brings the table up to date; SELECT * must then
        // expose each new column by name.
        BaseDbComponent old = new BaseDbComponent("OLD_BASE", AppEnvironment.getDbPath(), "OLD_BASE");
        old.openDatabase();
        Cursor c = old.getDb().rawQuery("SELECT * FROM PilingProcessModel", null);
        for (String column : new String[]{"GpsQualitylnd1", "altGps", "Angle", "RotationAngle"}) {
            assertTrue(column, c.getColumnIndex(column) >= 0);
        }
        c.close();
        old.closeDatabase();
    }

    /**
     * A model without @Column fields (WarnModel) gets its table from its fields on first use, in
     * field order, so its positional fromDdCursor reads the row back; delete by key as the warning
     * screen does.
     */
    @Test
    public void tableFromModelFieldsOnFirstUse() {
        WarnDaoImpl dao = new WarnDaoImpl();
        SqlParam all = new SqlParam.Builder(WarnModel.class).build();
        for (String id : new String[]{"W1", "W2"}) {
            WarnModel w = new WarnModel();
            w.setWarnId(id);
            w.setWarnName("name " + id);
            w.setWarnPhone("tel " + id);
            InsertCallback<Object> c = values(w.getContentValues());
            dao.insert(all, Strategy.REPLACE, c);
            assertEquals(1, c.count());
        }
        // Two different WarnIds inserted with REPLACE both stay, so the count is 2.
        assertEquals(2, dao.queryCount(all));
        final List<WarnModel> read = new ArrayList<>();
        // DESC puts W2 first; getting its name and phone back in the right fields shows the
        // positional read matches the created column order.
        dao.query(new SqlParam.Builder(WarnModel.class).orderBy("WarnId DESC").build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                WarnModel w = new WarnModel();
                w.fromDdCursor(cursor);
                read.add(w);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        assertEquals("W2", read.get(0).getWarnId());
        assertEquals("name W2", read.get(0).getWarnName());
        assertEquals("tel W2", read.get(0).getWarnPhone());
        DeleteCallback dc = new DeleteCallback() {
            @Override
            public void deleteReal(boolean success, int count) {
            }
        };
        // Deleting W1 by key leaves only W2, so the count drops from 2 to 1.
        dao.delete(new SqlParam.Builder(WarnModel.class).selection("WarnId = ?", new String[]{"W1"}).build(), dc);
        assertEquals(1, dc.count());
        assertEquals(1, dao.queryCount(all));
    }

    /**
     * While DB_BASE is closed every statement reports through its callback instead of throwing;
     * after the node opens it again the rows written before are still there. A database that
     * cannot be created (its folder is a file) stays missing and reports the same way.
     */
    @Test
    public void insertIntoClosedOrMissingDbReportsFailure() throws Exception {
        // Written while the database is open; after reopening it must still be there, showing that
        // closing lost nothing.
        PilePointDaoImpl dao = new PilePointDaoImpl();
        InsertCallback<Object> before = values(pile("ZC", "A", 0, 0).getContentValues());
        dao.insert(new SqlParam.Builder("PilePointModel").build(), Strategy.NULL, before);
        assertEquals(1, before.count());

        // Held so the finally block can reopen the database even if an assertion fails partway.
        DbNode node = CanBus.Instance().getDb();
        base().closeDatabase();
        try {
            assertNull(base().getDb());
            InsertCallback<Object> ins = values(pile("ZC", "B", 0, 1).getContentValues());
            dao.insert(new SqlParam.Builder("PilePointModel").build(), Strategy.NULL, ins);
            assertEquals(0, ins.count());
            final String[] reason = new String[1];
            // query returns false and passes its reason to queryEmptyReal instead of throwing;
            // queryCount answers 0 in the same state.
            boolean any = dao.query(new SqlParam.Builder(PilePointModel.class).build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                }

                @Override
                protected void queryEmptyReal(String msg) {
                    reason[0] = msg;
                }
            });
            assertFalse(any);
            assertEquals("database is not open", reason[0]);
            assertEquals(0, dao.queryCount(new SqlParam.Builder(PilePointModel.class).build()));
            // Starts true so the assertion proves the callback ran and reported failure, not
            // merely that it was left alone.
            final boolean[] deleted = {true};
            new PilingProcessDaoImpl().delete(new SqlParam.Builder(PilingProcessModel.class).build(), new DeleteCallback() {
                @Override
                public void deleteReal(boolean success, int count) {
                    deleted[0] = success;
                }
            });
            assertFalse(deleted[0]);
            // Stays false if insertAll gives up before asking the callback for any row, as it must
            // with no open database.
            final boolean[] bound = {false};
            InsertAllCallback batch = new InsertAllCallback() {
                @Override
                public SQLiteStatement insertAllReal(SQLiteStatement statement, int index) {
                    bound[0] = true;
                    return statement;
                }
            };
            new PilingProcessDaoImpl().insertAll(new SqlParam.Builder(PilingProcessModel.class).build(), 0, 2, Strategy.NULL, batch);
            assertFalse(bound[0]);
            assertEquals(0, batch.count());
        } finally {
            // Reopened in finally so a failed assertion cannot leave DB_BASE closed for the tests
            // that follow.
            node.open();
        }
        // Only A is in zone ZC; B was refused while closed, so the count is exactly 1.
        assertEquals(1, dao.queryCount(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ?", new String[]{"ZC"}).build()));

        // A plain file used as the database folder, so the component cannot create its database
        // inside it.
        File notADir = new File(AppEnvironment.getDbPath(), "raster.file");
        // createNewFile returns false when the file is left from an earlier run; isFile accepts
        // that case.
        assertTrue(notADir.createNewFile() || notADir.isFile());
        node.registerDb("RASTER", new RasterDbComponent("RASTER", notADir.getPath(), "RASTER"));
        DbComponent missing = node.getDb("RASTER");
        assertNull(missing.getDb());
        InsertCallback<Object> lost = values(new ContentValues());
        // Insert on a component whose database never opened: count() stays 0 and nothing throws.
        missing.insert(new SqlParam.Builder("T").build(), 0, 1, Strategy.NULL, lost);
        assertEquals(0, lost.count());
        // Unregistered so the failed component does not stay on the shared node for later tests.
        node.unRegisterDb("RASTER");
    }
}
