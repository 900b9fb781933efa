/*
 * Robolectric tests for the local media list (AcImageList), the picture viewer (AcImageViewer) and
 * video playback. Each test points Config.UserImageDir at a fresh temporary folder that holds an
 * empty a.mp4, and writes real JPEG or PNG pictures as needed. list() opens the list and polls
 * until the grid has an adapter and every entry in the static AcImageList.data has a thumbnail,
 * because thumbnails arrive from another thread. viewer() builds on list(): it taps a grid
 * position and starts the viewer with the intent the list sent. setUp resets the static state of
 * both screens, and tearDown drains the executor.
 */
package com.mimelor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.mimelor.entity.Config;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private ExecutorService executor;

    @Before
    public void setUp() throws Exception {
        executor = AppFrameTest.ownAsyncExecutor();
        dir = tmp.newFolder("image");
        // Ends with a slash, since file names are appended to it.
        Config.UserImageDir = dir.getPath() + "/";
        // A static list that outlives a test, so it is reset to null before each one.
        AcImageList.data = null;
        AcImageViewer.setDrawable(null); // static: a test that sets it leaves it for the next
        // An empty video file; tests expect it at grid position 0, ahead of the pictures.
        new File(dir, "a.mp4").createNewFile();
    }

    @After
    public void tearDown() throws InterruptedException {
        AppFrameTest.drain(executor);
    }

    // a real picture, width x width/2
    private File picture(String name, int width) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The format follows the suffix, PNG for names ending in png and JPEG at quality 90
            // otherwise; the height is width/2, so a 64 gives 64x32.
            Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(name.endsWith("png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Waits up to 30 s; a list read while another thread changes it is not done yet. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Combines until's 30-second wall-clock limit with holds, which turns a half-updated list
        // into a not-yet.
        EventsTest.until(() -> holds(done));
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (ConcurrentModificationException | IndexOutOfBoundsException e) {
            return false;
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The list once its thumbnails are in. */
    private ActivityController<AcImageList> list() throws Exception {
        ActivityController<AcImageList> c = Robolectric.buildActivity(AcImageList.class).setup();
        // The adapter check comes first, so data is only read once the adapter is set.
        waitFor(() -> grid(c.get()).getAdapter() != null && AcImageList.data.stream().allMatch(i -> i.bmp != null));
        return c;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.menu_gridView);
    }

    private static Intent tap(AcImageList list, int position) {
        grid(list).performItemClick(null, position, position);
        // Returns the intent the tap started, which the caller uses to open the next screen.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Kept so a test can resume the list after the viewer has deleted a file.
     */
    private ActivityController<AcImageList> opener; // the list that viewer() opened from

    private AcImageViewer viewer(int position) throws Exception {
        // With a.mp4 at position 0, b.jpg and c.png take positions 1 and 2.
        picture("b.jpg", 64);
        picture("c.png", 64);
        opener = list();
        Intent it = tap(opener.get(), position);
        AcImageViewer v = Robolectric.buildActivity(AcImageViewer.class, it).setup().get();
        // The page counter stays empty until the viewer has loaded its picture.
        waitFor(() -> page(v).length() > 0);
        return v;
    }

    private static String page(Activity v) {
        return ((TextView) v.findViewById(R.id.number_photos)).getText().toString();
    }

    @Test
    public void listShowsPicturesAndVideosWithThumbnails() throws Exception {
        picture("b.jpg", 640);
        picture("c.png", 100);
        new File(dir, "notes.txt").createNewFile();
        // Three cells: a.mp4, b.jpg and c.png; notes.txt is left out.
        assertEquals(3, grid(list().get()).getCount());
        assertEquals("b.jpg", AcImageList.data.get(1).description);
        // The 640-pixel-wide picture is expected as a 320-wide thumbnail, while the 100-wide one
        // keeps its width.
        assertEquals(320, AcImageList.data.get(1).bmp.getWidth());
        assertEquals(100, AcImageList.data.get(2).bmp.getWidth());
    }

    @Test
    public void missingFolderIsMadeAndShowsNoneFiles() throws Exception {
        // A folder that does not exist yet; opening the list must create it.
        Config.UserImageDir = dir.getPath() + "/new/";
        assertEquals(0, grid(list().get()).getCount());
        assertTrue(new File(dir, "new").isDirectory());
        assertEquals("No files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkBoxesShowOnFirstOpenAndDeleteRemovesCheckedFiles() throws Exception {
        File b = picture("b.jpg", 64);
        ActivityController<AcImageList> c = list();
        // Position 1 is b.jpg.
        CheckBox check = grid(c.get()).getChildAt(1).findViewById(R.id.item_check);
        assertTrue(check.isShown());
        check.performClick();
        click(c.get(), R.id.menu_btn1);
        // Waits for the reloaded list to hold only a.mp4 with its thumbnail.
        waitFor(() -> grid(c.get()).getCount() == 1 && AcImageList.data.get(0).bmp != null);
        assertFalse(b.exists());
        GridView grid = grid(c.get());
        // The checkbox stays visible after the delete.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_check).getVisibility());
    }

    @Test
    public void deleteWithNothingCheckedAsksToSelect() throws Exception {
        click(list().get(), R.id.menu_btn1);
        assertEquals("Select the files to delete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapPictureShowsItFittedAndPansByTouch() throws Exception {
        AcImageViewer v = viewer(2);
        // Position 2 is c.png, the second of two pictures, so the counter counts pictures only and
        // skips the video.
        assertEquals("2/2", page(v));
        ImageView img = v.findViewById(R.id.img);
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap(); // fitted to the width
        // A 64x32 picture fitted to a screen width w is expected to be w/2 high.
        assertEquals(v.getResources().getDisplayMetrics().widthPixels / 2, shown.getHeight());
        click(v, R.id.last_photo);
        assertEquals("1/2", page(v));
        assertPansByTouch(img);
    }

    private static void assertPansByTouch(ImageView img) {
        // A press at (10,10) moved to (30,50) should translate the image by (20,40).
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 50, 0));
        float[] m = new float[9];
        img.getImageMatrix().getValues(m);
        assertEquals(20f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, m[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void setDrawablePansAndHasNoPagesToTurnOrDelete() {
        BitmapDrawable d = new BitmapDrawable(null, Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        AcImageViewer.setDrawable(d);
        AcImageViewer v = Robolectric.buildActivity(AcImageViewer.class).setup().get();
        // With only a drawable and no files, turning pages or deleting must do nothing.
        for (int id : new int[]{R.id.next_photo, R.id.last_photo, R.id.delete_photo}) {
            click(v, id);
        }
        ImageView img = v.findViewById(R.id.img);
        assertSame(d, img.getDrawable());
        // No dialog appears, so delete did not even ask.
        assertNull(ShadowDialog.getLatestDialog());
        assertPansByTouch(img);
    }

    @Test
    public void nextFromLastPictureGoesToFirstAndBack() throws Exception {
        AcImageViewer v = viewer(2);
        // Next from the last picture wraps around to the first.
        click(v, R.id.next_photo);
        assertEquals("1/2", page(v));
        click(v, R.id.last_photo);
        assertEquals("2/2", page(v));
    }

    @Test
    public void viewerDeletesPictureAfterOkAndFromTheList() throws Exception {
        AcImageViewer v = viewer(1);
        File b = new File(dir, "b.jpg");
        click(v, R.id.delete_photo);
        // The file stays until the dialog is confirmed.
        assertTrue(b.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(b.exists());
        assertEquals("1/1", page(v));
        // Resuming the list reloads it: a.mp4 and c.png remain.
        opener.pause().resume();
        waitFor(() -> grid(opener.get()).getCount() == 2);
    }

    @Test
    public void tapVideoPlaysItInPlayback() throws Exception {
        Intent it = tap(list().get(), 0);
        String path = new File(dir, "a.mp4").getPath();
        // The list passes the video path in the fileName extra.
        assertEquals(path, it.getStringExtra("fileName"));
        AcVideoPlayback p = Robolectric.buildActivity(AcVideoPlayback.class, it).setup().get();
        ShadowVideoView video = shadowOf((VideoView) p.findViewById(R.id.video_view));
        assertEquals(path, video.getVideoPath());
        // Playback is expected to start as soon as the screen is set up.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        click(p, R.id.back_btn);
        assertTrue(p.isFinishing());
    }
}
