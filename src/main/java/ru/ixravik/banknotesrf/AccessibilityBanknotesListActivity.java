/*
 * Serves as the top-level banknote menu. Six buttons pass a Banknote constant straight to
 * AccessibilityBanknoteInfoActivity. The 5000, 1000, 100 and commemorative buttons instead open a
 * sub-list activity, and that sub-list does the same for each of its own constants. The up arrow
 * finishes this screen.
 */
package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class AccessibilityBanknotesListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_banknotes_list_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The 5000, 1000, 100 and commemorative buttons have no single constant, so they go
        // through a sub-list; the rest call onBnkClick directly.
        findViewById(R.id.bnk5000InfoButton).setOnClickListener((v) -> onBnk5000Click());
        findViewById(R.id.bnk2000InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk2000));
        findViewById(R.id.bnk1000InfoButton).setOnClickListener((v) -> onBnk1000Click());
        findViewById(R.id.bnk500InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk500));
        findViewById(R.id.bnk200InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk200));
        findViewById(R.id.bnk100InfoButton).setOnClickListener((v) -> onBnk100Click());
        findViewById(R.id.bnk50InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk50));
        findViewById(R.id.bnk10InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk10));
        findViewById(R.id.bnk5InfoButton).setOnClickListener((v) -> onBnkClick(Banknote.Bnk5));
        findViewById(R.id.bnkCommemorativeInfoButton).setOnClickListener((v) -> onBnkCommemorativeClick());
    }

    public void onBnk5000Click() {
        Intent intent = new Intent(this, AccessibilityBanknotes5000ListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a 5000 sub-list is already in the task, the activities
        // above it are closed instead of a second copy being stacked on them. The other three
        // sub-list launchers set the same flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onBnk1000Click() {
        Intent intent = new Intent(this, AccessibilityBanknotes1000ListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onBnk100Click() {
        Intent intent = new Intent(this, AccessibilityBanknotes100ListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onBnkCommemorativeClick() {
        Intent intent = new Intent(this, AccessibilityBanknotesCommemorativeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onBnkClick(Banknote banknote) {
        // Unlike the sub-list launchers, this adds no flags, so each tap stacks a new info screen
        // above this menu.
        Intent intent = new Intent(this, AccessibilityBanknoteInfoActivity.class);
        intent.putExtra(AccessibilityBanknoteInfoActivity.BANKNOTE_NOMINAL_KEY, banknote);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // True is returned for every item, so menu events always count as handled here.
        return true;
    }
}
