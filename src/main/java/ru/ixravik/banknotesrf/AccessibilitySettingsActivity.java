/*
 * Shows one switch per accessibility flag stored by AccessibilitySettings. Each switch is set from
 * storage on creation and writes its new value back as soon as the user flips it. Listeners are
 * attached only after the initial states are set. A dark-mode change also rewrites the resources'
 * night mode and re-inflates the whole layout, which rebinds every switch. The action bar's up
 * arrow closes the screen.
 */
package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Switch;

public class AccessibilitySettingsActivity extends Activity {

    /**
     * Reassigned each time InitView runs, because re-inflating the layout creates new Switch
     * instances and the old references would point at views no longer shown.
     */
    private Switch tickSoundsSettingSwitch,
            autoStartSettingSwitch,
            vibrationSettingSwitch,
            banknoteLabelSettingSwitch,
            banknoteLabelBackgroundSettingSwitch,
            darkModeSettingSwitch,
            bnkNotFoundWarningSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // All layout setup lives in InitView because the dark-mode handler calls it again to
        // rebuild the screen.
        InitView();
    }

    private void InitView() {
        setContentView(R.layout.accessibility_settings_layout);
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        InitSwitches();
    }

    private void InitSwitches(){
        tickSoundsSettingSwitch = findViewById(R.id.tickSoundsSettingSwitch);
        autoStartSettingSwitch = findViewById(R.id.autoStartSettingSwitch);
        vibrationSettingSwitch = findViewById(R.id.vibrationSettingSwitch);
        banknoteLabelSettingSwitch = findViewById(R.id.banknoteLabelSettingSwitch);
        banknoteLabelBackgroundSettingSwitch = findViewById(R.id.banknoteLabelBackgroundSettingSwitch);
        darkModeSettingSwitch = findViewById(R.id.darkModeSettingSwitch);
        bnkNotFoundWarningSwitch = findViewById(R.id.bnkNotFoundWarningSwitch);

        // States are loaded while no listener exists; attaching listeners first would echo each
        // loaded value back to storage whenever it differs from the layout's default.
        tickSoundsSettingSwitch.setChecked(AccessibilitySettings.IsTickSoundsEnabled(this));
        autoStartSettingSwitch.setChecked(AccessibilitySettings.IsAutoStartEnabled(this));
        vibrationSettingSwitch.setChecked(AccessibilitySettings.IsVibrationEnabled(this));
        banknoteLabelSettingSwitch.setChecked(AccessibilitySettings.IsBanknoteLabelEnabled(this));
        banknoteLabelBackgroundSettingSwitch.setChecked(AccessibilitySettings.IsBanknoteLabelBackgroundEnabled(this));
        darkModeSettingSwitch.setChecked(AccessibilitySettings.IsDarkModeEnabled(this));
        bnkNotFoundWarningSwitch.setChecked(AccessibilitySettings.IsBnkNotFoundWarningEnabled(this));

        tickSoundsSettingSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> tickSoundsSettingSwitchChanged(isChecked)
        );
        autoStartSettingSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> autoStartSettingSwitchChanged(isChecked)
        );
        vibrationSettingSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> vibrationSettingSwitchChanged(isChecked)
        );
        banknoteLabelSettingSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> banknoteLabelSettingSwitchChanged(isChecked)
        );
        banknoteLabelBackgroundSettingSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> banknoteLabelBackgroundSettingSwitchChanged(isChecked)
        );
        darkModeSettingSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> darkModeSettingSwitchChanged(isChecked)
        );
        bnkNotFoundWarningSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> bnkNotFoundWarningSwitchChanged(isChecked)
        );
    }

    private void tickSoundsSettingSwitchChanged(boolean newValue){

        AccessibilitySettings.SetTickSoundsKey(this,newValue);
    }

    private void autoStartSettingSwitchChanged(boolean newValue){

        AccessibilitySettings.SetAutoStartKey(this,newValue);
    }

    private void vibrationSettingSwitchChanged(boolean newValue){

        AccessibilitySettings.SetVibrationKey(this,newValue);
    }

    private void banknoteLabelSettingSwitchChanged(boolean newValue){

        AccessibilitySettings.SetBanknoteLabelKey(this,newValue);
    }

    private void banknoteLabelBackgroundSettingSwitchChanged(boolean newValue){

        AccessibilitySettings.SetBanknoteLabelBackgroundKey(this,newValue);
    }

    /**
     * The flag is saved before UpdateApplicationUIByDarkMode, which reads it from storage. Passing
     * false lets a switch back to light mode take effect while the UI is in night mode. InitView
     * then re-inflates with the updated resources and attaches fresh listeners to the new
     * switches.
     */
    private void darkModeSettingSwitchChanged(boolean newValue){

        AccessibilitySettings.SetDarkModeKey(this,newValue);
        AccessibilitySettings.UpdateApplicationUIByDarkMode(this,false);
        InitView();
    }

    private void bnkNotFoundWarningSwitchChanged(boolean newValue){

        AccessibilitySettings.SetBnkNotFoundWarningKey(this,newValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is acted on, yet true is returned for every item, marking each one
        // consumed.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
        }
        return true;
    }

}
