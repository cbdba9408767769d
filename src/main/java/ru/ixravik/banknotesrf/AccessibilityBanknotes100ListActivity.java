/*
 * Offers the constants Bnk100_1997 and Bnk100_2022, one button each. A tap opens
 * AccessibilityBanknoteInfoActivity with that constant, and up finishes this screen.
 */
package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class AccessibilityBanknotes100ListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_banknotes_100_list_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.bnk100_1997InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk100_1997));
        findViewById(R.id.bnk100_2022InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk100_2022));
    }

    public void onBnkClick(Banknote banknote) {
        Intent intent = new Intent(this, AccessibilityBanknoteInfoActivity.class);
        // The key comes from the info activity so that both sides use the same string; the enum
        // travels as a Serializable extra.
        intent.putExtra(AccessibilityBanknoteInfoActivity.BANKNOTE_NOMINAL_KEY, banknote);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // True is returned for any item, so every menu event is consumed here.
        return true;
    }
}
