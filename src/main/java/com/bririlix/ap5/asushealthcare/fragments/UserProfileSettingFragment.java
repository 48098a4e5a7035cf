/*
 * Shows and edits the signed-in user's profile: nickname, photo, gender, birthday, country,
 * height, weight and their units. onCreate reads the option lists from the fragment arguments and
 * the cached profile from LoginData. initContent fills the views from that profile, using
 * fallbacks where fields are empty, and wires each row to a picker dialog whose callback writes
 * into a TextView or one of the selected* fields. save() then reads those same views and fields,
 * checks them, builds a fresh UserProfile with two biodata records and posts it through
 * UserProfileService behind a blocking progress dialog. On success the new profile replaces the
 * cached one before navigation moves on.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Account.UserBiodata;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bririlix.ap5.asushealthcare.utility.RecyclerDialogUtility;
import com.bririlix.ap5.asushealthcare.utility.UserProfileDialogUtility;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;

public class UserProfileSettingFragment extends Fragment {
    private CoordinatorLayout mMainCL;
    private Tracker mTracker;
    /**
     * Holds the height-unit, weight-unit and country option lists and maps their codes to display
     * text. It is set only from the fragment arguments in onCreate.
     */
    private UserProfileBaseEnumViewModel userProfileBaseEnumViewModel;
    /**
     * Gender labels, where a label's position in the list is the stored gender code. initContent
     * uses get(code) to show a label, and save() uses indexOf(label) to turn the chosen label back
     * into a code.
     */
    private List<String> list_gender = new ArrayList<>();
    /**
     * Unit and country codes currently chosen. initContent sets them from the profile, the picker
     * callbacks change them, and save() sends them.
     */
    private int selectedHeightUnit;
    private int selectedWeightUnit;
    private int selectedCountry;
    private CircleImageView img_profile;
    private TextView tv_height, tv_weight, tv_heightunit, tv_weightunit, tv_country, tv_gender, tv_birthday;
    private LinearLayout tvspn_height, tvspn_weight, tvspn_heightunit, tvspn_weightunit, tvspn_country, tvspn_gender, tvspn_birthday;
    private Button btn_finish;
    private EditText edt_name;
    private LoginData loginData;
    private UserProfile mUserProfile;
    /**
     * Picture URL resolved in initContent. save() sends it back as it is, since nothing in this
     * fragment changes the photo.
     */
    private String defaultPIC;
    /**
     * Created by settingData just before the request; both request callbacks cancel it.
     */
    private ProgressDialog mProgressDialog;
    private LogService mLogService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics tracker comes from the application object, so the host activity's
        // application must be a HealthCareApplication or this cast throws.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Arguments must be read here, before onCreateView runs initContent, because initContent
        // depends on both the view model and the gender list.
        if (getArguments() != null) {
            userProfileBaseEnumViewModel = (UserProfileBaseEnumViewModel) getArguments().getSerializable("UserProfileBaseEnumViewModel");
            list_gender = Arrays.asList(getResources().getStringArray(R.array.spn_gender));
        }
        // LoginData holds the cached signed-in profile. mUserProfile is read throughout the
        // fragment and replaced in storage only after a successful save.
        loginData = LoginData.getInstance(getActivity());
        mUserProfile = loginData.getLoginUserProfile();
        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_userprofile_setting, container, false);
        initContent(view);

        mTracker.setScreenName("User Profile Edit");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Besides the screen view, an event is logged that carries the customer id from
        // MainActivity as its action.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User Profile Edit")
                .setAction(MainActivity.cusID)
                .build());
        return view;
    }

    private void initContent(View view) {
        // The coordinator layout belongs to the host activity, not this fragment's view; every
        // Snackbar in this fragment is anchored to it.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        img_profile = (CircleImageView) view.findViewById(R.id.ciriv_profileimage);
        btn_finish = (Button) view.findViewById(R.id.btn_finish);
        edt_name = (EditText) view.findViewById(R.id.edt_name);
        tv_height = (TextView) view.findViewById(R.id.tv_height);
        tv_heightunit = (TextView) view.findViewById(R.id.tv_heightunit);
        tvspn_height = (LinearLayout) view.findViewById(R.id.tvspn_height);
        tvspn_heightunit = (LinearLayout) view.findViewById(R.id.tvspn_heightunit);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        tv_weightunit = (TextView) view.findViewById(R.id.tv_weightunit);
        tvspn_weight = (LinearLayout) view.findViewById(R.id.tvspn_weight);
        tvspn_weightunit = (LinearLayout) view.findViewById(R.id.tvspn_weightunit);
        tvspn_country = (LinearLayout) view.findViewById(R.id.tvspn_country);
        tv_country = (TextView) view.findViewById(R.id.tv_country);
        tvspn_gender = (LinearLayout) view.findViewById(R.id.tvspn_gender);
        tv_gender = (TextView) view.findViewById(R.id.tv_gender);
        tvspn_birthday = (LinearLayout) view.findViewById(R.id.tvspn_birthday);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        // Copies the cached profile's fields into a separate object, and the defaults below are
        // read from that copy.
        UserProfile userProfile = new UserProfile();
        userProfile.setCusID(mUserProfile.getCusID());
        userProfile.setGender(mUserProfile.getGender());
        userProfile.setBirthday(mUserProfile.getBirthday());
        userProfile.setNickName(mUserProfile.getNickName());
        userProfile.setCountry(mUserProfile.getCountry());
        userProfile.setEmail(mUserProfile.getEmail());
        userProfile.setLogin(mUserProfile.getLogin());
        userProfile.setUserBiodatas(mUserProfile.getUserBiodatas());
        userProfile.setPic(mUserProfile.getPic());


        // Fallbacks for empty profile fields. Height and weight are three-digit strings so that
        // the digit picker can split them into hundreds, tens and ones; "000" gives 0, 0, 0.
        String defaultNickName = "";
        String defaultBirthday = "1990/01/01";
        String defaultGender = list_gender.get(0);
        String defaultWeight = "000";
        String defaultHeight = "000";
        defaultPIC = "http://images.example:8080//uploadfiles/sys/img/profile-img.jpg";
        if (userProfile == null) {
            selectedHeightUnit = userProfileBaseEnumViewModel.getHeightUnits().get(0).getValue();
            selectedWeightUnit = userProfileBaseEnumViewModel.getWeightUnits().get(0).getValue();
            selectedCountry = userProfileBaseEnumViewModel.getCountries().get(0).getValue();
        } else {

            userProfile.applyBiodatas();
            // A unit or country code of 0 counts as unset and is replaced with the first option's
            // value. For example, height unit 0 becomes getHeightUnits().get(0).getValue(), while
            // any other code is kept.
            selectedHeightUnit = (userProfile.getHeightUnit() == 0) ? userProfileBaseEnumViewModel.getHeightUnits().get(0).getValue() : userProfile.getHeightUnit();
            selectedWeightUnit = (userProfile.getWeightUnit() == 0) ? userProfileBaseEnumViewModel.getWeightUnits().get(0).getValue() : userProfile.getWeightUnit();
            selectedCountry = (userProfile.getCountry() == 0) ? userProfileBaseEnumViewModel.getCountries().get(0).getValue() : userProfile.getCountry();
            if (userProfile.getNickName() != null)
                defaultNickName = userProfile.getNickName();
            // An empty or null birthday keeps the "1990/01/01" fallback, which matches the
            // year/month/day form the birthday picker splits on "/".
            if (!(userProfile.getBirthday() == null || "".equals(userProfile.getBirthday())))
                defaultBirthday = userProfile.getBirthday();

            // The stored gender code is used directly as an index into the label list, so code 0
            // shows the first label.
            defaultGender = list_gender.get(userProfile.getGender());
            // Zero height or weight counts as unset and keeps "000", which save() then rejects as
            // empty.
            if (userProfile.getHeight() != 0)
                defaultHeight = String.valueOf(userProfile.getHeight());

            if (userProfile.getWeight() != 0)
                defaultWeight = String.valueOf(userProfile.getWeight());

            // A null or blank picture keeps the default URL, which the image-loading check below
            // recognises by its file name.
            defaultPIC = (userProfile.getPic() != null && !userProfile.getPic().toString().trim().equals("")) ? userProfile.getPic() : defaultPIC;

        }

        // Members get an options menu with a save item and an edit title, and the finish button is
        // hidden. Everyone else saves with the finish button, and on success MainActivity is
        // started again.
        if (mUserProfile.getIsHealthCareMember()) {
            setHasOptionsMenu(true);
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(null);
                actionBar.setTitle(R.string.profile_actionbar_edit);
            }
            btn_finish.setVisibility(View.GONE);
        } else {
            btn_finish.setVisibility(View.VISIBLE);
        }
        // A URL ending in the default image name means there is no custom photo, so the bundled
        // drawable is shown instead of loading from the network.
        if (defaultPIC.contains("profile-img.jpg")) {
            Glide.with(this)
                    .load(R.drawable.img_profile)
                    .centerCrop()
                    .fitCenter()
                    .into(img_profile);
        } else {
            Glide.with(this)
                    .load(defaultPIC)
                    .centerCrop()
                    .fitCenter()
                    .into(img_profile);

        }

        // The labels are looked up from the resolved codes, so they always show text that matches
        // the selected* fields save() will send.
        tv_heightunit.setText(userProfileBaseEnumViewModel.getHeightUnit(selectedHeightUnit));
        tv_weightunit.setText(userProfileBaseEnumViewModel.getWeightUnit(selectedWeightUnit));
        tv_country.setText(userProfileBaseEnumViewModel.getCountry(selectedCountry));
        tv_birthday.setText(defaultBirthday);
        tv_weight.setText(defaultWeight);
        tv_height.setText(defaultHeight);
        edt_name.setText(defaultNickName);
        tv_gender.setText(defaultGender);

        tvspn_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // The current country code is passed as a string so the dialog can mark it as
                // selected. The callback updates both the label and selectedCountry, so save()
                // sends the newly chosen code.
                final RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(), userProfileBaseEnumViewModel.getCountries(), String.valueOf(selectedCountry), "BaseEnum");
                dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                    @Override
                    public void onFinishDialog(Object value) {
                        BaseEnum baseEnum = (BaseEnum) value;
                        tv_country.setText(baseEnum.getText());
                        selectedCountry = baseEnum.getValue();

                    }
                });
                dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
            }
        });
        tvspn_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // This picker works on plain strings: it gets the current label and writes the
                // chosen one back only to the TextView. save() later maps that label back to a
                // code with indexOf.
                final RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(), list_gender, tv_gender.getText().toString(), "String");
                dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                    @Override
                    public void onFinishDialog(Object value) {
                        tv_gender.setText((String) value.toString());
                    }
                });
                dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
            }
        });
        tvspn_heightunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Same pattern as the country picker; the chosen BaseEnum updates the label and
                // selectedHeightUnit together.
                final RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(), userProfileBaseEnumViewModel.getHeightUnits(), String.valueOf(selectedHeightUnit), "BaseEnum");
                dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                    @Override
                    public void onFinishDialog(Object value) {
                        BaseEnum baseEnum = (BaseEnum) value;
                        tv_heightunit.setText(baseEnum.getText());
                        selectedHeightUnit = baseEnum.getValue();
                    }
                });
                dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
            }
        });
        tvspn_weightunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Same pattern for weight units; the label and selectedWeightUnit are updated
                // together.
                final RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(), userProfileBaseEnumViewModel.getWeightUnits(), String.valueOf(selectedWeightUnit), "BaseEnum");
                dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                    @Override
                    public void onFinishDialog(Object value) {
                        BaseEnum baseEnum = (BaseEnum) value;
                        tv_weightunit.setText(baseEnum.getText());
                        selectedWeightUnit = baseEnum.getValue();
                    }
                });
                dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
            }
        });

        // Birthday, height and weight use UserProfileDialogUtility's three-part picker; the finish
        // button runs save() directly.
        tvspn_birthday.setOnClickListener(SelectUserBirthDay_ClickListener(tv_birthday));
        btn_finish.setOnClickListener(Finish_ClickListener());
        tvspn_height.setOnClickListener(SelectUserBioDatas_ClickListener(tv_height));
        tvspn_weight.setOnClickListener(SelectUserBioDatas_ClickListener(tv_weight));

    }

    /**
     * Splits the shown date on "/" into year, month and day, so "1990/01/01" gives 1990, 1 and 1,
     * and opens the picker in "BIRTHDAY" mode. The returned string is written straight into the
     * TextView. It must keep the same slash-separated form, because the next click splits it again
     * and save() sends it as the birthday.
     */
    private View.OnClickListener SelectUserBirthDay_ClickListener(final TextView textView) {
        final View.OnClickListener onClickListener_userBirthDay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hundreds_year, tens_month, ones_day;
                String[] array = textView.getText().toString().split("/");
                hundreds_year = Integer.valueOf(array[0]);
                tens_month = Integer.valueOf(array[1]);
                ones_day = Integer.valueOf(array[2]);

                Bundle bundle = new Bundle();
                bundle.putInt("hundreds_year", hundreds_year);
                bundle.putInt("tens_month", tens_month);
                bundle.putInt("ones_day", ones_day);
                bundle.putString("dialog", "BIRTHDAY");
                FragmentManager fragmentManager = getFragmentManager();
                UserProfileDialogUtility dialogUtility = UserProfileDialogUtility.newInstance(bundle);
                dialogUtility.show(fragmentManager, "BIRTHDAY");
                dialogUtility.setOnUserProfileSettingListener(new UserProfileDialogUtility.UserProfileSettingListener() {
                    @Override
                    public void onFinishDialog(String value) {
                        textView.setText(value);
                    }
                });
            }
        };
        return onClickListener_userBirthDay;
    }

    /**
     * Treats the shown value as a three-digit integer and splits it into digits. For example,
     * "172" gives 172/100 = 1, (172/10)%10 = 7 and 172%10 = 2. The dialog is opened in "BIODATAS"
     * mode, reusing the birthday bundle keys. The returned string replaces the text, and save()
     * later parses that text with Float.valueOf.
     */
    private View.OnClickListener SelectUserBioDatas_ClickListener(final TextView textView) {
        final View.OnClickListener onClickListener_userBioDatas = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hundreds_year, tens_month, ones_day;
                String value = textView.getText().toString();
                int valueInt = Integer.valueOf(value);
                hundreds_year = valueInt / 100;
                tens_month = (valueInt / 10) % 10;
                ones_day = valueInt % 10;
                Bundle bundle = new Bundle();
                bundle.putInt("hundreds_year", hundreds_year);
                bundle.putInt("tens_month", tens_month);
                bundle.putInt("ones_day", ones_day);
                bundle.putString("dialog", "BIODATAS");
                FragmentManager fragmentManager = getFragmentManager();
                UserProfileDialogUtility dialogUtility = UserProfileDialogUtility.newInstance(bundle);
                dialogUtility.show(fragmentManager, "BIODATAS");
                dialogUtility.setOnUserProfileSettingListener(new UserProfileDialogUtility.UserProfileSettingListener() {
                    @Override
                    public void onFinishDialog(String value) {
                        textView.setText(value);
                    }
                });

            }
        };
        return onClickListener_userBioDatas;
    }

    /**
     * The button path calls save() without the network check that the menu path does first.
     */
    private View.OnClickListener Finish_ClickListener() {
        View.OnClickListener btnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        };
        return btnListener;
    }

    /**
     * Called only when setHasOptionsMenu(true) was set, which initContent does only for members.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sharesetting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // When offline, the save is skipped and a Snackbar is shown instead.
                if (ComFun.isNetworkConnected(getActivity())) {
                    save();
                } else {
                    Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the inputs before building the request. The name is checked first, and height and
     * weight only if a name is present, so at most one message is shown. "000" parses to 0 and
     * counts as empty.
     */
    private void save() {
        String response = "";
        if (edt_name.getText().toString().equals("")) {
            response += getString(R.string.profile_toast_noempty);
        } else if (Float.valueOf(tv_height.getText().toString()) == 0 || Float.valueOf(tv_weight.getText().toString()) == 0) {
            response += getString(R.string.profile_weight_and_height_noempty);
        }
        if (response.equals("")) {
            // Builds the profile from scratch rather than changing the cached one. Identity, token
            // and device fields come from mUserProfile, edited fields come from the views and
            // selected* codes, and profile type 1 and member status are always set.
            UserProfile userProfile = new UserProfile();
            userProfile.setCusID(mUserProfile.getCusID());
            userProfile.setEmail(mUserProfile.getEmail());
            userProfile.setLogin(mUserProfile.getLogin());
            userProfile.setPic(defaultPIC);
            userProfile.setProfileType(1);
            userProfile.setNickName(edt_name.getText().toString());
            // Turns the shown gender label back into its index, the reverse of the list_gender.get
            // lookup in initContent.
            userProfile.setGender(list_gender.indexOf(tv_gender.getText().toString()));
            userProfile.setBirthday(tv_birthday.getText().toString());
            userProfile.setCountry(selectedCountry);
            userProfile.setWeightUnit(selectedWeightUnit);
            userProfile.setHeightUnit(selectedHeightUnit);
            userProfile.setHealthCareMember(true);
            userProfile.setTicket(mUserProfile.getTicket());
            userProfile.setAccessToken(mUserProfile.getAccessToken());
            userProfile.setDeviceProfiles(mUserProfile.getDeviceProfiles());
            userProfile.setReportYearsAll(mUserProfile.getReportYearsAll());
            userProfile.setBindingAdAccount(mUserProfile.getBindingAdAccount());

            // Height and weight are sent as two biodata records, each with its unit code and a
            // record-type constant. For example, "172" with the selected height unit becomes a
            // height record with value 172.0.
            List<UserBiodata> userBiodatas = new ArrayList<UserBiodata>();
            UserBiodata userBiodata_height = new UserBiodata();
            userBiodata_height.setCusID(userProfile.getCusID());
            userBiodata_height.setUnit(selectedHeightUnit);
            userBiodata_height.setValue(Float.valueOf(tv_height.getText().toString()));
            userBiodata_height.setRecord_type(Constants.UserBioData.height);

            UserBiodata userBiodata_weight = new UserBiodata();
            userBiodata_weight.setCusID(userProfile.getCusID());
            userBiodata_weight.setUnit(selectedWeightUnit);
            userBiodata_weight.setValue(Float.valueOf(tv_weight.getText().toString()));
            userBiodata_weight.setRecord_type(Constants.UserBioData.weight);

            userBiodatas.add(userBiodata_height);
            userBiodatas.add(userBiodata_weight);
            userProfile.setUserBiodatas(userBiodatas);
            // The progress dialog must exist before the request, because both callbacks cancel it.
            settingData();
            UserProfileService userProfileService = new UserProfileService(getActivity());
            userProfileService.signUpUserProfile(userProfile, new BaseService.ServiceCallBack() {

                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        // Cancelled first so the blocking dialog goes away whatever the outcome.
                        // Any exception in this block is sent to LogService rather than rethrown.
                        mProgressDialog.cancel();
                        if (statusCode == Constants.ApiStatusCode.Success &&
                                result != null) {
                            ApiResult apiResult = (ApiResult) result;
                            // The server's description is shown for any successful HTTP reply; the
                            // next steps run only when the result code is also a success.
                            Toast.makeText(getActivity(), apiResult.getResultDesc(), Toast.LENGTH_SHORT).show();

                            if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {
                                if (mUserProfile.getIsHealthCareMember()) {
                                    // The cache is updated before navigating, so the next screen
                                    // reads the new profile. Members go back to the profile view
                                    // page in MainActivity; others start MainActivity and finish
                                    // the current activity.
                                    SaveLoginData(userProfile);
                                    ((MainActivity) getActivity()).backtoUserProfileViewPage();
                                } else {
                                    SaveLoginData(userProfile);
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        } else {
                            // A non-success HTTP status or a null result shows the generic failure
                            // message.
                            Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.profile_settingPage_fail), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "UserProfileSettingFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // On a transport failure the dialog is cancelled and the same failure Snackbar
                    // is shown; the cached profile is left as it was.
                    mProgressDialog.cancel();
                    if (isAdded()) {
                        Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.profile_settingPage_fail), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            });
        } else {
            Snackbar snackbar = Snackbar.make(mMainCL, response, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    /**
     * Replaces the cached profile and then writes it to storage; the order matters because
     * saveLoginData stores whatever profile is currently set.
     */
    private void SaveLoginData(UserProfile userProfile) {
        loginData.setLoginUserProfile(userProfile);
        loginData.saveLoginData();
    }

    /**
     * Not cancellable, so the user cannot go on editing while the request is in flight; only the
     * service callbacks close it.
     */
    public void settingData() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.profile_setting));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

}
