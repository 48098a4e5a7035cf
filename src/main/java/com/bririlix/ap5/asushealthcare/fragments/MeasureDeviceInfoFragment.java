/*
 * Shows a fixed list of three question/answer entries about measurement devices in a RecyclerView
 * and hands the action bar's home button back to the host activity. When the fragment is created,
 * onCreate reads the user profile from the arguments and builds the entry list from string
 * resources. onCreateView then inflates the layout, sets the action bar title and binds that list
 * through an adapter. The host must be a MainActivity that implements CallbackInterface, because
 * both lifecycle methods cast the activity to these types.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.MeasureDeviceInfo;
import com.bririlix.ap5.asushealthcare.recycleradapters.MeasureDeviceInfoRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.WrapContentLinearLayoutManager;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MeasureDeviceInfoFragment extends Fragment
{
    //region Variable
    public static boolean isCreated = false;
    private Tracker mTracker;

    private CallbackInterface mCallback;
    private ActionBar actionBar;
    private MenuItem menuItem_Check, menuItem_Edit;
    private LogService mLogService;
    private CoordinatorLayout mMainCL;

    private UserProfile userProfile;

    private boolean isHidePage = false;

    private RecyclerView mRecyclerView;

    private LinearLayout ll_empty;

    private MeasureDeviceInfoRecyclerAdapter mRecyclerAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout; // 下拉更新頁面

    private int startIndex = 1, pagingSize = 10;
    //endregion Variable

    //region static item
    public static MeasureDeviceInfoFragment newInstance(UserProfile userProfile)
    {
        MeasureDeviceInfoFragment fragment = new MeasureDeviceInfoFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate, or userProfile stays null.
        args.putSerializable("USERPROFILE", userProfile);
        fragment.setArguments(args);
        return fragment;
    }

    //endregion static item

    List<MeasureDeviceInfo> mMeasureDeviceInfoList = new ArrayList<>();

    /**
     * Implemented by the host activity. Any host that does not implement it makes the casts in
     * onCreate and onCreateView throw ClassCastException.
     */
    public interface CallbackInterface
    {
        public void changeToMeasureDevice(String userProfile);
    }

    public MeasureDeviceInfoFragment()
    {
        // Required empty public constructor
    }

    //region onCreate
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A retained instance skips onCreate on rotation, so the three entries are added to the
        // list only once per instance instead of being appended again.
        setRetainInstance(true);// 在orientation中保留fragment


        HealthCareApplication application = (HealthCareApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // A fragment built with the no-argument constructor instead of newInstance has no
        // arguments, so userProfile remains null.
        if (getArguments() != null)
        {
            this.userProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
        }

        mCallback = (MeasureDeviceInfoFragment.CallbackInterface) getActivity();

        // Fixed question/answer entries shown in the list
        MeasureDeviceInfo mMeasureDeviceInfo1 = new MeasureDeviceInfo();
        // The list is complete before onCreateView creates the adapter, so the first bind already
        // shows all three entries.
        mMeasureDeviceInfo1.setTitle(getString(R.string.devicePage_measure_device_q1));
        mMeasureDeviceInfo1.setDesc(getString(R.string.devicePage_measure_device_a1));
        mMeasureDeviceInfoList.add(mMeasureDeviceInfo1);

        MeasureDeviceInfo mMeasureDeviceInfo2 = new MeasureDeviceInfo();
        mMeasureDeviceInfo2.setTitle(getString(R.string.devicePage_measure_device_q2));
        mMeasureDeviceInfo2.setDesc(getString(R.string.devicePage_measure_device_a2));
        mMeasureDeviceInfoList.add(mMeasureDeviceInfo2);

        MeasureDeviceInfo mMeasureDeviceInfo3 = new MeasureDeviceInfo();
        mMeasureDeviceInfo3.setTitle(getString(R.string.devicePage_measure_device_q3));
        mMeasureDeviceInfo3.setDesc(getString(R.string.devicePage_measure_device_a3));
        mMeasureDeviceInfoList.add(mMeasureDeviceInfo3);


    }
    //endregion onCreate

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_measure_device_info, container, false);

        // The cast is repeated here because a retained fragment gets a new activity after rotation
        // while onCreate does not run again; without it the callback would point at the destroyed
        // activity.
        mCallback = (MeasureDeviceInfoFragment.CallbackInterface) getActivity();

        //設定Header Title
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar. In that case
        // neither the title nor the options menu is set up, so this fragment receives no menu item
        // callbacks.
        if (null != actionBar)
        {
            // Passing null restores the theme's default up indicator in place of any custom icon
            // set elsewhere.
            actionBar.setHomeAsUpIndicator(null);
            actionBar.setTitle(getString(R.string.devicePage_measure_device_info));


            //menu_item
            setHasOptionsMenu(true);
        }

        //initization
        initComponent(view);

        mLogService = new LogService();
        // Looked up in the activity's view tree rather than in this fragment's inflated view.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);

        //region Adapter
        mRecyclerAdapter = new MeasureDeviceInfoRecyclerAdapter(mMeasureDeviceInfoList);
        // The adapter is built on mMeasureDeviceInfoList itself, so any later change to that list
        // must be followed by a notify call on the adapter.
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //endregion

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Static flag shared by all instances; it is set once a view exists and is never cleared
        // in this class.
        isCreated = true;
    }

    //region initComponent()
    private void initComponent(View view)
    {
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_info_empty);


        mRecyclerView = (RecyclerView) view.findViewById(R.id.info_item_recycler);
        // Vertical orientation with reverseLayout false lists entries top to bottom in insertion
        // order, q1 first.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);


    }
    //endregion initComponent()


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        int id = item.getItemId();

        if(id==android.R.id.home)
        {
            // The up arrow asks the activity to switch back, passing an empty string as the
            // argument.
            mCallback.changeToMeasureDevice("");
            handled = true;
        }
        else
        {
            // Other items go to the default Fragment handling, which returns false so the activity
            // can still handle them.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only delegates. This fragment starts no activities for a result, so there is nothing of
        // its own to handle.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
