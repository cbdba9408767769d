/*
 * Runs the hold-to-recognize accessibility overlay. While the button is held, or while auto start
 * keeps it active, the recognized nominal is spoken, then optionally vibrated, then spoken again.
 * A looping tick plays and Unity messages turn the torch on. The loop runs SpeakIfNeed,
 * SpeakNominal, the utterance callback, OnSpeakBanknoteComplete, VibrateBanknote, VibrateComplete
 * and back to SpeakIfNeed. isSpeakButtonPressed, isSpeakNow and isVibratingNow gate each step. A
 * timer speaks a "not found" warning when nothing is recognized during a hold. ResumeAccessibility
 * rebuilds the speech engine and tick player, and PauseAccessibility or stop ends the held state.
 */
package ru.ixravik.banknotesrf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class AccessibilityRecognitionView extends LinearLayout{

	UnityPlayer unityPlayer;
	Button startRecognizeButton;
	AutoFitTextView banknoteNominalTextView;
	View banknoteNominalTextViewBg;
	UnityPlayerActivity unityPlayerActivity;
	TextToSpeech TTS;
	MediaPlayer tickAudio;
	/**
	 * Set by the prepared listener; PlayTick and StopTick do nothing while it is false.
	 */
	boolean tickAudioReady;
	/**
	 * True from VibrateBanknote until its timer fires; SpeakIfNeed stays silent meanwhile.
	 */
	boolean isVibratingNow;
	/**
	 * Set when a nominal is requested and cleared on completion, engine readiness or release;
	 * IsSpeakNow only honours it for 5 s.
	 */
	boolean isSpeakNow;
	Timer bnkNotFoundTimer;

	/**
	 * Utterance IDs passed to TTS.speak; the progress listener maps them back to a banknote or to
	 * the not-found path, so they must stay distinct.
	 */
	String KEY_PARAM_UTTERANCE_ID_BNK_EMPTY = "BNK_NOMINAL_SPEAK_EMPTY";
	String KEY_PARAM_UTTERANCE_ID_BNK_5 = "BNK_NOMINAL_SPEAK_5";
	String KEY_PARAM_UTTERANCE_ID_BNK_10 = "BNK_NOMINAL_SPEAK_10";
	String KEY_PARAM_UTTERANCE_ID_BNK_50 = "BNK_NOMINAL_SPEAK_50";
	String KEY_PARAM_UTTERANCE_ID_BNK_100 = "BNK_NOMINAL_SPEAK_100";
	String KEY_PARAM_UTTERANCE_ID_BNK_200 = "BNK_NOMINAL_SPEAK_200";
	String KEY_PARAM_UTTERANCE_ID_BNK_500 = "BNK_NOMINAL_SPEAK_500";
	String KEY_PARAM_UTTERANCE_ID_BNK_1000 = "BNK_NOMINAL_SPEAK_1000";
	String KEY_PARAM_UTTERANCE_ID_BNK_2000 = "BNK_NOMINAL_SPEAK_2000";
	String KEY_PARAM_UTTERANCE_ID_BNK_5000 = "BNK_NOMINAL_SPEAK_5000";
	String KEY_PARAM_UTTERANCE_ID_BNK_NOT_FOUND = "BNK_NOT_FOUND_SPEAK";
	/**
	 * Latest recognized banknote, or null when the recognizer reports nothing; it is replaced on
	 * every UpdateCurrentBanknote call.
	 */
	Banknote currentBanknote = null;
	boolean isSpeakButtonPressed = false;
	/**
	 * Time of the last nominal request in epoch milliseconds, used for the 5 s window in
	 * IsSpeakNow.
	 */
	long lastSpeakTime = 0;

	public AccessibilityRecognitionView(Context context, UnityPlayerActivity unityPlayerActivity, UnityPlayer unityPlayer)
	{
		super(context);
		this.unityPlayerActivity = unityPlayerActivity;
		this.unityPlayer = unityPlayer;
		InitRecognitionView(context);
	}

	private void InitRecognitionView(Context context) {
		inflate(context, R.layout.accessibility_recognition_layout, this);
		InitAccessibilityUI();
	}

	private void InitAccessibilityUI() {
		startRecognizeButton = findViewById(R.id.startRecognizeButton);
		// Returning false leaves the touch unconsumed, so the button still handles the event
		// itself.
		startRecognizeButton.setOnTouchListener((v, event) -> {
			OnRecognizeButtonTouch(event.getAction());
			return false;
		});
		findViewById(R.id.instructionButton).setOnClickListener(v -> instructionClick());
		findViewById(R.id.settingsButton).setOnClickListener(v -> settingsClick());
		findViewById(R.id.banknoteInfoButton).setOnClickListener(v -> banknotesInfoClick());
		banknoteNominalTextView = findViewById(R.id.BanknoteNominalTextView);
		banknoteNominalTextViewBg = findViewById(R.id.BanknoteNominalTextViewBg);
		// The label background starts hidden and is shown only by StartSpeak.
		UpdateBanknoteNominalBgVisibility(false);
		InitTickAudio();
		InitTTS();
	}

	// Announces "not found" if no banknote is recognized while the button stays pressed
	public void StartTimerForBnkNotFound()
	{
		// When the warning setting is off, no timer is armed at all.
		if(!AccessibilitySettings.IsBnkNotFoundWarningEnabled(getContext())) return;
		// Any earlier timer is cancelled first, so at most one warning is pending.
		StopTimerForBnkNotFound();
		bnkNotFoundTimer = new Timer();
		bnkNotFoundTimer.schedule(new TimerTask()
		{
			public void run()
			{
				// Both conditions are checked when the timer fires, so a banknote found or a
				// release during the 7.5 s wait silences the warning.
				if(currentBanknote == null && isSpeakButtonPressed) {
					SpeakBnkNotFound();
				}
			}
		}, 7500);
	}
	public void StopTimerForBnkNotFound()
	{
		if(bnkNotFoundTimer != null) bnkNotFoundTimer.cancel();
	}

	private void SpeakBnkNotFound()
	{
		Bundle bundle = new Bundle();
		// QUEUE_FLUSH drops a queued nominal utterance in favour of the warning.
		bundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_SYSTEM));
		String ttsStr = getContext().getString(R.string.bnkNotFound);
		Log.i("UnityPlayerActivity", "Play: " + ttsStr);
		TTS.speak(ttsStr, TextToSpeech.QUEUE_FLUSH, bundle, KEY_PARAM_UTTERANCE_ID_BNK_NOT_FOUND);
	}

	public void ResumeAccessibility() {
		// The engine and the player are re-created on every resume, and each Init call first
		// releases its previous instance.
		InitTTS();
		InitTickAudio();
		boolean isAutoStartEnabled = AccessibilitySettings.IsAutoStartEnabled(getContext());
		if (isAutoStartEnabled) {
			// With auto start the button is hidden and recognition runs as if it were held,
			// without any touch.
			startRecognizeButton.setVisibility(View.INVISIBLE);
			StartSpeak();
		}
		else {
			startRecognizeButton.setVisibility(View.VISIBLE);
		}
	}

	public void PauseAccessibility() {
		// Only the held state is cleared; the engine and tick player stay allocated until the next
		// Init call.
		StopSpeak();

	}

	public void InitTickAudio()
	{
		try {
			// The old player is released before a new one replaces it.
			if(tickAudio != null) tickAudio.release();
			tickAudio = new MediaPlayer();
			tickAudio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					tickAudioReady = true;
					// The listener may run off the UI thread, so the start is posted there; it
					// plays only in auto-start mode, and PlayTick's own gates still apply.
					unityPlayerActivity.runOnUiThread(() -> PlayTickBySettingInAutoMode());
				}
			});
			AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.tick);
			// Without a descriptor the new player gets no data source and is never prepared.
			if (afd == null) return;
			tickAudio.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// Closing right after setDataSource is allowed because the player keeps its own
			// reference to the file.
			afd.close();
			tickAudio.setAudioAttributes(
					new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
							.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
							.build());
			tickAudio.setVolume(0.5f, 0.5f);
			// Looping keeps the tick going until StopTick pauses it; a later start resumes from
			// the paused position.
			tickAudio.setLooping(true);
			// Synchronous prepare; a failure throws into the catch below.
			tickAudio.prepare();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void InitTTS() {
		// A previous engine is shut down before the new one is created.
		if(TTS != null){
			TTS.shutdown();
		}
		// Speech asked for before the engine was ready failed, so it is asked for again once ready.
		TTS = new TextToSpeech(getContext(), status -> {
			if (status != TextToSpeech.SUCCESS) return;
			// An earlier failed request may have left isSpeakNow set, which would block
			// SpeakIfNeed for up to 5 s.
			isSpeakNow = false;
			SpeakIfNeed();
		});
		TTS.setAudioAttributes(
				new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
						.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
						.build());
		// Completion, error and interrupted stop all feed SpeakComplete, so the loop continues
		// even when an utterance fails.
		TTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onDone(String utteranceId) {
				Log.i("UnityPlayerActivity", "TTS onDone: " + utteranceId);
				SpeakComplete(utteranceId);
			}
			@Override
			public void onStart(String utteranceId) {
				Log.i("UnityPlayerActivity", "TTS onStart: " + utteranceId);
			}
			@Override
			public void onStop(String utteranceId, boolean interrupted) {
				Log.i("UnityPlayerActivity", "TTS onStop: " + utteranceId + "  interrupted=" + interrupted);
				// A new speak with QUEUE_FLUSH interrupts the current utterance; only interrupted
				// stops count as completion.
				if(interrupted)
				{
					SpeakComplete(utteranceId);
				}
			}
			@Override
			public void onError(String utteranceId) {
				Log.i("UnityPlayerActivity", "TTS onError: " + utteranceId);
				SpeakComplete(utteranceId);
			}
			private void SpeakComplete(String utteranceId)
			{
				// Every nominal ID and the empty ID continue the speak/vibrate loop. The empty ID
				// maps to a null banknote, which OnSpeakBanknoteComplete receives as is.
				if(utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_5000) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_2000) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_1000) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_500) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_200) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_100) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_50) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_10) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_5) ||
						utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_EMPTY))
				{
					Banknote banknote = GetBanknoteByKey(utteranceId);
					OnSpeakBanknoteComplete(banknote);
				}
				else if(utteranceId.equals(KEY_PARAM_UTTERANCE_ID_BNK_NOT_FOUND) &&
						currentBanknote == null && isSpeakButtonPressed)
				{
					StartTimerForBnkNotFound();
				}

			}
		});
	}

	public void UpdateIsTorchModeAlwaysOn()
	{
		// Sends the torch mode to the Unity CameraController object and makes the label follow the
		// same auto-start setting.
		if(AccessibilitySettings.IsAutoStartEnabled(getContext())) {
			UnityPlayer.UnitySendMessage("CameraController", "SetTorchModeAlwaysOn", "");
			banknoteNominalTextView.setVisibility(View.VISIBLE);
		}
		else {
			UnityPlayer.UnitySendMessage("CameraController", "SetTorchModeAlwaysOff", "");
			banknoteNominalTextView.setVisibility(View.INVISIBLE);
		}
	}

	public void UpdateCurrentBanknote(String findedNominal, String findedModification)
	{
		// The field changes on the calling thread, while the label update is posted to the UI
		// thread.
		currentBanknote = GetCurrentBanknote(findedNominal, findedModification);
		unityPlayerActivity.runOnUiThread(() -> {
			// An empty nominal clears the label. An unmatched non-empty nominal gives a null
			// banknote, and its name is also empty.
			if(!findedNominal.equals("") && AccessibilitySettings.IsBanknoteLabelEnabled(getContext()))
			{
				String uiBnkName = GetBanknoteName(currentBanknote);
				banknoteNominalTextView.maxLinesCount = 1;
				banknoteNominalTextView.setText(uiBnkName);
			}
			else
			{
				banknoteNominalTextView.setText("");
			}
		});
	}

	private void UpdateBanknoteNominalBgVisibility(boolean isVisible)
	{
		if(!isVisible) {
			banknoteNominalTextViewBg.setVisibility(View.INVISIBLE);
		}
		else {
			// The background shows only when both the label setting and the label-background
			// setting are on.
			if (AccessibilitySettings.IsBanknoteLabelEnabled(getContext()) && AccessibilitySettings.IsBanknoteLabelBackgroundEnabled(getContext()))
				banknoteNominalTextViewBg.setVisibility(View.VISIBLE);
			else
				banknoteNominalTextViewBg.setVisibility(View.INVISIBLE);
		}

	}

	private Banknote GetCurrentBanknote(String findedNominal, String findedModification)
	{
		// Nominals arrive as decimal strings, and an unknown value such as "25" returns null, the
		// same as nothing found.
		if (findedNominal == null || findedNominal.equals("")) return null;
		switch (findedNominal)
		{
			case "10":
				return Banknote.Bnk10;
			case "5":
				return Banknote.Bnk5;
			case "1000":
				return Banknote.Bnk1000_1997;
			case "200":
				return Banknote.Bnk200;
			case "2000":
				return Banknote.Bnk2000;
			case "500":
				return Banknote.Bnk500;
			case "5000":
				return Banknote.Bnk5000_1997;
			// Only 100 looks at the modification: "2018", "2015" and "2014" pick their variants,
			// and anything else, including null or empty, gives Bnk100_1997.
			case "100":
			{
				if (findedModification != null && !findedModification.equals(""))
				{
					switch (findedModification)
					{
						case "2018":
							return Banknote.Bnk100_2018;
						case "2015":
							return Banknote.Bnk100_2015;
						case "2014":
							return Banknote.Bnk100_2014;
					}
					return Banknote.Bnk100_1997;
				}
				return Banknote.Bnk100_1997;
			}
			case "50": return Banknote.Bnk50;
			default: return null;
		}
	}

	private String GetBanknoteName(Banknote banknote)
	{
		if (banknote == null) return  "";
		// All variants of a nominal share one spoken and displayed name; for example, Bnk100_2014
		// and Bnk100_2022 both read str_100.
		switch (banknote)
		{
			case Bnk10:
				return getContext().getString(R.string.str_10);
			case Bnk5:
				return getContext().getString(R.string.str_5);
			case Bnk50:
				return getContext().getString(R.string.str_50);
			case Bnk100_1997:
			case Bnk100_2014:
			case Bnk100_2015:
			case Bnk100_2018:
			case Bnk100_2022:
				return getContext().getString(R.string.str_100);
			case Bnk200:
				return getContext().getString(R.string.str_200);
			case Bnk500:
				return getContext().getString(R.string.str_500);
			case Bnk1000_1997:
			case Bnk1000_2025:
				return getContext().getString(R.string.str_1000);
			case Bnk2000:
				return getContext().getString(R.string.str_2000);
			case Bnk5000_1997:
			case Bnk5000_2023:
				return getContext().getString(R.string.str_5000);
		}
		return "";
	}

	private String GetBanknoteKey(Banknote banknote)
	{
		// Variants collapse to one ID per nominal. Null or an unlisted value gives the empty ID,
		// which still runs the completion loop.
		if (banknote == null) return  KEY_PARAM_UTTERANCE_ID_BNK_EMPTY;
		switch (banknote)
		{
			case Bnk10:
				return KEY_PARAM_UTTERANCE_ID_BNK_10;
			case Bnk5:
				return KEY_PARAM_UTTERANCE_ID_BNK_5;
			case Bnk50:
				return KEY_PARAM_UTTERANCE_ID_BNK_50;
			case Bnk100_1997:
			case Bnk100_2014:
			case Bnk100_2015:
			case Bnk100_2018:
			case Bnk100_2022:
				return KEY_PARAM_UTTERANCE_ID_BNK_100;
			case Bnk200:
				return KEY_PARAM_UTTERANCE_ID_BNK_200;
			case Bnk500:
				return KEY_PARAM_UTTERANCE_ID_BNK_500;
			case Bnk1000_1997:
			case Bnk1000_2025:
				return KEY_PARAM_UTTERANCE_ID_BNK_1000;
			case Bnk2000:
				return KEY_PARAM_UTTERANCE_ID_BNK_2000;
			case Bnk5000_1997:
			case Bnk5000_2023:
				return KEY_PARAM_UTTERANCE_ID_BNK_5000;
		}
		return KEY_PARAM_UTTERANCE_ID_BNK_EMPTY;
	}

	private Banknote GetBanknoteByKey(String key)
	{
		// Inverse of GetBanknoteKey only up to variant. For example, the 100 ID maps back to
		// Bnk100_1997 whichever 100 variant was spoken, so the vibration that follows is requested
		// for that variant.
		if (key == null || key.equals("")) return null;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_5000)) return Banknote.Bnk5000_1997;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_2000)) return Banknote.Bnk2000;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_1000)) return Banknote.Bnk1000_1997;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_500)) return Banknote.Bnk500;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_200)) return Banknote.Bnk200;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_100)) return Banknote.Bnk100_1997;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_50)) return Banknote.Bnk50;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_10)) return Banknote.Bnk10;
		if (key.equals(KEY_PARAM_UTTERANCE_ID_BNK_5)) return Banknote.Bnk5;
		return null;
	}


	private void PlayTickBySetting()
	{
		if(AccessibilitySettings.IsTickSoundsEnabled(getContext()))
		{
			PlayTick();
		}
	}

	private void PlayTickBySettingInAutoMode()
	{
		if(AccessibilitySettings.IsAutoStartEnabled(getContext()))
		{
			PlayTickBySetting();
		}
	}

	private void PlayTick()
	{
		// The tick plays only when the player exists and is prepared, the button is held, and the
		// activity reports both accessibility mode and its camera scene as started.
		if(tickAudio != null && tickAudioReady && isSpeakButtonPressed && unityPlayerActivity.isAccessibilityStarted && unityPlayerActivity.isAccessibilityCameraSceneStarted)
		{
			Log.i("UnityPlayerActivity", "tickAudio.start");
			tickAudio.start();
		}
	}

	private void StopTick() {
		if (tickAudio != null && tickAudioReady) {
			Log.i("UnityPlayerActivity", "tickAudio.pause");
			tickAudio.pause();
		}
	}

	private void OnRecognizeButtonTouch(int action)
	{
		switch (action)
		{
			// Other actions such as ACTION_MOVE are ignored. ACTION_CANCEL counts as a release, so
			// a gesture taken over by a parent still stops speech, torch and tick.
			case MotionEvent.ACTION_DOWN:
				StartSpeak();
				Log.d("UnityPlayerActivity", "OnRecognizeButtonTouch ACTION_DOWN");
				break;
			case MotionEvent.ACTION_UP:
				StopSpeak();
				Log.d("UnityPlayerActivity", "OnRecognizeButtonTouch ACTION_UP");
				break;
			case MotionEvent.ACTION_CANCEL:
				StopSpeak();
				Log.d("UnityPlayerActivity", "OnRecognizeButtonTouch ACTION_CANCEL");
				break;
		}
	}

	public void StartSpeak()
	{
		Log.d("UnityPlayerActivity", "StartSpeak");
		// Set first because PlayTick, SpeakIfNeed and the not-found timer all require the held
		// state.
		isSpeakButtonPressed = true;

		PlayTickBySetting();

		banknoteNominalTextView.setVisibility(View.VISIBLE);

		UnityPlayer.UnitySendMessage("CameraController", "ActivateTorchMode", "");

		SpeakIfNeed();
		// Armed only when nothing is recognized at press time; a banknote found later is caught by
		// the timer's own check.
		if(currentBanknote == null) StartTimerForBnkNotFound();
		UpdateBanknoteNominalBgVisibility(true);
	}

	private void StopSpeak()
	{
		Log.d("UnityPlayerActivity", "StopSpeak");
		isSpeakButtonPressed = false;
		// Both busy flags are cleared, so the next press can speak at once, even while an
		// utterance or vibration timer from this press is still pending.
		isSpeakNow = false;
		isVibratingNow = false;

		banknoteNominalTextView.setVisibility(View.INVISIBLE);

		UnityPlayer.UnitySendMessage("CameraController", "DeactivateTorchMode", "");

		StopTick();
		StopTimerForBnkNotFound();
		UpdateBanknoteNominalBgVisibility(false);
	}

	boolean IsSpeakNow()
	{
		// A pending request blocks for 5 s at most. For a request at t=0 with no callback yet, it
		// blocks at 4999 ms and no longer at 5000 ms, so a lost callback cannot stall the loop.
		return isSpeakNow && (System.currentTimeMillis() - lastSpeakTime < 5000);
	}

	public void SpeakIfNeed() {
		// Speaks only when idle, held and with a known banknote, and stamps lastSpeakTime to start
		// the 5 s window.
		if(IsSpeakNow() || isVibratingNow) return;
		if(!isSpeakButtonPressed) return;
		if(currentBanknote == null) return;
		isSpeakNow = true;
		lastSpeakTime = System.currentTimeMillis();
		SpeakNominal(currentBanknote);
	}

	private void VibrateBanknote(Banknote banknote) {
		// A second completion during a vibration is ignored instead of starting another timer.
		if(isVibratingNow) return;
		isVibratingNow = true;
		// Waits for the value VibrateNominal returns plus 1000 ms; a return of 1500 gives 2500 ms
		// before speech can resume.
		long waitTime = 1000 + AccessibilityVibration.VibrateNominal(getContext(), banknote);
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				// Runs on the Timer thread, which ends with this one task.
				timer.cancel();
				// Runs on the Timer thread, so SpeakIfNeed may call TTS.speak off the UI thread.
				VibrateComplete();
			}
		}, waitTime);
	}

	private void VibrateComplete()
	{
		isVibratingNow = false;
		SpeakIfNeed();
	}

	private void SpeakNominal(Banknote banknote)
	{
		Bundle bundle = new Bundle();
		bundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_SYSTEM));
		String banknoteKey = GetBanknoteKey(banknote);
		String ttsStr = GetBanknoteName(banknote);
		Log.i("UnityPlayerActivity", "Play: " + ttsStr);
		// The banknote key doubles as the utterance ID, which lets the completion callback know
		// which nominal finished.
		TTS.speak(ttsStr, TextToSpeech.QUEUE_FLUSH, bundle, banknoteKey);
	}

	private void OnSpeakBanknoteComplete(Banknote banknote)
	{
		Log.i("UnityPlayerActivity", "OnSpeakComplete");
		// Cleared before branching, so with vibration off SpeakIfNeed repeats the nominal at once
		// for as long as the button is held.
		isSpeakNow = false;
		if(AccessibilitySettings.IsVibrationEnabled(getContext()))
		{
			VibrateBanknote(banknote);
		}
		else
		{
			SpeakIfNeed();
		}
	}

	private void ShowBanknotesInfoScreen() {
		Intent intent = new Intent(getContext(), AccessibilityBanknotesListActivity.class);
		getContext().startActivity(intent);
	}

	public void instructionClick()
	{
		// Each navigation first clears the held state, so speech, torch, tick and timer stop
		// before the next screen opens.
		PauseAccessibility();
		unityPlayerActivity.ShowInstructionScreen(false);
	}

	public void settingsClick()
	{
		PauseAccessibility();
		unityPlayerActivity.ShowSettingsScreen();
	}

	public void banknotesInfoClick()
	{
		PauseAccessibility();
		ShowBanknotesInfoScreen();
	}

	public void stop()
	{
		// Same release path as lifting the finger; the engine and player are kept.
		StopSpeak();
	}
}
