/*
 * Sets activity_settings as the whole screen and adds no behaviour of its own; the layout chooses
 * the fragment shown.
 */
package wn.dn.videotekatv.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import wn.dn.videotekatv.R;

/**
 * Hosts the settings screen (SettingsFragment).
 */
public class SettingsExampleActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
