/*
 * Plays rounds that film the front camera on a Phone, then checks the recording through the
 * launcher's mCompatRecordHelper field, the toasts and started intents the Phone collected, and
 * the files in the public video album. toRound and toScoreScreen walk a fresh install to the game
 * and to the score screen. setPrefs writes the round's preferences and reloads them, and waitFor
 * runs frames until a condition holds. Recording is judged mostly by counting the start and stop
 * toasts, so every test builds its own Phone and counts from zero. Two tests call the camera
 * helper and the second player activity directly, without the game.
 */
package ff.charades.guess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import ff.charades.guess.android.R;
import ff.charades.guess.android.record.CCVideoRecordHelper;
import ff.charades.guess.android.record.VideoRecordCompatHelper;
import ff.charades.guess.android.record.interfazz.RecordHelper;
import ff.charades.guess.android.utils.StorageUtils;
import ff.charades.guess.android.video.PlayVideoActivity;
import ff.charades.guess.android.video.PlayVideoActivity2;
import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.utils.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: a round filmed with the front camera, viewed and saved from the score screen; the players. */
@RunWith(HostRunner.class)
public class VideoTest {
    /**
     * SAVED ends in a space so that the rest of the toast after it is exactly the saved file's
     * path.
     */
    private static final String STOP = "Stop to Record Video", START = text(R.string.start_to_record_video),
            NO_FRONT = text(R.string.has_no_front_camera), CANNOT_PLAY = text(R.string.cannot_play_the_video),
            SAVED = text(R.string.saved_to) + " ";

    @Test
    public void aFilmedRoundIsViewedAndSaved() throws Exception {
        // At 0.13 minutes per round, a round lasts 0.13 × 60 = 7.8 seconds, well inside the 20
        // seconds given to reach the score screen.
        Phone phone = toRound(new Phone(), 0.13f);
        // One START toast means the first recording has begun. The recorder is only read after
        // that.
        assertTrue(waitFor(phone, () -> count(phone, START) == 1, 10));
        assertTrue(recorder(phone).isRecording());
        // The path is kept so that a new file after the resume can be told apart from this one.
        String beforePause = recorder(phone).getTempSavePath();
        phone.tap(900, 50); // pause
        assertTrue(waitFor(phone, () -> count(phone, STOP) == 1 && !recorder(phone).isRecording(), 2));
        phone.tap(900, 50); // resume: a new file, the part before the pause is kept
        assertTrue(waitFor(phone, () -> recorder(phone).isRecording(), 2));
        assertNotEquals(beforePause, recorder(phone).getTempSavePath());
        // By the score screen there are two starts (first and after resume) and two stops (pause
        // and time up).
        toScoreScreen(phone, 20);
        assertEquals(2, count(phone, START));
        assertEquals(2, count(phone, STOP)); // time up
        assertFalse(recorder(phone).isRecording());
        // The recorder's path is now the file begun at the resume. It must be in the album and not
        // empty.
        File video = new File(recorder(phone).getTempSavePath());
        assertEquals(StorageUtils.getPublicVideoAlbumStorageDir(), video.getParentFile());
        assertTrue(video.length() > 0);

        phone.tap(150, 466); // VIDEO, with no player app: the in-app player opens on the video
        assertEquals(PlayVideoActivity.class.getSimpleName(), phone.screen());
        assertEquals(video.getPath(), shadowOf((VideoView) phone.front().findViewById(R.id.video_view)).getVideoURIString());
        phone.back(); // it closes and the score screen is back
        assertTrue(phone.waitForScreen("YourScoreScreen2", 2));
        // The in-app player was closed in a frame, so the launcher is in front again.
        assertSame(phone.activity(), phone.front());
        ComponentName app = new ComponentName("org.example.player", "org.example.player.Play");
        IntentFilter videos = new IntentFilter(Intent.ACTION_VIEW);
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        videos.addDataType("video/*");
        shadowOf(phone.activity().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(phone.activity().getPackageManager()).addIntentFilterForActivity(app, videos);
        phone.tap(150, 466); // VIDEO, with a player app
        // The newest started intent is the one the second VIDEO tap sent.
        Intent view = last(phone.startedActivities());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(video.getPath(), view.getData().toString());

        phone.tap(255, 466); // SAVE
        assertTrue(waitFor(phone, () -> last(phone.toasts()).startsWith(SAVED), 3));
        // The toast's path is read back and the copy must match the recording byte for byte.
        File saved = new File(last(phone.toasts()).substring(SAVED.length()));
        assertEquals(StorageUtils.getPublicVideoAlbumStorageDir(), saved.getParentFile());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved.toPath()));

