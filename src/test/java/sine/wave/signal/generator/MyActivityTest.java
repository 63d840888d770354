/*
 * Robolectric tests of MyActivity and LocalService, with AudioTrack shadowed by
 * RecordingAudioTrack so the tone actually written can be measured by its zero crossings. Each
 * test launches the app from the manifest's launcher intent and drives the screen through the
 * frequency field, the rate spinner, the service check box and the start and stop buttons. It then
 * checks both the widgets' state and the measured tone. The service tests build LocalService from
 * the intent the activity started, or from one made by hand, and check its notification, its
 * default rate and a restart. After every test the activity is taken through pause, stop and
 * destroy.
 */
package sine.wave.signal.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class MyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MyActivity> controller;
    private MyActivity activity;

    @Before
    public void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Every test fails here if the manifest's launcher entry names an activity other than
        // MyActivity.
        assertEquals(MyActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MyActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Runs the activity's remaining lifecycle callbacks after each test, whether or not
        // playback was stopped.
        controller.pause().stop().destroy();
    }

    /**
     * Fills the form and clicks start. The rate must be a label returned by listedRates, because
     * its index in that list is the spinner position selected.
     */
    private void start(String hz, String rate, boolean inService) {
        ((EditText) activity.findViewById(R.id.inputTxt)).setText(hz);
        ((Spinner) activity.findViewById(R.id.samplerate)).setSelection(listedRates().indexOf(rate));
        // A spinner reports a new selection through a posted message, so the looper is idled
        // before the check box is set and start is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(inService);
        activity.startButton.performClick();
    }

    private List<String> listedRates() {
        Spinner spinner = (Spinner) activity.findViewById(R.id.samplerate);
        List<String> rates = new ArrayList<>();
        // Collects the spinner's entries as strings, in adapter order.
        for (int i = 0; i < spinner.getCount(); i++) rates.add(spinner.getItemAtPosition(i).toString());
        return rates;
    }

    private String shownText() {
        return ((TextView) activity.findViewById(R.id.textOut)).getText().toString();
    }

    /**
     * The state expected after stopping: only start and the seek bar are enabled, and the output
     * text is empty.
     */
    private void assertStopped() {
        assertFalse(activity.stopButton.isEnabled());
        assertTrue(activity.startButton.isEnabled());
        assertTrue(activity.frequencySeekBar.isEnabled());
        assertEquals("", shownText());
    }

    @Test
    public void mainScreenOpensWithRatesAndStartEnabled() {
        // The rates are listed highest first, and the first entry is 48000.
        assertEquals(Arrays.asList("48000", "44100", "32000", "24000", "22050", "16000", "12000", "11025", "8000"), listedRates());
        assertTrue(activity.startButton.isEnabled());
        assertFalse(activity.stopButton.isEnabled());
    }

    @Test
    public void playsInAppAtTypedFrequencyAndChosenRateUntilStop() throws Exception {
        start("1000", "22050", false);
        assertEquals("Playing:1000 Hz Sine Signal with Sample Rate: 22050 Hz", shownText());
        assertFalse(activity.startButton.isEnabled());
        assertTrue(activity.stopButton.isEnabled());
        // assertTone measures the next second of samples written, so here it waits for 22050
        // samples and expects about 1000 Hz within 1%.
        RecordingAudioTrack.assertTone(1000, 22050);

        activity.stopButton.performClick();
        // The stop is checked by joining the in-app playback thread for up to 5 seconds. The last
        // played track must then be released, which shows as STATE_UNINITIALIZED.
        activity.playbackThread.join(5000);
        assertFalse(activity.playbackThread.isAlive());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, RecordingAudioTrack.lastPlayed().getState());
        assertStopped();
    }

    @Test
    public void emptyFieldOrLoneDecimalPointShowsToastAndPlaysNothing() {
        // Covers all four combinations of the two unusable inputs and both modes. Each run must
        // leave no playback thread, start no service and keep start enabled, so the next click in
        // the loop still reaches the check.
        for (String hz : new String[] {"", "."}) {
            for (boolean inService : new boolean[] {true, false}) {
                start(hz, "48000", inService);
                assertEquals("Set Hz in Value Field !", ShadowToast.getTextOfLatestToast());
                assertNull(activity.playbackThread);
                assertNull(shadowOf(app).getNextStartedService());
                assertTrue(activity.startButton.isEnabled());
            }
        }
    }

    @Test
    public void userSeekShiftsTheFrequencyPlaying() throws Exception {
        start("440", "48000", false);
        SeekBar bar = activity.frequencySeekBar;
        // The touch point is a quarter of the way along the seek bar's track inside its padding. A
        // DOWN and an UP at the same point form a tap there.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.25f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // After the tap, the text and the measured tone both show 465 Hz instead of the 440 Hz
        // that was typed.
        assertEquals("Shifting to: 465.0 Hz Sine Signal (Disabled in Service)", shownText());
        RecordingAudioTrack.assertTone(465, 48000);
    }

    @Test
    public void playsThroughServiceWithNotificationUntilStop() throws Exception {
        start("1000", "16000", true);
        // In service mode the seek bar is disabled and no playback thread is made in the activity.
        // The service intent carries the frequency as the typed string and the rate as an int
        // under "dac_freq".
        assertFalse(activity.frequencySeekBar.isEnabled());
        assertNull(activity.playbackThread);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("1000", intent.getStringExtra("frequency"));
        assertEquals(16000, intent.getIntExtra("dac_freq", 0));

        // The service is built from the very intent the activity sent and gets start id 1. Its
        // first notification must carry the service label and started text and must open
        // MyActivity.
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getText(R.string.local_service_label), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(app.getText(R.string.local_service_started), notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(MyActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        RecordingAudioTrack.assertTone(1000, 16000);

        activity.stopButton.performClick();
        // Stop must stop LocalService by component. Destroying the service must then clear the
        // notification, show the stopped toast, end the service's playback thread and release its
        // track.
        assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertStopped();
        service.destroy();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(app.getString(R.string.local_service_stopped), ShadowToast.getTextOfLatestToast());
        service.get().playbackThread.join(5000);
        assertFalse(service.get().playbackThread.isAlive());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, RecordingAudioTrack.lastPlayed().getState());
    }

    @Test
    public void serviceFallsBackTo48000WithoutRate() throws Exception {
        // With no "dac_freq" extra the service plays at 48000.
        Intent intent = new Intent(app, LocalService.class).putExtra("frequency", "500");
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
        RecordingAudioTrack.assertTone(500, 48000);
        service.destroy();
    }

    @Test
    public void serviceStartedAgainPlaysOnlyTheNewTone() throws Exception {
        Intent intent = new Intent(app, LocalService.class).putExtra("frequency", "500").putExtra("dac_freq", 16000);
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
        RecordingAudioTrack.assertTone(500, 16000);
        Thread first = service.get().playbackThread;
        // A second start command, with start id 2 and 700 Hz, must end the first playback thread
        // within 5 seconds. Because RecordingAudioTrack counts only the track that began playing
        // last, the measured 700 Hz comes from the new track.
        service.withIntent(new Intent(intent).putExtra("frequency", "700")).startCommand(0, 2);
        first.join(5000);
        assertFalse(first.isAlive());
        RecordingAudioTrack.assertTone(700, 16000);
        service.destroy();
    }

    @Test
    public void menuButtonAndMenuKeyOpenMenuAndBackKeepsRunning() {
        // Both the menu button and the menu key start Menu, and onKeyDown must report the key as
        // handled.
        activity.findViewById(R.id.menu).performClick();
        assertEquals(Menu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(Menu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back moves the task to the back without finishing the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
