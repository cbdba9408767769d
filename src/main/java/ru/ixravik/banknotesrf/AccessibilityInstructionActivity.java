/*
 * Shows the accessibility instruction screen. The back button appears only when the launching
 * intent marks a first launch. A link text opens the license page in a browser. Each denomination
 * button plays that banknote's vibration pattern after a short delay.
 */
package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class AccessibilityInstructionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accessibility_instruction_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		AutoFitButton backToRecognizeButton = findViewById(R.id.back_to_recognize_button);
		backToRecognizeButton.setOnClickListener(v -> onRecognizeClick());
		// A missing extra reads as false, so the back button stays hidden unless the starting
		// intent sets the flag to true.
		boolean isFirstLaunch = getIntent().getBooleanExtra(UnityPlayerActivity.IS_INSTRUCTION_FIRST_LAUNCH, false);
		if(!isFirstLaunch) {
			backToRecognizeButton.setVisibility(View.GONE);
		}
		TextView licenseAgreementLink = findViewById(R.id.license_agreement_link_text_view);
		licenseAgreementLink.setOnClickListener(v -> OpenLicenseAgreement());
	}

	private void OpenLicenseAgreement()
	{
		Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://issuer.example/about/tech/license/"));
		startActivity(browserIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow enabled in onCreate arrives here as android.R.id.home and closes the
		// screen.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		// Returns true for every item, so no selection is passed on to the default menu handling.
		return true;
	}

	/**
	 * Each handler maps one denomination to a fixed Banknote; 5000, 1000 and 100 use their 1997
	 * variants.
	 */
	public void onBnk5000Click(View view) {
		onBnkClick(Banknote.Bnk5000_1997);
	}
	public void onBnk2000Click(View view) {
		onBnkClick(Banknote.Bnk2000);
	}
	public void onBnk1000Click(View view) {
		onBnkClick(Banknote.Bnk1000_1997);
	}
	public void onBnk500Click(View view) {
		onBnkClick(Banknote.Bnk500);
	}
	public void onBnk200Click(View view) {
		onBnkClick(Banknote.Bnk200);
	}
	public void onBnk100Click(View view) {
		onBnkClick(Banknote.Bnk100_1997);
	}
	public void onBnk50Click(View view) {
		onBnkClick(Banknote.Bnk50);
	}
	public void onBnk10Click(View view) {
		onBnkClick(Banknote.Bnk10);
	}

	public void onBnkClick(Banknote banknote) {
		// The Handler is created on the calling thread, which for a click is the UI thread. Each
		// click posts its own task, so several quick clicks queue several vibrations, each 500 ms
		// after its click.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AccessibilityVibration.VibrateNominal(getApplicationContext(), banknote);
			}
		}, 500);
	}

	public void onRecognizeClick()
	{
		finish();
	}
}
