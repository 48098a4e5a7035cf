/*
 * Reads and writes HistoryData rows through the HistoryDataDao obtained from the shared DBHelper
 * instance. All conditions passed to one where call are ANDed together. Unsynced rows can be
 * fetched in batches, flagged synced in one transaction, and synced rows older than a cutoff can
 * then be deleted. Inserts and the id-based and full deletes lock on this instance.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.HistoryData;
import com.bririlix.ap5.asushealthcare.HistoryDataDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class HistoryDataDaoImpl {

    private HistoryDataDao mHistoryDataDao;
    private AsyncSession asyncSession;

    public HistoryDataDaoImpl(Context context) {
        mHistoryDataDao = DBHelper.getInstance(context).getHistoryDao();
        asyncSession = DBHelper.getInstance(context).getAsyncSession();
    }

    /**
     * Returns the matching rows whose SyncTime lies between the two bounds, inclusive at both
     * ends, oldest first. The list is empty when nothing matches.
     */
    public List<HistoryData> getHistoryData(String loginCusId, String cusId, String deviceId, int category, String startMeasureTime, String endMeasureTime) {
        QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
        qb.where(
                HistoryDataDao.Properties.LoginCusId.eq(loginCusId),
                HistoryDataDao.Properties.CusId.eq(cusId),
                HistoryDataDao.Properties.DeviceId.eq(deviceId),
                HistoryDataDao.Properties.Category.eq(category),
                HistoryDataDao.Properties.SyncTime.between(startMeasureTime, endMeasureTime)
        ).orderAsc(HistoryDataDao.Properties.SyncTime);

        return qb.build().list();
    }

    /**
     * Uses the same filter as getHistoryData, but sorts newest first and limits to one row. So
     * unique returns the latest row, or null when the range holds none.
     */
    public HistoryData getHistoryLatestData(String loginCusId, String cusId, String deviceId, int category, String startMeasureTime, String endMeasureTime) {
        QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
        qb.where(
                HistoryDataDao.Properties.LoginCusId.eq(loginCusId),
                HistoryDataDao.Properties.CusId.eq(cusId),
                HistoryDataDao.Properties.DeviceId.eq(deviceId),
                HistoryDataDao.Properties.Category.eq(category),
                HistoryDataDao.Properties.SyncTime.between(startMeasureTime, endMeasureTime))
                .orderDesc(HistoryDataDao.Properties.SyncTime)
                .limit(1);

        return qb.build().unique();
    }

    /**
     * Filters on the login customer only, with no ordering.
     */
    public List<HistoryData> getAllHistoryData(String loginCusId) {
        QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
        qb.where(
                HistoryDataDao.Properties.LoginCusId.eq(loginCusId));

        return qb.build().list();
    }

    /**
     * Returns at most 10 unsynced rows for this login customer and category with SyncTime strictly
     * before the cutoff, oldest first. After each batch is marked synced, the next call returns
     * the following 10.
     */
    public List<HistoryData> getNotSyncHistoryDataPeriod(String loginCusId, int category, String endMeasureTime) {
        QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
        qb.where(
                HistoryDataDao.Properties.LoginCusId.eq(loginCusId),
                HistoryDataDao.Properties.Category.eq(category),
                HistoryDataDao.Properties.SyncTime.lt(endMeasureTime),
                HistoryDataDao.Properties.IsSync.eq(false)).orderAsc(HistoryDataDao.Properties.SyncTime).limit(10);

        return qb.build().list();
    }

    /**
     * Unlike the other range queries, this sorts by Value instead of SyncTime and has no row
     * limit.
     */
    public List<HistoryData> getNotSyncHistoryData(String loginCusId, String cusId, String deviceId, int category, String startMeasureTime, String endMeasureTime) {
        QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
        qb.where(
                HistoryDataDao.Properties.LoginCusId.eq(loginCusId),
                HistoryDataDao.Properties.CusId.eq(cusId),
                HistoryDataDao.Properties.DeviceId.eq(deviceId),
                HistoryDataDao.Properties.Category.eq(category),
                HistoryDataDao.Properties.SyncTime.between(startMeasureTime, endMeasureTime),
                HistoryDataDao.Properties.IsSync.eq(false)
        ).orderAsc(HistoryDataDao.Properties.Value);

        return qb.build().list();
    }

    /**
     * Each flag is set before the write, so updateInTx stores isSync true for the whole array in
     * one transaction. Every entity needs a key, since update matches rows by key.
     */
    public void updateHistoryDataSyncTrue(HistoryData[] historyDatas) {

        for (int i = 0; i < historyDatas.length; i++) {
            historyDatas[i].setIsSync(true);
        }
        mHistoryDataDao.updateInTx(historyDatas);
    }

    public void updateHistoryData(HistoryData historyData) {
        mHistoryDataDao.update(historyData);
    }

    /**
     * Deletes only rows already synced and strictly older than the cutoff, so unsynced rows are
     * kept. Entities already loaded in the DAO's identity scope are not cleared.
     */
    public void deleteHistoryData(String loginCusId, String endMeasureTime) {
        QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
        DeleteQuery<HistoryData> bd = qb.where(
                HistoryDataDao.Properties.LoginCusId.eq(loginCusId),
                HistoryDataDao.Properties.SyncTime.lt(endMeasureTime),
                HistoryDataDao.Properties.IsSync.eq(true)).buildDelete();

        bd.executeDeleteWithoutDetachingEntities();
    }

    public void deleteHistoryData(Long id) {
        synchronized (this) {
            QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
            DeleteQuery<HistoryData> bd = qb.where(HistoryDataDao.Properties.Id.eq(id)).buildDelete();
            bd.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * A delete query with no condition removes every row in the table.
     */
    public void deleteHistoryData() {
        synchronized (this) {
            QueryBuilder<HistoryData> qb = mHistoryDataDao.queryBuilder();
            DeleteQuery<HistoryData> bd = qb.buildDelete();
            bd.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * insertOrReplace overwrites a row with the same key instead of failing. The lock is this
     * object, so it serializes only calls made through the same instance.
     */
    public void insertHistory(HistoryData historyData) {
        synchronized (this) {
            mHistoryDataDao.insertOrReplace(historyData);
        }
    }

    /**
     * Both writes run under one lock, so no other synchronized call on this instance can run
     * between them. Each insert is still a separate write.
     */
    public void insert2RecordHistory(HistoryData historyData1, HistoryData historyData2) {
        synchronized (this) {
            mHistoryDataDao.insertOrReplace(historyData1);
            mHistoryDataDao.insertOrReplace(historyData2);
        }
    }
}
