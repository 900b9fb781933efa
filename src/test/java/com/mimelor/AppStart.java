/*
 * Runs the app once under Robolectric and prints the text of each screen that shows. It fills the
 * ClientCore singleton with one account and device, starts the splash screen, follows it to
 * sign-in, enters the credentials and opens the screen the login starts. Nothing is asserted; a
 * failure shows up as an exception, such as a failed cast to AcLogin when the splash starts
 * another screen, or a null intent when the login starts none.
 */
package com.mimelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (mvn -B test -Dtest=AppStart): does the host's part. It puts an account with one
 * device of two channels into the stand-in server, starts the app at its splash screen, lets it hand
 * over to the sign-in screen, signs in and prints each screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ClientCore server = ClientCore.getInstance();
        server.clear();
        server.addAccount("demo", "demo123");
        server.addDevice("demo", "umid-demo-1", "Front door", 2);

        Activity splash = Robolectric.buildActivity(AcLogo.class).setup().get();
        print(splash);
        // Reuses AppFrameTest's helper, which advances the looper for up to 10 s until the splash
        // starts the next activity.
        AcLogin login = (AcLogin) open(AppFrameTest.nextStarted(splash));
        print(login);
        login.editUser.setText("demo");
        login.editPassword.setText("demo123");
        print(login);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print(open(shadowOf(login).getNextStartedActivity()));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The started intent names its class as a string, so the class is loaded by name and
        // checked to be an Activity before Robolectric builds it with that intent.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view and everything under it are skipped, so only text that is visible gets
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
