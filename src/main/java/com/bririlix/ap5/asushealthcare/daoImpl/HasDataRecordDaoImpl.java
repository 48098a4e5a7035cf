/*
 * Keeps one record per customer and device id through greenDAO: a lookup by that pair, an upsert
 * built on the lookup, and a table wipe.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.HasDataDateRecord;
import com.bririlix.ap5.asushealthcare.HasDataDateRecordDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class HasDataRecordDaoImpl {

    private HasDataDateRecordDao mHasDataDateRecordDao;

    public HasDataRecordDaoImpl(Context context)
    {
        DBHelper helper = DBHelper.getInstance(context);
        mHasDataDateRecordDao = helper.getHasDataDateRecordDao();
    }

    /**
     * When several rows exist for the pair, the last in list order is returned; null when none
     * exist.
     */
    public HasDataDateRecord getRecordDateByDeviceId(String custId, String deviceId)
    {
        QueryBuilder queryBuilder = mHasDataDateRecordDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(HasDataDateRecordDao.Properties.CusId.eq(custId), HasDataDateRecordDao.Properties.DeviceId.eq(deviceId)), new WhereCondition[0] );
        List<HasDataDateRecord> records = queryBuilder.list();
        return records.size() > 0 ? records.get(records.size() - 1) : null;
    }

    /**
     * Inserts when no row exists for this customer and device. Otherwise it copies the found row's
     * id onto the argument and updates, so the argument's fields replace that row's.
     */
    public void InsertOrUpdateHasDataDateRecord(HasDataDateRecord hasDataDateRecord)
    {
        HasDataDateRecord hasDataDateRecordTemp = getRecordDateByDeviceId(hasDataDateRecord.getCusId(), hasDataDateRecord.getDeviceId());
        if(hasDataDateRecordTemp == null) {
            mHasDataDateRecordDao.insert(hasDataDateRecord);
        }else
        {
            hasDataDateRecord.setId(hasDataDateRecordTemp.getId());
            mHasDataDateRecordDao.update(hasDataDateRecord);
        }
    }

    /**
     * Deletes the records of every customer, not just one.
     */
    public void clear()
    {
        mHasDataDateRecordDao.deleteAll();
    }
}
