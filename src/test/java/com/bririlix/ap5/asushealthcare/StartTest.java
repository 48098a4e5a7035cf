/*
 * Checks that starting the app with nothing stored ends on the login screen.
 */
package com.bririlix.ap5.asushealthcare;

import com.bririlix.ap5.asushealthcare.activities.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void withoutStoredProfileTheAppOpensTheLoginScreen() {
        assertScreen(LoginActivity.class, startApp());
    }
}
