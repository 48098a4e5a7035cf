package com.bririlix.ap5.asushealthcare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the backend stand-in (seeded from -Dseed=file if given), starts
 * the app at SplashScreen, logs in on its login screen when -Dlogin and -Dpassword are given, prints
 * the screen it reaches and saves a screenshot of it (-Dscreenshot=file, default
 * target/screenshot.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("seed");
        if (seed != null && !seed.isEmpty()) {
            store.load(new File(seed).toPath());
        }
        String login = System.getProperty("login");
        Activity screen = login == null || login.isEmpty() ? startApp() : signIn(login, System.getProperty("password", ""));
        long settled = System.currentTimeMillis() + 2000;
        waitUntil("the screen to settle", () -> System.currentTimeMillis() > settled);
        String fragment = "";
        if (screen instanceof AppCompatActivity) {
            Fragment shown = page(screen);
            fragment = shown == null ? "" : " showing " + shown.getClass().getSimpleName();
        }
        System.out.println("The app reached " + screen.getClass().getSimpleName() + fragment);

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
