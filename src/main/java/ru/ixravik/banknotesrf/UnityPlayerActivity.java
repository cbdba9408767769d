package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

/**
 * The launcher: hosts the Unity player, which does the camera work, with the recognition overlay
 * on top. Unity's side reports its progress and each recognition result through the public
 * methods below.
 */
public class UnityPlayerActivity extends Activity {

    public static final String IS_INSTRUCTION_FIRST_LAUNCH = "IS_INSTRUCTION_FIRST_LAUNCH";
    static final String accessibilityInstructionShownKey = "accessibilityInstructionShownKey";

    protected UnityPlayer mUnityPlayer;
    AccessibilityRecognitionView accessibilityRecognitionView;
    boolean isAccessibilityStarted;
    boolean isAccessibilityCameraSceneStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AccessibilitySettings.UpdateApplicationUIByDarkMode(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_unity_layout);

        mUnityPlayer = new UnityPlayer(this);
        ((ViewGroup) findViewById(R.id.fl_forUnity)).addView(mUnityPlayer);

        accessibilityRecognitionView = new AccessibilityRecognitionView(this, this, mUnityPlayer);
        ((ViewGroup) findViewById(R.id.unityMainActivityLayout)).addView(accessibilityRecognitionView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        accessibilityRecognitionView.ResumeAccessibility();
    }

    @Override
    protected void onPause() {
        accessibilityRecognitionView.PauseAccessibility();
        mUnityPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    /**
     * Called by Unity when accessibility mode starts. The first time ever, the instruction opens
     * in its first-launch mode.
     */
    public void OnAccessibilityStarted() {
        isAccessibilityStarted = true;
        if (!AccessibilitySettings.GetApplicationSetting(this, accessibilityInstructionShownKey, false)) {
            AccessibilitySettings.SetApplicationSetting(this, accessibilityInstructionShownKey, true);
            ShowInstructionScreen(true);
        }
    }

    /**
     * Called by Unity when its camera scene has started.
     */
    public void OnAccessibilityCameraSceneStarted() {
        isAccessibilityCameraSceneStarted = true;
        runOnUiThread(() -> accessibilityRecognitionView.UpdateIsTorchModeAlwaysOn());
    }

    /**
     * Called by Unity with each recognition result; an empty nominal means nothing is recognized.
     */
    public void OnBanknoteRecognized(String findedNominal, String findedModification) {
        accessibilityRecognitionView.UpdateCurrentBanknote(findedNominal, findedModification);
        accessibilityRecognitionView.SpeakIfNeed();
    }

    public void ShowInstructionScreen(boolean isFirstLaunch) {
        Intent intent = new Intent(this, AccessibilityInstructionActivity.class);
        intent.putExtra(IS_INSTRUCTION_FIRST_LAUNCH, isFirstLaunch);
        startActivity(intent);
    }

    public void ShowSettingsScreen() {
        startActivity(new Intent(this, AccessibilitySettingsActivity.class));
    }
}
