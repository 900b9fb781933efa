/*
 * Drives the playback screen and the channel chooser against the in-process camera server. Before
 * each test, setUp registers one local device with two channels, collects its node list through a
 * Handler, hands the nodes to the application and builds AcMain. The tests then start playback of
 * channel 1 over a fixed window, or pick channels through AcAddToPlay. They advance the main
 * looper's clock and check the title, icons, seek-bar position, received byte count and files
 * written to a temporary folder.
 */
package com.mimelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.mimelor.adapter.AlarmEventAdapter;
import com.mimelor.entity.Config;
import com.mimelor.entity.PlayNode;
import com.mimelor.fragment.FgPlayBack;
import com.mimelor.utils.SeekTimeBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Playback (FgPlayBack in AcMain) and the channel choice (AcAddToPlay) against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled by the node-list handler in setUp: the device node first, then its channels, so index
     * 1 is "Gate CH1".
     */
    private final List<PlayNode> nodes = new ArrayList<PlayNode>();
    /**
     * Kept so a test can feed a configuration change to the same activity.
     */
    private ActivityController<AcMain> controller;
    private AcMain main;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The server is a process-wide singleton, so data left by an earlier test is wiped first.
        ClientCore.getInstance().clear();
        // A null account means local mode, which getNodeList(true, ...) reads: three nodes, the
        // device plus channels 1 and 2.
        ClientCore.getInstance().addDevice(null, "u1", "Gate", 2);
        ClientCore.getInstance().getNodeList(true, "", 0, 100, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                for (DevItemInfo info : ((ResponseDevList) msg.obj).b.nodes) {
                    nodes.add(PlayNode.ChangeData(info));
                }
            }
        });
        // ClientCore replies by posting a Message, so the handler only runs once the main looper
        // is drained; the node list must be filled before it goes to the application.
        idle(0);
        ((AppMain) RuntimeEnvironment.getApplication()).setNodeList(nodes);
        dir = tmp.newFolder();
        // A fresh folder per test keeps the snap test's count of exactly two files free of earlier
        // output.
        Config.UserImageDir = dir.getPath() + "/";
        // Granted before the activity is built, so the permission holds from its first lifecycle
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(AcMain.class).setup();
        main = controller.get();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs every task due by then, including
        // the player's 200 ms ticks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Plays channel 1 from 10 to 5 minutes ago, as an alarm does. */
    private void playChannel1() {
        AlarmEventAdapter alarms = new AlarmEventAdapter(main);
        // Seconds are zeroed, so the window starts on a whole minute; 10 to 5 minutes back makes a
        // 300-second span.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(new Date());
        alarms.SearchVideo(nodes.get(1), alarms.TimeChange(now, -600), alarms.TimeChange(now, -300));
        // Lets the search answer arrive and the player go from connecting to playing; its first
        // tick falls 200 ms in.
        idle(1000);
    }

    private long dataCount() {
        return ((FgPlayBack) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).getDataCount();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle(1000);
    }

    private int icon(int id) {
        // Reads which drawable resource the button shows, so state changes show up as a resource
        // id.
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int position() {
        return seekBar().getProgress();
    }

    private SeekTimeBar seekBar() {
        return (SeekTimeBar) main.findViewById(R.id.seekbar);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void playsWithTitleStateAndPosition() {
        playChannel1();
        assertEquals("Gate CH1", title());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
        assertEquals(R.drawable.playview_play, icon(R.id.playview_cloud_stop));
        // Ten seconds at one 200 ms step per tick gives about 50 steps, 10 s of play time; the 9
        // to 11 bounds absorb where the first tick landed.
        idle(10000);
        assertEquals(300, seekBar().getMax());
        assertTrue(position() >= 9 && position() <= 11);
    }

    @Test
    public void pauseResumeAndSound() {
        playChannel1();
        click(R.id.playview_cloud_stop);
        assertEquals(R.drawable.playview_puase, icon(R.id.playview_cloud_stop));
        int paused = position();
        idle(5000);
        // The player's run skips advancing playTime while paused, so the position must not move.
        assertEquals(paused, position());
        click(R.id.playview_cloud_stop);
        idle(5000);
        assertEquals(R.drawable.playview_play, icon(R.id.playview_cloud_stop));
        // At least 5 s, the idle after resuming; the click's own 1000 ms idle can add more.
        assertTrue(position() >= paused + 5);

        click(R.id.playview_cloud_sound);
        assertEquals(R.drawable.playview_cloud_sound_h, icon(R.id.playview_cloud_sound));
        click(R.id.playview_cloud_sound);
        assertEquals(R.drawable.playview_cloud_sound, icon(R.id.playview_cloud_sound));
    }

    @Test
    public void snapAndRecordWriteIntoTheImageFolder() {
        playChannel1();
        click(R.id.btn_snap);
        // Recording starts while playing; the 1000 ms idle in click lets about five 1024-byte
        // frames be appended before it stops.
        click(R.id.btn_record);
        assertEquals(R.drawable.playback_cut_stay, icon(R.id.btn_record));
        click(R.id.btn_record);
        assertEquals(R.drawable.playback_cut, icon(R.id.btn_record));
        String[] names = dir.list();
        Arrays.sort(names);
        // One JPEG from the snapshot and one recording; sorting puts the .jpg name first.
        assertTrue(names.length == 2 && names[0].endsWith(".jpg") && names[1].endsWith(".mp4"));
        for (File file : dir.listFiles()) {
            assertTrue(file.length() > 0);
        }
    }

    @Test
    public void landscapeHidesTheBars() {
        playChannel1();
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Pushes the new orientation through the controller so the activity handles it as a
        // configuration change.
        controller.configurationChange(land);
        assertEquals(View.GONE, main.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu_layout).getVisibility());
    }

    /** Two checked channels come back to AcMain, which plays both; stop_all stops every canvas. */
    @Test
    public void chosenChannelsPlayUntilStopAll() throws Exception {
        main.findViewById(R.id.menu_btn1).performClick();
        // The request Intent is reused below so the result reaches main as the answer to that
        // request.
        Intent request = shadowOf(main).getNextStartedActivity();
        AcAddToPlay choice = Robolectric.buildActivity(AcAddToPlay.class, request).setup().get();
        ListView list = (ListView) choice.findViewById(R.id.list_channel);
        assertEquals(2, list.getCount());
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        choice.findViewById(R.id.menu_btn1).performClick();
        // Polls at most 100 times, 20 ms of real time each, running due main-looper tasks between,
        // until the chooser finishes.
        for (int i = 0; i < 100 && !choice.isFinishing(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(AcAddToPlay.RESULT_OK, shadowOf(choice).getResultCode());
        shadowOf(main).receiveResult(request, AcAddToPlay.RESULT_OK, shadowOf(choice).getResultIntent());
        idle(1000);
        assertEquals("Gate CH1", title());
        long count = dataCount();
        idle(2000);
        // Two channels, each a 1024-byte frame every 200 ms, over 2000 ms: 2 × 10 × 1024 = 20480
        // bytes.
        assertEquals(2 * 10 * PlayerCore.FRAME_BYTES, dataCount() - count); // 200 ms a frame

        click(R.id.playview_cloud_stop_all);
        count = dataCount();
        idle(2000);
        // Stop removes the tick callbacks, so no further frames arrive.
        assertEquals(count, dataCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void mainClosedBeforeThePageIsShownClosesCleanly() {
        // Built only to onCreate, then destroyed; the test passes as long as nothing throws.
        Robolectric.buildActivity(AcMain.class).create().destroy();
    }

    @Test
    public void nothingCheckedIsRefused() {
        // Started without an extras Intent; confirming with no item checked must show the prompt
        // toast and leave the chooser open.
        AcAddToPlay choice = Robolectric.buildActivity(AcAddToPlay.class).setup().get();
        choice.findViewById(R.id.menu_btn1).performClick();
        assertEquals(choice.getString(R.string.select_channel), ShadowToast.getTextOfLatestToast());
        assertFalse(choice.isFinishing());
    }
}
