/*
 * Opens the app database with the generated schema. Except when the target version is 2, onUpgrade
 * adds only the tables introduced after the stored version, keeping existing data.
 * getReadableDatabase, on its first call in the process, creates a directory and points SQLite's
 * temporary storage at it before handing out the database.
 */
package com.bririlix.ap5.asushealthcare;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class DaoDevOpenHelper extends DaoMaster.OpenHelper{
    /**
     * Static, so the directory setup runs once per process and is shared by every instance of this
     * helper.
     */
    private static boolean mainTmpDirSet = false;

    public DaoDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        if (newVersion == 2){
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
            db.execSQL("ALTER TABLE 'ACTIVITY_DATA' ADD 'RECORD_START_DATE_TIME' DATE");
            db.execSQL("ALTER TABLE 'ACTIVITY_DATA' ADD 'RECORD_FINISH_DATE_TIME' DATE");

            AsusFriendDao.createTable(db, false);
            BaseEnumDao.createTable(db, false);
            FriendDao.createTable(db, false);
            GroupProfileDao.createTable(db, false);
            GroupUserRelDao.createTable(db, false);
            db.execSQL("ALTER TABLE 'SERVICE_UPDATE_TIME' ADD 'LANG' STRING");
            db.execSQL("ALTER TABLE 'SERVICE_UPDATE_TIME' ADD 'CUS_ID' STRING");

            DeviceDao.createTable(db, false);
            EventDao.createTable(db, false);
            FriendShareSettingDao.createTable(db, false);

            db.execSQL("ALTER TABLE 'SERVICE_UPDATE_TIME' ADD 'DEVICE_ID' TEXT");
            db.execSQL("ALTER TABLE 'EVENT' ADD 'UPDATE_DATE' DATE");
            db.execSQL("ALTER TABLE 'EVENT' ADD 'UPDATE_DATE_TEXT' TEXT");
        }else {
            // Each step runs when the upgrade crosses its version, so steps combine. Going from 18
            // to 20 skips the first check, because 18 < 18 is false, and creates the BabyDiary,
            // RealTimeData and HistoryData tables; going from 17 to 18 creates only the
            // Temperature table.
            if(oldVersion < 18 && newVersion >= 18) {
                TemperatureDao.createTable(db, false);
            }
            if(oldVersion < 19 && newVersion >= 19) {
                BabyDiaryDao.createTable(db, false);
                RealTimeDataDao.createTable(db, false);
            }
            if(oldVersion < 20 && newVersion >= 20) {
                HistoryDataDao.createTable(db, false);
            }
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Once per process, create a temp directory and point SQLite's temp store at it
        if (!mainTmpDirSet) {
            File file = new File("/data/data/com.bririlix.ap5.asushealthcare/databases/main");
            boolean rs = file.mkdir();
            Log.d("devlog", rs + "");
            super.getReadableDatabase().execSQL("PRAGMA temp_store_directory = '/data/data/com.bririlix.ap5.asushealthcare/databases/main'");
            mainTmpDirSet = true;
            return super.getReadableDatabase();
        }

        return super.getReadableDatabase();
    }
}
