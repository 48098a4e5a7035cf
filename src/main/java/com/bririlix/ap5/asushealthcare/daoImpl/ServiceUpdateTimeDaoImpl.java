/*
 * Stores per-service update timestamps in the local greenDAO database. Rows are looked up by
 * service plus customer and record date, customer, device and record date, customer and current
 * language, or current language alone. Each lookup returns the last matching row or null. The two
 * insert-or-update methods use the language-based lookups to reuse an existing row's id, so
 * repeated saves update one row instead of adding more. The language comes from
 * ComFun.getLanguage() at call time, not from the entity.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.ServiceUpdateTime;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTimeDao;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class ServiceUpdateTimeDaoImpl {
    private ServiceUpdateTimeDao mServiceUpdateTimeDao;
    private AsyncSession asyncSession;
    public ServiceUpdateTimeDaoImpl(Context context){
        mServiceUpdateTimeDao = DBHelper.getInstance(context).getServiceUpdateTimeDao();
        asyncSession = DBHelper.getInstance(context).getAsyncSession();
    }

    /**
     * RecordDate is compared with eq, so only an exact stored Date matches; a date that is one
     * millisecond off returns null.
     */
    public ServiceUpdateTime getServiceUpdateTimeByLoginAndRecordDate(String service,String CusId, Date recordDate){
        QueryBuilder<ServiceUpdateTime> querybuilder = mServiceUpdateTimeDao.queryBuilder();
        querybuilder.where(querybuilder.and(
                ServiceUpdateTimeDao.Properties.Service.eq(service),
                ServiceUpdateTimeDao.Properties.CusId.eq(CusId),
                ServiceUpdateTimeDao.Properties.RecordDate.eq(recordDate)));
        List<ServiceUpdateTime> results = querybuilder.list();
        return (results.size()>0?results.get(results.size()-1):null);
    }

    /**
     * Adds DeviceId to the login filter, so each device can keep its own timestamp for the same
     * service, customer and date.
     */
    public ServiceUpdateTime getServiceUpdateTimeByDeviceAndRecordDate(String service,String CusId, String deviceId, Date recordDate){
        QueryBuilder<ServiceUpdateTime> querybuilder = mServiceUpdateTimeDao.queryBuilder();
        querybuilder.where(querybuilder.and(
                ServiceUpdateTimeDao.Properties.Service.eq(service),
                ServiceUpdateTimeDao.Properties.CusId.eq(CusId),
                ServiceUpdateTimeDao.Properties.DeviceId.eq(deviceId),
                ServiceUpdateTimeDao.Properties.RecordDate.eq(recordDate)));
        List<ServiceUpdateTime> results = querybuilder.list();
        return (results.size()>0?results.get(results.size()-1):null);
    }

    /**
     * Language is read from ComFun.getLanguage() on every call, so after a language change the
     * same service and customer resolve to a different row or to null.
     */
    public ServiceUpdateTime getServiceUpdateTimebyLoginAndLang(String Service, String CusId){
        String lang = ComFun.getLanguage();
        QueryBuilder<ServiceUpdateTime> querybuilder = mServiceUpdateTimeDao.queryBuilder();
        querybuilder.where(querybuilder.and(
                ServiceUpdateTimeDao.Properties.Service.eq(Service),
                ServiceUpdateTimeDao.Properties.CusId.eq(CusId),
                ServiceUpdateTimeDao.Properties.Lang.eq(lang)));
        List<ServiceUpdateTime> results = querybuilder.list();
        return (results.size()>0?results.get(results.size()-1):null);
    }

    /**
     * There is no customer filter, so this row is shared by all logins for that service and the
     * current language.
     */
    public ServiceUpdateTime getServiceUpdateTimebyLang(String Service){
        String lang = ComFun.getLanguage();
        QueryBuilder<ServiceUpdateTime> querybuilder = mServiceUpdateTimeDao.queryBuilder();
        querybuilder.where(querybuilder.and(
                ServiceUpdateTimeDao.Properties.Service.eq(Service),
                ServiceUpdateTimeDao.Properties.Lang.eq(lang)));
        List<ServiceUpdateTime> results = querybuilder.list();
        return (results.size()>0?results.get(results.size()-1):null);
    }

    /**
     * Inserts without checking for an existing match, so repeated calls can leave several rows for
     * the last-match lookups to choose from.
     */
    public void insertServiceUpdateTime(ServiceUpdateTime serviceUpdateTime){
        mServiceUpdateTimeDao.insert(serviceUpdateTime);
    }

    /**
     * The match uses the current language, not the entity's own Lang, so an entity with a
     * different Lang still overwrites the current-language row once that row exists. Example: an
     * existing row with id 3 for (S, C, current language) means the argument gets id 3, and update
     * replaces that row.
     */
    public void InsertOrUpdateServiceUpdateTimeByLoginAndLang(ServiceUpdateTime serviceUpdateTime) {
        ServiceUpdateTime serviceUpdateTimeTmp = getServiceUpdateTimebyLoginAndLang(serviceUpdateTime.getService(), serviceUpdateTime.getCusId());
        if(serviceUpdateTimeTmp == null)
            mServiceUpdateTimeDao.insert(serviceUpdateTime);
        else{
            serviceUpdateTime.setId(serviceUpdateTimeTmp.getId());
            mServiceUpdateTimeDao.update(serviceUpdateTime);
        }
    }

    /**
     * Same upsert as above but keyed only on service and current language, so a save from any
     * login replaces the shared row.
     */
    public void InsertOrUpdateServiceUpdateTimebyLang(ServiceUpdateTime serviceUpdateTime) {
        ServiceUpdateTime serviceUpdateTimeTmp = getServiceUpdateTimebyLang(serviceUpdateTime.getService());
        if(serviceUpdateTimeTmp == null)
            mServiceUpdateTimeDao.insert(serviceUpdateTime);
        else{
            serviceUpdateTime.setId(serviceUpdateTimeTmp.getId());
            mServiceUpdateTimeDao.update(serviceUpdateTime);
        }
    }

    public void updateServiceUpdateTime(ServiceUpdateTime serviceUpdateTime){
        mServiceUpdateTimeDao.update(serviceUpdateTime);
    }
    /**
     * Deletes every timestamp row for all services and logins.
     */
    public void clear(){
        mServiceUpdateTimeDao.deleteAll();
    }
}
