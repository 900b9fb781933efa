/*
 * Robolectric tests for the alarm and system-message pages of the main screen: badges, tabs,
 * deletion, the saved read mark, playback from an alarm, and the alarm schedule adapter. setUp
 * resets the shared ClientCore singleton and gives it one account and a two-channel device. It
 * then signs in and fetches the node list through a main-looper Handler, passes the nodes to the
 * application, and empties both the in-memory alarm list and the alarm file. Each test adds alarms
 * timed relative to now and opens AcMain as if from a notification. It then polls with until(),
 * which keeps running the main looper while background work lands; the executor is drained after
 * each test.
 */
package com.mimelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.Player.web.response.*;
import com.Player.web.websocket.ClientCore;
import com.mimelor.adapter.AlarmShowTimeAdapter;
import com.mimelor.entity.*;
import com.mimelor.fragment.*;
import com.mimelor.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * The test application must be AppMain, since node and alarm lists are set on it directly.
     */
    private final AppMain app = (AppMain) RuntimeEnvironment.getApplication();
    /**
     * A process-wide singleton shared by all tests, so setUp clears it before adding anything.
     */
    private final ClientCore core = ClientCore.getInstance();
    /**
     * The alarm list file that the events pages persist to; tests read it back through SaveRecord.
     */
    private final File file = new File("/data/data/com.mimelor/AlarmList.xml");
    private ActivityController<AcMain> main;
    private ExecutorService executor;

    @Before
    public void setUp() {
        executor = AppFrameTest.ownAsyncExecutor();
        // Clearing first means each test sees only the account, device, alarms and messages it
        // adds itself.
        core.clear();
        core.addAccount("anna", "secret");
        core.addDevice("anna", "cam1", "Garden", 2);
        List<PlayNode> nodes = new ArrayList<>();
        // Collects the device list replies into nodes; any other message is ignored but still
        // reported as handled by returning true.
        Handler h = new Handler(Looper.getMainLooper(), m -> {
            if (m.obj instanceof ResponseDevList)
                for (DevItemInfo i : ((ResponseDevList) m.obj).b.nodes) nodes.add(PlayNode.ChangeData(i));
            return true;
        });
        core.loginServerAtUserId(app, "anna", "secret", h);
        core.getNodeList(false, "", 0, 0, h);
        // Replies are posted to the main looper, so nodes stays empty until the looper runs here.
        idle();
        app.setNodeList(nodes);
        app.setAlarmList(new ArrayList<>());
        // Makes the events page search for messages the first time it is shown.
        FgAlertEvent.isRefresh = true;
        file.getParentFile().mkdirs(); // there on a device
        // Removes alarms saved by an earlier test, which would otherwise show up as already-read
        // entries.
        file.delete();
    }

    @After
    public void tearDown() throws InterruptedException {
        AppFrameTest.drain(executor);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void alarm(String channel, String message, int minutes) {
        // The alarm time is now plus minutes, at one-second resolution; for example -5 gives a
        // time five minutes ago, and 10 gives one ten minutes ahead.
        core.addAlarm("anna", channel, "Garden", message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + minutes * 60000L)));
    }

    /** Waits up to 30 s by the clock. */
    static void until(BooleanSupplier condition) throws Exception {
        // The deadline is wall-clock time, not looper time, so background threads get real time to
        // finish.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("still waiting after 30 s", System.currentTimeMillis() < end);
            // Each round runs pending main-looper work, then sleeps 10 ms so executor threads can
            // post their results.
            idle();
            Thread.sleep(10);
        }
    }

    /** From a notification, until the search is back. */
    private void open(int rows) throws Exception {
        // setup() takes the activity through create, start and resume; the fromNotify extra starts
        // the message search.
        main = Robolectric.buildActivity(AcMain.class, new Intent(app, AcMain.class).putExtra("fromNotify", true)).setup();
        // The row count is the signal that the search has finished and the adapter holds its
        // results.
        until(() -> list().getCount() == rows);
    }

    private ListView list() {
        return (ListView) view(R.id.list);
    }

    private View row(int i, int id) {
        // Builds a fresh row from the adapter instead of reading one on screen, so it reflects the
        // adapter's current data.
        return list().getAdapter().getView(i, null, list()).findViewById(id);
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    static Time time(int hour, int minute) {
        Time t = new Time();
        t.hour = hour;
        t.minute = minute;
        return t;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void answerOk() {
        // Idling afterwards lets the button's handler and anything it posts run before the
        // asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void badgesCountNewMessagesAndTabsShowTheTwoLists() throws Exception {
        alarm("cam1.1", "motion", -5);
        alarm("cam1.2", "motion", -4);
        core.addSystemMessage("anna", "Welcome", "2024-05-01 08:00:00");
        // Two new alarms and one system message are expected to give badges of 2 and 1.
        open(2);
        assertEquals("2", text(view(R.id.tv_alarm)));
        assertEquals("1", text(view(R.id.tv_system)));

        // No new system message on the next search
        alarm("cam1.1", "motion", -1);
        // Setting the flag again plus a pause and resume makes the page search a second time.
        FgAlertEvent.isRefresh = true;
        main.pause().resume();
        until(() -> !view(R.id.tv_system).isShown());
        // Only the one alarm added since the last search counts as new.
        assertEquals("1", text(view(R.id.tv_alarm)));

        click(R.id.rb_system);
        until(() -> list().getCount() == 1); // the system page
        assertEquals("Welcome", text(row(0, android.R.id.text1)));
        assertEquals("2024-05-01 08:00:00", text(row(0, android.R.id.text2)));
        click(R.id.rb_alarm);
        // Three rows: the two earlier alarms plus the one added before the second search.
        assertEquals(3, list().getCount());
    }

    @Test
    public void secondMainScreenFetchesNewAlarmsAndItsTabsSwitch() throws Exception {
        alarm("cam1.1", "motion", -5);
        open(1);
        alarm("cam1.2", "motion", -4);
        // A second main screen searches again and finds only cam1.2 as new, hence a badge of 1.
        open(2);
        assertEquals("1", text(view(R.id.tv_alarm)));
        click(R.id.rb_system);
        assertEquals(app.getString(R.string.event_system), text(view(R.id.title_name)));
    }

    @Test
    public void aNewEventsPageAfterTheCountsAreInSwitchesTabs() throws Exception {
        open(0);
        // A fresh events page, created after the counts are already in, must still switch tabs.
        main.get().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new FgAlertEvent()).commitNow();
        click(R.id.rb_system);
        assertEquals(app.getString(R.string.event_system), text(view(R.id.title_name)));
    }

    @Test
    public void eventPagesGoWithTheirPageAndComeBackWithIt() throws Exception {
        alarm("cam1.1", "motion", -5);
        open(1);
        click(R.id.menu_playback);
        // Opening playback leaves its page as the only fragment, so the events pages are removed
        // along with theirs.
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().size()); // playback alone
        click(R.id.menu_alarm);
        assertEquals(1, list().getCount());
    }

    @Test
    public void deleteAsksThenRemovesAlarmsFromListAndFile() throws Exception {
        alarm("cam1.1", "motion", -5);
        alarm("cam1.2", "motion", -4);
        open(2);
        ((FgAlarmEvent) main.get().getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getChildFragmentManager().findFragmentById(R.id.fragment_content)).showDeleteDialog("cam1.1");
        answerOk();
        assertEquals(1, list().getCount());
        // The file keeps the alarm that was not deleted.
        assertEquals("cam1.2", SaveRecord.readEventXml(file.getPath()).get(0).getId());

        // This button asks for every alarm to be deleted, and nothing is removed until OK.
        click(R.id.menu_btn1);
        assertEquals(1, list().getCount()); // only asked so far
        answerOk();
        assertEquals(0, list().getCount());
        assertTrue(SaveRecord.readEventXml(file.getPath()).isEmpty());
    }

    @Test
    public void newAlarmsComeFirstNewestFirstAndTheReadMarkIsSaved() throws Exception {
        // An alarm already on file, marked as not new, acts as one read earlier.
        SaveRecord.saveEventXml(file.getPath(), Collections.singletonList(
                new MessageInfo("cam1.2", "Garden", "old", "2024-05-01 08:00:00", false)));
        alarm("cam1.1", "older", -9);
        alarm("cam1.2", "newest", -3);
        open(3);
        for (int i = 0; i < 3; i++) {
            // Expected order is the newest alarm, then the older one, then the one from the file;
            // endsWith allows text before the message.
            assertTrue(text(row(i, R.id.tv_message)).endsWith(new String[]{"newest", "older", "old"}[i]));
            // Only the two alarms from this search are marked new.
            assertEquals(i < 2, row(i, R.id.item_new).getVisibility() == View.VISIBLE);
        }
        row(0, R.id.item_new).performClick();
        assertEquals(View.GONE, row(0, R.id.item_new).getVisibility());

        // A search started from an empty list must rebuild it from the file, which shows whether
        // the read mark was saved.
        app.setAlarmList(new ArrayList<>());
        new SearchMsgThread(app, (msg, alarm) -> { }).execute();
        until(() -> app.getAlarmList().size() == 3);
        assertFalse(app.getAlarmList().get(0).isNew());
        // The clicked first alarm stays read, and the second is still new.
        assertTrue(app.getAlarmList().get(1).isNew());
    }

    @Test
    public void playIconPlaysTheChannelsRecordings() throws Exception {
        alarm("cam1.2", "motion", -5);
        open(1);
        row(0, R.id.item_play).performClick();
        until(() -> view(R.id.tv_title) != null); // FgPlayBack
        // Alarm channel cam1.2 is expected to play as the device name followed by CH2.
        assertEquals("Garden CH2", text(view(R.id.tv_title)));
    }

    @Test
    public void playIconWithoutRecordingsOrChannelSaysSo() throws Exception {
        // An alarm ten minutes ahead is the newest, so it is row 0; playing it finds no
        // recordings.
        alarm("cam1.1", "clock ahead", 10);
        // cam9 is not a device of the account, so its row reports that the channel does not exist.
        alarm("cam9.1", "motion", -5);
        open(2);
        row(0, R.id.item_play).performClick();
        until(() -> app.getString(R.string.not_found_record).equals(ShadowToast.getTextOfLatestToast()));
        row(1, R.id.item_play).performClick();
        assertEquals(app.getString(R.string.node_no_exsit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleListShowsRangesAndWeekdaysAndClearsAnItem() {
        List<AlarmTimeListInfo> items = new ArrayList<>();
        AlarmTimeListInfo.TimeRange range = new AlarmTimeListInfo.TimeRange();
        range.startTime = time(8, 5);
        range.endTime = time(17, 30);
        // Seven flags per item; the second item is expected to read Mon, Wed, Sun, so index 0 is
        // Monday and index 6 Sunday.
        for (int[] weeks : new int[][]{{1, 1, 1, 1, 1, 1, 1}, {1, 0, 1, 0, 0, 0, 1}}) {
            AlarmTimeListInfo item = new AlarmTimeListInfo();
            item.timeList.add(range);
            item.weeks = weeks;
            items.add(item);
        }
        AlarmShowTimeAdapter adapter = new AlarmShowTimeAdapter(app, items);
        View first = adapter.getView(0, null, null);
        // Each range prints as HH:mm~HH:mm followed by two spaces.
        assertEquals("08:05~17:30  ", text(first.findViewById(R.id.tv_time)));
        assertEquals("Every day", text(first.findViewById(R.id.tv_weeks)));
        assertEquals("Mon  Wed  Sun  ", text(adapter.getView(1, null, null).findViewById(R.id.tv_weeks)));
        // Clearing removes the item from the caller's own list, so the list shrinks from two to
        // one.
        first.findViewById(R.id.item_clear).performClick();
        assertEquals(1, items.size());
    }
}
