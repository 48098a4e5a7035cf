/*
 * Gives the app one shared entry point to the local greenDAO database. The first getInstance call
 * opens the file named by DB_NAME for writing and builds a DaoMaster on it, then one DaoSession
 * and one AsyncSession from that session. Later calls reuse all three. Each get…Dao method returns
 * the session's DAO for one table, so every caller works through the same session.
 */
package com.bririlix.ap5.asushealthcare.greenGen;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.ActivityDataDao;
import com.bririlix.ap5.asushealthcare.AsusFriendDao;
import com.bririlix.ap5.asushealthcare.BabyDiaryDao;
import com.bririlix.ap5.asushealthcare.BaseEnumDao;
import com.bririlix.ap5.asushealthcare.BloodDao;
import com.bririlix.ap5.asushealthcare.DaoDevOpenHelper;
import com.bririlix.ap5.asushealthcare.DaoMaster;
import com.bririlix.ap5.asushealthcare.DaoSession;
import com.bririlix.ap5.asushealthcare.DashboardDataDao;
import com.bririlix.ap5.asushealthcare.DeviceDao;
import com.bririlix.ap5.asushealthcare.EventDao;
import com.bririlix.ap5.asushealthcare.FriendDao;
import com.bririlix.ap5.asushealthcare.FriendShareSettingDao;
import com.bririlix.ap5.asushealthcare.GroupAndFriendListDao;
import com.bririlix.ap5.asushealthcare.GroupProfileDao;
import com.bririlix.ap5.asushealthcare.GroupUserRelDao;
import com.bririlix.ap5.asushealthcare.HasDataDateRecordDao;
import com.bririlix.ap5.asushealthcare.HealthReportDao;
import com.bririlix.ap5.asushealthcare.HistoryDataDao;
import com.bririlix.ap5.asushealthcare.RankDao;
import com.bririlix.ap5.asushealthcare.RealTimeDataDao;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTimeDao;
import com.bririlix.ap5.asushealthcare.TemperatureDao;
import com.bririlix.ap5.asushealthcare.WeightDao;

import de.greenrobot.dao.async.AsyncSession;

public class DBHelper {
    /**
     * File name given to the open helper; changing it makes the app open a different database
     * file.
     */
    private static final String DB_NAME = "Healthcare.db";
    private static DBHelper INSTANCE = null;

    /**
     * Creates the instance on the first call only, so only the first call's context reaches the
     * constructor; later calls get the same object whatever context they pass.
     */
    public static DBHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DBHelper(context);
        }
        return INSTANCE;
    }

    private DaoSession daoSession;
    private AsyncSession asyncSession;

    /**
     * Opens the database for writing at once, so the first getInstance call does that work on its
     * own thread. The async session is started from the same DaoSession, so queued operations use
     * the same DAOs the synchronous getters return.
     */
    private DBHelper(Context context) {
        DaoDevOpenHelper daoHelper = new DaoDevOpenHelper(context, DB_NAME, null);
        DaoMaster daoMaster = new DaoMaster(daoHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        asyncSession = daoSession.startAsyncSession();
    }

    /**
     * The name differs from the session method it wraps (getDashboardDataDao); getRealTimeDao and
     * getHistoryDao likewise drop the Data suffix.
     */
    public DashboardDataDao getDashboardDao() {
        return daoSession.getDashboardDataDao();
    }

    public WeightDao getWeightDao() {
        return daoSession.getWeightDao();
    }

    public ServiceUpdateTimeDao getServiceUpdateTimeDao() {
        return daoSession.getServiceUpdateTimeDao();
    }

    public ActivityDataDao getActivityDataDao() { return daoSession.getActivityDataDao(); }

    public TemperatureDao getTemperatureDao() {
        return daoSession.getTemperatureDao();
    }

    public BloodDao getBloodDao() {
        return daoSession.getBloodDao();
    }

    /**
     * Created once in the constructor and never replaced, so every caller receives the same
     * AsyncSession.
     */
    public AsyncSession getAsyncSession() {
        return asyncSession;
    }

    public AsusFriendDao getAsusFriendDao() { return daoSession.getAsusFriendDao(); }

    public BaseEnumDao getBaseEnumDao() { return daoSession.getBaseEnumDao(); }

    public FriendDao getFriendDao() { return daoSession.getFriendDao(); }

    public  GroupProfileDao getGroupProfileDao() { return daoSession.getGroupProfileDao();}

    public GroupUserRelDao getGroupUserRelDao() { return daoSession.getGroupUserRelDao();}

    public DeviceDao getDeviceDao() { return daoSession.getDeviceDao(); }

    public FriendShareSettingDao getFriendShareSettingDao() { return daoSession.getFriendShareSettingDao(); }

    public EventDao getEventDao() { return daoSession.getEventDao(); }

    public GroupAndFriendListDao getGroupAndFriendListDao() { return daoSession.getGroupAndFriendListDao(); }

    public HasDataDateRecordDao getHasDataDateRecordDao() { return daoSession.getHasDataDateRecordDao(); }

    public RankDao getRankDao() { return daoSession.getRankDao(); }

    public HealthReportDao getHealthReportDao() { return daoSession.getHealthReportDao(); }

    public RealTimeDataDao getRealTimeDao() { return daoSession.getRealTimeDataDao(); }

    public HistoryDataDao getHistoryDao() { return daoSession.getHistoryDataDao(); }

    public BabyDiaryDao getBabyDiaryDao() { return daoSession.getBabyDiaryDao(); }
}
