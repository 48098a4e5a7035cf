/*
 * The login screen shown by LoginActivity: it sends the e-mail and password to
 * AsusAccountService.login, stores the returned UserProfile through LoginData and routes the user
 * the way SignUpFragment does after sign-up (a complete health-care member profile to MainActivity,
 * otherwise through the basic enum list to SignUpUserProfileActivity). It also opens
 * SignUpActivity for creating a new account.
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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.SignUpActivity;
import com.bririlix.ap5.asushealthcare.activities.SignUpUserProfileActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.AsusAccount;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.AsusAccountService;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Holds the login form, the progress dialog shown while a login request runs and the LogService
 * that records exceptions caught in the service callbacks.
 */
public class LoginFragment extends Fragment {
    private CoordinatorLayout mMainCL;
    private EditText edt_email, edt_passwd;
    private Button btn_login, btn_signup;
    /**
     * Stays null until the first login attempt; loginProcessing makes a new dialog for each
     * attempt, and both login callbacks cancel it.
     */
    private ProgressDialog mProgressDialog;
    private LogService mLogService;

    public static Fragment newInstance() {
        // The argument bundle is empty, and nothing in this class reads it back.
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The Snackbar anchor is the host's CoordinatorLayout main_layout (activity_login).
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);
        edt_email = (EditText) view.findViewById(R.id.edt_email);
        edt_passwd = (EditText) view.findViewById(R.id.edt_passwd);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_signup = (Button) view.findViewById(R.id.btn_signup_account);
        btn_login.setOnClickListener(btn_loginClickListener());
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SignUpActivity.class));
            }
        });
        return view;
    }

    private View.OnClickListener btn_loginClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness test trims both fields, so input made only of spaces counts as
                // empty, but only the e-mail is sent trimmed: a password " ab " passes the test
                // and is sent as " ab ".
                if ("".equals(edt_email.getText().toString().trim()) || "".equals(edt_passwd.getText().toString().trim())) {
                    Snackbar.make(mMainCL, getString(R.string.enter_mail_and_password), Snackbar.LENGTH_SHORT).show();
                } else if (!ComFun.isNetworkConnected(getActivity())) {
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                } else {
                    AsusAccount asusAccount = new AsusAccount();
                    asusAccount.setLogin(edt_email.getText().toString().trim());
                    asusAccount.setPassword(edt_passwd.getText().toString());
                    // The dialog is created before the request starts so that it exists when
                    // either callback cancels it.
                    loginProcessing();
                    login(new AsusAccountService(getActivity()), asusAccount);
                }
            }
        };
    }

    /**
     * Logs in and routes the user by the returned profile, like SignUpFragment.Login.
     */
    private void login(AsusAccountService asusAccountService, AsusAccount asusAccount) {
        asusAccountService.login(asusAccount, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // The dialog is cancelled first so that every branch below dismisses it,
                    // including one that ends in the catch.
                    if (mProgressDialog != null) {mProgressDialog.cancel();}
                    // Success needs both the API status code and a non-null result; the cast to
                    // ApiResult<UserProfile> is unchecked.
                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                        ApiResult<UserProfile> apiResult = (ApiResult<UserProfile>) result;
                        UserProfile userProfile = apiResult.getResultData();
                        // A null profile or a Fail result state ends here, and the server's
                        // description is shown or, when it is null, the generic login_fail text.
                        if (userProfile != null && apiResult.getResultState() != Constants.ApiResultCode.Fail) {
                            LoginData loginData = LoginData.getInstance(getActivity());
                            // A complete profile is saved and MainActivity is started with
                            // CLEAR_TASK and NEW_TASK, so Back cannot return to this login screen.
                            if (isUserProfileComplete(userProfile)) {
                                loginData.setLoginUserProfile(userProfile);
                                loginData.saveLoginData();
                                Intent it = new Intent(getActivity(), MainActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getActivity().startActivity(it);
                            } else {
                                // The profile page opens in sign-up mode only for non-members.
                                userProfile.setHealthCareMember(false);
                                loginData.setLoginUserProfile(userProfile);
                                loginData.saveLoginData();
                                // Navigation for the incomplete case happens later, in the
                                // callback of the enum-list request.
                                getUserProfileBasicEnumList();
                            }
                        } else {
                            String desc = apiResult.getResultDesc();
                            Snackbar.make(mMainCL, desc != null ? desc : getString(R.string.login_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(mMainCL, getString(R.string.login_fail), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {mLogService.postErrorMessage(MainActivity.nick_Name, "LoginFragment:", null, ex);}
            }

            @Override
            public void onFailure(Throwable error) {
                // The dialog is cancelled here as well, because a failure skips onSuccess.
                if (mProgressDialog != null) {mProgressDialog.cancel();}
                showFailure(error);
            }
        });
    }

    /**
     * The same test SignUpFragment.Login makes: a health-care member whose nickname, gender,
     * birthday, picture, country and units are filled in.
     */
    private boolean isUserProfileComplete(UserProfile userProfile) {
        // A non-member is never complete, and its fields are not examined.
        if (!userProfile.getIsHealthCareMember()) {
            return false;
        }
        // applyBiodatas runs before the getters below read the profile; country and both units
        // count as missing when they are 0, for example a member with every text field set but a
        // height unit of 0 gets false and goes to the enum-list path.
        userProfile.applyBiodatas();
        return !TextUtils.isEmpty(userProfile.getNickName()) && !TextUtils.isEmpty(userProfile.getStrGender())
                && !TextUtils.isEmpty(userProfile.getBirthday()) && userProfile.getCountry() != 0
                && !TextUtils.isEmpty(userProfile.getPic())
                && userProfile.getHeightUnit() != 0 && userProfile.getWeightUnit() != 0;
    }

    /**
     * Fetches the enum lists the profile-completion screen needs and opens it with them.
     */
    private void getUserProfileBasicEnumList() {
        // By the time this request runs, the profile has already been saved through LoginData.
        UserProfileService userProfileService = new UserProfileService(getActivity());
        userProfileService.getUserProfileBasicEnumList(new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                        ApiResult<UserProfileBaseEnumViewModel> apiResult = (ApiResult<UserProfileBaseEnumViewModel>) result;
                        Intent it = new Intent(getActivity(), SignUpUserProfileActivity.class);
                        // The enum model is passed under this exact extra key for
                        // SignUpUserProfileActivity to read back.
                        it.putExtra("UserProfileBaseEnumViewModel", apiResult.getResultData());
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        // The host activity is finished as well, so the login screen is not left
                        // underneath the profile screen.
                        getActivity().finish();
                    } else {
                        // The user stays on the login screen with the profile that was already
                        // saved; the progress dialog was cancelled in the login callback, so
                        // nothing is left open.
                        Snackbar.make(mMainCL, getString(R.string.login_fail), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {mLogService.postErrorMessage(MainActivity.nick_Name, "LoginFragment:", null, ex);}
            }

            @Override
            public void onFailure(Throwable error) {
                showFailure(error);
            }
        }, new RelationshipDaoImpl(getActivity()), new ServiceUpdateTimeDaoImpl(getActivity()));
    }

    private void showFailure(Throwable error) {
        try {
            // Rethrowing the error lets the catch clauses sort it by type.
            throw error;
        } catch (TimeoutException | SocketTimeoutException e) {
            // Both kinds of timeout show the timeout message and are not logged.
            Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
        } catch (Throwable throwable) {
            // Every other error is logged and shown as a plain login failure.
            mLogService.postErrorMessage(MainActivity.nick_Name, "LoginFragment:", null, throwable);
            Snackbar.make(mMainCL, getString(R.string.login_fail), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void loginProcessing() {
        // The dialog cannot be cancelled by the user, so it blocks the form until a callback
        // cancels it.
        mProgressDialog = new ProgressDialog(getActivity());
        SpannableString spanString = new SpannableString(getString(R.string.login_waiting));
        // A dark gray span covers the whole message text.
        spanString.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, spanString.length(), 0);
        mProgressDialog.setMessage(spanString);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
}
