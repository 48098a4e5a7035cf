/*
 * Shows the logged-in user's profile, filling text views and a round avatar from the profile
 * cached in LoginData. On a fresh open with a network, onCreateView starts two asynchronous
 * requests side by side. One fetches the base enum lists used for the country and unit labels, and
 * is skipped when they arrive as an argument. The other refreshes the profile. Each callback sets
 * its own finish flag, and whichever finishes second hides the progress bar and runs setViewData.
 * isServiceFinish, set once data is on screen, gates the edit menu action. Coming back to the view
 * skips both requests and renders at once from initContent.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;

/**
 * Shows the logged-in user's profile and refreshes it from the services.
 */
public class UserProfileViewFragment extends Fragment {

    /**
     * Comes from the "BackToUserProfile" argument. When true, initContent renders straight from
     * cached data and onCreateView makes no service calls.
     */
    private boolean isBackToThisView = false;
    /**
     * Looked up in the hosting activity rather than this fragment's layout, so every Snackbar here
     * anchors to the activity's coordinator.
     */
    private CoordinatorLayout mMainCL;
    private LoginData mLoginData;
    /**
     * Starts as the profile cached in LoginData. The profile callbacks re-read it from LoginData
     * rather than taking it from the callback result.
     */
    private UserProfile userProfile;
    /**
     * Null means the country and unit labels render empty. When it is supplied through the
     * arguments, the enum request is skipped.
     */
    private UserProfileBaseEnumViewModel userProfileBaseEnumViewModel = null;
    private LogService mLogService;
    private Tracker mTracker;

    private TextView tv_name;
    private TextView tv_login;
    private CircleImageView img_profile;
    private TextView tv_birthday;
    private TextView tv_gender;
    private TextView tv_country;
    private TextView tv_weight;
    private TextView tv_height;
    private LinearLayout mUserProfileLL;

    private ProgressBar mProgressbar;

    /**
     * Set only after setViewData has run on one of the render paths. onOptionsItemSelected ignores
     * the edit action until then.
     */
    private boolean isServiceFinish = false;

    /**
     * Rendering waits until both flags are true. A request that is not needed has its flag set
     * true up front, so only the other one gates the view.
     */
    private boolean isBaseEnumServiceFinish = false;
    private boolean isProfileServiceFinish = false;

    public UserProfileViewFragment() {
        // Required empty public constructor
    }

