/*
 * Stores health reports keyed by customer and year via greenDAO. It offers a per-year lookup, a
 * per-customer list, and an upsert that uses the lookup to choose between insert and update.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.HealthReport;
import com.bririlix.ap5.asushealthcare.HealthReportDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class HealthReportDaoImpl {

    private HealthReportDao mHealthReportDao;

    public HealthReportDaoImpl(Context context)
    {
        DBHelper helper = DBHelper.getInstance(context);
        mHealthReportDao = helper.getHealthReportDao();
    }

    /**
     * unique() gives null when no row matches and throws a DaoException when more than one does.
     * The upsert below therefore depends on at most one row per customer and year.
     */
    public HealthReport getHealthCareReportByYear(String custId, int year)
    {
        QueryBuilder queryBuilder = mHealthReportDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(HealthReportDao.Properties.CusId.eq(custId), HealthReportDao.Properties.Year.eq(year)), new WhereCondition[0]);
        return (HealthReport) queryBuilder.unique();
    }

    /**
     * All reports for the customer in no set order; an empty list when none exist.
     */
    public List<HealthReport> getAllHealthCareReport(String custId)
    {
        QueryBuilder queryBuilder = mHealthReportDao.queryBuilder();
        queryBuilder.where(HealthReportDao.Properties.CusId.eq(custId), new WhereCondition[0]);
        List<HealthReport> healthReports = queryBuilder.list();
        return  healthReports;
    }

    /**
     * Example: a report for year N, when a year-N row with id 7 exists, is given id 7 and updated;
     * with no year-N row it is inserted as new.
     */
    public void insertOrUpdateHealthCareReport(HealthReport healthReport)
    {
        HealthReport healthReportTemp = getHealthCareReportByYear(healthReport.getCusId(), healthReport.getYear());
        if(healthReportTemp == null) {
            mHealthReportDao.insert(healthReport);
        }else
        {
            healthReport.setId(healthReportTemp.getId());
            mHealthReportDao.update(healthReport);
        }
    }

    public void clear()
    {
        mHealthReportDao.deleteAll();
    }
}
