/*
 * Drives AsusAccountService and DeviceService against the test backend held by AppTestBase and
 * checks what their callbacks receive. Callback results land in the status, answer and failure
 * fields, and each test polls with waitUntil until a callback has set them. One test puts a local
 * HTTP server between the app and the backend to break chosen login replies. Others sign in
 * through the app and then change the token or stop the backend.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DeviceDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.AsusAccount;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.AsusAccountService;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DeviceService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;

/** The account calls of AsusAccountService against the stand-in, with their callbacks. */
public class AccountServiceTest extends AppTestBase {

    /**
     * Written from the service callbacks and read after waitUntil; login clears answer and failure
     * so an earlier call's values cannot end its wait.
     */
    private int status;
    private ApiResult<UserProfile> answer;
    private Throwable failure;

    @Test
    public void aGoodPasswordAnswersTheProfileWithABearerToken() {
        String cusId = store.addMember("amy@example.com", "secret123", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        login("amy@example.com", "secret123");
        assertEquals(Constants.ApiStatusCode.Success, status);
        assertEquals(Constants.ApiResultCode.Success, answer.getResultState());
        assertEquals(cusId, answer.getResultData().getCusID());
        assertTrue(answer.getResultData().getAccessToken().startsWith("Bearer "));
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountAnswersAFailWithItsReason() {
        store.addMember("amy@example.com", "secret123", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        // A known account with a password one character off, then an unknown account: both come
        // back through onSuccess as Fail, each with its own description.
        login("amy@example.com", "secret124");
        assertEquals(Constants.ApiResultCode.Fail, answer.getResultState());
        assertNull(answer.getResultData());
        assertEquals("The password is wrong.", answer.getResultDesc());
        login("bob@example.com", "secret123");
        assertEquals(Constants.ApiResultCode.Fail, answer.getResultState());
        assertEquals("This account does not exist.", answer.getResultDesc());
    }

    @Test
    public void aFailedCallIsSentAgainThreeTimesBeforeItFails() throws IOException {
        store.addMember("amy@example.com", "secret123", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        AtomicInteger logins = new AtomicInteger();
        // With broken set to 1, only the first login gets the HTML body, so one retry reaches the
        // backend and two logins are counted.
        HttpServer flaky = flakyLogins(logins, 1);
        try {
            login("amy@example.com", "secret123");
            assertEquals(2, logins.get());
            assertEquals("Amy", answer.getResultData().getNickName());
        } finally {
            flaky.stop(0);
        }
        // The counter is reset, and the new server points the API URL property at its own port.
        logins.set(0);
        // Every login is broken, so all four attempts fail (the first plus three retries) and
        // onFailure gets the error.
        flaky = flakyLogins(logins, Integer.MAX_VALUE);
        try {
            login("amy@example.com", "secret123");
            assertEquals(4, logins.get());
            assertNull(answer);
            assertNotNull(failure);
        } finally {
            flaky.stop(0);
        }
    }

    @Test
    public void aRejectedTokenKeepsTheDevicesLoadedLast() {
        String amy = addAmyWithWatch("W1");
        Activity main = signIn("amy@example.com", "secret1");
        // Waits until the sign-in has stored Amy's devices locally, so there is stored data to
        // keep.
        waitUntil("the devices to be kept", () -> new DeviceDaoImpl(main).getDeviceInfoByCusId(amy) != null);
        LoginData loginData = LoginData.getInstance(main);
        UserProfile profile = loginData.getLoginUserProfile();
        // Saves an invalid token as the logged-in profile's token, so the next request is refused.
        profile.setAccessToken("Bearer bad");
        loginData.setLoginUserProfile(profile);
        loginData.saveLoginData();
        // Reset so the wait below can only end on this call's status.
        status = 0;
        new DeviceService(main).getDeviceInfos(amy, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                status = statusCode;
            }

            @Override
            public void onFailure(Throwable error) {
            }
        }, true);
        waitUntil("the refusal", () -> status == Constants.ApiStatusCode.Unauthorized);
        assertNotNull(new DeviceDaoImpl(main).getDeviceInfoByCusId(amy));
    }

    @Test
    public void aProfileThatCannotBeFetchedSaysTheSyncFailed() {
        addAmy();
        Activity main = signIn("amy@example.com", "secret1");
        // Lets the sign-in's own requests finish before the backend goes away.
        pass(Duration.ofSeconds(1));
        backend.stop();
        main.findViewById(R.id.profile_image).performClick();
        String syncFail = main.getString(R.string.profile_sync_fail);
        waitUntil("the sync-fail message", () -> {
            // Advances time on each poll so the failed request can deliver its callback and the
            // message can appear.
            pass(Duration.ofMillis(250));
            return find(main.getWindow().getDecorView(), showing(syncFail)) != null;
        });
    }

    private void login(String email, String password) {
        AsusAccount account = new AsusAccount();
        account.setLogin(email);
        account.setPassword(password);
        answer = null;
        failure = null;
        new AsusAccountService(RuntimeEnvironment.getApplication()).login(account, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                status = statusCode;
                answer = (ApiResult<UserProfile>) result;
            }

            @Override
            public void onFailure(Throwable error) {
                failure = error;
            }
        });
        waitUntil("the login callback", () -> answer != null || failure != null);
    }

    /**
     * Points the app at a server in front of the stand-in that answers the first `broken` logins
     * with a body that is not JSON, and passes everything else on.
     */
    private HttpServer flakyLogins(AtomicInteger logins, int broken) throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the API URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is read up front so it can be forwarded.
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] out = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            // The counter only advances for login requests, because || skips incrementAndGet for
            // other paths; logins beyond the first broken ones are forwarded.
            if (!ex.getRequestURI().getPath().equals("/Account/LogIn") || logins.incrementAndGet() > broken) {
                // getRequestURI keeps both path and query, so the backend sees the same request.
                HttpURLConnection c = (HttpURLConnection) new URL(backend.getUrl() + ex.getRequestURI()).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                if (body.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body);
                }
                try (InputStream in = c.getInputStream()) {
                    out = in.readAllBytes();
                }
            }
            // Always status 200, so a broken reply arrives as a successful HTTP response whose
            // body cannot be parsed as JSON. Retrofit reports that through onFailure, where the
            // service's retry begins.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("healthcare.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
