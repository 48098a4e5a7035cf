/*
 * Shows and saves a user's notification switches and service programs, and offers policy, support
 * and logout actions. onCreate reads the UserProfile passed by newInstance and starts loading the
 * user's programs into the static mPrograms map. onCreateView binds the views and loads event
 * settings whose item numbers 1 to 6 map to six switches through setSettingView. The save menu
 * action calls saveSetting, which posts one on/off entry per switch and, on failure, restores the
 * switches from the last loaded settings. Program codes go through addProgram and registerUser,
 * and results come back through CallbackInterface.changeToSetting; the static fields mean the
 * static methods depend on onCreate and onCreateView having run first.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.LoginActivity;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Event.EventSetting;
import com.bririlix.ap5.asushealthcare.entities.Setting.Program;
import com.bririlix.ap5.asushealthcare.entities.Setting.RegisterProgram;
import com.bririlix.ap5.asushealthcare.recycleradapters.ProgramAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.EventService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.SettingProgramService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * User Setting
 */
public class SettingFragment extends Fragment {
    /**
     * Used as the prefix of every error this class posts to LogService.
     */
    public final static String TAG = "SettingFragment";
    /**
     * Set to the host activity in onCreate; the static methods use it for SharedPreferences,
     * Toasts and the input method service.
     */
    private static Context mContext;
    /**
     * Static, so it keeps the profile from the last instance that had arguments; every request
     * here uses its getCusID as the customer or member id.
     */
    private static UserProfile userProfile;
    /**
     * Program code to program name, filled by getUserPrograms and handed to ProgramAdapter; being
     * static, one map is shared by every instance and by the static switchUsersEnable lookup.
     */
    public static HashMap<String, String> mPrograms = new HashMap<>();
    /**
     * Created in onCreateView; getUserPrograms pushes new program data into it once the list
     * arrives.
     */
    private static ProgramAdapter mProgramAdapter;
    /**
     * The host activity cast in onCreate; the activity must implement CallbackInterface or that
     * cast throws ClassCastException.
     */
    private static CallbackInterface mCallback;
    private Tracker mTracker;
    private ProgressBar mProgressbar;
    private CoordinatorLayout mMainCL;
    private SwitchCompat memberJoinSW;
    private SwitchCompat memberDropSW;
    private SwitchCompat physiologicalAbnormalitiesSW;
    private SwitchCompat deviceAbnormalitiesSW;
    private SwitchCompat goalReachShareSW;
    private SwitchCompat friendGoalShareSW;
    private RecyclerView mRecyclerViewProgram;
    private TextView mAddProgramTV;
    private LinearLayout mWebPortalLL;
    private LinearLayout mFacebookLL;
    private LinearLayout mFaqLL;
    private LinearLayout mEmailLL;
    private LinearLayout mLogoutLL;
    private TextView mVersionTV;
    /**
     * Last settings loaded from the server in onCreateView; setSettingView copies them back onto
     * the switches after a failed save or registration, and saveSetting never updates it.
     */
    private List<EventSetting> mEventSettings;
    /**
     * Blocking spinner shown while saveSetting's request is pending; both of its callbacks cancel
     * it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout mSettingLL;
    private LinearLayout mPolicyLL;
    private LinearLayout mTermLL;
    private static LogService mLogService;

    /**
     * Created in onCreate before getUserPrograms, which uses it straight away.
     */
    private static SettingProgramService mSettingProgramService;


