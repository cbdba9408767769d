/*
 * Lists the three constants Bnk100_2014, Bnk100_2015 and Bnk100_2018, reached from the
 * commemorative button of the main list. Each button hands its constant to
 * AccessibilityBanknoteInfoActivity, and the up arrow closes this screen.
 */
package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class AccessibilityBanknotesCommemorativeListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_banknotes_commemorative_list_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.bnk100_2014InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk100_2014));
        findViewById(R.id.bnk100_2015InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk100_2015));
        findViewById(R.id.bnk100_2018InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk100_2018));
    }

    public void onBnkClick(Banknote banknote) {
        Intent intent = new Intent(this, AccessibilityBanknoteInfoActivity.class);
        // The enum is stored as a Serializable extra under the info activity's key, which is where
        // that activity looks for it.
        intent.putExtra(AccessibilityBanknoteInfoActivity.BANKNOTE_NOMINAL_KEY, banknote);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // All menu items are reported as handled; only the home button acts.
        return true;
    }
}
