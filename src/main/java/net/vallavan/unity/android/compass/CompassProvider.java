package net.vallavan.unity.android.compass;

import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

/**
 * Get compass values on the Android-side
 */
public class CompassProvider extends Fragment {
    final static String TAG = CompassProvider.class.getSimpleName();

    final static String GAME_OBJECT = "GameObject";
    final static String REQUEST_CODE = "RequestCode";
    final static String INIT_TIME_CODE = "InitTimeCode";

    private static SensorManager mSensorManager;
    private static SensorEventListener sensorListener;

    /**
     * Starts compass updates for the named Unity object. Each reading arrives as a CompassCallback
     * message tagged with requestCode. The start time is stored so that a late re-creation does
     * not restart the sensor.
     */
    public static void startGetCompassValues(final String gameObjectName, final int requestCode) {
        // Put data in bundle
        final Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObjectName);
        bundle.putInt(REQUEST_CODE, requestCode);
        bundle.putLong(INIT_TIME_CODE, System.currentTimeMillis());

        // Only the newest fragment is kept, so endGetCompassValues stops and removes only this
        // one.
        fragment = new CompassProvider();
        fragment.setArguments(bundle);
        try {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Added by tag with no container, so the fragment has no view and only
                        // hooks the lifecycle. Exceptions here and below are logged.
                        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(fragment, CompassProvider.class.getCanonicalName()).commit();
                    } catch (final Exception e) {
                        Log.e(TAG, "startGetCompassValues failed", e);
                    }
                }
            });

        } catch (final Exception e) {
            Log.e(TAG, "startGetCompassValues failed", e);
        }
    }

    public static void endGetCompassValues() {
        try {

            // Unregisters the shared static listener. If no fragment was ever started, the
            // exception is caught and nothing is removed.
            fragment.stopGetCompassValues();

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().remove(fragment).commit();
                    } catch (Exception e) {
                        Log.e(TAG, "endGetCompassValues failed", e);
                    }
                }
            });

        } catch (final Exception e) {
        }
    }

    public void stopGetCompassValues() {
        mSensorManager.unregisterListener(sensorListener);
    }

    private static CompassProvider fragment;
    String gameObject;
    int requestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // get data from bundle
        final Bundle bundle = getArguments();
        if (bundle != null) {
            gameObject = bundle.getString(GAME_OBJECT);
            requestCode = bundle.getInt(REQUEST_CODE);

            // setup sensor manager
            final SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            // setup sensor listener
            final SensorEventListener listener = new SensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // 0 is north, 90 is east, 180 is south and 270 is west.
                    final float degree = Math.round(event.values[0]);

                    onComplete(gameObject, requestCode, degree);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

            long init = bundle.getLong(INIT_TIME_CODE);
            long now = System.currentTimeMillis();
            // A fragment re-created from the same arguments more than 2000 ms after the start call
            // builds the listener but never registers it, and the registered one stays in place.
            if (now - init > 2000)
                return super.onCreateView(inflater, container, savedInstanceState);

            // Only one listener is registered at a time, so the one from an earlier start stops.
            if (sensorListener != null) stopGetCompassValues();
            mSensorManager = sensorManager;
            sensorListener = listener;
            getCompassValues();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void getCompassValues() {

        final Sensor orientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    static void onComplete(String gameObject, int requestCode, float degree) {
        // The payload is "requestCode;degree", for example "7;90.0".
        final String returnStr = String.valueOf(requestCode) + ";" + String.valueOf(degree);
        UnityPlayer.UnitySendMessage(gameObject, "CompassCallback", returnStr);
    }
}
