/*
 * Drives the login, sign-up and profile screens the way a user does and checks both what the
 * screens show and what the test backend's store ends up holding. Each test seeds the store, walks
 * through the activities with the base class's helpers (startApp, signIn, follow, waitUntil), and
 * then reads the saved profile back as JSON. Dialogs are reached through their fragment tags
 * "BIRTHDAY", "BIODATAS" and "RecyclerDialogUtility", and the main looper is idled after each tap
 * so the dialog's result reaches the screen before the next step.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.SignUpActivity;
import com.bririlix.ap5.asushealthcare.activities.SignUpUserProfileActivity;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Log in, sign up and complete the profile through the app's screens against the stand-in. */
public class AccountTest extends AppTestBase {

    @Test
    public void aMemberLogsInToTheMainScreen() {
        // addMember stores an account with a complete profile, so signing in goes straight to
        // MainActivity rather than to the profile page.
        store.addMember("amy@example.com", "secret123", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        assertScreen(MainActivity.class, signIn("amy@example.com", "secret123"));
        // The LoginData singleton must hold the profile of the account that just logged in,
        // identified by the cusID the store assigned to that email.
        assertEquals(store.cusIdOf("amy@example.com"), LoginData.getInstance(RuntimeEnvironment.getApplication()).getLoginUserProfile().getCusID());
    }

    @Test
    public void aWrongPasswordAnUnknownAccountOrAnEmptyFieldIsRefusedOnTheLoginScreen() {
        store.addMember("amy@example.com", "secret123", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        Activity login = startApp();
        logIn(login, "amy@example.com", "wrong-password");
        assertShown(login, "The password is wrong.");
        logIn(login, "nobody@example.com", "secret123");
        assertShown(login, "This account does not exist.");
        // A password of a single space is expected to be refused as an empty field, not sent to
        // the backend as a wrong password.
        logIn(login, "amy@example.com", " ");
        assertShown(login, login.getString(R.string.enter_mail_and_password));
        // None of the three attempts may open a screen or leave a logged-in profile behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(LoginData.getInstance(login).getLoginUserProfile());
    }

    @Test
    public void signingUpCreatesTheAccountAndLogsInToTheProfilePage() {
        Activity signUp = openSignUp();
        fillSignUp(signUp, "newbie@example.com", "password1", "password1");
        signUp.findViewById(R.id.btn_signup).performClick();
        // The sign-up answer comes back on another thread, so the test polls until the next
        // activity has been started.
        waitUntil("the profile page", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        Activity profile = follow(signUp);
        assertScreen(SignUpUserProfileActivity.class, profile);
        // The profile page opens pre-filled with the country and birthday chosen on the sign-up
        // form.
        assertEquals("Japan", text(profile, R.id.tv_country));
        assertEquals("1988/03/14", text(profile, R.id.tv_birthday));
        JsonObject created = store.getProfile(store.cusIdOf("newbie@example.com"));
        // The country is stored as a number, 392 for the Japan picked in fillSignUp, and the
        // birthday is stored as a midnight timestamp.
        assertEquals(392, created.get("COUNTRY").getAsInt());
        assertEquals("1988-03-14T00:00:00", created.get("BIRTHDAY").getAsString());
    }

    @Test
    public void signUpRefusesDifferentOrShortPasswordsAndATakenAccount() {
        // addAccount creates only the login for this email, so signing up with it must be refused
        // as already registered.
        store.addAccount("amy@example.com", "secret123");
        Activity signUp = openSignUp();
        fillSignUp(signUp, "newbie@example.com", "password1", "password2");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertShown(signUp, signUp.getString(R.string.signup_alert_pwdifferent));
        // Both password fields get the same short value, so this attempt gets past the mismatch
        // check and fails on length instead.
        type(signUp, R.id.edt_passwd, "short");
        type(signUp, R.id.edt_doubleconfirm_passwd, "short");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertShown(signUp, signUp.getString(R.string.password_less_than_min_length));
        // This fills the whole form again, birthday and country dialogs included, with the email
        // that is already taken.
        fillSignUp(signUp, "amy@example.com", "password1", "password1");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertShown(signUp, signUp.getString(R.string.account_already_register));
        assertNull(shadowOf(signUp).getNextStartedActivity());
        // The refused attempts must not have created a profile for the new email.
        assertNull(store.getProfile(store.cusIdOf("newbie@example.com")));
    }

    @Test
    public void completingTheProfileSavesItAndOpensTheMainScreen() {
        // An account without a completed profile is sent to SignUpUserProfileActivity after login,
        // which is the page this test fills in.
        String cusId = store.addAccount("bo@example.com", "password1");
        Activity profile = signIn("bo@example.com", "password1");
        assertScreen(SignUpUserProfileActivity.class, profile);
        type(profile, R.id.edt_name, "Bo");
        profile.findViewById(R.id.tvspn_gender).performClick();
        pick(profile, "Female");
        profile.findViewById(R.id.tvspn_birthday).performClick();
        ((DatePicker) dialog(profile, "BIRTHDAY").findViewById(R.id.dp_birthday)).updateDate(1992, 6, 9);
        confirm(profile, "BIRTHDAY");
        profile.findViewById(R.id.tvspn_country).performClick();
        pick(profile, "Hong Kong");
        profile.findViewById(R.id.tvspn_height).performClick();
        // The height dialog is set one digit per picker: 1, 7, 2 gives 172.
        digits(profile, 1, 7, 2);
        profile.findViewById(R.id.tvspn_weight).performClick();
        digits(profile, 1, 3, 0);
        profile.findViewById(R.id.tvspn_weightunit).performClick();
        // The weight 130 is entered in pounds, which the second biodata record must carry as its
        // unit code.
        pick(profile, "lb");
        profile.findViewById(R.id.btn_finish).performClick();
        waitUntil("the main screen", () -> shadowOf(profile).peekNextStartedActivity() != null);
        assertScreen(MainActivity.class, follow(profile));

        JsonObject saved = store.getProfile(cusId);
        assertEquals("Bo", saved.get("NICK_NAME").getAsString());
        assertEquals("F", saved.get("GENDER").getAsString());
        assertEquals("1992-07-09T00:00:00", saved.get("BIRTHDAY").getAsString());
        assertEquals(344, saved.get("COUNTRY").getAsInt());
        // Finishing the profile is what turns the account into a health-care member; in the test
        // below it stays false.
        assertEquals(true, saved.get("IsHealthCareMember").getAsBoolean());
        JsonArray bio = saved.getAsJsonArray("UserBiodatas");
        // The records come in the order they were entered: first the height (type 1, unit 1, 172),
        // then the weight (type 2, unit 2, 130).
        assertBiodata(bio.get(0).getAsJsonObject(), 1, 1, 172);
        assertBiodata(bio.get(1).getAsJsonObject(), 2, 2, 130);
        // The logged-in profile held by LoginData is updated with the new nickname, not only the
        // copy in the store.
        assertEquals("Bo", LoginData.getInstance(profile).getLoginUserProfile().getNickName());
    }

    @Test
    public void theProfileNeedsANicknameAHeightAndAWeight() {
        String cusId = store.addAccount("bo@example.com", "password1");
        Activity profile = signIn("bo@example.com", "password1");
        // With an empty nickname the nickname check fires; once a name is typed, the missing
        // height and weight are refused next.
        type(profile, R.id.edt_name, "");
        profile.findViewById(R.id.btn_finish).performClick();
        assertShown(profile, profile.getString(R.string.profile_toast_noempty));
        type(profile, R.id.edt_name, "Bo");
        profile.findViewById(R.id.btn_finish).performClick();
        assertShown(profile, profile.getString(R.string.profile_weight_and_height_noempty));
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Neither refusal may save the profile, so the account is still not a member.
        assertEquals(false, store.getProfile(cusId).get("IsHealthCareMember").getAsBoolean());
    }

    /**
     * The values are compared with a delta of 0, so the stored value must match exactly.
     */
    private static void assertBiodata(JsonObject record, int type, int unit, double value) {
        assertEquals(type, record.get("RECORD_TYPE").getAsInt());
        assertEquals(unit, record.get("UNIT").getAsInt());
        assertEquals(value, record.get("VALUE").getAsDouble(), 0);
    }

    /**
     * openSignUp taps the login screen's sign-up link and waits until the country field takes
     * clicks, because the country list has to load before the form can be filled.
     */
    private static Activity openSignUp() {
        Activity login = startApp();
        login.findViewById(R.id.btn_signup_account).performClick();
        Activity signUp = follow(login);
        assertScreen(SignUpActivity.class, signUp);
        waitUntil("the country list", () -> signUp.findViewById(R.id.tvspn_country).hasOnClickListeners());
        return signUp;
    }

    /** Fills the sign-up form: born 1988/03/14 in Japan, the policy agreed. */
    private static void fillSignUp(Activity signUp, String email, String password, String again) {
        // fillSignUp types the email and both password fields, and leaves clicking the sign-up
        // button to the caller.
        type(signUp, R.id.edt_email, email);
        type(signUp, R.id.edt_passwd, password);
        type(signUp, R.id.edt_doubleconfirm_passwd, again);
        signUp.findViewById(R.id.tvspn_birthday).performClick();
        ((DatePicker) dialog(signUp, "BIRTHDAY").findViewById(R.id.dp_birthday)).updateDate(1988, 2, 14);
        confirm(signUp, "BIRTHDAY");
        signUp.findViewById(R.id.tvspn_country).performClick();
        pick(signUp, "Japan");
        ((CheckBox) signUp.findViewById(R.id.cb_agreeAsusHealthCareIllustration)).setChecked(true);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the screen shows the text (a Snackbar's message). */
    private static void assertShown(Activity a, String text) {
        // Each poll moves the main looper on by 250 ms, so that delayed work such as a Snackbar
        // showing can run, and then searches the whole window for a TextView with exactly this
        // text.
        waitUntil("\"" + text + "\" on the screen", () -> {
            pass(Duration.ofMillis(250));
            return find(a.getWindow().getDecorView(), showing(text)) != null;
        });
    }

    private static Dialog dialog(Activity a, String tag) {
        // The looper is idled first so that a pending fragment transaction has added the dialog
        // fragment before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f.getDialog();
    }

    private static void confirm(Activity a, String tag) {
        ((AlertDialog) dialog(a, tag)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void digits(Activity a, int hundreds, int tens, int ones) {
        // The "BIODATAS" dialog is used for both height and weight: it has three NumberPickers for
        // hundreds, tens and ones.
        Dialog d = dialog(a, "BIODATAS");
        ((NumberPicker) d.findViewById(R.id.np_hundreds)).setValue(hundreds);
        ((NumberPicker) d.findViewById(R.id.np_tens)).setValue(tens);
        ((NumberPicker) d.findViewById(R.id.np_ones)).setValue(ones);
        confirm(a, "BIODATAS");
    }

    /** Picks the row showing the given text in the open list dialog. */
    private static void pick(Activity a, String item) {
        // Only rows that the RecyclerView has already created as children are searched, so an item
        // outside them fails with "no row".
        RecyclerView list = dialog(a, "RecyclerDialogUtility").findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (item.equals(((TextView) row.findViewById(R.id.tvItemName)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + item);
    }
}
