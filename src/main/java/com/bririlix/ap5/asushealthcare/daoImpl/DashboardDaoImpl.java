/*
 * Reads, deletes and upserts per-customer health rows (dashboard, weight, activity, blood,
 * temperature and baby diary) through greenDAO DAOs taken from a DBHelper in the constructor. Each
 * query method ANDs equality or range conditions on one DAO, then either runs list() or builds and
 * executes a delete query. Single-record lookups return the last element of the result list, or
 * null when nothing matches. Every query and delete method except getBabyDiary holds the instance
 * lock, so those calls on one instance run one at a time. The baby-diary upsert, insert, update
 * and clear run without that lock. The DAO references set at construction are the only state the
 * methods share.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.ActivityData;
import com.bririlix.ap5.asushealthcare.ActivityDataDao;
import com.bririlix.ap5.asushealthcare.BabyDiary;
import com.bririlix.ap5.asushealthcare.BabyDiaryDao;
import com.bririlix.ap5.asushealthcare.Blood;
import com.bririlix.ap5.asushealthcare.BloodDao;
import com.bririlix.ap5.asushealthcare.DashboardData;
import com.bririlix.ap5.asushealthcare.DashboardDataDao;
import com.bririlix.ap5.asushealthcare.Temperature;
import com.bririlix.ap5.asushealthcare.TemperatureDao;
import com.bririlix.ap5.asushealthcare.Weight;
import com.bririlix.ap5.asushealthcare.WeightDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.google.gson.Gson;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Date;
import java.util.List;

public class DashboardDaoImpl {
    /**
     * DAO handles assigned once in the constructor and never reassigned; every method below works
     * through them.
     */
    private DashboardDataDao mDashboardDataDao;
    private WeightDao mWeightDao;
    private ActivityDataDao mActivityDataDao;
    private BloodDao mBloodDao;
    private TemperatureDao mTempDao;
    private BabyDiaryDao mBabyDiaryDao;

    public DashboardDaoImpl(Context context)
    {
        // All six DAOs come from the same helper instance obtained for this context.
        DBHelper helper = DBHelper.getInstance(context);
        mDashboardDataDao = helper.getDashboardDao();
        mWeightDao = helper.getWeightDao();
        mActivityDataDao = helper.getActivityDataDao();
        mBloodDao = helper.getBloodDao();
        mTempDao = helper.getTemperatureDao();
        mBabyDiaryDao = helper.getBabyDiaryDao();

    }

    //For test only
    public DashboardData gettestDashboardData(String cusId, String service, String deviceId)
    {
        // Same lookup as getDashboardData but without the date condition. Across all dates for
        // this customer, service and device, it returns the last row list() yields, or null.
        synchronized (this) {
            QueryBuilder queryBuilder = this.mDashboardDataDao.queryBuilder();
            // queryBuilder.and takes two conditions plus varargs for more; the empty
            // WhereCondition array passes no further conditions to where.
            queryBuilder.where(queryBuilder.and(DashboardDataDao.Properties.CusId.eq(cusId), DashboardDataDao.Properties.Service.eq(service),DashboardDataDao.Properties.DeviceId.eq(deviceId)), new WhereCondition[0]);
            List<DashboardData> dashboardDatas = queryBuilder.list();
            return dashboardDatas.size() > 0 ? dashboardDatas.get(dashboardDatas.size() - 1) : null;
        }
    }

    /**
     * Matches on customer, exact record date, service and device, and returns the last match in
     * list order. Any exception from the query is printed and turned into null, so a caller gets
     * null both for a failed query and for no data.
     */
    public DashboardData getDashboardData(String cusId, Date date, String service, String deviceId) {
        synchronized (this) {
            try {
                QueryBuilder queryBuilder = this.mDashboardDataDao.queryBuilder();
                queryBuilder.where(queryBuilder.and(DashboardDataDao.Properties.CusId.eq(cusId), DashboardDataDao.Properties.RecordDate.eq(date), DashboardDataDao.Properties.Service.eq(service),DashboardDataDao.Properties.DeviceId.eq(deviceId)), new WhereCondition[0]);
                List<DashboardData> dashboardDatas = queryBuilder.list();
                return dashboardDatas.size() > 0 ? dashboardDatas.get(dashboardDatas.size() - 1) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    /**
     * Returns every temperature row for the customer dated on or before Ldate, oldest first, or an
     * empty list when none match.
     */
    public List<Temperature> getTemperatureRecords(String cusId, Date Ldate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mTempDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(TemperatureDao.Properties.CusId.eq(cusId), TemperatureDao.Properties.RecordDate.le(Ldate)), new WhereCondition[0]).orderAsc(new Property[]{TemperatureDao.Properties.RecordDate});
            List<Temperature> temperatureDatas = queryBuilder.list();
            return temperatureDatas;
        }
    }

    /**
     * Uses the same filter and ascending order as getTemperatureRecords, so the last element has
     * the latest RecordDate not after Ldate. For example, rows dated the 1st, 3rd and 5th with
     * Ldate the 4th give the 3rd.
     */
    public Temperature getTemperatureRecord(String cusId, Date Ldate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mTempDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(TemperatureDao.Properties.CusId.eq(cusId), TemperatureDao.Properties.RecordDate.le(Ldate)), new WhereCondition[0]).orderAsc(new Property[]{TemperatureDao.Properties.RecordDate});
            List<Temperature> temperatureDatas = queryBuilder.list();
            return temperatureDatas.size() > 0 ? temperatureDatas.get(temperatureDatas.size() - 1) : null;
        }
    }

    /**
     * Weight rows for the customer dated on or before Ldate, sorted by RecordDate ascending; empty
     * list when none match.
     */
    public List<Weight> getWeightRecords(String cusId, Date Ldate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mWeightDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(WeightDao.Properties.CusId.eq(cusId), WeightDao.Properties.RecordDate.le(Ldate)), new WhereCondition[0]).orderAsc(new Property[]{WeightDao.Properties.RecordDate});
            List<Weight> weightDatas = queryBuilder.list();
            return weightDatas;
        }
    }

    /**
     * Removes every weight row for the customer dated on or before Ldate in one SQL delete.
     * Because of the WithoutDetaching variant, entities already loaded stay in the DAO's identity
     * scope.
     */
    public void deleteWeightRecords(String cusId, Date Ldate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mWeightDao.queryBuilder();
            DeleteQuery deletequiry = queryBuilder.where(queryBuilder.and(WeightDao.Properties.CusId.eq(cusId), WeightDao.Properties.RecordDate.le(Ldate)), new WhereCondition[0]).buildDelete();
            deletequiry.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Exact-date match with no ordering, so when several rows share the date the result is
     * whichever one list() yields last.
     */
    public Weight getWeightRecord(String cusId, Date date) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mWeightDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(WeightDao.Properties.CusId.eq(cusId), WeightDao.Properties.RecordDate.eq(date)), new WhereCondition[0]);
            List<Weight> weightDatas = queryBuilder.list();
            return weightDatas.size() > 0 ? weightDatas.get(weightDatas.size() - 1) : null;
        }
    }

    /**
     * Narrows the same-day lookup to rows whose RecordDateTime is at or before datetime. With no
     * ordering, the row picked among several matches depends on list order.
     */
    public Weight getWeightRecordLeDate(String cusId, Date date, Date datetime) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mWeightDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(WeightDao.Properties.CusId.eq(cusId), WeightDao.Properties.RecordDate.eq(date), WeightDao.Properties.RecordDateTime.le(datetime)), new WhereCondition[0]);
            List<Weight> weightDatas = queryBuilder.list();
            return weightDatas.size() > 0 ? weightDatas.get(weightDatas.size() - 1) : null;
        }
    }

    /**
     * between is inclusive at both ends, so rows dated exactly startDate or endDate are deleted
     * too.
     */
    public void deleteWeightRecordsByDate(String cusId, Date startDate, Date endDate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mWeightDao.queryBuilder();
            DeleteQuery deletequiry = queryBuilder.where(queryBuilder.and(WeightDao.Properties.CusId.eq(cusId), WeightDao.Properties.RecordDate.between(startDate, endDate)), new WhereCondition[0]).buildDelete();
            deletequiry.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * For type "Activity" the rows come back unsorted; for any other type they are ordered by
     * RecordStartDateTime ascending. Both branches filter on the same customer, date and type.
     */
    public List<ActivityData> getActivityRecords(String cusId, Date Ldate, String type) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mActivityDataDao.queryBuilder();
            if ("Activity".equals(type)) {
                queryBuilder.where(queryBuilder.and(ActivityDataDao.Properties.CusId.eq(cusId), ActivityDataDao.Properties.RecordDate.eq(Ldate), ActivityDataDao.Properties.Type.eq(type)), new WhereCondition[0]);
            } else {
                queryBuilder.where(queryBuilder.and(ActivityDataDao.Properties.CusId.eq(cusId), ActivityDataDao.Properties.RecordDate.eq(Ldate), ActivityDataDao.Properties.Type.eq(type)), new WhereCondition[0]).orderAsc(new Property[]{ActivityDataDao.Properties.RecordStartDateTime});
            }
            List<ActivityData> activityDatas = queryBuilder.list();
            return activityDatas;
        }
    }

    /**
     * Every activity row for the customer on that exact date, of any type and in no set order.
     */
    public List<ActivityData> getActivityRecords(String cusId, Date Ldate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mActivityDataDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(ActivityDataDao.Properties.CusId.eq(cusId), ActivityDataDao.Properties.RecordDate.eq(Ldate)), new WhereCondition[0]);
            List<ActivityData> activityDatas = queryBuilder.list();
            return activityDatas;
        }
    }

    /**
     * Deletes only rows matching all three of customer, exact date and type; other types on the
     * same date remain.
     */
    public void deleteActivityRecords(String cusId, Date Ldate, String type) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mActivityDataDao.queryBuilder();
            DeleteQuery deletequiry = queryBuilder.where(queryBuilder.and(ActivityDataDao.Properties.CusId.eq(cusId), ActivityDataDao.Properties.RecordDate.eq(Ldate),ActivityDataDao.Properties.Type.eq(type)), new WhereCondition[0]).buildDelete();
            deletequiry.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * All four fields must match; the last match in list order is returned, or null when none
     * match.
     */
    public ActivityData getActivityRecord(String cusId, Date date, String activityID, String Type) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mActivityDataDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(ActivityDataDao.Properties.CusId.eq(cusId), ActivityDataDao.Properties.RecordDate.eq(date), ActivityDataDao.Properties.ActivityId.eq(activityID), ActivityDataDao.Properties.Type.eq(Type)), new WhereCondition[0]);
            List<ActivityData> activityDatas = queryBuilder.list();
            return activityDatas.size() > 0 ? activityDatas.get(activityDatas.size() - 1) : null;
        }
    }

    /**
     * Blood rows for the customer on or before Ldate, ordered by RecordDate ascending.
     */
    public List<Blood> getBloodRecords(String cusId, Date Ldate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mBloodDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(BloodDao.Properties.CusId.eq(cusId), BloodDao.Properties.RecordDate.le(Ldate)), new WhereCondition[0]).orderAsc(new Property[]{BloodDao.Properties.RecordDate});
            List<Blood> bloodDatas = queryBuilder.list();
            return bloodDatas;
        }
    }

    /**
     * Deletes blood rows dated on or before Ldate for this customer without detaching loaded
     * entities.
     */
    public void deleteBloodRecords(String cusId, Date Ldate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mBloodDao.queryBuilder();
            DeleteQuery deletequiry = queryBuilder.where(queryBuilder.and(BloodDao.Properties.CusId.eq(cusId), BloodDao.Properties.RecordDate.le(Ldate)), new WhereCondition[0]).buildDelete();
            deletequiry.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Exact-date blood lookup with no ordering; the last match in list order or null.
     */
    public Blood getBloodRecord(String cusId, Date date) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mBloodDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(BloodDao.Properties.CusId.eq(cusId), BloodDao.Properties.RecordDate.eq(date)), new WhereCondition[0]);
            List<Blood> bloodDatas = queryBuilder.list();
            return bloodDatas.size() > 0 ? bloodDatas.get(bloodDatas.size() - 1) : null;
        }
    }

    /**
     * Same-day blood rows whose RecordDateTime is at or before datetime; the last in list order is
     * returned.
     */
    public Blood getBloodRecordLeDate(String cusId, Date date, Date datetime) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mBloodDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(BloodDao.Properties.CusId.eq(cusId), BloodDao.Properties.RecordDate.eq(date), BloodDao.Properties.RecordDateTime.le(datetime)), new WhereCondition[0]);
            List<Blood> bloodDatas = queryBuilder.list();
            return bloodDatas.size() > 0 ? bloodDatas.get(bloodDatas.size() - 1) : null;
        }
    }

    /**
     * Inclusive date range, so both boundary dates are deleted.
     */
    public void deleteBloodRecordsByDate(String cusId, Date startDate, Date endDate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mBloodDao.queryBuilder();
            DeleteQuery deletequiry = queryBuilder.where(queryBuilder.and(BloodDao.Properties.CusId.eq(cusId), BloodDao.Properties.RecordDate.between(startDate, endDate)), new WhereCondition[0]).buildDelete();
            deletequiry.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Temperature rows dated from startDate through endDate inclusive are deleted for this
     * customer only.
     */
    public void deleteTemperatureRecordsByDate(String cusId, Date startDate, Date endDate) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mTempDao.queryBuilder();
            DeleteQuery deletequiry = queryBuilder.where(queryBuilder.and(TemperatureDao.Properties.CusId.eq(cusId), TemperatureDao.Properties.RecordDate.between(startDate, endDate)), new WhereCondition[0]).buildDelete();
            deletequiry.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * For service "BABY_LATESTDIARIES_INFO" the interval is ignored; any other service also
     * requires Interval to equal interval. The interval and the whole result list, serialized with
     * Gson, are logged at info level under tag "Fiter".
     */
    public BabyDiary getBabyDiaries(String userCusId, String babyCusId, String service, int category, String interval) {
        synchronized (this) {
            QueryBuilder queryBuilder = this.mBabyDiaryDao.queryBuilder();
            Log.i("Fiter", "getBabyDiaries" + interval);
            if ("BABY_LATESTDIARIES_INFO".equals(service)) {
                queryBuilder.where(queryBuilder.and(BabyDiaryDao.Properties.CusId.eq(userCusId), BabyDiaryDao.Properties.BabyCusId.eq(babyCusId), BabyDiaryDao.Properties.Category.eq(category),BabyDiaryDao.Properties.Service.eq(service)), new WhereCondition[0]);
            } else {
                queryBuilder.where(queryBuilder.and(BabyDiaryDao.Properties.CusId.eq(userCusId), BabyDiaryDao.Properties.BabyCusId.eq(babyCusId), BabyDiaryDao.Properties.Category.eq(category), BabyDiaryDao.Properties.Service.eq(service),BabyDiaryDao.Properties.Interval.eq(interval)), new WhereCondition[0]);
            }
            List<BabyDiary> babyDiarys = queryBuilder.list();
            Log.i("Fiter", "getBabyDiaries" + new Gson().toJson(babyDiarys));
            return babyDiarys.size() > 0 ? babyDiarys.get(babyDiarys.size() - 1) : null;
        }
    }


    /**
     * Applies the same filter as getBabyDiaries but takes no lock and does no logging. Any
     * exception is swallowed and leaves the result null.
     */
    public BabyDiary getBabyDiary(String userCusId, String babyCusId, String service, int category, String interval) {
        BabyDiary babyDiary = null;
        try {
                QueryBuilder queryBuilder = mBabyDiaryDao.queryBuilder();
                if ("BABY_LATESTDIARIES_INFO".equals(service)) {
                    queryBuilder.where(queryBuilder.and(BabyDiaryDao.Properties.CusId.eq(userCusId), BabyDiaryDao.Properties.BabyCusId.eq(babyCusId), BabyDiaryDao.Properties.Category.eq(category), BabyDiaryDao.Properties.Service.eq(service)), new WhereCondition[0]);
                } else {
                    queryBuilder.where(queryBuilder.and(BabyDiaryDao.Properties.CusId.eq(userCusId), BabyDiaryDao.Properties.BabyCusId.eq(babyCusId), BabyDiaryDao.Properties.Category.eq(category), BabyDiaryDao.Properties.Service.eq(service), BabyDiaryDao.Properties.Interval.eq(interval)), new WhereCondition[0]);
                }
                List<BabyDiary> babyDiaries = queryBuilder.list();
                babyDiary = babyDiaries.size() > 0 ? babyDiaries.get(babyDiaries.size() - 1) : null;

        } catch (Exception ignored) {

        }
        return babyDiary;
        }

    /**
     * Upserts by the key getBabyDiary uses: if no row matches, the diary is inserted. Otherwise it
     * takes the existing row's id and overwrites that row. If the lookup throws, getBabyDiary
     * yields null and an insert is attempted.
     */
    public void InsertOrUpdateBabyDiaries(BabyDiary babyDiary)
    {
        BabyDiary babyDiaryTemp = getBabyDiary(babyDiary.getCusId(), babyDiary.getBabyCusId(),
                babyDiary.getService(), babyDiary.getCategory(), babyDiary.getInterval());
        if(babyDiaryTemp == null)
        {
            mBabyDiaryDao.insert(babyDiary);
        }
        else
        {
            // Copying the found id onto the argument is what makes update write over that existing
            // row.
            babyDiary.setId(babyDiaryTemp.getId());
            mBabyDiaryDao.update(babyDiary);
        }
    }

    /**
     * No duplicate check is made, so a second insert with the same customer, date, service and
     * device adds another row, and getDashboardData then returns whichever of them lists last.
     */
    public void insert(DashboardData dashboardData) {
        this.mDashboardDataDao.insert(dashboardData);
    }

    public void update(DashboardData dashboardData) {
        this.mDashboardDataDao.update(dashboardData);
    }

    /**
     * Empties the dashboard, weight, activity, blood and temperature tables; baby-diary rows are
     * left in place.
     */
    public void clear() {
        this.mDashboardDataDao.deleteAll();
        this.mWeightDao.deleteAll();
        this.mActivityDataDao.deleteAll();
        this.mBloodDao.deleteAll();
        this.mTempDao.deleteAll();
    }
}