    /**
     * onCreateView depends on mTracker, mLoginData and userProfile, so they must be set here
     * first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        if (getArguments() != null) {
            if (getArguments().getSerializable("UserProfileBaseEnumViewModel") != null) {
                // Only assigned when the argument holds a value. Otherwise the field stays null,
                // which triggers the enum request in onCreateView.
                userProfileBaseEnumViewModel = (UserProfileBaseEnumViewModel) getArguments().getSerializable("UserProfileBaseEnumViewModel");
            }
            // Bundle.getBoolean returns false when the key is absent, so a fragment created
            // without this flag takes the loading path.
            isBackToThisView = getArguments().getBoolean("BackToUserProfile");
        }
        mLoginData = LoginData.getInstance(getActivity());
        userProfile = mLoginData.getLoginUserProfile();
        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_userprofile_view, container, false);
        // Initialize Title (ActionBar)
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setTitle(getString(R.string.profile_module));
        }
        initContent(view);
        setHasOptionsMenu(true);///設定此Fragment需使用到OptionsMenu(設定後才會呼叫方法onCreateOptionsMenu)
        if (!isBackToThisView) {
            // With no network the service branch is skipped, and the else branch renders the
            // cached profile with a warning.
            if (ComFun.isNetworkConnected(getActivity())) {
                final UserProfileService userProfileService = new UserProfileService(getActivity());
                if (userProfileBaseEnumViewModel == null) {
                    final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getActivity());
                    final RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
                    userProfileService.getUserProfileBasicEnumList(new BaseService.ServiceCallBack() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, Object result) {
                            // Set before the try, so even an exception while reading the result
                            // counts as finished and cannot leave the profile callback waiting
                            // forever.
                            isBaseEnumServiceFinish = true;
                            try {
                                // A non-success status with a non-null result leaves the model
                                // null, so the labels render empty. Only a null result is logged.
                                if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                    userProfileBaseEnumViewModel = (UserProfileBaseEnumViewModel) ((ApiResult) result).getResultData();
                                } else {
                                    if (result == null) {
                                        mLogService.postErrorMessage(userProfile.getNickName(), "getUserProfileBasicEnumList Result Data is null", null, null);
                                    }
                                }
                            } catch (Exception ex) {
                                mLogService.postErrorMessage(userProfile.getNickName(), "UserProfileViewFragment:", null, ex);
                            }
                            // Order-independent join. If the profile callback lands first, it only
                            // sets its flag; when this one arrives, both flags are true and it
                            // renders. isAdded skips view work once the fragment is detached,
                            // since getString and resources need an attached fragment.
                            if (isBaseEnumServiceFinish && isProfileServiceFinish && isAdded()) {
                                mProgressbar.setVisibility(View.GONE);
                                isServiceFinish = true;
                                setViewData();
                                mUserProfileLL.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            isBaseEnumServiceFinish = true;
                            // A failed enum request still counts as finished, so the cached
                            // profile renders with empty country and unit labels and the
                            // sync-failure Snackbar appears.
                            if (isBaseEnumServiceFinish && isProfileServiceFinish && isAdded()) {
                                isServiceFinish = true;
                                mProgressbar.setVisibility(View.GONE);
                                setViewData();
                                mUserProfileLL.setVisibility(View.VISIBLE);
                                Snackbar.make(mMainCL, getString(R.string.profile_sync_fail), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                }else{
                    // The model came from the arguments, so only the profile request remains to
                    // wait for.
                    isBaseEnumServiceFinish = true;
                }
                // Started right after the enum request, not in its callback, so both requests are
                // in flight at once.
                userProfileService.callUserProfileService(userProfile.getCusID(), new BaseService.ServiceCallBack() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, Object result) {
                        isProfileServiceFinish = true;
                        try {
                            // Re-read even when this callback does not render, because the enum
                            // callback may render later and uses this field.
                            userProfile = mLoginData.getLoginUserProfile();

                            if (isBaseEnumServiceFinish && isProfileServiceFinish && isAdded()) {
                                mProgressbar.setVisibility(View.GONE);
                                isServiceFinish = true;
                                setViewData();
                                mUserProfileLL.setVisibility(View.VISIBLE);
                            }
                            // A null result still shows whatever profile LoginData holds, but
                            // warns that syncing failed.
                            if (result == null) {
                                Snackbar.make(mMainCL, getString(R.string.profile_sync_fail), Snackbar.LENGTH_SHORT).show();
                            }
                        }catch (Exception ex){
                            mLogService.postErrorMessage(MainActivity.nick_Name, "UserProfileViewFragment:", null, ex);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Failure also sets the flag, so a pending enum callback can still render
                        // afterwards.
                        isProfileServiceFinish = true;
                        try {
                            userProfile = mLoginData.getLoginUserProfile();
                            if (isBaseEnumServiceFinish && isProfileServiceFinish && isAdded()) {
                                mProgressbar.setVisibility(View.GONE);
                                isServiceFinish = true;
                                setViewData();
                                mUserProfileLL.setVisibility(View.VISIBLE);
                            }
                            // Shown whether or not this callback was the one that rendered.
                            Snackbar.make(mMainCL, getString(R.string.profile_sync_fail), Snackbar.LENGTH_SHORT).show();
                        }catch (Exception ex){
                            mLogService.postErrorMessage(MainActivity.nick_Name, "UserProfileViewFragment:", null, ex);
                        }
                    }
                });
            } else {
                // Offline path: render cached data right away and mark the service finished, so
                // editing stays available.
                isServiceFinish = true;
                mProgressbar.setVisibility(View.GONE);
                setViewData();
                mUserProfileLL.setVisibility(View.VISIBLE);
                Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
            }
        }
        /********************************googleAnalytics*******************************/
        mTracker.setScreenName("User Profile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("User Profile").setAction(MainActivity.cusID).build());
        /******************************googleAnalytics*********************************/
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the edit action. The menu appears because onCreateView calls
        // setHasOptionsMenu(true).
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.menu_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, edit included, falls through to super, and its return value is passed back.
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Tapping edit before the data has loaded does nothing.
                if (isServiceFinish) {
                    //call method from MainActivity
                    ((MainActivity) getActivity()).gotoUserProfileSetting();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initContent(View view) {
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        img_profile = (CircleImageView) view.findViewById(R.id.userProfile_image);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        tv_country = (TextView) view.findViewById(R.id.tv_country);
        tv_gender = (TextView) view.findViewById(R.id.tv_gender);
        tv_height = (TextView) view.findViewById(R.id.tv_height);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        mProgressbar = (ProgressBar) view.findViewById(R.id.profile_progress);
        mUserProfileLL = (LinearLayout) view.findViewById(R.id.userProfile_view_ll);
        // The back path renders here, after every view above is bound, because setViewData writes
        // into all of them.
        if (isBackToThisView) {
            isServiceFinish = true;
            mProgressbar.setVisibility(View.GONE);
            setViewData();
            mUserProfileLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders userProfile into the bound views, using the enum model when present. Callers must
     * have run initContent first, and every call site sets isServiceFinish alongside it.
     */
    private void setViewData() {
        userProfile.applyBiodatas();
        List<String> list_gender = null;
        // getResources needs an attached fragment. When detached, list_gender stays null and the
        // gender view is left untouched.
        if (isAdded()) {
            list_gender = Arrays.asList(getResources().getStringArray(R.array.spn_gender));
        }
        //---default profile picture: show the bundled drawable---//
        if (userProfile.getPic().contains("profile-img.jpg")) {
            Glide
                    .with(this)
                    .load(R.drawable.img_profile)
                    .error(R.drawable.img_profile)
                    .placeholder(R.drawable.img_profile)
                    .centerCrop()
                    .fitCenter()
                    .dontAnimate()
                    .into(img_profile);
        } else {
            // Glide treats Integer.MIN_VALUE as its original-size marker, so the remote image is
            // not downsampled to the view's size before the transformations.
            Glide
                    .with(this)
                    .load(userProfile.getPic())//網址
                    .error(R.drawable.img_profile)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)//原始图像尺寸加载
                    .placeholder(R.drawable.img_profile)
                    .fitCenter()
                    .centerCrop()
                    .dontAnimate()
                    .into(img_profile);
        }
        tv_login.setText(userProfile.getLogin());
        tv_name.setText(userProfile.getNickName());
        tv_birthday.setText(userProfile.getBirthday());
        if (list_gender != null) {
            // The gender value is used as an index into the spn_gender array, so a gender of 1
            // shows the array's second entry.
            tv_gender.setText(list_gender.get(userProfile.getGender()));
        }
        // Maps the profile's country value to a label through the enum model, or leaves it empty
        // when no model loaded.
        tv_country.setText(userProfileBaseEnumViewModel == null ? "" : userProfileBaseEnumViewModel.getCountry(userProfile.getCountry()));
        // A weight of zero or less leaves the view's layout text unchanged. A weight of 72 shows
        // as "72", a space, and the label from getWeightUnit. Without the model it shows "72 "
        // with a trailing space.
        if (userProfile.getWeight() > 0) {
            tv_weight.setText(String.valueOf(userProfile.getWeight()) + " " + (userProfileBaseEnumViewModel == null ? "" : userProfileBaseEnumViewModel.getWeightUnit(userProfile.getWeightUnit())));
        }
        // Same rule as weight: height is shown only when positive, followed by a space and its
        // unit label.
        if (userProfile.getHeight() > 0) {
            tv_height.setText(String.valueOf(userProfile.getHeight()) + " " + (userProfileBaseEnumViewModel == null ? "" : userProfileBaseEnumViewModel.getHeightUnit(userProfile.getHeightUnit())));
        }
    }
}
