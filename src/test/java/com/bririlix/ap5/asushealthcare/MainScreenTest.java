package com.bririlix.ap5.asushealthcare;

import com.bririlix.ap5.asushealthcare.activities.MainActivity;

import org.junit.Test;

import android.app.Activity;

public class MainScreenTest extends AppTestBase {

    @Test
    public void aStoredProfileOpensTheDashboard() {
        store.addMember("amy@example.com", "secret1", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        assertScreen(MainActivity.class, signIn("amy@example.com", "secret1"));
        Activity main = startApp();
        assertScreen(MainActivity.class, main);
    }
}
