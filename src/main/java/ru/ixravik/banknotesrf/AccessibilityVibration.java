/*
 * Turns a banknote into a vibration pattern and plays it. The number of pulse groups and whether
 * each group is a single or a double pulse separate the constants: Bnk5000 and Bnk2000 use four
 * groups, Bnk1000 and Bnk500 three, Bnk200 and Bnk100 two, and Bnk50 and Bnk10 one. In each pair
 * the first is double and the second is single. The pattern builders fill an off/on duration array
 * from the three timing fields, and MakeVibro plays it and returns its total length in
 * milliseconds.
 */
package ru.ixravik.banknotesrf;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

public class AccessibilityVibration {

    /**
     * Pause in ms before every group except the first; it is also the value returned when nothing
     * vibrates.
     */
    private static long WaitTime = 600;
    /**
     * Length in ms of each pulse.
     */
    private static long VibroTime = 200;
    /**
     * Gap in ms between the two pulses of a double group.
     */
    private static long WaitBetweenDoubleVibroTime = 100;

    /**
     * Returns the played pattern's duration in ms. Bnk5 and any constant not listed play nothing
     * and return WaitTime (600). Example: Bnk200 leads to MakeDoubleVibration(2) and returns 1600.
     */
    public static long VibrateNominal(Context context, Banknote banknote){

        switch (banknote) {
            case Bnk5000_1997:
            case Bnk5000_2023:
                return MakeDoubleVibration(context, 4);
            case Bnk2000:
                return MakeSingleVibration(context, 4);
            case Bnk1000_1997:
            case Bnk1000_2025:
                return MakeDoubleVibration(context,3);
            case Bnk500:
                return MakeSingleVibration(context,3);
            case Bnk200:
                return MakeDoubleVibration(context,2);
            case Bnk100_1997:
            case Bnk100_2014:
            case Bnk100_2015:
            case Bnk100_2018:
            case Bnk100_2022:
                return MakeSingleVibration(context,2);
            case Bnk50:
                return MakeDoubleVibration(context,1);
            case Bnk10:
                return MakeSingleVibration(context,1);
            case Bnk5:
                return WaitTime;
            default:
                return WaitTime;
        }
    }

    /**
     * Builds count (off, on) pairs whose first off is 0, so vibration starts at once; count 2
     * gives [0, 200, 600, 200], 1000 ms in total.
     */
    private static long MakeSingleVibration(Context context, int count){

        long[] mVibratePattern = new long[count*2];

        for (int i = 0; i < count*2; i+=2) {
            if (i>0){ mVibratePattern[i] = WaitTime;}
            else { mVibratePattern[i] = 0;}
            mVibratePattern[i+1] = VibroTime;
        }

        return MakeVibro(context,mVibratePattern);
    }

    /**
     * Each group is (off, on, short off, on); count 2 gives [0, 200, 100, 200, 600, 200, 100,
     * 200], which sums to 1600 ms.
     */
    private static long MakeDoubleVibration(Context context, int count){

        long[] mVibratePattern = new long[count*4];

        for (int i = 0; i < count*4; i+=4) {
            if (i>0){ mVibratePattern[i] = WaitTime;}
            else { mVibratePattern[i] = 0;}

            mVibratePattern[i+1] = VibroTime;
            mVibratePattern[i+2] = WaitBetweenDoubleVibroTime;
            mVibratePattern[i+3] = VibroTime;
        }

        return MakeVibro(context,mVibratePattern);
    }

    /**
     * The array alternates off and on durations starting with off, the format both vibrate
     * overloads take.
     */
    private static long MakeVibro(Context context, long[] mVibratePattern){

        // The sum of all entries is the pattern's wall-clock length, handed back up through
        // VibrateNominal.
        long sum = 0;
        for (int i = 0; i < mVibratePattern.length; i++) {
            sum += mVibratePattern[i];
        }

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // From API 26 the waveform goes through VibrationEffect; older versions use the deprecated
        // long[] overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)   {
            VibrationEffect effect =  VibrationEffect.createWaveform(
                    mVibratePattern,        // pattern
                    -1                      // no repeat
            );
            v.vibrate(effect);
        } else{
            v.vibrate(mVibratePattern, -1);
        }

        return sum;
    }

    private static void Test(Context context){
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Toast.makeText(context, "12345", Toast.LENGTH_LONG).show();
            long[] mVibratePattern = new long[]{0, 200, 100, 200, 600, 200, 100, 200, 600, 200, 100, 200, 600, 200, 100, 200};
            if (v.hasAmplitudeControl()) {
                VibrationEffect effect =  VibrationEffect.createWaveform(
                        mVibratePattern,        // pattern
                        -1);                    // repeat - '-1' for no repeat.
                v.vibrate(effect);
            }
        } else {

            Toast.makeText(context, "54321", Toast.LENGTH_LONG).show();
            long[] mVibratePattern = new long[]{0, 200, 100, 200, 600, 200, 100, 200, 600, 200, 100, 200, 600, 200, 100, 200};
            v.vibrate(mVibratePattern, -1);
        }
    }
}
