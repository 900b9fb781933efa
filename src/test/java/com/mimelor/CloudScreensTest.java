/*
 * Robolectric tests for the cloud screens of one device: the service list, the share QR code, the
 * recording search and the download list. setUp clears the ClientCore singleton, adds two devices
 * with two services on the first, and points Config.DownloadDir at external storage. The helpers
 * start each screen from the intent the screen before it started, so the chain follows the app's
 * own navigation. The download tests also run a local HttpServer on a free port that serves the
 * video bytes.
 */
package com.mimelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.Player.web.response.*;
import com.Player.web.websocket.ClientCore;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mimelor.entity.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Callable;

/** Cloud services, share QR code, cloud recording search and download. */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    private final ClientCore core = ClientCore.getInstance();
    /**
     * All zero unless a test fills it; the local server sends this array as the body of every
     * recording.
     */
    private final byte[] video = new byte[20000];
    private PlayNode device;
    private HttpServer server;
    /**
     * Saved so that a test that changes the default locale cannot affect later tests.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        core.clear();
        // cam1 has two channels and two services; cam2 is a second device with none.
        device = PlayNode.ChangeData(core.addDevice(null, "cam1", "Garden", 2));
        core.addDevice(null, "cam2", "Door", 1);
        core.addService("cam1", 1, "Share", "2027-01-01");
        core.addService("cam1", 2, "Cloud storage", "2027-02-01");
        // Downloads and the saved QR code are written here, and the tests look for their files in
        // the same folder.
        Config.DownloadDir = Environment.getExternalStorageDirectory() + "/dl/";
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Stops the server that recordings started, if there is one, with no delay.
        if (server != null) server.stop(0);
        Locale.setDefault(locale);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times with 10 ms real sleeps, about 5 s, idling the main looper each
        // round so posted UI updates run; the final assertTrue fails if the condition is still
        // false.
        for (int i = 0; i < 500 && !condition.call(); i++, Thread.sleep(10)) idle();
        assertTrue(condition.call());
    }

    static Intent tap(Activity activity, ListView list, int position) {
        // The row view is made from the adapter for the click, and the position also serves as the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    AcCloudService services() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcCloudService.class);
        return start(AcCloudService.class, intent.putExtra("playNode", device));
    }

    Intent serviceIntent(int position) {
        AcCloudService screen = services();
        return tap(screen, screen.listView, position);
    }

    AcCloudStorage storage() {
        List<PlayNode> nodes = new ArrayList<PlayNode>();
        // The node list comes back through ClientCore's Handler callback; idling runs that handler
        // before the list is handed to AppMain for the storage screen.
        core.getNodeList(true, "", 0, 0, new Handler(msg -> {
            for (DevItemInfo info : ((ResponseDevList) msg.obj).b.nodes) nodes.add(PlayNode.ChangeData(info));
            return true;
        }));
        idle();
        ((AppMain) RuntimeEnvironment.getApplication()).setNodeList(nodes);
        // Position 1 of the service list is Cloud storage, the second service added to cam1.
        return start(AcCloudStorage.class, serviceIntent(1));
    }

    @Test
    public void servicesOfTheDeviceOpenTheirScreens() {
        AcCloudService screen = services();
        assertEquals(AcHtmlQrCode.class.getName(), tap(screen, screen.listView, 0).getComponent().getClassName());
        assertEquals(2, screen.listView.getAdapter().getCount());
        View row = screen.listView.getAdapter().getView(1, null, screen.listView);
        assertEquals("Cloud storage", text(row, android.R.id.text1));
        assertEquals("2027-02-01", text(row, android.R.id.text2));
        assertEquals(AcCloudStorage.class.getName(), tap(screen, screen.listView, 1).getComponent().getClassName());
    }

    @Test
    public void noServiceShowsEmptyView() {
        device = PlayNode.ChangeData(core.addDevice(null, "cam3", "Yard", 1));
        assertEquals(View.VISIBLE, services().emputyView.getVisibility());
    }

    @Test
    public void qrCodeIsMadeSavedAndSharedOnlyOnceMade() throws Exception {
        AcHtmlQrCode screen = start(AcHtmlQrCode.class, serviceIntent(0));
        screen.findViewById(R.id.menu_share).performClick();
        // Before a code has been made, share only shows a toast and starts nothing.
        assertEquals(screen.getString(R.string.file_is_gen), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.gen_btn).performClick();
        idle();
        assertTrue(new File(Config.DownloadDir + "qrcode.jpg").exists());
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // The link is decoded from the pixels shown on screen, so this checks the rendered bitmap
        // and not only the text it was made from.
        assertTrue(link, link.contains("umid=cam1") && link.endsWith("minutes=60")); // the third validity

        screen.findViewById(R.id.menu_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is shared as a FileProvider content URI with this authority, not as a file
        // path.
        assertEquals("com.mimelor.fileProvider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void searchTakesTheChosenChannelAndTimes() throws Exception {
        AcCloudStorage screen = storage();
        View root = screen.getWindow().getDecorView();
        assertEquals("Cloud storage", text(root, R.id.title_name));
        assertEquals(2, screen.remoteDevAdapter.getCount());
        assertTrue(screen.remoteDevAdapter.getSelectedID().contains("ch=1"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:mm");
        Calendar time = Calendar.getInstance();
        time.setTime(format.parse(text(root, R.id.et_end)));
        // The end field starts at the current time, within two minutes, and the start field shows
        // exactly one day earlier in the same format.
        assertTrue(System.currentTimeMillis() - time.getTimeInMillis() < 120000);
        time.add(Calendar.DATE, -1);
        assertEquals(format.format(time.getTime()), text(root, R.id.et_start));

        screen.findViewById(R.id.et_start).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = picker.findViewById(R.id.date_picker);
        // The picker's years start at 2000, so a 1999 date is held at 2000.
        date.updateDate(1999, 0, 1); // before the year range
        assertEquals(2000, date.getYear());
        date.updateDate(2024, 2, 5);
        TimePicker clock = picker.findViewById(R.id.time_picker);
        clock.setCurrentHour(7);
        clock.setCurrentMinute(8);
        picker.findViewById(R.id.ok_btn).performClick();

        // Clicking row 1 of the channel list picks channel 2, which the search bean must carry.
        screen.remoteDevAdapter.getView(1, null, screen.listView).performClick();
        screen.findViewById(R.id.search_btn).performClick();
        SreachCloudStorageBean bean = (SreachCloudStorageBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("info");
        assertEquals("cam1", bean.dev_umid);
        assertEquals(2, bean.channel);
        // Month, day and hour have no leading zeros, as in the field format yyyy-M-d H:mm.
        assertEquals("2024-3-5 7:08", bean.startTime);
    }

    @Test
    public void endPickerReachesToday() {
        AcCloudStorage screen = storage();
        screen.findViewById(R.id.et_end).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.ok_btn).performClick();
        String date = new SimpleDateFormat("yyyy-M-d ").format(today.getTime());
        assertTrue(text(screen.getWindow().getDecorView(), R.id.et_end).startsWith(date));
    }

    /** "/missing" answers 404, "/cut" ends short. */
    AcCloudStorageDownLoad recordings(String... paths) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean missing = path.equals("/missing");
            // A 404 with length -1 sends no body; /cut announces the full length but writes only
            // 100 bytes, so the client sees the stream end early.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : video.length);
            if (!missing) exchange.getResponseBody().write(video, 0, path.equals("/cut") ? 100 : video.length);
            exchange.close();
        });
        server.start();
        // Dated an hour ago, the recordings fall inside the default search range, which covers the
        // last day.
        String hourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 3600000);
        for (String path : paths) {
            // The file name is the path without its slash plus .mp4; for example, /a becomes
            // a.mp4, the file the download test checks.
            core.addCloudRecording("cam1", 1, path.substring(1) + ".mp4", "http://127.0.0.1:" + server.getAddress().getPort() + path, hourAgo);
        }
        AcCloudStorage search = storage();
        search.findViewById(R.id.search_btn).performClick();
        return start(AcCloudStorageDownLoad.class, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void tappedRecordingIsDownloadedAndMarked() throws Exception {
        // A fixed seed gives the same bytes on each run, and non-zero content makes the
        // byte-for-byte comparison meaningful.
        new Random(5).nextBytes(video);
        // German formatting uses a comma as decimal separator, which the size text must not depend
        // on.
        Locale.setDefault(Locale.GERMANY); // a comma before the decimals
        AcCloudStorageDownLoad screen = recordings("/a");
        ListView list = screen.listView;
        tap(screen, list, 0);
        waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.have_download).getVisibility() == View.VISIBLE);
        assertArrayEquals(video, Files.readAllBytes(new File(Config.DownloadDir + "a.mp4").toPath()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        // 20000 bytes is 19.53 KB, shown cut down to 19 for both the downloaded and the total
        // size.
        assertEquals("19/19KB", text(dialog, R.id.tv_size));
        tap(screen, list, 0);
        // A second tap on a marked row only shows a toast and does not download again.
        assertEquals(screen.getString(R.string.have_bean_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        AcCloudStorageDownLoad screen = recordings("/missing", "/cut");
        // The toast is reset before each tap, so the wait sees this row's failure and not the
        // previous one's.
        for (int row = 0; row < 2; row++) {
            ShadowToast.reset();
            tap(screen, screen.listView, row);
            waitFor(() -> screen.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither the 404 nor the cut-short download may leave a file behind.
        assertFalse(new File(Config.DownloadDir + "missing.mp4").exists());
        assertFalse(new File(Config.DownloadDir + "cut.mp4").exists());
    }
}
