/*
 * Uploads locally stored health measurements to a remote measuring service as a scheduled job,
 * then marks the uploaded rows as synced. onStartJob first deletes old rows, then starts four
 * upload chains: three for numeric real-time readings (measure types 1, 2 and 3) and one for JSON
 * history records (type 9). Each chain queries unsynced rows and posts them as one batch. After
 * each successful batch it queries again, ending five minutes before now, and repeats until a
 * query comes back empty. The per-type Syncing/Finished flags are shared by every chain, and
 * stopSelf runs once all four types are finished.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.HistoryData;
import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.daoImpl.HistoryDataDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringHistoryData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryParams;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

public class RealTimeDataJobService extends JobService {
    private static final String TAG = RealTimeDataJobService.class.getSimpleName();
    private Context mContext;

    /**
     * Syncing is true while a batch for that type is in flight, and blocks a second follow-up
     * batch. Finished is set by checkStopService when a query returns no rows or a call fails, and
     * it ends that type's chain for the rest of this service instance.
     */
    private boolean mTemperatureSyncFinished;
    private boolean mHeartRateSyncFinished;
    private boolean mBloodOxygenSyncFinished;
    private boolean mTemperatureSyncing;
    private boolean mHeartRateSyncing;
    private boolean mBloodOxygenSyncing;
    private boolean mJsonDataSyncFinished = false;
    private boolean mJsonDataSyncing = false;

    private RealTimeDataDaoImpl realTimeDataDaoImpl;

    private Messenger mActivityMessenger;

    private HistoryDataDaoImpl historyDataDaoImpl;

    /**
     * Customer id taken from the job extras. It scopes every DAO query and delete.
     */
    private String loginCusId = "";

    private SimpleDateFormat sdfyyyyMMddHHmmss;
    private SimpleDateFormat sdfyyyyMMddHH0000;
    private SimpleDateFormat sdfyyyyMMddHH5959;


    @Override
    public void onCreate() {
        try {
            mContext = getApplication();
            sdfyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The minutes and seconds are literal text in these patterns, so any time formats to
            // the start (or last second) of its hour.
            sdfyyyyMMddHH0000 = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US);
            sdfyyyyMMddHH5959 = new SimpleDateFormat("yyyy-MM-dd HH:59:59", Locale.US);
        } catch (Exception ex) {
            Log.i("Fiter", "RealTimeDataService onCreate e " + ex.toString());
        }
        super.onCreate();
        Log.i(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stores the Messenger passed in the start intent's extras under this key.
        mActivityMessenger = (Messenger) intent.getParcelableExtra("com.bririlix.ap5.asushealthcare.MESSENGER_INTENT_KEY");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        mContext = getApplication();
        // Bundle.getLong gives 0 when the key is absent. In that case jobFinished is posted with
        // no delay.
        long duration = params.getExtras().getLong("com.bririlix.ap5.asushealthcare.WORK_DURATION_KEY");
        realTimeDataDaoImpl = new RealTimeDataDaoImpl(mContext);
        historyDataDaoImpl = new HistoryDataDaoImpl(mContext);

        loginCusId = params.getExtras().getString("Login");

        // An empty id skips all deletes and uploads. The job still ends through the delayed
        // jobFinished below.
        if (!loginCusId.equals("")) {
            Calendar calNow = Calendar.getInstance();
            Date nowTime = calNow.getTime();
            String endMeasureTime = sdfyyyyMMddHHmmss.format(nowTime);
            calNow.add(Calendar.HOUR, -2);
            // Moving back two hours and then truncating to the hour means 14:37:12 gives 12:00:00.
            // The deletes then use that hour boundary as their cutoff.
            String earlierNow2hr = sdfyyyyMMddHH0000.format(calNow.getTime());
            realTimeDataDaoImpl.deleteRealTimeData(loginCusId, earlierNow2hr);
            historyDataDaoImpl.deleteHistoryData(loginCusId, earlierNow2hr);
            // (unit, measure type): temperature, heart rate, blood oxygen, JSON history data
            syncRealtimeAndHistoryData(1, 1, endMeasureTime);
            syncRealtimeAndHistoryData(3, 2, endMeasureTime);
            syncRealtimeAndHistoryData(2, 3, endMeasureTime);
            // Each call runs its DB query on this thread, and only the upload is asynchronous.
            // That makes the four types' first batches go out back to back.
            syncHistoryData(2, 9, endMeasureTime);
        } else
            onStopJob(params);

        // Post a Runnable to the main thread after 'duration' milliseconds to indicate that the task is finished.
        Handler handler = new Handler();
        // new Handler() binds to the looper of the calling thread, which is the main thread for
        // onStartJob. The job is finished after duration milliseconds whether or not the uploads
        // have completed, and the false argument asks for no reschedule.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jobFinished(params, false /* true if work should be rescheduled */);
            }
        }, duration);

        // Return true if there is additional processing happening.
        Log.i(TAG, "on start job: " + params.getJobId());
        // Returning true keeps the job active until the posted jobFinished runs.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "on stop job: " + params.getJobId());
        // Returning false tells the scheduler not to reschedule the job when the system stops it.
        return false;
    }


    /**
     * Converts one measure type's unsynced real-time rows into upload params and sends them as a
     * single batch. When there are no rows, it marks that type finished instead.
     */
    private void syncRealtimeAndHistoryData(int unit, int measureType, String endMeasureTime) {

        List<RealTimeData> realTimeDataList = realTimeDataDaoImpl.getNotSyncRealTimeDataPeriod(loginCusId, measureType, endMeasureTime);
        if (realTimeDataList != null && realTimeDataList.size() > 0) {
            List<MeasuringSummaryParams> measuringSummaryParamsList = new ArrayList<MeasuringSummaryParams>();
            List<RealTimeData> recordUpdateIdList = new ArrayList<RealTimeData>();
            for (RealTimeData realTimeData : realTimeDataList) {
                // The source rows are kept in a list parallel to the params, so they can be
                // flagged as synced after the server accepts the batch.
                recordUpdateIdList.add(realTimeData);
                MeasuringSummaryParams params = new MeasuringSummaryParams();
                params.setCusId(realTimeData.getCusId());
                params.setDeviceId(realTimeData.getDeviceId());
                params.setInterval(realTimeData.getMeasureTime());
                params.setMeasureType(measureType);
                params.setMeasureUnit(unit);
                // The stored value is parsed with Float.valueOf. A value that is not numeric
                // throws NumberFormatException out of this method.
                params.setValue(Float.valueOf(realTimeData.getValue()));
                params.setSourceType(3);
                measuringSummaryParamsList.add(
                        params);
            }

            // The Syncing flag is raised before the call so that the follow-up guard in
            // syncRealtimeAndHistoryData(int) cannot start a second batch for this type while this
            // one is pending.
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
                case 9:
                    mJsonDataSyncing = true;
                    break;
                default:
                    break;
            }
            callSyncRawDataService(measuringSummaryParamsList, recordUpdateIdList);
        } else {
            // An empty result ends this type's chain. The service stops only when the other three
            // types are finished too.
            if (checkStopService(measureType))
                stopSelf();
        }
    }

    /**
     * Works like the real-time path, but each row's value holds JSON. That JSON is deserialised
     * into a MeasuringHistoryData and uploaded through the gateway raw-data endpoint.
     */
    private void syncHistoryData(int unit, int measureType, String endMeasureTime) {
        List<HistoryData> historyDataList = historyDataDaoImpl.getNotSyncHistoryDataPeriod(loginCusId, measureType, endMeasureTime);
        if (historyDataList != null && historyDataList.size() > 0) {
            List<MeasuringHistoryData> measuringHistoryDataList = new ArrayList<MeasuringHistoryData>();
            List<HistoryData> recordUpdateIdList = new ArrayList<HistoryData>();
            for (HistoryData realTimeData : historyDataList) {
                recordUpdateIdList.add(realTimeData);
                Gson gson = new Gson();
                // A value that is not valid JSON makes Gson throw, which aborts the whole batch
                // before any call is made.
                measuringHistoryDataList.add(gson.fromJson(realTimeData.getValue(), MeasuringHistoryData.class));
            }
            mJsonDataSyncing = true;
            callSyncHistoryRawDataService(measuringHistoryDataList, recordUpdateIdList);
        } else {
            if (checkStopService(measureType))
                stopSelf();
        }
    }

    /**
     * Marks measureType finished as a side effect and returns true only when all four types are
     * finished. Passing an unknown type changes no flag but still reports the combined state.
     */
    private boolean checkStopService(int measureType) {
        boolean isStop = true;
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
            case 9:
                mJsonDataSyncFinished = true;
                break;
            default:
                break;
        }
        if (!mTemperatureSyncFinished ||
                !mHeartRateSyncFinished ||
                !mBloodOxygenSyncFinished ||
                !mJsonDataSyncFinished)
            isStop = false;
        return isStop;
    }

    /**
     * Uploads one real-time batch. The callbacks then release the type's Syncing flag and, while a
     * network connection exists, pull the next batch for the same type.
     */
    private void callSyncRawDataService(final List<MeasuringSummaryParams> measuringSummaryParamsList, final List<RealTimeData> recordUpdateIdList) {
        Log.i("Fiter", "test-realtimeservice call api " + measuringSummaryParamsList.size() + "/" + recordUpdateIdList.size());
        MeasuringService measuringService = new MeasuringService(mContext);
        measuringService.syncMeasuringSummaries(measuringSummaryParamsList, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    ApiResult apiResult = (ApiResult) result;
                    Log.i("Fiter", "test-callSyncRawDataService onSuccess " + new Gson().toJson(apiResult));
                    // With a null result or a nonzero result code, nothing below runs. The Syncing
                    // flag stays set, and this type's chain starts no further batch in this
                    // instance.
                    if (result != null && apiResult.getResultCode() == 0) {
                        Log.i("Fiter", "test-realtimeservice call success " + measuringSummaryParamsList.size() + "/" + recordUpdateIdList.size());
                        if (recordUpdateIdList.size() > 0) {
                            Log.i("Fiter", "test-callSyncRawDataService onSuccess MeasureType " + measuringSummaryParamsList.get(0).getMeasureType());
                            Log.i("Fiter", "test-callSyncRawDataService onSuccess updateRealTimeDataSyncTrue " + recordUpdateIdList.size());
                            // Rows are flagged as synced only after the server accepts them, so a
                            // failed batch leaves them for a later run.
                            realTimeDataDaoImpl.updateRealTimeDataSyncTrue(recordUpdateIdList.toArray(new RealTimeData[recordUpdateIdList.size()]));
                        }

                        // Index 0 is always present, because this method is only called with a
                        // non-empty list, and every entry carries the same type.
                        int measureType = measuringSummaryParamsList.get(0).getMeasureType();

                        setSyncJobStatus(measureType);

                        // The overload re-queries with a cutoff five minutes in the past. That
                        // repeats until a query is empty, and the empty query marks the type
                        // finished.
                        if (ComFun.isNetworkConnected(mContext))
                            syncRealtimeAndHistoryData(measureType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the type is marked finished, so the follow-up call below passes its
                // guard check and sends nothing. The boolean from checkStopService is ignored
                // here, so stopSelf is not called from this path.
                int measureType = measuringSummaryParamsList.get(0).getMeasureType();
                setSyncJobStatus(measureType);
                checkStopService(measureType);

                if (ComFun.isNetworkConnected(mContext))
                    syncRealtimeAndHistoryData(measureType);

                Log.i("Fiter", "onFailure " + error.toString());
            }
        });
    }

    /**
     * This is the history counterpart of callSyncRawDataService. Type 9 is hard-coded because
     * MeasuringHistoryData entries carry no measure type.
     */
    private void callSyncHistoryRawDataService(final List<MeasuringHistoryData> mMeasuringHistoryDataList, final List<HistoryData> recordUpdateIdList) {
        Log.i("Fiter", "test-historyService call api " + mMeasuringHistoryDataList.size() + "/" + recordUpdateIdList.size());
        MeasuringService measuringService = new MeasuringService(mContext);
        measuringService.syncMeasuringGatewayRawData(mMeasuringHistoryDataList, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    ApiResult apiResult = (ApiResult) result;
                    Log.i("Fiter", "test-callSyncRawDataService onSuccess " + new Gson().toJson(apiResult));
                    if (result != null && apiResult.getResultCode() == 0) {
                        Log.i("Fiter", "test-historyService call success " + mMeasuringHistoryDataList.size() + "/" + recordUpdateIdList.size());
                        if (recordUpdateIdList.size() > 0) {
                            Log.i("Fiter", "test-callSyncRawDataService onSuccess MeasureType 9");
                            Log.i("Fiter", "test-callSyncRawDataService onSuccess updateHistoryDataSyncTrue " + recordUpdateIdList.size());
                            // Flags the HistoryData rows behind this batch as synced once the
                            // server accepts it.
                            historyDataDaoImpl.updateHistoryDataSyncTrue(recordUpdateIdList.toArray(new HistoryData[recordUpdateIdList.size()]));
                        }


                        int measureType = 9;

                        setSyncJobStatus(measureType);

                        if (ComFun.isNetworkConnected(mContext))
                            syncRealtimeAndHistoryData(measureType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                int measureType = 9;
                setSyncJobStatus(measureType);
                checkStopService(measureType);

                if (ComFun.isNetworkConnected(mContext))
                    syncRealtimeAndHistoryData(measureType);

                Log.i("Fiter", "onFailure " + error.toString());
            }
        });
    }

    /**
     * Clears the in-flight flag for one type so that its next batch is allowed.
     */
    private void setSyncJobStatus(int measureType) {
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
            case 9:
                mJsonDataSyncing = false;
                break;
            default:
                break;
        }
    }

    /**
     * Continues a chain after a callback. Each branch runs only when no batch is in flight for
     * that type and the type is not yet finished.
     */
    private void syncRealtimeAndHistoryData(int measureType) {
        Calendar calNow = Calendar.getInstance();
        // The cutoff sits five minutes before now, so rows measured in the last five minutes are
        // left for a later run. For example, at 14:40:30 the cutoff is 14:35:30.
        calNow.add(Calendar.MINUTE, -5);
        Date nowTime = calNow.getTime();
        String endMeasureTime = sdfyyyyMMddHHmmss.format(nowTime);

        if (measureType == 1 && !mTemperatureSyncing && !mTemperatureSyncFinished) {
            syncRealtimeAndHistoryData(1, 1, endMeasureTime);
        } else if (measureType == 2 && !mHeartRateSyncing && !mHeartRateSyncFinished) {
            syncRealtimeAndHistoryData(3, 2, endMeasureTime);
        } else if (measureType == 3 && !mBloodOxygenSyncing && !mBloodOxygenSyncFinished) {
            syncRealtimeAndHistoryData(2, 3, endMeasureTime);
        } else if (measureType == 9 && !mJsonDataSyncing && !mJsonDataSyncFinished) {
            syncHistoryData(2, 9, endMeasureTime);
        }
    }
}
