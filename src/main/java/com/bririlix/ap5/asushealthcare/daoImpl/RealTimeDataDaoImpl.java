/*
 * Reads and writes RealTimeData rows through the RealTimeDataDao obtained from the shared DBHelper
 * instance. All conditions passed to one where call are ANDed together, and time ranges apply to
 * MeasureTime. Unsynced rows are fetched in batches of up to 600 and flagged synced in one
 * transaction. Synced rows older than a cutoff can then be deleted. Inserts and the id-based and
 * full deletes lock on this instance.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.RealTimeDataDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RealTimeDataDaoImpl {

    private RealTimeDataDao mRealTimeDataDao;
    private AsyncSession asyncSession;

    public RealTimeDataDaoImpl(Context context) {
        mRealTimeDataDao = DBHelper.getInstance(context).getRealTimeDao();
        asyncSession = DBHelper.getInstance(context).getAsyncSession();
    }

    /**
     * Returns the matching rows whose MeasureTime lies between the two bounds, inclusive at both
     * ends, oldest first. The list is empty when nothing matches.
     */
    public List<RealTimeData> getRealTimeData(String loginCusId, String cusId, String deviceId, int category, String startMeasureTime, String endMeasureTime) {
        QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
        qb.where(
                RealTimeDataDao.Properties.LoginCusId.eq(loginCusId),
                RealTimeDataDao.Properties.CusId.eq(cusId),
                RealTimeDataDao.Properties.DeviceId.eq(deviceId),
                RealTimeDataDao.Properties.Category.eq(category),
                RealTimeDataDao.Properties.MeasureTime.between(startMeasureTime, endMeasureTime)
        ).orderAsc(RealTimeDataDao.Properties.MeasureTime);

        return qb.build().list();
    }

    /**
     * Uses the same filter as getRealTimeData, but sorts newest first and limits to one row. So
     * unique returns the most recent measurement, or null when the range holds none.
     */
    public RealTimeData getRealTimeLatestData(String loginCusId, String cusId, String deviceId, int category, String startMeasureTime, String endMeasureTime) {
        QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
        qb.where(
                RealTimeDataDao.Properties.LoginCusId.eq(loginCusId),
                RealTimeDataDao.Properties.CusId.eq(cusId),
                RealTimeDataDao.Properties.DeviceId.eq(deviceId),
                RealTimeDataDao.Properties.Category.eq(category),
                RealTimeDataDao.Properties.MeasureTime.between(startMeasureTime, endMeasureTime))
                .orderDesc(RealTimeDataDao.Properties.MeasureTime)
                .limit(1);

        return qb.build().unique();
    }

    /**
     * Filters on the login customer only, with no ordering.
     */
    public List<RealTimeData> getAllRealTimeData(String loginCusId) {
        QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
        qb.where(
                RealTimeDataDao.Properties.LoginCusId.eq(loginCusId));

        return qb.build().list();
    }

    /**
     * Returns at most 600 unsynced rows for this login customer and category with MeasureTime
     * strictly before the cutoff, oldest first. For example, with 1,000 pending rows, one call
     * returns the oldest 600. Once those are marked synced, the next call returns the remaining
     * 400.
     */
    public List<RealTimeData> getNotSyncRealTimeDataPeriod(String loginCusId, int category, String endMeasureTime) {
        QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
        qb.where(
                RealTimeDataDao.Properties.LoginCusId.eq(loginCusId),
                RealTimeDataDao.Properties.Category.eq(category),
                RealTimeDataDao.Properties.MeasureTime.lt(endMeasureTime),
                RealTimeDataDao.Properties.IsSync.eq(false)).orderAsc(RealTimeDataDao.Properties.MeasureTime).limit(600);

        return qb.build().list();
    }

    /**
     * Unlike the other range queries, this sorts by Value instead of MeasureTime and has no row
     * limit.
     */
    public List<RealTimeData> getNotSyncRealTimeData(String loginCusId, String cusId, String deviceId, int category, String startMeasureTime, String endMeasureTime) {
        QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
        qb.where(
                RealTimeDataDao.Properties.LoginCusId.eq(loginCusId),
                RealTimeDataDao.Properties.CusId.eq(cusId),
                RealTimeDataDao.Properties.DeviceId.eq(deviceId),
                RealTimeDataDao.Properties.Category.eq(category),
                RealTimeDataDao.Properties.MeasureTime.between(startMeasureTime, endMeasureTime),
                RealTimeDataDao.Properties.IsSync.eq(false)
        ).orderAsc(RealTimeDataDao.Properties.Value);

        return qb.build().list();
    }

    /**
     * Each flag is set in memory first, so updateInTx writes isSync true for the whole array in
     * one transaction. Every entity needs a key, since update matches rows by key.
     */
    public void updateRealTimeDataSyncTrue(RealTimeData[] realTimeDatas) {

        for (int i = 0; i < realTimeDatas.length; i++) {
            realTimeDatas[i].setIsSync(true);
        }
        mRealTimeDataDao.updateInTx(realTimeDatas);
    }

    /**
     * Overwrites every column of the row that has this entity's key.
     */
    public void updateRealTimeData(RealTimeData realTimeData) {
        mRealTimeDataDao.update(realTimeData);
    }


    /**
     * Deletes only rows already synced and strictly older than the cutoff, so unsynced
     * measurements are kept. Entities already loaded in the DAO's identity scope are not cleared.
     */
    public void deleteRealTimeData(String loginCusId, String endMeasureTime) {
        QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
        DeleteQuery<RealTimeData> bd = qb.where(
                RealTimeDataDao.Properties.LoginCusId.eq(loginCusId),
                RealTimeDataDao.Properties.MeasureTime.lt(endMeasureTime),
                RealTimeDataDao.Properties.IsSync.eq(true)).buildDelete();

        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes the row with this id, if it exists.
     */
    public void deleteRealTimeData(Long id) {
        synchronized (this) {
            QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
            DeleteQuery<RealTimeData> bd = qb.where(RealTimeDataDao.Properties.Id.eq(id)).buildDelete();
            bd.executeDeleteWithoutDetachingEntities();

        }
    }

    /**
     * A delete query with no condition removes every row in the table.
     */
    public void deleteRealTimeData() {
        synchronized (this) {
            QueryBuilder<RealTimeData> qb = mRealTimeDataDao.queryBuilder();
            DeleteQuery<RealTimeData> bd = qb.buildDelete();
            bd.executeDeleteWithoutDetachingEntities();

        }
    }

    /**
     * insertOrReplace overwrites a row with the same key instead of failing. The lock is this
     * object, so it serializes only calls made through the same instance.
     */
    public void insertRealTime(RealTimeData realTimeData) {
        synchronized (this) {
            mRealTimeDataDao.insertOrReplace(realTimeData);
        }
    }

    /**
     * Both writes run under one lock, so no other synchronized call on this instance can run
     * between them. Each insert is still a separate write, not a shared transaction.
     */
    public void insert2RecordRealTime(RealTimeData realTimeData1, RealTimeData realTimeData2) {
        synchronized (this) {
            mRealTimeDataDao.insertOrReplace(realTimeData1);
            mRealTimeDataDao.insertOrReplace(realTimeData2);

        }
    }
}
