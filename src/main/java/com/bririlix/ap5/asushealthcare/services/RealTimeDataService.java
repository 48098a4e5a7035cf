/*
 * Runs the same temperature, heart-rate and blood-oxygen upload chains as a plain started Service,
 * without any history data. onStartCommand deletes old real-time rows and starts one chain per
 * measure type. Each chain posts unsynced rows as a batch, and setSyncJob re-queries after every
 * callback until a query returns nothing. stopSelf runs once all three types are finished.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryParams;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

public class RealTimeDataService extends Service {
    private Context mContext;

    /**
     * Finished is set only when a query for that type returns no rows. Syncing is true while that
     * type's batch is in flight.
     */
    private boolean mTemperatureSyncFinished;
    private boolean mHeartRateSyncFinished;
    private boolean mBloodOxygenSyncFinished = false;
    private boolean mTemperatureSyncing;
    private boolean mHeartRateSyncing;
    private boolean mBloodOxygenSyncing = false;

    private RealTimeDataDaoImpl realTimeDataDaoImpl;
    private String loginCusId = "";

    private SimpleDateFormat sdfyyyyMMddHHmmss;
    private SimpleDateFormat sdfyyyyMMddHH0000;
    private SimpleDateFormat sdfyyyyMMddHH5959;


    @Override
    public void onCreate() {
        try {
            mContext = getApplication();
            sdfyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdfyyyyMMddHH0000 = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US);
            sdfyyyyMMddHH5959 = new SimpleDateFormat("yyyy-MM-dd HH:59:59", Locale.US);
        } catch (Exception ex) {
            Log.i("Fiter", "RealTimeDataService  onCreatee" + ex.toString());
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            realTimeDataDaoImpl = new RealTimeDataDaoImpl(mContext);

            // The whole start sequence is wrapped in one try block. A missing intent, extras
            // bundle or "Login" value, or a failing query, is logged and aborts the remaining
            // steps.
            loginCusId = intent.getExtras().getString("Login");

            if (!loginCusId.equals("")) {
                Calendar calNow = Calendar.getInstance();
                Date nowTime = calNow.getTime();
                String endMeasureTime = sdfyyyyMMddHHmmss.format(nowTime);
                calNow.add(Calendar.HOUR, -2);
                // Two hours are subtracted, then the result is truncated to the hour, so 09:15:00
                // becomes 07:00:00. That value is the cutoff passed to deleteRealTimeData.
                String earlierNow2hr = sdfyyyyMMddHH0000.format(calNow.getTime());
                realTimeDataDaoImpl.deleteRealTimeData(loginCusId, earlierNow2hr);
                // (unit, measure type): temperature, heart rate, blood oxygen
                syncRawData(1, 1, endMeasureTime);
                syncRawData(3, 2, endMeasureTime);
                syncRawData(2, 3, endMeasureTime);
            } else
                stopSelf();
        } catch (Exception ex) {
            Log.i("Fiter", "RealTimeDataService  onStartCommand" + ex.toString());
        }
        // The start mode comes from the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds one batch from this type's unsynced rows and uploads it. An empty query marks the
     * type finished, and once all three are finished the service stops.
     */
    private void syncRawData(int unit, int measureType, String endMeasureTime) {

        List<RealTimeData> realTimeDataList = realTimeDataDaoImpl.getNotSyncRealTimeDataPeriod(loginCusId, measureType, endMeasureTime);
        if (realTimeDataList != null && realTimeDataList.size() > 0) {
            List<MeasuringSummaryParams> measuringSummaryParamsList = new ArrayList<MeasuringSummaryParams>();
            List<RealTimeData> recordUpdateIdList = new ArrayList<RealTimeData>();
            for (RealTimeData realTimeData : realTimeDataList) {
                recordUpdateIdList.add(realTimeData);
                MeasuringSummaryParams params = new MeasuringSummaryParams();
                params.setCusId(realTimeData.getCusId());
                params.setDeviceId(realTimeData.getDeviceId());
                params.setInterval(realTimeData.getMeasureTime());
                params.setMeasureType(measureType);
                params.setMeasureUnit(unit);
                params.setValue(Float.valueOf(realTimeData.getValue()));
                params.setSourceType(3);
                measuringSummaryParamsList.add(
                        params);
            }
            // Setting the flag before the call keeps setSyncJob from launching a parallel batch
            // for the same type.
            switch (measureType) {
                case 1:
                    mTemperatureSyncing = true;
                    break;
                case 2:
                    mHeartRateSyncing = true;
                    break;
                case 3:
                    mBloodOxygenSyncing = true;
                    break;
                default:
                    break;
            }
            callSyncRawDataService(measuringSummaryParamsList, recordUpdateIdList);
        } else {
            // This type's chain ends only here, when a query returns no rows.
            switch (measureType) {
                case 1:
                    mTemperatureSyncFinished = true;
                    break;
                case 2:
                    mHeartRateSyncFinished = true;
                    break;
                case 3:
                    mBloodOxygenSyncFinished = true;
                    break;
                default:
                    break;
            }

            if (mTemperatureSyncFinished &&
                    mHeartRateSyncFinished &&
                    mBloodOxygenSyncFinished)
                stopSelf();
        }
    }

    private void callSyncRawDataService(final List<MeasuringSummaryParams> measuringSummaryParamsList, final List<RealTimeData> recordUpdateIdList) {
        Log.i("Fiter", "test-realtimeservice call api " + measuringSummaryParamsList.size() + "/" + recordUpdateIdList.size());
        MeasuringService measuringService = new MeasuringService(mContext);
        measuringService.syncMeasuringSummaries(measuringSummaryParamsList, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    ApiResult apiResult = (ApiResult) result;
                    Log.i("Fiter", "test-callSyncRawDataService onSuccess " + new Gson().toJson(apiResult));
                    // Only a zero result code marks the rows as synced and continues the chain.
                    // Any other code leaves the Syncing flag set and the chain idle.
                    if (result != null && apiResult.getResultCode() == 0) {
                        Log.i("Fiter", "test-realtimeservice call success " + measuringSummaryParamsList.size() + "/" + recordUpdateIdList.size());
                        if (recordUpdateIdList.size() > 0) {
                            Log.i("Fiter", "test-callSyncRawDataService onSuccess MeasureType " + measuringSummaryParamsList.get(0).getMeasureType());
                            Log.i("Fiter", "test-callSyncRawDataService onSuccess updateRealTimeDataSyncTrue " + recordUpdateIdList.size());
                            realTimeDataDaoImpl.updateRealTimeDataSyncTrue(recordUpdateIdList.toArray(new RealTimeData[recordUpdateIdList.size()]));
                        }
                        setSyncJob(measuringSummaryParamsList.get(0).getMeasureType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure clears the Syncing flag without marking the type finished. setSyncJob
                // therefore queries again right away, and the same unsynced rows are sent again
                // while calls keep failing.
                setSyncJob(measuringSummaryParamsList.get(0).getMeasureType());
                Log.i("Fiter", "onFailure " + error.toString());
            }
        });
    }

    /**
     * Releases a type's in-flight flag, then immediately sends the next batch for that type,
     * unless the type is already finished.
     */
    private void setSyncJob(int measureType) {
        switch (measureType) {
            case 1:
                mTemperatureSyncing = false;
                break;
            case 2:
                mHeartRateSyncing = false;
                break;
            case 3:
                mBloodOxygenSyncing = false;
                break;
            default:
                break;

        }
        Calendar calNow = Calendar.getInstance();
        // The follow-up cutoff is five minutes before now. Rows measured more recently are not
        // included in these later batches.
        calNow.add(Calendar.MINUTE, -5);
        Date nowTime = calNow.getTime();
        String endMeasureTime = sdfyyyyMMddHHmmss.format(nowTime);

        if (measureType == 1 && !mTemperatureSyncing && !mTemperatureSyncFinished) {
            syncRawData(1, 1, endMeasureTime);
        } else if (measureType == 2 && !mHeartRateSyncing && !mHeartRateSyncFinished) {
            syncRawData(3, 2, endMeasureTime);
        } else if (measureType == 3 && !mBloodOxygenSyncing && !mBloodOxygenSyncFinished) {
            syncRawData(2, 3, endMeasureTime);
        }
    }
}
