/*
 * Robolectric tests that drive the splash, sign-in and main screens against the ClientCore
 * singleton. setUp clears it and adds one account with a two-channel device before each test. Each
 * test gets its own single-thread AsyncTask executor, and tearDown drains it so background work
 * ends before the next test. nextStarted and signIn advance the main looper so that posted work
 * and activity launches become visible; AppStart reuses them.
 */
package com.mimelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.VideoListResult;
import com.mimelor.fragment.FgPlayBack;
import com.mimelor.utils.StreamData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The app's frame: splash, sign-in and the main screen with its menu. */
@RunWith(RobolectricTestRunner.class)
public class AppFrameTest {
    private ExecutorService executor;

    /** Runs the test's AsyncTasks on an executor of its own, not queued behind those of other tests. */
    static ExecutorService ownAsyncExecutor() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Every AsyncTask from here on runs on this executor, until the next test's setUp sets its
        // own.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        return executor;
    }

    /** Lets the test's AsyncTasks end before Robolectric resets the loopers that they are answered on. */
    static void drain(ExecutorService executor) throws InterruptedException {
        executor.shutdown();
        // Waits at most 30 s; tasks still running after that are left behind, and the method
        // returns without failing.
        executor.awaitTermination(30, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() {
        executor = ownAsyncExecutor();
        ClientCore core = ClientCore.getInstance();
        // ClientCore is a shared singleton, so the accounts and devices of earlier tests are
        // removed first.
        core.clear();
        core.addAccount("anna", "secret");
        core.addDevice("anna", "cam1", "Garden", 2);
        // StreamData's fields are static and outlive a test in the same process, so the sign-in
        // state is reset.
        StreamData.WebAddress = "localhost";
        StreamData.UserName = "";
        StreamData.Password = "";
        // This static flag is also cleared, so a notification start in another test cannot change
        // which screen AcMain opens on.
        AcMain.fromNotify = false;
    }

    @After
    public void tearDown() throws InterruptedException {
        drain(executor);
    }

    /** The next activity that the screen starts, waiting up to 10 s of the app's time. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 100 rounds of 100 ms of looper time, 10 s in all; the short real sleep gives
        // background threads time to post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    static AcLogin signIn(String user, String password) {
        AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
        login.editUser.setText(user);
        login.editPassword.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Runs what the click posted to the main looper, so the login result and the next started
        // activity are in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static Fragment shown(AcMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void splashHandsOverToLogin() throws Exception {
        AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
        assertEquals(AcLogin.class.getName(), nextStarted(logo).getComponent().getClassName());
    }

    @Test
    public void loginReachesMainWithTheDevices() {
        AcLogin login = signIn("anna", "secret");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AcMain.class.getName(), next.getComponent().getClassName());
        AppMain app = (AppMain) login.getApplication();
        // The device was added with two channels; the full list has three entries and the child
        // list has two.
        assertEquals(3, app.getNodeList().size());
        assertEquals(2, app.getAllChildNodeList().size());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        // Without the notification extra, AcMain opens on the playback screen.
        assertTrue(shown(main) instanceof FgPlayBack);
        main.findViewById(R.id.menu_alarm).performClick();
        assertTrue(shown(main) instanceof FgAlertEvent);
        main.findViewById(R.id.menu_playback).performClick();
        assertTrue(shown(main) instanceof FgPlayBack);
        int[] entries = {R.id.menu_local_files, R.id.menu_account, R.id.menu_about};
        Class<?>[] screens = {AcImageList.class, AcAccountManage.class, AcCheckUpdate.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // These entries start activities rather than swap the fragment, so the check reads the
            // started intent.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cloudServiceEntryOffersTheDevicesAndOpensTheChosenOne() {
        // Added to the same account before signing in; the dialog must list both devices in the
        // order they were added.
        ClientCore.getInstance().addDevice("anna", "cam2", "Door", 1);
        signIn("anna", "secret");
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        main.findViewById(R.id.menu_cloud_service).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView devices = dialog.getListView();
        assertEquals(2, devices.getCount());
        assertEquals("Garden", devices.getItemAtPosition(0).toString());
        assertEquals("Door", devices.getItemAtPosition(1).toString());
        // Position 1 is the second device, so the started screen must carry cam2.
        shadowOf(dialog).clickOnItem(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AcCloudService.class.getName(), next.getComponent().getClassName());
        PlayNode door = (PlayNode) next.getSerializableExtra("playNode");
        assertEquals("cam2", door.node.node_id);
        assertEquals(DevItemInfo.TYPE_DEVICE, door.node.node_type);
    }

    @Test
    public void startedFromNotificationOpensAlarmEvents() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("fromNotify", true);
        // Here the launch intent's fromNotify extra picks the alarm screen, since setUp leaves the
        // static flag false.
        AcMain main = Robolectric.buildActivity(AcMain.class, intent).setup().get();
        assertTrue(shown(main) instanceof FgAlertEvent);
    }

    @Test
    public void toPlayBackShowsTheChannelName() {
        signIn("anna", "secret");
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        // Index 1 of the child list is the second channel, so the title must end in CH2.
        PlayNode channel = ((AppMain) main.getApplication()).getAllChildNodeList().get(1);
        main.toPlayBack(channel, new TDateTime(), new TDateTime(), new VideoListResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof FgPlayBack);
        TextView title = main.findViewById(R.id.tv_title);
        assertNotNull(title);
        assertEquals("Garden CH2", title.getText().toString());
    }
}
