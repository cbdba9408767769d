/*
 * Shows one banknote's title and description. It reads a Banknote constant from the launching
 * intent, maps it to a name string for the window title and a description string for the text
 * view, and offers a button that opens UnityPlayerActivity. The list activities put the constant
 * under BANKNOTE_NOMINAL_KEY before starting this screen, and the action bar's up arrow finishes
 * it.
 */
package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class AccessibilityBanknoteInfoActivity extends Activity {
    /**
     * Every list activity puts the banknote under this key, and InitBanknoteInfo reads it back
     * with the same key, so both sides must use this exact string.
     */
    public static String BANKNOTE_NOMINAL_KEY = "BANKNOTE_NOMINAL_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_banknote_info_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The button leads on to UnityPlayerActivity without closing this screen first.
        findViewById(R.id.back_to_recognize_button_from_banknote_info).setOnClickListener((v) -> onRecognizeClick());

        // This runs after setContentView because InitDescription looks up banknote_info_tv in that
        // layout, and the lookup needs the layout to be set.
        InitBanknoteInfo();
    }

    private void InitBanknoteInfo() {
        Intent intent = getIntent();
        // The extra must be present and hold a Banknote. A missing extra gives null, and switching
        // on a null enum in the methods below throws NullPointerException; a value of another type
        // fails this cast.
        Banknote banknote = (Banknote) intent.getSerializableExtra(BANKNOTE_NOMINAL_KEY);
        InitTitle(banknote);
        InitDescription(banknote);
    }

    private void InitTitle(Banknote banknote) {
        String title = GetBanknoteName(banknote);
        this.setTitle(title);
    }

    private void InitDescription(Banknote banknote) {
        TextView tv = findViewById(R.id.banknote_info_tv);
        tv.setText(GetBanknoteDescription(banknote));
    }

    private String GetBanknoteName(Banknote banknote) {
        // Each listed constant maps to its own string resource. A constant not listed falls
        // through to default, which sets an empty title without failing.
        switch (banknote) {
            case Bnk5000_1997:
                return getString(R.string.bnk_5000_1997);
            case Bnk5000_2023:
                return getString(R.string.bnk_5000_2023);
            case Bnk2000:
                return getString(R.string.bnk_2000);
            case Bnk1000_1997:
                return getString(R.string.bnk_1000_1997);
            case Bnk1000_2025:
                return getString(R.string.bnk_1000_2025);
            case Bnk500:
                return getString(R.string.bnk_500);
            case Bnk200:
                return getString(R.string.bnk_200);
            case Bnk50:
                return getString(R.string.bnk_50);
            case Bnk10:
                return getString(R.string.bnk_10);
            case Bnk5:
                return getString(R.string.bnk_5);
            case Bnk100_1997:
                return getString(R.string.bnk_100_1997);
            case Bnk100_2014:
                return getString(R.string.bnk_100_2014);
            case Bnk100_2015:
                return getString(R.string.bnk_100_2015);
            case Bnk100_2018:
                return getString(R.string.bnk_100_2018);
            case Bnk100_2022:
                return getString(R.string.bnk_100_2022);
            default:
                return "";
        }
    }

    private String GetBanknoteDescription(Banknote banknote) {
        // This switch must list the same constants as GetBanknoteName. A constant added to only
        // one of them shows a name with an empty description, or a description under an empty
        // title.
        switch (banknote) {
            case Bnk5000_1997:
                return getString(R.string.bnk_5000_1997_description);
            case Bnk5000_2023:
                return getString(R.string.bnk_5000_2023_description);
            case Bnk2000:
                return getString(R.string.bnk_2000_description);
            case Bnk1000_1997:
                return getString(R.string.bnk_1000_1997_description);
            case Bnk1000_2025:
                return getString(R.string.bnk_1000_2025_description);
            case Bnk500:
                return getString(R.string.bnk_500_description);
            case Bnk200:
                return getString(R.string.bnk_200_description);
            case Bnk50:
                return getString(R.string.bnk_50_description);
            case Bnk10:
                return getString(R.string.bnk_10_description);
            case Bnk5:
                return getString(R.string.bnk_5_description);
            case Bnk100_1997:
                return getString(R.string.bnk_100_1997_description);
            case Bnk100_2014:
                return getString(R.string.bnk_100_2014_description);
            case Bnk100_2015:
                return getString(R.string.bnk_100_2015_description);
            case Bnk100_2018:
                return getString(R.string.bnk_100_2018_description);
            case Bnk100_2022:
                return getString(R.string.bnk_100_2022_description);
            default:
                return "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the up arrow acts, and finish returns to the activity below this one.
        if (id == android.R.id.home) {
            onBackClick();
        }

        // True is returned for every item, so the menu event counts as handled even when it is not
        // the home button.
        return true;
    }

    public void onBackClick() {
        finish();
    }

    public void onRecognizeClick() {
        // No intent flags are added here, unlike the grouped list buttons that use
        // FLAG_ACTIVITY_CLEAR_TOP, and this screen stays on the back stack.
        startActivity(new Intent(this, UnityPlayerActivity.class));
    }
}