        setPrefs(false, 0.13f); // record video off: nothing to view
        phone.tap(150, 466);
        assertTrue(waitFor(phone, () -> last(phone.toasts()).equals(CANNOT_PLAY), 2));

        setPrefs(true, 0.13f); // BACK replays the category; its home button ends the new recording
        phone.tap(255, 418);
        // The replayed category starts a third recording. The home button later gives the third
        // STOP toast.
        assertTrue(waitFor(phone, () -> recorder(phone).isRecording(), 10));
        phone.tap(840, 50); // settings
        phone.waitSeconds(1.2);
        phone.tap(885, 415); // home
        assertTrue(waitFor(phone, () -> count(phone, STOP) == 3 && !recorder(phone).isRecording(), 2));

        assertTrue(phone.waitForScreen("MainMenuScreen2", 5));
        // Starts are counted from here, because earlier rounds already left START toasts.
        int starts = count(phone, START);
        phone.tap(792, 183); // a new round: quit while it is filmed ends cleanly, the stop's post run before onStop
        phone.waitSeconds(1);
        phone.tap(151, 127);
        assertTrue(waitFor(phone, () -> count(phone, START) > starts, 20));
        phone.quit();
        // Four stops: pause, time up, home, and the quit during the last round.
        assertEquals(4, count(phone, STOP));
    }

    @Test
    public void leavingWithin3sOfTheRecordingsStartEndsCleanly() throws Exception {
        // The recorder is already recording while no START toast has shown yet. The test then
        // checks that no START toast ever comes once the app has restarted.
        Phone phone = toRound(new Phone(), 0.13f);
        assertTrue(waitFor(phone, () -> recorder(phone).isRecording(), 10));
        phone.restart(); // the stopped activity's camera check is still due
        // Four seconds covers the three-second window, so any check still pending has come due.
        phone.waitSeconds(4);
        assertTrue(phone.isAppRunning());
        assertFalse(phone.toasts().contains(START));
    }

    @Test
    public void withoutAFrontCameraNothingRecordsOrPlays() throws Exception {
        // 0.06 minutes is a 3.6 second round, so 15 seconds is enough to reach the score screen.
        Phone phone = toRound(new Phone().withoutFrontCamera(), 0.06f);
        assertTrue(waitFor(phone, () -> phone.toasts().contains(NO_FRONT), 10));
        assertTrue(phone.toasts().contains(text(R.string.cannot_open_camera)));
        assertFalse(phone.toasts().contains(START));
        toScoreScreen(phone, 15);
        phone.tap(150, 466); // VIDEO
        assertTrue(waitFor(phone, () -> last(phone.toasts()).equals(CANNOT_PLAY), 2));
        // With nothing recorded, the VIDEO button starts no activity at all, neither in-app nor
        // external.
        assertTrue(phone.startedActivities().isEmpty());
        // The camera1 helper, built on the same phone, also sees no front camera and refuses to
        // record.
        RecordHelper camera1 = camera1(phone);
        assertFalse(camera1.isHasFrontCamera());
        assertFalse(camera1.goodToRecord());
        assertFalse(camera1.startRecord());
    }

    @Test
    public void theCamera1HelperRecordsTheFrontCamera() {
        // Run from the menu, with both cameras present and permission granted, so no round is
        // needed.
        Phone phone = TestPhones.onMenu(new Phone());
        RecordHelper camera1 = camera1(phone);
        assertTrue(camera1.goodToRecord());
        assertTrue(camera1.startRecord());
        assertTrue(camera1.isRecording());
        assertTrue(camera1.stopRecord());
        assertFalse(camera1.isRecording());
        File video = new File(camera1.getTempSavePath());
        assertEquals(StorageUtils.getPublicVideoAlbumStorageDir(), video.getParentFile());
        assertTrue(video.length() > 0);
    }

    @Test
    public void theSecondPlayerPlaysOnItsSurfaceAndItsControllerDrivesIt() {
        // Each source this player opens lasts 1000 ms. No Phone is started here, so nothing
        // overrides it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity2.class)
                .putExtra(PlayVideoActivity2.INTENT_EXTRA_KEY_VIDEO_PATH, "/sdcard/Pictures/round.mp4");
        ActivityController<PlayVideoActivity2> activity = Robolectric.buildActivity(PlayVideoActivity2.class, intent).setup();
        PlayVideoActivity2 player = activity.get();
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        // Each callback the activity registered on the surface is told the surface exists, as a
        // window would tell it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Before any touch, the controller shows no Pause control.
        assertTrue(find(player, "Pause").isEmpty());
        // The touch lands at the centre of the 960x540 screen.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 480, 270, 0));
        shadowOf(Looper.getMainLooper()).idle(); // the bar follows the player
        click(player, "Pause");
        assertFalse(player.isPlaying());
        click(player, "Play");
        assertTrue(player.isPlaying());
        // The MediaPlayer is taken before the activity ends, so its final state can still be read
        // afterwards.
        MediaPlayer media = ReflectionHelpers.getField(player, "player");
        activity.pause().stop().destroy(); // the user leaves: the player and its codec go with it
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    /** On the menu with made-up news words, the round's preferences set, then the news card tapped. */
    private static Phone toRound(Phone phone, float minutes) throws Exception {
        TestPhones.onMenu(phone);
        TestPhones.addWords("news", false, "apple", "pear", "plum");
        // The preferences are set after the words are added and before the round starts, so the
        // round uses them.
        setPrefs(true, minutes);
        phone.tap(792, 183); // START
        // One second lets the category list appear before its card is tapped.
        phone.waitSeconds(1);
        phone.tap(151, 127); // NEWS
        assertTrue(phone.waitForScreen("GameScreen", 20));
        return phone;
    }

    private static void toScoreScreen(Phone phone, double maxSeconds) {
        assertTrue(phone.waitForScreen("YourScoreScreen2", maxSeconds));
        phone.frames(3); // its buttons are laid out in its first frame
    }

    private static void setPrefs(boolean recordVideo, float minutes) {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // flush writes the values, and loadAllPreference refreshes what the singleton holds, so
        // the game reads the new ones.
        prefs.pref.putBoolean("shouldRecordVideo", recordVideo).putFloat("minuteperround", minutes).flush();
        prefs.loadAllPreference();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static RecordHelper recorder(Phone phone) {
        // The field is read afresh on every call from the current launcher, so after a restart it
        // is the new activity's helper.
        return ReflectionHelpers.getField(phone.activity(), "mCompatRecordHelper");
    }

    /** The helper a phone below SDK 23 makes (the launcher's onStart made the SDK 35 one first). */
    private static RecordHelper camera1(Phone phone) {
        // Clearing the singleton makes getInstance build a new helper for SDK 21 instead of
        // returning the existing one.
        ReflectionHelpers.setStaticField(VideoRecordCompatHelper.class, "instance", null);
        RecordHelper helper = VideoRecordCompatHelper.getInstance(21, phone.activity(), phone.activity().findViewById(R.id.videoView));
        // This confirms the SDK 21 request picked the camera1 implementation underneath.
        assertTrue(ReflectionHelpers.getField(helper, "recordHelper") instanceof CCVideoRecordHelper);
        return helper;
    }

    private static boolean waitFor(Phone phone, BooleanSupplier done, double maxSeconds) {
        // The deadline is real time. With maxSeconds 2 and 33 ms frames, that is about 60 frames
        // at most.
        long until = System.nanoTime() + (long) (maxSeconds * 1e9);
        while (!done.getAsBoolean() && System.nanoTime() < until) phone.frame();
        // The condition is checked once more, so a condition met on the last frame still counts.
        return done.getAsBoolean();
    }

    private static int count(Phone phone, String toast) {
        // Only toasts whose text equals the string exactly are counted.
        return Collections.frequency(phone.toasts(), toast);
    }

    private static <T> T last(List<T> list) {
        // Returns null for an empty list instead of throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static void click(PlayVideoActivity2 player, String description) {
        // Clicks the first view with that content description and throws if there is none. The
        // idle then runs what the click posted.
        find(player, description).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> find(PlayVideoActivity2 player, String description) {
        ArrayList<View> found = new ArrayList<>();
        // Views are matched by content description, not by shown text.
        player.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }
}
