/*
 * Central registry and schema entry point for the generated DAOs. createAllTables and
 * dropAllTables run each DAO's table statement. The constructor registers every DAO class so the
 * base class can build its config, and newSession hands those configs to a DaoSession that does
 * the actual queries. The nested OpenHelper ties the schema version to SQLiteOpenHelper and builds
 * the full schema on first creation, leaving upgrades to subclasses.
 */
package com.bririlix.ap5.asushealthcare;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {




    /**
     * A newly created database file records this number as its version; opening a file with a
     * lower stored version makes SQLiteOpenHelper call onUpgrade with both numbers.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Creates every DAO's table in one pass. With ifNotExists false, an existing table makes
        // execSQL throw, so the tables after it stay uncreated.
        DashboardDataDao.createTable(db, ifNotExists);
        WeightDao.createTable(db, ifNotExists);
        TemperatureDao.createTable(db, ifNotExists);
        ServiceUpdateTimeDao.createTable(db, ifNotExists);
        ActivityDataDao.createTable(db, ifNotExists);
        BloodDao.createTable(db, ifNotExists);
        GroupProfileDao.createTable(db, ifNotExists);
        GroupUserRelDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        BaseEnumDao.createTable(db, ifNotExists);
        AsusFriendDao.createTable(db, ifNotExists);
        FriendShareSettingDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);

        GroupAndFriendListDao.createTable(db, ifNotExists);
        HasDataDateRecordDao.createTable(db, ifNotExists);
        RankDao.createTable(db, ifNotExists);
        HealthReportDao.createTable(db, ifNotExists);

        BabyDiaryDao.createTable(db,ifNotExists);
        RealTimeDataDao.createTable(db,ifNotExists);
        HistoryDataDao.createTable(db,ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Covers the same DAOs as createAllTables, so dropping and then creating gives an empty
        // full schema. With ifExists true, absent tables are skipped.
        DashboardDataDao.dropTable(db, ifExists);
        WeightDao.dropTable(db, ifExists);
        TemperatureDao.dropTable(db, ifExists);
        ServiceUpdateTimeDao.dropTable(db, ifExists);
        ActivityDataDao.dropTable(db, ifExists);
        BloodDao.dropTable(db, ifExists);
        GroupProfileDao.dropTable(db, ifExists);
        GroupUserRelDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
        BaseEnumDao.dropTable(db, ifExists);
        AsusFriendDao.dropTable(db, ifExists);
        FriendShareSettingDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);

        GroupAndFriendListDao.dropTable(db, ifExists);
        HasDataDateRecordDao.dropTable(db, ifExists);
        RankDao.dropTable(db, ifExists);
        HealthReportDao.dropTable(db, ifExists);
        BabyDiaryDao.dropTable(db,ifExists);
        RealTimeDataDao.dropTable(db,ifExists);
        HistoryDataDao.dropTable(db,ifExists);
    }
    

    public DaoMaster(SQLiteDatabase db) {
        // The base class keeps db and the version. Each registerDaoClass call adds a DaoConfig for
        // that DAO to daoConfigMap, the map that both newSession overloads pass to every session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DashboardDataDao.class);
        registerDaoClass(WeightDao.class);
        registerDaoClass(TemperatureDao.class);
        registerDaoClass(ServiceUpdateTimeDao.class);
        registerDaoClass(ActivityDataDao.class);
        registerDaoClass(BloodDao.class);
        registerDaoClass(GroupProfileDao.class);
        registerDaoClass(GroupUserRelDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(BaseEnumDao.class);
        registerDaoClass(AsusFriendDao.class);
        registerDaoClass(FriendShareSettingDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(EventDao.class);

        registerDaoClass(GroupAndFriendListDao.class);
        registerDaoClass(HasDataDateRecordDao.class);
        registerDaoClass(RankDao.class);
        registerDaoClass(HealthReportDao.class);

        registerDaoClass(BabyDiaryDao.class);
        registerDaoClass(RealTimeDataDao.class);
        registerDaoClass(HistoryDataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches entities per DaoSession, so repeated loads of one key in a session
        // return the same object; pass IdentityScopeType.None to the other overload to avoid that
        // cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory
        ) {
            // Passing SCHEMA_VERSION makes Android compare it with the file's stored version on
            // first open and call onCreate or onUpgrade as needed.
            super(context, name, factory, SCHEMA_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is safe here because onCreate runs only on a database with no tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every listed table is lost; true tolerates tables that an older schema
            // never had.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

}
