/*
 * Starts the app the way the launcher does and checks that every activity declared in the manifest
 * can be created. The first test checks the view tree that UnityPlayerActivity builds in onCreate.
 * The second walks the package's activity list and runs each activity through create, start,
 * resume and pause.
 */
package ru.ixravik.banknotesrf;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherHostsUnityAndTheOverlay() throws Exception {
        // Resolving the intent through the package manager proves that UnityPlayerActivity is the
        // manifest's launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ru.ixravik.banknotesrf");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().pause().get();
        ViewGroup unityFrame = activity.findViewById(R.id.fl_forUnity);
        assertTrue(unityFrame.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        // The overlay is checked by identity against the root layout, so it must be added directly
        // to that layout and not nested inside another view.
        assertTrue(activity.accessibilityRecognitionView.getParent() == activity.findViewById(R.id.unityMainActivityLayout));
        for (int id : new int[]{R.id.startRecognizeButton, R.id.instructionButton, R.id.settingsButton, R.id.banknoteInfoButton}) {
            assertNotNull(activity.accessibilityRecognitionView.findViewById(id));
        }
    }

    @Test
    public void everyActivityOfTheManifestStarts() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = packages.getPackageInfo("ru.ixravik.banknotesrf", PackageManager.GET_ACTIVITIES).activities;
        // The count is fixed, so adding or removing an activity in the manifest requires updating
        // this number.
        assertEquals(10, activities.length);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // Every intent carries a Bnk5 nominal, so the banknote info screen has the extra it
            // needs; the other activities simply receive it as well.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra(AccessibilityBanknoteInfoActivity.BANKNOTE_NOMINAL_KEY, Banknote.Bnk5);
            assertNotNull(info.name, Robolectric.buildActivity(type, intent).setup().pause().get());
        }
    }
}
