/*
 * Stores boolean accessibility flags in one private SharedPreferences file. Each flag has a getter
 * with its own default and a setter that writes with commit. Dark mode defaults to false and every
 * other flag defaults to true. UpdateApplicationUIByDarkMode reads the stored dark-mode flag and
 * rewrites the night bits of the context's resource configuration, so the flag has to be saved
 * before it is called.
 */
package ru.ixravik.banknotesrf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public class AccessibilitySettings {

    /**
     * Name of the preferences file every flag lives in; renaming it means reads go to a new file
     * and previously saved choices are no longer found.
     */
    static final String accessibilitySettingsKey = "AccessibilitySettingsKey";

    /**
     * Returns defValue while the key has never been written, so the default passed by each public
     * getter decides behaviour until the user changes that switch.
     */
    static boolean GetApplicationSetting(Context context, String setting, boolean defValue){

        SharedPreferences sPref = context.getSharedPreferences(accessibilitySettingsKey, Context.MODE_PRIVATE);
        return sPref.getBoolean(setting, defValue);
    }

    static void SetApplicationSetting(Context context, String setting, boolean value) {

        SharedPreferences sPref = context.getSharedPreferences(accessibilitySettingsKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();

        ed.putBoolean(setting,value);
        // commit writes synchronously on the calling thread before returning; its success result
        // is ignored.
        ed.commit();
    }

    /**
     * Each key string is matched exactly, including its inconsistent leading capital, so editing
     * one loses the value already saved under it.
     */
    static final String accessibilityTickSoundsKey = "AccessibilityTickSoundsKey";
    public static boolean IsTickSoundsEnabled(Context context) {
        return GetApplicationSetting(context,accessibilityTickSoundsKey,true);
    }
    public static void SetTickSoundsKey(Context context, boolean value) {
        SetApplicationSetting(context,accessibilityTickSoundsKey,value);
    }

    static final String accessibilityAutoStartKey = "accessibilityAutoStartKey";
    public static boolean IsAutoStartEnabled(Context context) {
        return GetApplicationSetting(context,accessibilityAutoStartKey,true);
    }
    public static void SetAutoStartKey(Context context, boolean value) {
        SetApplicationSetting(context,accessibilityAutoStartKey,value);
    }

    static final String accessibilityVibrationKey = "accessibilityVibrationKey";
    public static boolean IsVibrationEnabled(Context context) {
        return GetApplicationSetting(context,accessibilityVibrationKey,true);
    }
    public static void SetVibrationKey(Context context, boolean value) {
        SetApplicationSetting(context,accessibilityVibrationKey,value);
    }

    static final String accessibilityBanknoteLabelKey = "accessibilityBanknoteLabelKey";
    public static boolean IsBanknoteLabelEnabled(Context context) {
        return GetApplicationSetting(context,accessibilityBanknoteLabelKey,true);
    }
    public static void SetBanknoteLabelKey(Context context, boolean value) {
        SetApplicationSetting(context,accessibilityBanknoteLabelKey,value);
    }

    static final String accessibilityBanknoteLabelBackgroundKey = "accessibilityBanknoteLabelBackgroundKey";
    public static boolean IsBanknoteLabelBackgroundEnabled(Context context) {
        return GetApplicationSetting(context,accessibilityBanknoteLabelBackgroundKey,true);
    }
    public static void SetBanknoteLabelBackgroundKey(Context context, boolean value) {
        SetApplicationSetting(context,accessibilityBanknoteLabelBackgroundKey,value);
    }

    /**
     * The only flag defaulting to false, so with no saved choice the guard below returns early on
     * the initial call and no night mode is forced.
     */
    static final String accessibilityDarkModeKey = "accessibilityDarkModeKey";
    public static boolean IsDarkModeEnabled(Context context) {
        return GetApplicationSetting(context,accessibilityDarkModeKey,false);
    }
    public static void SetDarkModeKey(Context context, boolean value) {
        SetApplicationSetting(context,accessibilityDarkModeKey,value);
    }

    static final String accessibilityBnkNotFoundWarningKey = "accessibilityBnkNotFoundWarningKey";
    public static boolean IsBnkNotFoundWarningEnabled(Context context) {
        return GetApplicationSetting(context,accessibilityBnkNotFoundWarningKey,true);
    }
    public static void SetBnkNotFoundWarningKey(Context context, boolean value) {
        SetApplicationSetting(context,accessibilityBnkNotFoundWarningKey,value);
    }

    public static void UpdateApplicationUIByDarkMode(Context context, boolean isInit){

        boolean isDarkModeEnabled = AccessibilitySettings.IsDarkModeEnabled(context);

        // Masks uiMode down to its night bits so the comparison ignores the other bits such as the
        // device type.
        int currentDarkMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Light mode only needs forcing when the UI is currently in night mode and this is not the initial call
        if (!isDarkModeEnabled && (isInit || currentDarkMode != Configuration.UI_MODE_NIGHT_YES)) {
            return;
        }

        // Copies the current configuration so that only uiMode changes and every other field is
        // kept. Example: flag false, isInit false, UI in night mode, so the guard is passed and
        // the night bits become NIGHT_NO.
        Configuration newConfig = new Configuration(context.getResources().getConfiguration());

        // Clears the old night bits first; OR-ing NIGHT_NO onto a NIGHT_YES value without this
        // would leave both bits set.
        newConfig.uiMode = (newConfig.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);

        if (isDarkModeEnabled) {
            newConfig.uiMode |= Configuration.UI_MODE_NIGHT_YES;
        }
        else{
            newConfig.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        }
        // Only the context's resources change; the settings screen calls InitView right after this
        // so its layout is rebuilt with the new configuration.
        context.getResources().updateConfiguration(newConfig, null);
    }
}
