/*
 * Drives the launcher activity the way Unity and the user would and checks what reaches Unity, the
 * speaker, the vibrator and the tick player. Settings are written to shared preferences before an
 * activity starts; startApp then reports accessibility and the camera scene as started, and
 * touches on the start button begin or end recognition. Recognition results arrive through
 * OnBanknoteRecognized. Several behaviours run on real-time countdowns, so those tests sleep and
 * then idle the main looper. Every activity launched here is kept so it can be paused after the
 * test.
 */
package ru.ixravik.banknotesrf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {
    final Application app = RuntimeEnvironment.getApplication();

    final List<ActivityController<UnityPlayerActivity>> started = new ArrayList<>();

    @Before
    public void prepareTickSound() {
        // Every media source gets a 500 ms duration and no preparation delay, so the tick sound
        // can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Leaving the app stops its countdowns, so that none speaks into a later test. */
    @After
    public void leaveApp() {
        started.forEach(ActivityController::pause);
    }

    UnityPlayerActivity launch() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Recorded so leaveApp can pause it even when a test launches several activities.
        started.add(controller);
        return controller.get();
    }

    /** Starts the app as Android does, with Unity reporting that accessibility and its camera run. */
    UnityPlayerActivity startApp() {
        UnityPlayerActivity activity = launch();
        activity.OnAccessibilityStarted();
        activity.OnAccessibilityCameraSceneStarted();
        return activity;
    }

    /** What was sent to Unity, as the stand-in logs it: "object.method(message)". */
    public static List<String> unityMessages() {
        // Reads each logged message under the "Unity" tag in the order it was sent; the list grows
        // across a test and is never cleared here.
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("Unity").forEach(item -> messages.add(item.msg));
        return messages;
    }

    static String lastUnityMessage() {
        List<String> messages = unityMessages();
        // Fails with an index error if nothing has been sent to Unity yet.
        return messages.get(messages.size() - 1);
    }

    static void touch(View view, int action) {
        // A single-pointer event at (1, 1) with zero times and no meta state is enough for the
        // button's touch listener to tell down, up and cancel apart.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    static List<String> spoken(UnityPlayerActivity activity) {
        // Reads the overlay's own TextToSpeech object, so each activity has its own spoken list.
        ShadowTextToSpeech tts = Shadow.extract(activity.accessibilityRecognitionView.TTS);
        return tts.getSpokenTextList();
    }

    static long[] vibration() {
        ShadowVibrator vibrator = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class));
        // Returns the most recent pattern, or null if nothing has vibrated, as the no-vibration
        // test relies on.
        return vibrator.getPattern();
    }

    static void waitReal(long millis) throws InterruptedException {
        // The countdowns run on real time, so the thread must actually sleep before idling lets
        // their posted callbacks run.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdStartsAndReleaseStopsRecognition() {
        AccessibilitySettings.SetAutoStartKey(app, false);
        UnityPlayerActivity activity = startApp();
        AccessibilityRecognitionView view = activity.accessibilityRecognitionView;
        View button = activity.findViewById(R.id.startRecognizeButton);
        View label = activity.findViewById(R.id.BanknoteNominalTextView);
        View labelBg = activity.findViewById(R.id.BanknoteNominalTextViewBg);

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(View.VISIBLE, labelBg.getVisibility());
        assertEquals("CameraController.ActivateTorchMode()", lastUnityMessage());
        assertTrue(view.tickAudio.isPlaying());
        // The not-found countdown exists once the button is held.
        assertNotNull(view.bnkNotFoundTimer);

        touch(button, MotionEvent.ACTION_UP);
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals(View.INVISIBLE, labelBg.getVisibility());
        assertEquals("CameraController.DeactivateTorchMode()", lastUnityMessage());
        assertFalse(view.tickAudio.isPlaying());

        // Coming back to the app releases the old tick player and ticks with a new one.
        MediaPlayer oldTick = view.tickAudio;
        // Pausing releases the tick player, so it reaches the END state, and resuming creates a
        // new one; the view's field then points to the new player.
        started.get(0).pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(oldTick).getState());
        touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(view.tickAudio.isPlaying());

        // A touch taken away, as by a system gesture, stops like a release.
        touch(button, MotionEvent.ACTION_CANCEL);
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals("CameraController.DeactivateTorchMode()", lastUnityMessage());
        assertFalse(view.tickAudio.isPlaying());
    }

    @Test
    public void tickAndLabelBackgroundFollowTheirSettings() {
        AccessibilitySettings.SetAutoStartKey(app, false);
        AccessibilitySettings.SetTickSoundsKey(app, false);
        AccessibilitySettings.SetBanknoteLabelBackgroundKey(app, false);
        UnityPlayerActivity activity = startApp();
        touch(activity.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_DOWN);
        assertFalse(activity.accessibilityRecognitionView.tickAudio.isPlaying());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.BanknoteNominalTextViewBg).getVisibility());

        // Before Unity's camera scene has started, holding plays no tick either.
        AccessibilitySettings.SetTickSoundsKey(app, true);
        // This activity skips OnAccessibilityCameraSceneStarted, which is the difference that
        // keeps it silent even though tick sounds are on again.
        UnityPlayerActivity notStarted = launch();
        touch(notStarted.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_DOWN);
        assertFalse(notStarted.accessibilityRecognitionView.tickAudio.isPlaying());
    }

    @Test
    public void recognizedNominalIsSpokenThenVibratedWhileHeld() throws Exception {
        AccessibilitySettings.SetAutoStartKey(app, false);
        UnityPlayerActivity activity = startApp();
        AutoFitTextView label = activity.findViewById(R.id.BanknoteNominalTextView);
        touch(activity.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_DOWN);

        // The modification argument does not change the spoken or shown text here; "100" with
        // "2015" still reads as the plain nominal.
        activity.OnBanknoteRecognized("100", "2015");
        assertEquals("сто рублей", label.getText().toString());
        assertEquals(Arrays.asList("сто рублей"), spoken(activity));

        // Idling lets the speech engine finish, and the vibration starts only after that: two 200
        // ms pulses with a 600 ms gap, led by a zero delay.
        shadowOf(Looper.getMainLooper()).idle(); // TTS reports the utterance done
        assertArrayEquals(new long[]{0, 200, 600, 200}, vibration());

        activity.OnBanknoteRecognized("5000", "");
        // The first pattern lasts 200+600+200 = 1000 ms; with a second of pause the speech repeats
        // at about 2000 ms, now with the current result, which is inside the 3000 ms wait.
        waitReal(3000); // the pattern and a second of pause, then it speaks again
        assertEquals(Arrays.asList("сто рублей", "пять тысяч рублей"), spoken(activity));
        // The second pattern has four groups of 200+100+200 ms joined by 600 ms gaps, which totals
        // 4×500 + 3×600 = 3800 ms.
        assertArrayEquals(new long[]{0, 200, 100, 200, 600, 200, 100, 200, 600, 200, 100, 200, 600, 200, 100, 200}, vibration());

        touch(activity.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_UP);
        // 5300 ms is more than one 3800 ms pattern plus its one-second pause, so any further
        // repeat would show up; the count must stay at two after the release.
        waitReal(5300);
        assertEquals(2, spoken(activity).size());
    }

    @Test
    public void withoutVibrationTheNominalIsRepeatedAtOnce() {
        AccessibilitySettings.SetAutoStartKey(app, false);
        AccessibilitySettings.SetVibrationKey(app, false);
        UnityPlayerActivity activity = startApp();
        touch(activity.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_DOWN);
        activity.OnBanknoteRecognized("10", "");
        // With no pause to wait for, the loop of speech goes on by itself: step it.
        for (int i = 0; i < 20 && spoken(activity).size() < 2; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("десять рублей", "десять рублей"), spoken(activity));
        assertNull(vibration());
    }

    @Test
    public void labelFollowsTheResultAndItsSetting() {
        // Auto start is left at its default of on, so results are spoken without any touch.
        UnityPlayerActivity activity = startApp();
        AutoFitTextView label = activity.findViewById(R.id.BanknoteNominalTextView);
        activity.OnBanknoteRecognized("200", "");
        // An empty nominal clears the label.
        activity.OnBanknoteRecognized("", "");
        assertEquals("", label.getText().toString());
        activity.OnBanknoteRecognized("3", "");
        // "3" neither shows a label nor is spoken, so only the first result was voiced.
        assertEquals("", label.getText().toString());
        assertEquals(Arrays.asList("двести рублей"), spoken(activity));

        AccessibilitySettings.SetBanknoteLabelKey(app, false);
        // With the label setting off, a valid result leaves the label empty.
        activity.OnBanknoteRecognized("500", "");
        assertEquals("", label.getText().toString());
    }

    @Test
    public void notFoundIsWarnedAfterSevenAndAHalfSecondsWhileHeld() throws Exception {
        AccessibilitySettings.SetAutoStartKey(app, false);
        // Three activities share one test: one held with the warning off, one pressed and
        // released, and one held with the warning on. Preferences are shared, so each activity
        // sees the setting as it stood when it was started and touched.
        AccessibilitySettings.SetBnkNotFoundWarningKey(app, false);
        UnityPlayerActivity warningOff = startApp();
        touch(warningOff.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_DOWN);
        AccessibilitySettings.SetBnkNotFoundWarningKey(app, true);
        UnityPlayerActivity released = startApp();
        touch(released.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_DOWN);
        touch(released.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_UP);
        UnityPlayerActivity held = startApp();
        touch(held.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_DOWN);

        waitReal(7000);
        // Nothing is spoken before the threshold of 7.5 s.
        assertEquals(0, spoken(held).size());
        waitReal(1500); // the warning's onDone starts the next countdown
        assertEquals(Arrays.asList("Банкнота не найдена"), spoken(held));
        assertEquals(0, spoken(warningOff).size());
        assertEquals(0, spoken(released).size());
        // The next warning comes about 7.5 s after the first one finishes, which falls inside this
        // 8500 ms wait, so the total is two.
        waitReal(8500);
        assertEquals(2, spoken(held).size());
        // Releasing here stops the countdown; leaveApp would also stop it.
        touch(held.findViewById(R.id.startRecognizeButton), MotionEvent.ACTION_UP);
    }

    @Test
    public void autoStartRecognizesWithoutTheButton() {
        UnityPlayerActivity activity = startApp();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.startRecognizeButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BanknoteNominalTextView).getVisibility());
        // With auto start on, the torch is set always on as soon as the camera scene starts, and
        // the hold button is hidden.
        assertEquals("CameraController.SetTorchModeAlwaysOn()", lastUnityMessage());
        activity.OnBanknoteRecognized("50", "");
        assertEquals(Arrays.asList("пятьдесят рублей"), spoken(activity));

        AccessibilitySettings.SetAutoStartKey(app, false);
        UnityPlayerActivity manual = startApp();
        assertEquals(View.VISIBLE, manual.findViewById(R.id.startRecognizeButton).getVisibility());
        assertEquals(View.INVISIBLE, manual.findViewById(R.id.BanknoteNominalTextView).getVisibility());
        // With manual start, the torch is set always off instead, and results are ignored until
        // the button is held.
        assertEquals("CameraController.SetTorchModeAlwaysOff()", lastUnityMessage());
        manual.OnBanknoteRecognized("50", "");
        assertEquals(0, spoken(manual).size());
    }

    @Test
    public void overlayButtonsPauseAndOpenTheirScreens() {
        UnityPlayerActivity activity = startApp();
        // Consumes the first-launch instruction intent so the loop below sees only the buttons'
        // intents.
        shadowOf(activity).getNextStartedActivity(); // the first launch's instruction
        int[] buttons = {R.id.instructionButton, R.id.settingsButton, R.id.banknoteInfoButton};
        Class<?>[] screens = {AccessibilityInstructionActivity.class, AccessibilitySettingsActivity.class, AccessibilityBanknotesListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Speaking is started before each click so the check can show that opening a screen
            // turns the torch off.
            activity.accessibilityRecognitionView.StartSpeak();
            activity.findViewById(buttons[i]).performClick();
            assertEquals("CameraController.DeactivateTorchMode()", lastUnityMessage());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertFalse(started.getBooleanExtra(UnityPlayerActivity.IS_INSTRUCTION_FIRST_LAUNCH, false));
        }
    }

    @Test
    public void instructionOpensInFirstLaunchModeOnlyOnce() {
        UnityPlayerActivity activity = startApp();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessibilityInstructionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(UnityPlayerActivity.IS_INSTRUCTION_FIRST_LAUNCH, false));

        startApp();
        // The shown flag is persisted, so a second start opens nothing; the check is on the
        // application, which gathers activities started by any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
