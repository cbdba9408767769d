/*
 * Checks the settings, instruction, banknote list, banknote info and transparent screens, plus the
 * self-fitting text views. Each screen is started with its intent through create, start and
 * resume, then driven by clicks. Started intents are read back from the shadow activity. Settings
 * written by one screen are read by the next screen built in the same test through shared
 * preferences.
 */
package ru.ixravik.banknotesrf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null intent is allowed; Robolectric then starts the activity with a default intent.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    AccessibilityInstructionActivity startFirstLaunchInstruction() {
        Intent firstLaunch = new Intent(app, AccessibilityInstructionActivity.class)
                .putExtra(UnityPlayerActivity.IS_INSTRUCTION_FIRST_LAUNCH, true);
        return start(AccessibilityInstructionActivity.class, firstLaunch);
    }

    static void assertHomeFinishes(Activity activity) {
        // The home menu item is expected to finish the screen, which is how each screen's up
        // navigation is checked.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    static int background(Activity activity) {
        // Reads the color of the layout's root view under the content frame, so the root must have
        // a plain color background.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    @Test
    public void settingsShowAndSaveEachSwitch() {
        AccessibilitySettingsActivity activity = start(AccessibilitySettingsActivity.class, null);
        int[] ids = {R.id.tickSoundsSettingSwitch, R.id.autoStartSettingSwitch, R.id.vibrationSettingSwitch,
                R.id.banknoteLabelSettingSwitch, R.id.banknoteLabelBackgroundSettingSwitch, R.id.bnkNotFoundWarningSwitch};
        // All six switches start on; one click turns each off and saves it at once.
        for (int id : ids) {
            Switch setting = activity.findViewById(id);
            assertTrue(setting.isChecked());
            setting.performClick();
        }
        assertFalse(((Switch) activity.findViewById(R.id.darkModeSettingSwitch)).isChecked());
        assertFalse(AccessibilitySettings.IsTickSoundsEnabled(app));
        assertFalse(AccessibilitySettings.IsAutoStartEnabled(app));
        assertFalse(AccessibilitySettings.IsVibrationEnabled(app));
        assertFalse(AccessibilitySettings.IsBanknoteLabelEnabled(app));
        assertFalse(AccessibilitySettings.IsBanknoteLabelBackgroundEnabled(app));
        assertFalse(AccessibilitySettings.IsBnkNotFoundWarningEnabled(app));
        // Also checks the raw preference file and key, so the stored name and its default of true
        // are part of the tested contract.
        assertFalse(app.getSharedPreferences("AccessibilitySettingsKey", 0).getBoolean("accessibilityVibrationKey", true));
        // A second settings screen reads the saved value back, so the switch shows what was
        // stored.
        assertFalse(((Switch) start(AccessibilitySettingsActivity.class, null).findViewById(R.id.vibrationSettingSwitch)).isChecked());
        assertHomeFinishes(activity);
    }

    @Test
    public void darkModeSwitchesTheScreenToNightAndBack() {
        AccessibilitySettingsActivity activity = start(AccessibilitySettingsActivity.class, null);
        int light = background(activity);

        ((Switch) activity.findViewById(R.id.darkModeSettingSwitch)).performClick();
        assertTrue(AccessibilitySettings.IsDarkModeEnabled(app));
        // The night bit of uiMode is tested after masking, so other uiMode bits do not matter.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertNotEquals(light, background(activity));
        // The switch still shows on after the screen switches to night mode.
        assertTrue(((Switch) activity.findViewById(R.id.darkModeSettingSwitch)).isChecked());

        ((Switch) activity.findViewById(R.id.darkModeSettingSwitch)).performClick();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(light, background(activity));
    }

    @Test
    public void instructionTilesVibrateTheirNominalHalfASecondLater() {
        AccessibilityInstructionActivity activity = start(AccessibilityInstructionActivity.class, null);
        // The tiles sit in the first child of the layout's root; child 0 is not a tile, so tile i
        // is at index i + 1.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup tiles = (ViewGroup) list.getChildAt(0);
        // The tiles come in pairs with the same group count; even indices use double pulses and
        // odd ones use single pulses.
        int[] groups = {4, 4, 3, 3, 2, 2, 1, 1};
        for (int i = 0; i < groups.length; i++) {
            tiles.getChildAt(i + 1).performClick();
            // At 499 ms the previous pattern is still the latest one; the next millisecond must
            // bring a new array, which shows the delay is exactly 500 ms.
            ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
            long[] before = RecognitionTest.vibration();
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            long[] pattern = RecognitionTest.vibration();
            assertNotSame(before, pattern);
            boolean doubles = i % 2 == 0;
            assertEquals(groups[i] * (doubles ? 4 : 2), pattern.length);
            // Double groups last 200+100+200 = 500 ms and single ones 200 ms, with 600 ms between
            // groups. For i = 0 that gives 4×500 + 3×600 = 3800 ms over 16 entries; for i = 7 it
            // gives 200 ms over 2 entries.
            assertEquals(groups[i] * (doubles ? 500 : 200) + (groups[i] - 1) * 600, Arrays.stream(pattern).sum());
        }
    }

    @Test
    public void instructionLinkAndReturnButton() {
        AccessibilityInstructionActivity activity = start(AccessibilityInstructionActivity.class, null);
        // Outside first-launch mode the return button is removed from the layout, not just hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.back_to_recognize_button).getVisibility());
        activity.findViewById(R.id.license_agreement_link_text_view).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://issuer.example/about/tech/license/", link.getDataString());
        assertHomeFinishes(activity);

        AccessibilityInstructionActivity first = startFirstLaunchInstruction();
        View back = first.findViewById(R.id.back_to_recognize_button);
        assertEquals(View.VISIBLE, back.getVisibility());
        // On first launch the return button simply finishes the instruction, which uncovers the
        // recognition screen beneath it.
        back.performClick();
        assertTrue(first.isFinishing());
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails unless the intent targets the info screen, then returns the nominal carried as a
     * serializable extra.
     */
    static Banknote banknoteOf(Intent intent) {
        assertEquals(AccessibilityBanknoteInfoActivity.class.getName(), intent.getComponent().getClassName());
        return (Banknote) intent.getSerializableExtra(AccessibilityBanknoteInfoActivity.BANKNOTE_NOMINAL_KEY);
    }

    @Test
    public void banknoteListsOpenInfoOrSubLists() {
        AccessibilityBanknotesListActivity list = start(AccessibilityBanknotesListActivity.class, null);
        int[] direct = {R.id.bnk2000InfoButton, R.id.bnk500InfoButton, R.id.bnk200InfoButton, R.id.bnk50InfoButton, R.id.bnk10InfoButton, R.id.bnk5InfoButton};
        Banknote[] directNotes = {Banknote.Bnk2000, Banknote.Bnk500, Banknote.Bnk200, Banknote.Bnk50, Banknote.Bnk10, Banknote.Bnk5};
        // These nominals have one design each, so their buttons open the info screen directly.
        for (int i = 0; i < direct.length; i++) assertEquals(directNotes[i], banknoteOf(click(list, direct[i])));

        int[] groups = {R.id.bnk5000InfoButton, R.id.bnk1000InfoButton, R.id.bnk100InfoButton, R.id.bnkCommemorativeInfoButton};
        Class<?>[] subLists = {AccessibilityBanknotes5000ListActivity.class, AccessibilityBanknotes1000ListActivity.class,
                AccessibilityBanknotes100ListActivity.class, AccessibilityBanknotesCommemorativeListActivity.class};
        int[][] subButtons = {{R.id.bnk5000_1997InfoButton, R.id.bnk5000_2023InfoButton}, {R.id.bnk1000_1997InfoButton, R.id.bnk1000_2025InfoButton},
                {R.id.bnk100_1997InfoButton, R.id.bnk100_2022InfoButton}, {R.id.bnk100_2014InfoButton, R.id.bnk100_2015InfoButton, R.id.bnk100_2018InfoButton}};
        Banknote[][] subNotes = {{Banknote.Bnk5000_1997, Banknote.Bnk5000_2023}, {Banknote.Bnk1000_1997, Banknote.Bnk1000_2025},
                {Banknote.Bnk100_1997, Banknote.Bnk100_2022}, {Banknote.Bnk100_2014, Banknote.Bnk100_2015, Banknote.Bnk100_2018}};
        for (int i = 0; i < groups.length; i++) {
            Intent intent = click(list, groups[i]);
            assertEquals(subLists[i].getName(), intent.getComponent().getClassName());
            // Sub-lists are opened with CLEAR_TOP, so a sub-list that is already open is reused
            // rather than stacked again.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // Each sub-list is started with the intent its button produced, so the extras pass
            // through as in the app.
            Activity subList = start(subLists[i].asSubclass(Activity.class), intent);
            for (int j = 0; j < subButtons[i].length; j++) assertEquals(subNotes[i][j], banknoteOf(click(subList, subButtons[i][j])));
            assertHomeFinishes(subList);
        }
        assertHomeFinishes(list);
    }

    @Test
    public void infoShowsTheBanknoteAndReturnsToRecognition() {
        Intent intent = new Intent(app, AccessibilityBanknoteInfoActivity.class)
                .putExtra(AccessibilityBanknoteInfoActivity.BANKNOTE_NOMINAL_KEY, Banknote.Bnk100_2018);
        AccessibilityBanknoteInfoActivity info = start(AccessibilityBanknoteInfoActivity.class, intent);
        // The title and the description both come from the string resources for that banknote.
        assertEquals(app.getString(R.string.bnk_100_2018), info.getTitle().toString());
        assertEquals(app.getString(R.string.bnk_100_2018_description),
                ((android.widget.TextView) info.findViewById(R.id.banknote_info_tv)).getText().toString());
        Intent back = click(info, R.id.back_to_recognize_button_from_banknote_info);
        assertEquals(UnityPlayerActivity.class.getName(), back.getComponent().getClassName());
        // Returning to recognition starts UnityPlayerActivity without finishing the info screen.
        assertFalse(info.isFinishing());
        assertHomeFinishes(info);
    }

    @Test
    public void transparentActivityFinishesAtOnce() {
        // Only create is run, because the activity finishes during onCreate.
        TransparentEmptyActivity activity = Robolectric.buildActivity(TransparentEmptyActivity.class).create().get();
        assertTrue(activity.isFinishing());
        // Its theme must be translucent and show no window, so it never appears on screen.
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowNoDisplay});
        assertTrue(theme.getBoolean(0, false));
        assertTrue(theme.getBoolean(1, false));
    }

    /** A text that fits at a smaller size than a short one, within the view's width and lines. */
    static void assertFits(AutoFitTextView view, int maxLines, String text) {
        // "5" is the shortest text, so its size is the baseline that a longer text must shrink
        // below.
        view.setText("5");
        float shortSize = view.getTextSize();
        view.setText(text);
        assertTrue(view.getTextSize() < shortSize);
        // A layout at the view's width with the fitted paint must take exactly maxLines lines, so
        // the text fills the allowed lines without spilling past them.
        android.text.StaticLayout layout = new android.text.StaticLayout(text, view.getPaint(), view.getWidth(),
                android.text.Layout.Alignment.ALIGN_CENTER, 0, 0, true);
        assertEquals(maxLines, layout.getLineCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoFitTextShrinksToItsWidthAndLines() {
        AutoFitTextView label = Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().get().findViewById(R.id.BanknoteNominalTextView);
        // The minimum and maximum sizes, 12 and 120, come from the layout attributes.
        assertEquals(12, label.getMinTextSize(), 0);
        assertEquals(120, label.maxTextSize, 0);
        assertFits(label, 1, "пять тысяч рублей");

        AutoFitButton button = startFirstLaunchInstruction().findViewById(R.id.back_to_recognize_button);
        // The button reads the same line-count attribute as the text view.
        assertEquals(2, button.maxLinesCount);
        assertFits(button, 2, "Вернуться к распознаванию банкнот и снова навести камеру");

        // A larger system font scale leaves the fitted size as it is.
        RuntimeEnvironment.setFontScale(2);
        // A new activity is needed so the doubled font scale takes effect; fitting then gives the
        // same one-line result as before.
        label = Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().get().findViewById(R.id.BanknoteNominalTextView);
        assertFits(label, 1, "пять тысяч рублей");
    }
}
