/*
 * Looks up and prunes stored device rows by customer id through a greenDAO DeviceDao taken from
 * DBHelper at construction.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.Device;
import com.bririlix.ap5.asushealthcare.DeviceDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class DeviceDaoImpl {
    private DeviceDao deviceDao;

    public DeviceDaoImpl(Context context) {
        DBHelper helper = DBHelper.getInstance(context);
        deviceDao = helper.getDeviceDao();
    }

    /**
     * Returns the last row for this customer in list order, or null when none exist.
     */
    public Device getDeviceInfoByCusId(String cusId) {
        QueryBuilder queryBuilder = deviceDao.queryBuilder();
        queryBuilder.where(DeviceDao.Properties.CusId.eq(cusId), new WhereCondition[0]);
        List<Device> devices = queryBuilder.list();

        return devices.size() > 0 ? devices.get(devices.size() - 1) : null;
    }

    /**
     * Deletes every device row whose CusId differs from cusId, leaving only this customer's rows;
     * loaded entities are not detached.
     */
    public void deleteNotLoginUserDeviceInfo(String cusId) {
        QueryBuilder queryBuilder = deviceDao.queryBuilder();
        DeleteQuery deletequiry = queryBuilder.where(DeviceDao.Properties.CusId.notEq(cusId), new WhereCondition[0]).buildDelete();
        deletequiry.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes every device row regardless of customer.
     */
    public void clear() {
        deviceDao.deleteAll();
    }
}
