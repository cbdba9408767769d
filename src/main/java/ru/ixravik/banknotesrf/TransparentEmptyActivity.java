/*
 * Finishes itself directly in onCreate, so starting it leaves no screen behind.
 */
package ru.ixravik.banknotesrf;

import android.app.Activity;
import android.os.Bundle;

public class TransparentEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }

}
