/*
 * Static helpers with no instance state of their own, grouped around formatting the device locale,
 * judging whether a timestamp is older than a number of hours, checking connectivity and email
 * syntax, turning stack traces into text and animating a progress bar. Two wipe helpers clear
 * local storage: one clears the SQLite tables behind the DAO classes, the other the login and
 * setting singletons. Calling both clears both stores. Each method works only on its arguments,
 * and none reads the two static fields.
 */
package com.bririlix.ap5.asushealthcare.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.DeviceDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.EventDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.HasDataRecordDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.HealthReportDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RankDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.SettingData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;

public class ComFun {

    private static SharedPreferences mPrefs;
    static int mSeconds = 0;

    /**
     * Joins the default locale's language and country in lowercase with a hyphen, e.g. a locale of
     * en_US gives "en-us".
     */
    public static String getLanguage() {

        Locale locale = java.util.Locale.getDefault();
        String lang = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        return lang + "-" + country;
    }

    /**
     * A null date counts as expired. Otherwise the age is measured in fractional hours and must
     * strictly exceed datakeepHour: with datakeepHour 2, an age of 2.5 hours is expired but
     * exactly 2.0 is not. A future date gives a negative age and is never expired.
     */
    public static boolean isExpired(Date date, double datakeepHour) {

        boolean result = true;

        if (date != null) {

            // 3,600,000 ms per hour, held as a double so the long millisecond difference divides
            // without truncation, e.g. 90 minutes becomes 1.5.
            double tranHour = 1000 * 60 * 60;

            Date now = new Date();
            double checkNumber = (now.getTime() - date.getTime()) / tranHour;

            if (checkNumber > datakeepHour)
                result = true;
            else
                result = false;
        }

        return result;
    }

    /**
     * Any failure, such as a null context or a missing connectivity service, is logged at debug
     * level and reported as not connected.
     */
    public static boolean isNetworkConnected(Context con) {

        boolean result = false;
        try {

            ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // Both checks are needed: getActiveNetworkInfo returns null when no network is active,
            // and a present network may still be connecting.
            if (networkInfo != null && networkInfo.isConnected())
                result = true;
        } catch (Exception ex) {

            Log.d("Fiter", "isNetworkConnected: " + ex.getMessage());
        }

        return result;
    }

    public static boolean isVaildEmailFormat(String email) {

        // The whole string must match the platform email pattern; a null email throws, since
        // Pattern.matcher does not accept null.
        boolean result = Patterns.EMAIL_ADDRESS.matcher(email).matches();

        return result;
    }

    //print stack trace to string
    public static String toString(StackTraceElement[] stackTraceElements) {
        String result;
        // A null array yields an empty string; otherwise every frame gets its own line, with a
        // newline after the last one as well.
        if (stackTraceElements == null) {
            result = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                stringBuilder.append(stackTraceElement.toString()).append("\n");
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Unlike toString above, the result includes the exception's own header line and its cause
     * chain, as printStackTrace writes them; a null throwable throws.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    public static void progressbarAnimation(final ProgressBar progressBar, int percentage) {

        // The animation always starts from 0, not from the bar's current progress, and runs
        // linearly for 500 ms; "progress" must name the ProgressBar setter it drives.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, percentage);
        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    /**
     * Every DAO gets the same context; events and real-time data are removed through their own
     * delete methods, the rest through clear. An exception from any call stops the calls after it,
     * leaving later tables untouched.
     */
    public static void cleanSqlite(Context con) {

        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(con);
        DeviceDaoImpl deviceDaoImpl = new DeviceDaoImpl(con);
        EventDaoImpl eventDaoImpl = new EventDaoImpl(con);
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(con);
        ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(con);
        HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(con);
        RankDaoImpl rankDaoImpl = new RankDaoImpl(con);
        HealthReportDaoImpl healthReportDaoImpl = new HealthReportDaoImpl(con);
        RealTimeDataDaoImpl realTimeDataDaoImpl = new RealTimeDataDaoImpl(con);

        dashboardDaoImpl.clear();
        deviceDaoImpl.clear();
        eventDaoImpl.deleteAllEventInfo();
        relationshipDaoImpl.clear();
        serviceUpdateTimeDaoImpl.clear();
        hasDataRecordDaoImpl.clear();
        rankDaoImpl.clear();
        healthReportDaoImpl.clear();
        realTimeDataDaoImpl.deleteRealTimeData();
    }

    /**
     * Clears the login and setting singletons obtained for this context.
     */
    public static void cleanPeference(Context con) {

        LoginData loginData = LoginData.getInstance(con);
        SettingData settingData = SettingData.getInstance(con);

        loginData.clear();
        settingData.clear();
    }

}