    /**
     * Stores the profile under the "USERPROFILE" key that onCreate reads back; this is the way to
     * supply the profile, since the constructor takes none.
     */
    public static SettingFragment newInstance(UserProfile userProfile) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("USERPROFILE", userProfile);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save action is handled here; every item still goes on to the default handling.
        if (item.getItemId() == R.id.action_save) {
            saveSetting();
        }
        return super.onOptionsItemSelected(item);
    }

    // 建立Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both services must exist before getUserPrograms at the end of this method, which reads
        // mSettingProgramService.
        mLogService = new LogService();
        mSettingProgramService = new SettingProgramService(getActivity());
        // Obtain the shared Tracker instance.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Without arguments userProfile keeps its earlier static value, and getCusID below needs
        // that value to be non-null.
        if (getArguments() != null) {
            userProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
        }
        mCallback = (CallbackInterface) getActivity();
        mContext = getActivity();
        // Starts the asynchronous program load before the view exists; its callback fills
        // mPrograms and refreshes mProgramAdapter, which onCreateView builds.
        getUserPrograms(userProfile.getCusID());
    }

    // 建立View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The host must be MainActivity; the drawer icon, title and save menu are set only when it
        // has an action bar.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setTitle(getString(R.string.settingPage_settingPage_module));
            setHasOptionsMenu(true);
        }
        // Snackbars are anchored to the activity's CoordinatorLayout, not to this fragment's view.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        mProgressbar = (ProgressBar) view.findViewById(R.id.settingPage_progress);
        mSettingLL = (LinearLayout) view.findViewById(R.id.ll_setting);
        mSettingLL.setVisibility(View.GONE);
        memberJoinSW = (SwitchCompat) view.findViewById(R.id.sw_member_join);
        memberDropSW = (SwitchCompat) view.findViewById(R.id.sw_member_drop);
        physiologicalAbnormalitiesSW = (SwitchCompat) view.findViewById(R.id.sw_physiological_abnormalities);
        deviceAbnormalitiesSW = (SwitchCompat) view.findViewById(R.id.sw_device_abnormalities);
        goalReachShareSW = (SwitchCompat) view.findViewById(R.id.sw_goal_reach_share);
        friendGoalShareSW = (SwitchCompat) view.findViewById(R.id.sw_friend_goal_share);
        // Config Setting
        mLogoutLL = (LinearLayout) view.findViewById(R.id.logout);
        mPolicyLL = (LinearLayout) view.findViewById(R.id.policy);
        mTermLL = (LinearLayout) view.findViewById(R.id.term);
        mVersionTV = (TextView) view.findViewById(R.id.version);
        mAddProgramTV = (TextView) view.findViewById(R.id.add_program);

        mWebPortalLL = (LinearLayout) view.findViewById(R.id.web_portal);
        mFacebookLL = (LinearLayout) view.findViewById(R.id.facebook);
        mFaqLL = (LinearLayout) view.findViewById(R.id.faq);
        mEmailLL = (LinearLayout) view.findViewById(R.id.email);

        mSettingLL.setVisibility(View.VISIBLE);
        // Loads the notification settings; on a non-success status, a null result or a failed
        // request the save menu is removed, so switches that were never loaded cannot be posted
        // back.
        new EventService(getActivity()).getEventSetting(userProfile.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                    mEventSettings = ((ApiResult<List<EventSetting>>) result).getResultData();
                    setSettingView();
                } else {
                    setHasOptionsMenu(false);
                    Snackbar.make(mMainCL, R.string.settingPage_settingPage_fail, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                setHasOptionsMenu(false);
                Snackbar.make(mMainCL, R.string.settingPage_settingPage_fail, Snackbar.LENGTH_SHORT).show();
            }
        });

        mPolicyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // genUri picks the privacy page address for the device's country.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(genUri("PRIVACY")));
                startActivity(browserIntent);
            }
        });

        mTermLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the privacy link, but for the terms page.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(genUri("OFFICIAL")));
                startActivity(browserIntent);
            }
        });

        // Shows the package's versionName; if the package lookup throws NameNotFoundException the
        // text stays empty.
        String versionInfo = "";
        try {
            versionInfo += getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersionTV.setText(versionInfo);
        // Logout Function
        mLogoutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.settingPage_logout_confirm))
                        .setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the login screen and finishes this activity, then clears
                                // stored preferences and the local SQLite data through ComFun.
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                ComFun.cleanPeference(getActivity());
                                ComFun.cleanSqlite(getActivity());
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .show();

            }
        });

        //Web Setting
        mWebPortalLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed external pages open in whichever app handles ACTION_VIEW for the address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://portal.vendor.example/"));
                startActivity(browserIntent);
            }
        });

        //Facebook
        mFacebookLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplepage"));
                startActivity(browserIntent);
            }
        });

        //FAQ
        mFaqLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://portal.vendor.example/Home/FAQ"));
                startActivity(browserIntent);
            }
        });

        //Email
        mEmailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri narrows the chooser to apps that send email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@vendor.example", null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        // Add Program Dialog
        final View viewDialog = inflater.inflate(R.layout.fragment_settting_add_program_dialog, null);
        // The dialog layout is inflated once per onCreateView and reused on every opening, so
        // typed text and any message stay in its fields between openings.
        final EditText txtProgramCode = (EditText) viewDialog.findViewById(R.id.editTextProgramCode);
        final TextView txtProgramMessage = (TextView) viewDialog.findViewById(R.id.textViewMessage);

        mAddProgramTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A View can have only one parent; after an earlier dialog the view is still
                // attached to it, and setView would then fail with IllegalStateException, so it is
                // detached first.
                if (viewDialog.getParent() != null) {
                    ((ViewGroup) viewDialog.getParent()).removeView(viewDialog);
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.settingPage_program_input_code_confirm))
                        .setView(viewDialog)
                        .setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The keyboard was shown with SHOW_FORCED, which keeps it up until
                                // it is hidden explicitly, so both buttons hide it.
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txtProgramCode.getWindowToken(), 0);
                                // addProgram returns true once a non-blank code has been sent, not
                                // when the server accepts it; the server's answer arrives later in
                                // registerUser's callback.
                                boolean result = addProgram(txtProgramCode.getText().toString());
                                if (result) {
                                    mProgramAdapter.notifyDataSetChanged();
                                } else {
                                    // Because the dialog view is reused, this text is still shown
                                    // the next time the dialog opens.
                                    txtProgramMessage.setText("無效的代碼");
                                }
                                // Called whether or not the code was accepted locally.
                                mCallback.changeToSetting();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txtProgramCode.getWindowToken(), 0);
                                mCallback.changeToSetting();
                            }
                        })
                        .show();
                // Focus and the forced keyboard are requested after show() so the code field is
                // ready for typing.
                txtProgramCode.requestFocus();
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }


        });
        try {
            // Programs
            mProgramAdapter = new ProgramAdapter(mPrograms);
            mRecyclerViewProgram = (RecyclerView) view.findViewById(R.id.recycler_view_program);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerViewProgram.setLayoutManager(layoutManager);
            mRecyclerViewProgram.setAdapter(mProgramAdapter);
            mProgramAdapter.notifyDataSetChanged();
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Saves the whole program map as one JSON string under the "Programs" key of the "PROGRAMS"
     * preferences file; commit writes synchronously, and mContext must already be set by onCreate.
     */
    public static void setPrograms() {
        SharedPreferences pref = mContext.getSharedPreferences("PROGRAMS", 0);
        SharedPreferences.Editor edt = pref.edit();
        edt.putString("Programs", new Gson().toJson(mPrograms));
        edt.commit();
    }

    private boolean addProgram(String programCode) {
        // Blank or whitespace-only codes are refused with a Snackbar and return false; otherwise
        // the code, untrimmed, is sent with the member id in a one-element list. For example "  "
        // returns false, while " AB1 " is sent as " AB1 ".
        if(programCode.trim().length()>0) {
            List<RegisterProgram> registerPrograms = new ArrayList();
            RegisterProgram registerProgram = new RegisterProgram();
            registerProgram.setProgramCode(programCode);
            registerProgram.setMemberID(userProfile.getCusID());
            registerPrograms.add(registerProgram);
            registerUser(registerPrograms);
            return true;
        }else {
            Snackbar.make(mMainCL,"請輸入正確的服務代碼",Snackbar.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be MainActivity; its drawer is closed whenever this screen appears.
        MainActivity activity = (MainActivity) getActivity();
        activity.closeDrawer();

        // Reports one screen view named Setting and one event whose action is MainActivity.cusID.
        mTracker.setScreenName("Setting");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Setting")
                .setAction(MainActivity.cusID)
                .build());
    }

    /**
     * Implemented by the host activity; changeToSetting is called when the program dialog closes
     * and when register and switch requests return in onSuccess.
     */
    public interface CallbackInterface {
        void changeToSetting();
    }

    /**
     * Reads the six switches into a fresh list and posts it; the list does not depend on
     * mEventSettings, so every save sends all six items.
     */
    public void saveSetting() {

        // Entries go in item order 1 to 6, each with status 1 when its switch is on and 0 when
        // off, and an empty eventSettingId. With only the member-drop switch on, the list as
        // (item, status) is (1,0),(2,1),(3,0),(4,0),(5,0),(6,0).
        List<EventSetting> eventSettings = new ArrayList<>();

        if (memberJoinSW.isChecked()) {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(1);
            eventSetting.setStatus(1);
            eventSettings.add(eventSetting);

        } else {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(1);
            eventSetting.setStatus(0);
            eventSettings.add(eventSetting);
        }

        if (memberDropSW.isChecked()) {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(2);
            eventSetting.setStatus(1);
            eventSettings.add(eventSetting);

        } else {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(2);
            eventSetting.setStatus(0);
            eventSettings.add(eventSetting);
        }

        if (physiologicalAbnormalitiesSW.isChecked()) {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(3);
            eventSetting.setStatus(1);
            eventSettings.add(eventSetting);

        } else {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(3);
            eventSetting.setStatus(0);
            eventSettings.add(eventSetting);
        }

        if (deviceAbnormalitiesSW.isChecked()) {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(4);
            eventSetting.setStatus(1);
            eventSettings.add(eventSetting);

        } else {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(4);
            eventSetting.setStatus(0);
            eventSettings.add(eventSetting);
        }


        if (goalReachShareSW.isChecked()) {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(5);
            eventSetting.setStatus(1);
            eventSettings.add(eventSetting);

        } else {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(5);
            eventSetting.setStatus(0);
            eventSettings.add(eventSetting);
        }


        if (friendGoalShareSW.isChecked()) {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(6);
            eventSetting.setStatus(1);
            eventSettings.add(eventSetting);

        } else {
            EventSetting eventSetting = new EventSetting();
            eventSetting.setCusId(userProfile.getCusID());
            eventSetting.setEventSettingId("");
            eventSetting.setItem(6);
            eventSetting.setStatus(0);
            eventSettings.add(eventSetting);
        }


        // Indeterminate dialog that blocks the screen until one of the callbacks below cancels it.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.settingPage_setting), true);

        EventService eventService = new EventService(getActivity());
        eventService.saveEventSetting(eventSettings, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // Cancelled first so the dialog closes even if showing a message then throws;
                    // any exception in this block is only logged.
                    progressDialog.cancel();
                    if (statusCode == Constants.ApiStatusCode.Success && (result != null)) {
                        ApiResult<String> responseData = (ApiResult<String>) result;
                        // Success needs both the status code and the result code to report
                        // success; otherwise the switches are reset from mEventSettings so they
                        // show the last loaded values again.
                        if (responseData.getResultCode() == Constants.ApiResultCode.Success) {
                            Snackbar.make(mMainCL, getString(R.string.settingPage_settingPage_done), Snackbar.LENGTH_SHORT).show();
                        } else {
                            setSettingView();
                            Snackbar.make(mMainCL, getString(R.string.settingPage_settingPage_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        setSettingView();
                        Snackbar.make(mMainCL, getString(R.string.settingPage_settingPage_fail), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name,TAG + ":", null, ex);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.cancel();
                // Rethrowing lets the catch clauses sort the error by type: timeouts show a
                // timeout message, anything else is logged and shown as a failure.
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException i) {
                    // getString needs the fragment to be attached, so each message is shown only
                    // while isAdded is true.
                    if (isAdded()) Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, throwable);
                    if (isAdded()) Snackbar.make(mMainCL, getString(R.string.settingPage_settingPage_fail), Snackbar.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Posts the program registration; a rejected or empty answer also resets the notification
     * switches from mEventSettings, and after the message onSuccess calls changeToSetting.
     */
    private void registerUser(List<RegisterProgram> mRegisterPrograms) {
        mSettingProgramService.registerUser(mRegisterPrograms, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (statusCode == Constants.ApiStatusCode.Success && (result != null)) {
                        ApiResult<String> responseData = (ApiResult<String>) result;
                        if (responseData.getResultCode() == Constants.ApiResultCode.Success) {
                            Snackbar.make(mMainCL, R.string.settingPage_settingPage_done, Snackbar.LENGTH_SHORT).show();
                        } else {
                            setSettingView();
                            Snackbar.make(mMainCL, R.string.settingPage_settingPage_fail, Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        setSettingView();
                        Snackbar.make(mMainCL, R.string.settingPage_settingPage_fail, Snackbar.LENGTH_SHORT).show();
                    }
                    mCallback.changeToSetting();
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name,TAG + ":", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    // Same dispatch by type as in saveSetting: timeouts show the timeout message,
                    // other errors are logged and shown as a failure.
                    throw error;
                } catch (TimeoutException | SocketTimeoutException i) {
                    Snackbar.make(mMainCL, R.string.SYS_NETWORK_TIMEOUT, Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, throwable);
                    Snackbar.make(mMainCL, R.string.settingPage_settingPage_fail, Snackbar.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Finds the program code by scanning for the first entry whose name equals programName, then
     * sends it for the current user. programName must be non-null since equals is called on it; if
     * no name matches, programCode stays null and is sent as null; if two codes share a name,
     * HashMap iteration order decides which is found.
     */
    public static void switchUsersEnable(String programName) {
        String programCode = null;
        String value = programName;
        for (Map.Entry entry : mPrograms.entrySet()) {
            if (value.equals(entry.getValue())) {
                programCode = entry.getKey().toString();
                break;
            }
        }
        List<RegisterProgram> registerPrograms = new ArrayList();
        RegisterProgram registerProgram = new RegisterProgram();
        registerProgram.setProgramCode(programCode);
        registerProgram.setMemberID(userProfile.getCusID());
        registerPrograms.add(registerProgram);
        switchUsersEnable(registerPrograms);
    }

    /**
     * Static, so it reports through Toasts on mContext rather than Snackbars, and after any
     * onSuccess answer calls changeToSetting; it needs onCreate to have set
     * mSettingProgramService, mContext and mCallback.
     */
    public static void switchUsersEnable(List<RegisterProgram> mRegisterPrograms) {
        mSettingProgramService.switchUsersEnable(mRegisterPrograms, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (statusCode == Constants.ApiStatusCode.Success && (result != null)) {
                        ApiResult<String> responseData = (ApiResult<String>) result;
                        if (responseData.getResultCode() == Constants.ApiResultCode.Success) {
                            Toast.makeText(mContext, R.string.settingPage_settingPage_done, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.settingPage_settingPage_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.settingPage_settingPage_fail, Toast.LENGTH_SHORT).show();
                    }
                    mCallback.changeToSetting();
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException i) {
                    Toast.makeText(mContext, R.string.SYS_NETWORK_TIMEOUT, Toast.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, throwable);
                    Toast.makeText(mContext, R.string.settingPage_settingPage_fail, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Replaces mPrograms with the server's list only when both status and result code report
     * success; otherwise the old entries stay. Either way the adapter is then given mPrograms, and
     * an exception there, such as with no adapter yet, is caught and logged.
     */
    private static void getUserPrograms(final String cusId) {
        mSettingProgramService.getUserPrograms(cusId, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (statusCode == Constants.ApiStatusCode.Success && (result != null)) {
                        ApiResult<List<Program>> responseData = (ApiResult<List<Program>>) result;
                        if (responseData.getResultCode() == Constants.ApiResultCode.Success) {
                            // Cleared first so codes the server no longer returns are dropped; a
                            // code returned twice keeps the last name.
                            mPrograms.clear();
                            for (Program programs : responseData.getResultData()) {
                                mPrograms.put(programs.getProgramCode(), programs.getProgramName());
                            }
                        }
                    }
                    mProgramAdapter.updatePrograms(mPrograms);
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name,TAG + ":", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException i) {
                    // Timeouts are ignored silently here
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, throwable);
                }
            }
        });
    }


    /**
     * Maps item numbers 1 to 6 onto the six switches; status 1 turns a switch on and any other
     * status turns it off. Items outside 1 to 6 are skipped, a switch with no entry keeps its
     * state, a repeated item ends with its last entry, and a null list changes nothing.
     */
    private void setSettingView() {
        if (null != mEventSettings) {
            for (EventSetting eventSetting : mEventSettings) {
                if (1 == eventSetting.getItem()) {
                    if (eventSetting.getStatus() == 1) {
                        memberJoinSW.setChecked(true);
                    } else {
                        memberJoinSW.setChecked(false);
                    }

                } else if (2 == eventSetting.getItem()) {
                    if (eventSetting.getStatus() == 1) {
                        memberDropSW.setChecked(true);
                    } else {
                        memberDropSW.setChecked(false);
                    }
                } else if (3 == eventSetting.getItem()) {
                    if (eventSetting.getStatus() == 1) {
                        physiologicalAbnormalitiesSW.setChecked(true);
                    } else {
                        physiologicalAbnormalitiesSW.setChecked(false);
                    }

                } else if (4 == eventSetting.getItem()) {
                    if (eventSetting.getStatus() == 1) {
                        deviceAbnormalitiesSW.setChecked(true);
                    } else {
                        deviceAbnormalitiesSW.setChecked(false);
                    }

                } else if (5 == eventSetting.getItem()) {
                    if (eventSetting.getStatus() == 1) {
                        goalReachShareSW.setChecked(true);
                    } else {
                        goalReachShareSW.setChecked(false);
                    }
                } else if (6 == eventSetting.getItem()) {
                    if (eventSetting.getStatus() == 1) {
                        friendGoalShareSW.setChecked(true);
                    } else {
                        friendGoalShareSW.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Builds the privacy or terms page address from the default locale's country: CN changes the
     * host suffix, GB becomes the /UK path, and any other country code is appended as a path
     * segment, so DE gives the host followed by /DE and the page path. Types other than PRIVACY
     * and OFFICIAL return the initial empty string.
     */
    private String genUri(String Type) {
        String uri = "";
        Locale locale = Locale.getDefault();

        if ("PRIVACY".equals(Type)) {
            if ("CN".equals(locale.getCountry())) {
                uri = String.format("http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Privacy_Policy/", ".cn");
            } else if ("GB".equals(locale.getCountry())) {
                uri = String.format("http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Privacy_Policy/", "/UK");
            } else {
                uri = String.format("http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Privacy_Policy/", "/" + locale.getCountry());
            }
        } else if ("OFFICIAL".equals(Type)) {
            if ("CN".equals(locale.getCountry())) {
                uri = String.format("http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Official-Site/", ".cn");
            } else if ("GB".equals(locale.getCountry())) {
                uri = String.format("http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Official-Site/", "/UK");
            } else {
                uri = String.format("http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Official-Site/", "/" + locale.getCountry());
            }
        }
        return uri;
    }
}
