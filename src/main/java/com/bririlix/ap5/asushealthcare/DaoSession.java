/*
 * Holds one DAO for each of 21 entity types on a single SQLite database and gives them a shared
 * session context. The constructor copies each DAO's configuration from the supplied map and
 * attaches an identity scope of the requested type to the copy. It then builds the DAO from that
 * copy with this session and registers it under its entity class, so the base session's generic
 * methods can route an entity to its DAO. The getters hand out these same DAO instances for the
 * session's lifetime, and clear() empties the per-session caches held in the copied
 * configurations.
 */
package com.bririlix.ap5.asushealthcare;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configurations; each copy carries this session's identity
     * scope, which the matching DAO reads and clear() later empties.
     */
    private final DaoConfig dashboardDataDaoConfig;
    private final DaoConfig weightDaoConfig;
    private final DaoConfig temperatureDaoConfig;
    private final DaoConfig serviceUpdateTimeDaoConfig;
    private final DaoConfig activityDataDaoConfig;
    private final DaoConfig bloodDaoConfig;
    private final DaoConfig groupProfileDaoConfig;
    private final DaoConfig groupUserRelDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig baseEnumDaoConfig;
    private final DaoConfig asusFriendDaoConfig;
    private final DaoConfig friendShareSettingDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig groupAndFriendListDaoConfig;
    private final DaoConfig hasDataDateRecordDaoConfig;
    private final DaoConfig rankDaoConfig;
    private final DaoConfig healthReportDaoConfig;
    private final DaoConfig babyDiaryDaoConfig;
    private final DaoConfig realTimeDataDaoConfig;
    private final DaoConfig historyDataDaoConfig;

    /**
     * Each DAO is built once in the constructor and never replaced, so every getter call returns
     * the same object and every DAO shares this session's database and caches.
     */
    private final DashboardDataDao dashboardDataDao;
    private final WeightDao weightDao;
    private final TemperatureDao temperatureDao;
    private final ServiceUpdateTimeDao serviceUpdateTimeDao;
    private final ActivityDataDao activityDataDao;
    private final BloodDao bloodDao;
    private final GroupProfileDao groupProfileDao;
    private final GroupUserRelDao groupUserRelDao;
    private final FriendDao friendDao;
    private final BaseEnumDao baseEnumDao;
    private final AsusFriendDao asusFriendDao;
    private final FriendShareSettingDao friendShareSettingDao;
    private final DeviceDao deviceDao;
    private final EventDao eventDao;
    private final GroupAndFriendListDao groupAndFriendListDao;
    private final HasDataDateRecordDao hasDataDateRecordDao;
    private final RankDao rankDao;
    private final HealthReportDao healthReportDao;
    private final BabyDiaryDao babyDiaryDao;
    private final RealTimeDataDao realTimeDataDao;
    private final HistoryDataDao historyDataDao;

    /**
     * The map must hold an entry for each of the 21 DAO classes looked up below; a missing key
     * makes get return null, the clone call then throws, and construction is aborted. The same
     * IdentityScopeType is applied to all 21 configurations, so the DAOs all share one caching
     * mode.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, whose generic insert, update, load and delete
        // methods work on it through the DAOs registered below.
        super(db);

        // Cloning keeps the identity scope attached next out of the shared map entry, so two
        // sessions built from one map do not share cached entities. The scope must be set before
        // the DAO is constructed, because the DAO picks up the scope from its config when it is
        // created.
        dashboardDataDaoConfig = daoConfigMap.get(DashboardDataDao.class).clone();
        dashboardDataDaoConfig.initIdentityScope(type);

        weightDaoConfig = daoConfigMap.get(WeightDao.class).clone();
        weightDaoConfig.initIdentityScope(type);

        temperatureDaoConfig = daoConfigMap.get(TemperatureDao.class).clone();
        temperatureDaoConfig.initIdentityScope(type);

        serviceUpdateTimeDaoConfig = daoConfigMap.get(ServiceUpdateTimeDao.class).clone();
        serviceUpdateTimeDaoConfig.initIdentityScope(type);

        activityDataDaoConfig = daoConfigMap.get(ActivityDataDao.class).clone();
        activityDataDaoConfig.initIdentityScope(type);

        bloodDaoConfig = daoConfigMap.get(BloodDao.class).clone();
        bloodDaoConfig.initIdentityScope(type);

        groupProfileDaoConfig = daoConfigMap.get(GroupProfileDao.class).clone();
        groupProfileDaoConfig.initIdentityScope(type);

        groupUserRelDaoConfig = daoConfigMap.get(GroupUserRelDao.class).clone();
        groupUserRelDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        baseEnumDaoConfig = daoConfigMap.get(BaseEnumDao.class).clone();
        baseEnumDaoConfig.initIdentityScope(type);

        asusFriendDaoConfig = daoConfigMap.get(AsusFriendDao.class).clone();
        asusFriendDaoConfig.initIdentityScope(type);

        friendShareSettingDaoConfig = daoConfigMap.get(FriendShareSettingDao.class).clone();
        friendShareSettingDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        groupAndFriendListDaoConfig = daoConfigMap.get(GroupAndFriendListDao.class).clone();
        groupAndFriendListDaoConfig.initIdentityScope(type);

        hasDataDateRecordDaoConfig = daoConfigMap.get(HasDataDateRecordDao.class).clone();
        hasDataDateRecordDaoConfig.initIdentityScope(type);

        rankDaoConfig = daoConfigMap.get(RankDao.class).clone();
        rankDaoConfig.initIdentityScope(type);

        healthReportDaoConfig = daoConfigMap.get(HealthReportDao.class).clone();
        healthReportDaoConfig.initIdentityScope(type);

        babyDiaryDaoConfig = daoConfigMap.get(BabyDiaryDao.class).clone();
        babyDiaryDaoConfig.initIdentityScope(type);

        realTimeDataDaoConfig = daoConfigMap.get(RealTimeDataDao.class).clone();
        realTimeDataDaoConfig.initIdentityScope(type);

        historyDataDaoConfig = daoConfigMap.get(HistoryDataDao.class).clone();
        // All 21 configurations must be cloned and given their scope by this point, before any DAO
        // below is built from them.
        historyDataDaoConfig.initIdentityScope(type);

        // Each DAO receives this session, so it can reach the session and, through it, the other
        // DAOs.
        dashboardDataDao = new DashboardDataDao(dashboardDataDaoConfig, this);
        weightDao = new WeightDao(weightDaoConfig, this);
        temperatureDao = new TemperatureDao(temperatureDaoConfig, this);
        serviceUpdateTimeDao = new ServiceUpdateTimeDao(serviceUpdateTimeDaoConfig, this);
        activityDataDao = new ActivityDataDao(activityDataDaoConfig, this);
        bloodDao = new BloodDao(bloodDaoConfig, this);
        groupProfileDao = new GroupProfileDao(groupProfileDaoConfig, this);
        groupUserRelDao = new GroupUserRelDao(groupUserRelDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        baseEnumDao = new BaseEnumDao(baseEnumDaoConfig, this);
        asusFriendDao = new AsusFriendDao(asusFriendDaoConfig, this);
        friendShareSettingDao = new FriendShareSettingDao(friendShareSettingDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        groupAndFriendListDao = new GroupAndFriendListDao(groupAndFriendListDaoConfig, this);
        hasDataDateRecordDao = new HasDataDateRecordDao(hasDataDateRecordDaoConfig, this);
        rankDao = new RankDao(rankDaoConfig, this);
        healthReportDao = new HealthReportDao(healthReportDaoConfig, this);
        babyDiaryDao = new BabyDiaryDao(babyDiaryDaoConfig, this);
        realTimeDataDao = new RealTimeDataDao(realTimeDataDaoConfig, this);
        historyDataDao = new HistoryDataDao(historyDataDaoConfig, this);

        // Registration maps each entity class to its DAO. Without it, passing, for example, a
        // Weight object to the base session's generic methods would find no DAO for that class.
        registerDao(DashboardData.class, dashboardDataDao);
        registerDao(Weight.class, weightDao);
        registerDao(Temperature.class, temperatureDao);
        registerDao(ServiceUpdateTime.class, serviceUpdateTimeDao);
        registerDao(ActivityData.class, activityDataDao);
        registerDao(Blood.class, bloodDao);
        registerDao(GroupProfile.class, groupProfileDao);
        registerDao(GroupUserRel.class, groupUserRelDao);
        registerDao(Friend.class, friendDao);
        registerDao(BaseEnum.class, baseEnumDao);
        registerDao(AsusFriend.class, asusFriendDao);
        registerDao(FriendShareSetting.class, friendShareSettingDao);
        registerDao(Device.class, deviceDao);
        registerDao(Event.class, eventDao);
        registerDao(GroupAndFriendList.class, groupAndFriendListDao);
        registerDao(HasDataDateRecord.class, hasDataDateRecordDao);
        registerDao(Rank.class, rankDao);
        registerDao(HealthReport.class, healthReportDao);
        registerDao(BabyDiary.class, babyDiaryDao);
        registerDao(RealTimeData.class, realTimeDataDao);
        registerDao(HistoryData.class, historyDataDao);
    }
    
    /**
     * Empties every DAO's identity scope, so later loads build fresh objects from the database
     * instead of returning cached instances; rows in the database are left untouched. Objects
     * already handed out keep their current field values.
     */
    public void clear() {
        dashboardDataDaoConfig.getIdentityScope().clear();
        weightDaoConfig.getIdentityScope().clear();
        temperatureDaoConfig.getIdentityScope().clear();
        serviceUpdateTimeDaoConfig.getIdentityScope().clear();
        activityDataDaoConfig.getIdentityScope().clear();
        bloodDaoConfig.getIdentityScope().clear();
        groupProfileDaoConfig.getIdentityScope().clear();
        groupUserRelDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        baseEnumDaoConfig.getIdentityScope().clear();
        asusFriendDaoConfig.getIdentityScope().clear();
        friendShareSettingDaoConfig.getIdentityScope().clear();
        deviceDaoConfig.getIdentityScope().clear();
        eventDaoConfig.getIdentityScope().clear();
        groupAndFriendListDaoConfig.getIdentityScope().clear();
        hasDataDateRecordDaoConfig.getIdentityScope().clear();
        rankDaoConfig.getIdentityScope().clear();
        healthReportDaoConfig.getIdentityScope().clear();
        babyDiaryDaoConfig.getIdentityScope().clear();
        realTimeDataDaoConfig.getIdentityScope().clear();
        historyDataDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance made in the constructor, never a new one; each of the remaining getters
     * follows the same pattern for its own DAO.
     */
    public DashboardDataDao getDashboardDataDao() {
        return dashboardDataDao;
    }

    public WeightDao getWeightDao() {
        return weightDao;
    }

    public TemperatureDao getTemperatureDao() {
        return temperatureDao;
    }

    public ServiceUpdateTimeDao getServiceUpdateTimeDao() {
        return serviceUpdateTimeDao;
    }

    public ActivityDataDao getActivityDataDao() {
        return activityDataDao;
    }

    public BloodDao getBloodDao() {
        return bloodDao;
    }

    public GroupProfileDao getGroupProfileDao() {
        return groupProfileDao;
    }

    public GroupUserRelDao getGroupUserRelDao() {
        return groupUserRelDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public BaseEnumDao getBaseEnumDao() {
        return baseEnumDao;
    }

    public AsusFriendDao getAsusFriendDao() {
        return asusFriendDao;
    }

    public FriendShareSettingDao getFriendShareSettingDao() {
        return friendShareSettingDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public GroupAndFriendListDao getGroupAndFriendListDao() {
        return groupAndFriendListDao;
    }

    public HasDataDateRecordDao getHasDataDateRecordDao() {
        return hasDataDateRecordDao;
    }

    public RankDao getRankDao() {
        return rankDao;
    }

    public HealthReportDao getHealthReportDao() {
        return healthReportDao;
    }

    public BabyDiaryDao getBabyDiaryDao() {
        return babyDiaryDao;
    }

    public RealTimeDataDao getRealTimeDataDao() {
        return realTimeDataDao;
    }

    /**
     * Adding a new entity type means adding a config field, a DAO field, the clone and scope
     * steps, the construction, the registration, a clear() line and a getter like this one.
     */
    public HistoryDataDao getHistoryDataDao() {
        return historyDataDao;
    }

}
