/*
 * Shows the caller's device list in a single-column grid with the currently selected device passed
 * to the adapter, and returns the tapped device as the activity result. The list is built only
 * when both "DEVICE_INFOS" and "SELECTED_DEVICE" are present. Otherwise the screen stays empty and
 * only the crash handler is installed.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.recycleradapters.DevicesForDashboardRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.LogService;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明:儀表總覽選取裝置
 */
public class DeviceListActivity extends Activity {
    /**
     * Replaced by the Intent's list whenever extras exist, so it becomes null if "DEVICE_INFOS" is
     * missing, which skips building the list.
     */
    private List<DeviceProfile> mDeviceInfos = new ArrayList<>();
    private DeviceProfile mSelectedDevice = null;
    private RecyclerView mRecyclerView;
    private DevicesForDashboardRecyclerAdapter mRecyclerAdapter;
    private LogService mLogService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        /**
         *是否关闭当前Activity，如果在此Activity以外的区域被按下。
         */
        setFinishOnTouchOutside(false);

        if (getIntent().getExtras() != null) {
            mDeviceInfos = (List<DeviceProfile>) getIntent().getSerializableExtra("DEVICE_INFOS");
            mSelectedDevice =(DeviceProfile) getIntent().getSerializableExtra("SELECTED_DEVICE");
        }
        if (mDeviceInfos != null && mSelectedDevice!=null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.dashboard_decice_recycler);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            mRecyclerAdapter = new DevicesForDashboardRecyclerAdapter(this, mDeviceInfos, mSelectedDevice);
            // The returned device is read from the clicked view's tag and put under "DEVICE" with
            // RESULT_OK, and then the activity closes, handing the result to the caller.
            mRecyclerAdapter.setOnItemClickListener(new DevicesForDashboardRecyclerAdapter.OnItemClickListener() {
                //装置资讯的点击事件
                @Override
                public void onItemClick(View view, DeviceProfile deviceProfile) {


                    Intent intent = new Intent();
                    DeviceProfile tagDevice = (DeviceProfile) view.getTag();
                    intent.putExtra("DEVICE", tagDevice);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }


        mLogService = new LogService();
        // Replaces the default handler for every thread without its own. It logs the crash with
        // the logged-in user's nickname and this activity's tag, then always hands it to
        // HealthCareApplication.passToSystemHandler in finally.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData loginData = LoginData.getInstance(getApplicationContext());
                    //record log info
                    mLogService.postErrorMessage(loginData.getLoginUserProfile().getNickName(), "DeviceListActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });
    }
}
