/*
 * Checks how compass readings reach Unity while the launcher activity runs. Each test registers an
 * orientation sensor, starts the readings with an object name and an id, and sends fake sensor
 * events. It then reads back the messages logged under the "Unity" tag through
 * RecognitionTest.unityMessages. Starting and ending both act only after the main looper has been
 * idled, so every check waits for that queued work. Every test ends the readings itself, and the
 * shared activity is paused after each test.
 */
package net.vallavan.unity.android.compass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;
import java.util.stream.Collectors;

import ru.ixravik.banknotesrf.RecognitionTest;
import ru.ixravik.banknotesrf.UnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class CompassProviderTest {
    /**
     * Built fresh for each test, because JUnit makes a new instance per test method; setup() runs
     * create, start and resume, so the fragment manager used by the provider is ready.
     */
    final ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

    @After
    public void leaveApp() {
        controller.pause();
    }

    /**
     * Looked up each time from the current activity, so it still works after controller.recreate()
     * replaces the activity.
     */
    ShadowSensorManager sensors() {
        return shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Only the first value carries the heading; the sensor object is new each time, so delivery
     * does not depend on which registered sensor instance the listener holds.
     */
    void read(float degree) {
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{degree, 0, 0}).build());
    }

    /**
     * Keeps only messages whose object is "Compass", so torch or other Unity calls logged during
     * launch do not affect the counts.
     */
    static List<String> compassMessages() {
        return RecognitionTest.unityMessages().stream().filter(message -> message.startsWith("Compass.")).collect(Collectors.toList());
    }

    @Test
    public void readingsGoToTheUnityObjectUntilEnded() {
        // Without an orientation sensor registered on the shadow manager there would be nothing
        // for the provider to listen to, so each test adds one first.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        CompassProvider.startGetCompassValues("Compass", 7);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one listener proves that the start registered once.
        assertEquals(1, sensors().getListeners().size());

        read(90.4f);
        read(181.6f);
        // The expected texts show the format "id;degree" and rounding to a whole degree: 90.4
        // gives 90.0 and 181.6 gives 182.0.
        assertEquals(List.of("Compass.CompassCallback(7;90.0)", "Compass.CompassCallback(7;182.0)"), compassMessages());

        CompassProvider.endGetCompassValues();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors().getListeners().isEmpty());
        // Ending also removes the provider's fragment, which is found by the class's canonical
        // name as its tag.
        assertNull(controller.get().getFragmentManager().findFragmentByTag(CompassProvider.class.getCanonicalName()));
        read(10f);
        // The reading sent after the end adds no message, so the count stays at the two from
        // before.
        assertEquals(2, compassMessages().size());
    }

    @Test
    public void startingAgainReplacesTheListener() {
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        CompassProvider.startGetCompassValues("Compass", 7);
        // The second start comes before the looper idles, yet only id 8 reaches Unity, so a later
        // start replaces the earlier listener rather than adding one.
        CompassProvider.startGetCompassValues("Compass", 8);
        shadowOf(Looper.getMainLooper()).idle();
        read(45f);
        assertEquals(List.of("Compass.CompassCallback(8;45.0)"), compassMessages());

        CompassProvider.endGetCompassValues();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors().getListeners().isEmpty());
    }

    @Test
    public void fragmentRecreatedFromOldArgumentsRegistersNothing() throws Exception {
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        CompassProvider.startGetCompassValues("Compass", 7);
        shadowOf(Looper.getMainLooper()).idle();
        SensorEventListener first = sensors().getListeners().get(0);
        // Waits 2.1 seconds of real time before the activity is recreated; the check below expects
        // no new registration after this delay.
        Thread.sleep(2100);

        controller.recreate();
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag(CompassProvider.class.getCanonicalName()));
        // After recreation the fragment is restored, but the listener list still holds only the
        // original listener, so the restored fragment registers nothing more.
        assertEquals(List.of(first), sensors().getListeners());

        CompassProvider.endGetCompassValues();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors().getListeners().isEmpty());
    }
}
