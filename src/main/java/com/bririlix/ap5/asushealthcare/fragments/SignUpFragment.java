/*
 * Runs a sign-up screen that collects an email, a password typed twice, a birthday and a country,
 * checks them on the device, and then asks AsusAccountService to create the account. When the
 * create call returns a success result code, the same account object is passed to login. The
 * returned UserProfile decides the next screen: a complete health-care profile is saved through
 * LoginData and MainActivity opens; otherwise the form's country and birthday are written into the
 * profile, it is saved, and the basic enum list is fetched before SignUpUserProfileActivity
 * starts. Every network callback shares mProgressDialog, which signUpProcessing creates and the
 * callbacks cancel, and every callback reports results through Snackbars.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.SignUpUserProfileActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.AsusAccount;
import com.bririlix.ap5.asushealthcare.entities.Account.Country;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.AsusAccountService;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bririlix.ap5.asushealthcare.utility.RecyclerDialogUtility;
import com.bririlix.ap5.asushealthcare.utility.UserProfileDialogUtility;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Holds the view references set in initContent and the form state (selectedCountry, countryList,
 * isPWsame) that click handlers and service callbacks read later, so initContent must run before
 * any of those fire.
 */
public class SignUpFragment extends Fragment{
    private CoordinatorLayout mMainCL;
    private EditText edt_email, edt_passwd, edt_doubleconfirm_passwd;
    private Button btn_signup;
    private CheckBox cb_agreePrivactPolicy;
    /**
     * Result of the latest checkPW call; the sign-up click reads it right after calling checkPW,
     * so it matches the current fields at that point.
     */
    private boolean isPWsame = false;
    /**
     * Created only by signUpProcessing and null until the first sign-up attempt, which is why
     * every callback null-checks it before cancelling.
     */
    private ProgressDialog mProgressDialog;
    private LogService mLogService;

    /**
     * Applied to the trimmed password: a trimmed length of 7 is rejected, 8 passes.
     */
    private static final int passwordMinLength = 8;

    private LinearLayout tvspn_country,tvspn_birthday;
    private List<Country> countryList;
    private TextView tv_country,tv_birthday;
    /**
     * Shown until the user picks a date; the sign-up checks compare the birthday label with it to
     * tell whether a date was chosen, and the birthday click handler parses it as slash-separated
     * parts.
     */
    private String defaultBirthday="1990/01/01";
    /**
     * Code of the chosen country; -1 means none chosen, and any negative value blocks sign-up.
     */
    private int selectedCountry =-1;


    /**
     * The callback in getUserProfileBasicEnumList declares a local with the same name, so this
     * field is not set there.
     */
    UserProfileBaseEnumViewModel userProfileBaseEnumViewModel;
    /**
     * Attaches an empty Bundle, so the fragment always has an arguments object but receives no
     * values through it.
     */
    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView because the error path of every service callback posts to
        // it.
        mLogService=new LogService();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        // initContent must come first: the country callback writes into tv_country and
        // tvspn_country, which it assigns.
        initContent(view);
        // Starts the country request, whose response arrives asynchronously; initContent has
        // already issued the same request, so whichever response arrives last sets countryList.
        getCountryList(ComFun.getLanguage());
        return view;
    }

    private void initContent(View view) {
        // The Snackbar anchor comes from the host activity, not from this fragment's view, so the
        // host layout must contain a CoordinatorLayout with id main_layout.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);
        edt_email = (EditText) view.findViewById(R.id.edt_email);
        edt_passwd = (EditText) view.findViewById(R.id.edt_passwd);
        edt_doubleconfirm_passwd = (EditText) view.findViewById(R.id.edt_doubleconfirm_passwd);
        btn_signup = (Button) view.findViewById(R.id.btn_signup);
        cb_agreePrivactPolicy = (CheckBox) view.findViewById(R.id.cb_agreeAsusHealthCareIllustration);
        // LinkMovementMethod makes links in the checkbox label respond to taps instead of only
        // toggling the box.
        cb_agreePrivactPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        btn_signup.setOnClickListener(btn_signupClickListener());

        tvspn_country = (LinearLayout)view.findViewById(R.id.tvspn_country);
        tv_country = (TextView) view.findViewById(R.id.tv_country);

        tvspn_birthday = (LinearLayout)view.findViewById(R.id.tvspn_birthday);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        // The label starts with the placeholder date, so the birthday dialog always has a parsable
        // value to open at.
        tv_birthday.setText(defaultBirthday);
        tvspn_birthday.setOnClickListener(SelectUserBirthDay_ClickListener(tv_birthday));

        getCountryList(ComFun.getLanguage());

    }
    /**
     * Builds a listener that reads the current date from the given label, opens the birthday
     * dialog at that date, and writes the dialog's returned value back into the same label.
     */
    private View.OnClickListener SelectUserBirthDay_ClickListener(final TextView textView) {
        View.OnClickListener onClickListener_userBirthDay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Splits e.g. 1990/01/01 into 1990, 1 and 1, because Integer.valueOf drops leading
                // zeros; a label without three numeric slash-separated parts throws here.
                String texts[] = textView.getText().toString().split("/");
                int hundreds_year = Integer.valueOf(texts[0]);
                int tens_month = Integer.valueOf(texts[1]);
                int ones_day = Integer.valueOf(texts[2]);

                Bundle arguments = new Bundle();
                arguments.putInt("hundreds_year",hundreds_year);
                arguments.putInt("tens_month",tens_month);
                arguments.putInt("ones_day",ones_day);
                arguments.putString("dialog","BIRTHDAY");

                FragmentManager fragmentManager = getFragmentManager();
                UserProfileDialogUtility dialogUtility = UserProfileDialogUtility.newInstance(arguments);
                dialogUtility.show(fragmentManager, "BIRTHDAY");
                // The listener is attached after show(); the returned value is written to the
                // label unchanged, so it must keep the year/month/day form or the next click
                // cannot parse it.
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
     * Compares the two password fields exactly, without trimming, and records the outcome in
     * isPWsame; on a mismatch it also shows a Snackbar, so that message appears even when other
     * fields are invalid too.
     */
    private void checkPW() {
        if (!edt_passwd.getText().toString().equals(edt_doubleconfirm_passwd.getText().toString())) {
            isPWsame = false;
            final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_alert_pwdifferent), Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            isPWsame = true;
        }
    }



    /**
     * Logs in with the account that was just created and routes the user by the returned profile.
     * It is called only from the create-account success path, while the progress dialog from
     * signUpProcessing is still showing.
     */
    private void Login(final AsusAccountService asusAccountService,AsusAccount asusAccount) {
              asusAccountService.login(asusAccount, new BaseService.ServiceCallBack() {
                  @Override
                  public void onSuccess(int statusCode, Headers headers, Object result) {
                      try {
                          // Dismissed first, so every branch below, including failures, leaves the
                          // screen usable.
                          if(mProgressDialog!=null){mProgressDialog.cancel();}
                          if (statusCode == Constants.ApiStatusCode.Success) {
                              if (result != null) {
                                  ApiResult<UserProfile> apiResult = (ApiResult<UserProfile>) result;
                                  UserProfile userProfile = apiResult.getResultData();
                                  if (userProfile != null) {
                                      Intent it=new Intent();
                                      // A profile counts as complete only for a health-care member
                                      // whose nickname, gender, birthday and picture are
                                      // non-empty, whose height and weight text is non-empty, and
                                      // whose country and both units are not "0"; the else-if
                                      // chain stops at the first check that fails.
                                      boolean isUserProfileComplete=true;
                                      if(userProfile.getIsHealthCareMember()) {
                                          userProfile.applyBiodatas();
                                          if(userProfile.getNickName()==null||String.valueOf(userProfile.getNickName()).equals("")){isUserProfileComplete= false;}
                                          else if(userProfile.getStrGender()==null||String.valueOf(userProfile.getStrGender()).equals(""))  {isUserProfileComplete= false;}
                                          else if(userProfile.getBirthday()==null||String.valueOf(userProfile.getBirthday()).equals("")) {isUserProfileComplete= false;}
                                          else if(String.valueOf(userProfile.getCountry()).equals("0")) {isUserProfileComplete= false;}
                                          else if(userProfile.getPic()==null||String.valueOf(userProfile.getPic()).equals("")) {isUserProfileComplete= false;}
                                          else if(String.valueOf(userProfile.getHeight()).equals("")) {isUserProfileComplete= false;}
                                          else if(String.valueOf(userProfile.getWeight()).equals("")) {isUserProfileComplete= false;}
                                          else if(String.valueOf(userProfile.getHeightUnit()).equals("0")) {isUserProfileComplete= false;}
                                          else if(String.valueOf(userProfile.getWeightUnit()).equals("0")) {isUserProfileComplete= false;}
                                      }
                                      else { isUserProfileComplete= false;}
                                      // Complete profile: it is stored as the logged-in profile,
                                      // and MainActivity opens with flags that clear the existing
                                      // task, so Back does not return to sign-up.
                                      if (isUserProfileComplete) {
                                          it.setClass(getActivity(), MainActivity.class);
                                          it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                          LoginData loginData=LoginData.getInstance(getActivity());
                                          loginData.setLoginUserProfile(userProfile);
                                          loginData.saveLoginData();

                                          getActivity().startActivity(it);
                                      } else {
                                          // Incomplete profile: the member flag is cleared, the
                                          // country and birthday from this form are copied in, and
                                          // the profile is saved; the enum request that follows is
                                          // what leads to SignUpUserProfileActivity.
                                          LoginData loginData=LoginData.getInstance(getActivity());
                                          userProfile.setHealthCareMember(false);
                                          userProfile.setCountry(selectedCountry);
                                          userProfile.setBirthday(tv_birthday.getText().toString());
                                          loginData.setLoginUserProfile(userProfile);
                                          loginData.saveLoginData();
                                          getUserProfileBasicEnumList();



                                      }
                                  } else {
                                      // A success status with no profile data shows the server's
                                      // own result description.
                                      final Snackbar snackbar = Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT);
                                      snackbar.show();
                                  }
                              } else {
                                  final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                                  snackbar.show();
                              }
                          } else {
                              final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                              snackbar.show();
                          }
                      }catch (Exception ex){mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,ex);}
                  }

                  @Override
                  public void onFailure(Throwable error) {
                      if(mProgressDialog!=null){mProgressDialog.cancel();}
                      // Rethrowing lets the catch clauses sort the failure: timeouts get the
                      // network-timeout message, and anything else is logged and shown as a
                      // generic sign-up failure.
                      try {
                          throw error;
                      } catch (TimeoutException | SocketTimeoutException e) {
                          if (isAdded()) {
                              final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT);
                              snackbar.show();
                          }
                      } catch (Throwable throwable) {
                          mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,throwable);
                          if (isAdded()) {
                              final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                              snackbar.show();
                          }
                      }
                  }
              });

    }
    /**
     * Fetches the enum lists that the profile-completion screen needs and hands them over as a
     * Serializable extra; the DAO objects passed to the service are built from the current
     * activity.
     */
    private void getUserProfileBasicEnumList(){
        UserProfileService userProfileService = new UserProfileService(getActivity());
        userProfileService.getUserProfileBasicEnumList(new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // Usually has no effect, because Login's callback already cancelled the dialog
                    // before calling this method.
                    if(mProgressDialog!=null){mProgressDialog.cancel();}
                    if (statusCode == Constants.ApiStatusCode.Success) {
                        if (result != null) {
                            ApiResult<UserProfileBaseEnumViewModel> apiResult = (ApiResult<UserProfileBaseEnumViewModel>) result;
                            UserProfileBaseEnumViewModel  userProfileBaseEnumViewModel=apiResult.getResultData();

                            Intent it=new Intent();
                            Bundle bundle=new Bundle();
                            // The next activity must read the extra under this exact key; if the
                            // result data is null, null is still put in.
                            bundle.putSerializable("UserProfileBaseEnumViewModel", userProfileBaseEnumViewModel);
                            it.putExtras(bundle);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            it.setClass(getActivity(), SignUpUserProfileActivity.class);
                            startActivity(it);
                            // Finishing the host after startActivity, together with the
                            // task-clearing flags, leaves SignUpUserProfileActivity as the only
                            // screen in its task.
                            getActivity().finish();

                        } else {
                            final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } else {
                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }catch (Exception ex){mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,ex);}
            }

            @Override
            public void onFailure(Throwable error) {
                if (mProgressDialog != null) {mProgressDialog.cancel();}
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    if (isAdded()) {
                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,throwable);

                    if (isAdded()) {
                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }
        },new RelationshipDaoImpl(getActivity()),new ServiceUpdateTimeDaoImpl(getActivity()));
    }
    /**
     * Requests the country list for the given language. On success it stores the list, sets the
     * country label from selectedCountry, and only then makes the country row clickable, so the
     * picker cannot open before countryList exists.
     */
    private void getCountryList(String lang){

        AsusAccountService asusAccountService=new AsusAccountService(getActivity());
        asusAccountService.getCountryList(lang,new BaseService.ServiceCallBack(){
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

               try {
                   // Usually still null here, because the country request starts when the view is
                   // created, before any sign-up attempt.
                   if (mProgressDialog != null) {
                       mProgressDialog.cancel();
                   }
                   if (statusCode == Constants.ApiStatusCode.Success) {
                       if (result != null) {

                           ApiResult<List<Country>> apiResult = (ApiResult<List<Country>>) result;
                           if (apiResult.getResultData() == null) {
                               final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                               snackbar.show();
                               return;
                           }
                           countryList =  apiResult.getResultData();
                           Intent intent = new Intent();
                           Bundle arguments = new Bundle();
                           // While selectedCountry is still -1, getCountry finds no match unless a
                           // country has code -1, so the label becomes empty.
                           tv_country.setText(getCountry(selectedCountry));

                           tvspn_country.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   FragmentManager fragmentManager = getFragmentManager();
                                   // The current code is passed as a string, e.g. "-1" before any
                                   // choice.
                                   final RecyclerDialogUtility recyclerdialogFragment =
                                           RecyclerDialogUtility.newInstance(getActivity(),countryList,String.valueOf(selectedCountry),"Country");

                                   recyclerdialogFragment.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                                       @Override
                                       public void onFinishDialog(Object value) {
                                           Country selectedCountryobject = (Country) value;
                                           tv_country.setText(selectedCountryobject.getName());
                                           // The label and selectedCountry are both updated from
                                           // the picked object, which keeps them in step for the
                                           // sign-up check and for the profile written after
                                           // login.
                                           selectedCountry= selectedCountryobject.getCode();

                                       }
                                   });

                                   recyclerdialogFragment.show(fragmentManager, "RecyclerDialogUtility");
                               }
                           });


                       } else {
                           final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                           snackbar.show();
                       }
                   } else {
                       final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                       snackbar.show();
                   }
               }catch (Exception ex){mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,ex);}
            }
            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                if(mProgressDialog!=null){mProgressDialog.cancel();}
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    if (isAdded()) {
                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,throwable);
                    if (isAdded()) {
                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }
        });
    }
    /**
     * Searches countryList by code and returns the first matching name, or an empty string when
     * nothing matches. countryList must already be set, because a null list throws here.
     */
    public String getCountry(int value) {
        for(int i=0; i<countryList.size();i++){
            if(value==countryList.get(i).getCode())
                return countryList.get(i).getName();
        }
        return "";
    }


    /**
     * The first branch requires every rule to pass. When email and password are both non-blank but
     * some rule fails, the second branch reports only the first failing rule, in this order: email
     * format, length, birthday, country, agreement. A password mismatch is not listed there
     * because checkPW has already shown its own message.
     */
    private View.OnClickListener btn_signupClickListener() {
        View.OnClickListener btnListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before the condition so that isPWsame reflects the current fields.
                checkPW();
                if (!"".equals(edt_email.getText().toString().trim()) && !"".equals(edt_passwd.getText().toString().trim()) && isPWsame && cb_agreePrivactPolicy.isChecked()
                        && ComFun.isVaildEmailFormat(edt_email.getText().toString().trim())
                        && edt_passwd.getText().toString().trim().length()>= passwordMinLength
                        && !tv_birthday.getText().equals(defaultBirthday)
                        && !(selectedCountry<0)
                        )
                {

                    final AsusAccount asusAccount=new AsusAccount();
                    // Email and password are sent as typed, without the trimming used in the
                    // checks above.
                    asusAccount.setLogin(edt_email.getText().toString());
                    asusAccount.setPassword(edt_passwd.getText().toString());
                    asusAccount.setBirthday(tv_birthday.getText().toString());
                    asusAccount.setCountry(String.valueOf(selectedCountry));
                    final AsusAccountService asusAccountService = new AsusAccountService(getActivity());
                    // The network check comes before the dialog is created, so an offline tap
                    // shows only a Snackbar and no request is sent.
                    if (ComFun.isNetworkConnected(getActivity())) {
                        signUpProcessing();



                        // On the success path the dialog stays up because Login reuses it and
                        // cancels it in its own callback; every other path below cancels it here.
                        asusAccountService.createAsusID(asusAccount, new BaseService.ServiceCallBack() {


                            @Override
                            public void onSuccess(int statusCode, Headers headers, Object result) {
                                try {
                                    if (statusCode == Constants.ApiStatusCode.Success) {
                                        if (result != null) {

                                            ApiResult<AsusAccount> apiResult = (ApiResult<AsusAccount>) result;

                                            // The HTTP status and the API result code are checked
                                            // separately: a success status with a non-success
                                            // result code still counts as a failed sign-up.
                                            if(apiResult.getResultCode()== Constants.ApiResultCode.Success){
                                                Login(asusAccountService, asusAccount);
                                             }
                                            else{
                                            //SignFail
                                            if(mProgressDialog!=null){mProgressDialog.cancel();}
                                                // Known result codes map to specific messages: -1 to
                                                // the already-registered string, -2 to the
                                                // invalid-email string, -11 to a fixed text; any
                                                // other code gets the generic failure message.
                                                if(apiResult.getResultCode()==-1){
                                                    final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.account_already_register), Snackbar.LENGTH_SHORT);
                                                    snackbar.show();
                                                }
                                                else if(apiResult.getResultCode()==-2){
                                                    final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.invalid_emil_format), Snackbar.LENGTH_SHORT);
                                                    snackbar.show();
                                                }
                                                else if(apiResult.getResultCode()==-11){
                                                    final Snackbar snackbar = Snackbar.make(mMainCL, "違反歐盟通用資料保護規則", Snackbar.LENGTH_SHORT);
                                                    snackbar.show();
                                                }
                                                else {
                                                    final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                                                    snackbar.show();
                                                }
                                            }
                                        } else {
                                            if(mProgressDialog!=null){mProgressDialog.cancel();}
                                            final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                                            snackbar.show();
                                        }
                                    } else {
                                        if(mProgressDialog!=null){mProgressDialog.cancel();}
                                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    }
                                }catch (Exception ex){mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,ex);}
                            }
                            @Override
                            public void onFailure(Throwable error) {
                                if(mProgressDialog!=null){mProgressDialog.cancel();}
                                try {
                                    throw error;
                                } catch (TimeoutException | SocketTimeoutException e) {
                                    if (isAdded()) {
                                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    }
                                } catch (Throwable throwable) {
                                    mLogService.postErrorMessage(MainActivity.nick_Name,"SignUpFragment:",null,throwable);
                                    if (isAdded()) {
                                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.signup_fail), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    }
                                }
                            }
                        });
                    } else {
                        final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }

                }
                else if(!"".equals(edt_email.getText().toString().trim()) && !"".equals(edt_passwd.getText().toString().trim())  ){


                     if (!ComFun.isVaildEmailFormat(edt_email.getText().toString().trim())) {
                         final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.invalid_emil_format), Snackbar.LENGTH_SHORT);
                         snackbar.show();
                    }
                    else if(edt_passwd.getText().toString().trim().length() < passwordMinLength) {
                       final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.password_less_than_min_length), Snackbar.LENGTH_SHORT);
                      snackbar.show();
                   }
                     else if (tv_birthday.getText().equals(defaultBirthday) )
                     {
                         final Snackbar snackbar = Snackbar.make(mMainCL, "請選擇生日", Snackbar.LENGTH_SHORT);
                         snackbar.show();
                     }
                     else if (selectedCountry<0)
                     {
                         final Snackbar snackbar = Snackbar.make(mMainCL,"請選擇國家", Snackbar.LENGTH_SHORT);
                         snackbar.show();
                     }
                    else if (cb_agreePrivactPolicy.isChecked() != true) {
                         final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.agree_privact_policy), Snackbar.LENGTH_SHORT);
                         snackbar.show();
                     }

                }
                else {
                    // Reached when the email or the password is blank after trimming.
                    final Snackbar snackbar = Snackbar.make(mMainCL, getString(R.string.enter_mail_and_password), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

        };
        return btnListener;
    }
    /**
     * Creates a new non-cancelable progress dialog on each call and replaces the stored reference.
     * The span covers the whole message, so all of it is drawn dark grey, and the dialog stays up
     * until a service callback cancels it.
     */
    public void signUpProcessing(){
        mProgressDialog = new ProgressDialog(getActivity());
        SpannableString spanString = new SpannableString(getActivity().getString(R.string.login_dialog_waitingforsignup));
        spanString.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, spanString.length(), 0);
        mProgressDialog.setMessage(spanString);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

}
