/*
 * Builds a Leanback settings screen from the R.xml.prefs hierarchy. The initial screen shows a
 * PrefFragment for the whole hierarchy, and opening a nested PreferenceScreen starts a new
 * PrefFragment rooted at that screen's key, with the caller set as its target fragment.
 * PrefFragment consumes clicks on four listed keys instead of passing them to the default
 * handling.
 */
package wn.dn.videotekatv;

import android.os.Bundle;

import androidx.leanback.preference.LeanbackPreferenceFragmentCompat;
import androidx.leanback.preference.LeanbackSettingsFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import java.util.Arrays;

public class SettingsFragment extends LeanbackSettingsFragmentCompat {
    private static final int sPreferenceResId = R.xml.prefs;

    @Override
    public void onPreferenceStartInitialScreen() {
        // A null root key makes the fragment load the full hierarchy from its top.
        PreferenceFragmentCompat fragment = buildPreferenceFragment(null);
        startPreferenceFragment(fragment);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat,
                                             Preference preference) {
        // Returns false, which reports that this request was not handled here.
        return false;
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller,
                                           PreferenceScreen pref) {
        PreferenceFragmentCompat fragment = buildPreferenceFragment(pref.getKey());
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        startPreferenceFragment(fragment);
        return true;
    }

    private PreferenceFragmentCompat buildPreferenceFragment(String root) {
        PreferenceFragmentCompat fragment = new PrefFragment();
        Bundle args = new Bundle();
        // PreferenceFragmentCompat reads ARG_PREFERENCE_ROOT back and passes it to
        // onCreatePreferences as rootKey.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, root);
        fragment.setArguments(args);
        return fragment;
    }

    public static class PrefFragment extends LeanbackPreferenceFragmentCompat  {

        public  PrefFragment() {
        }

        @Override
        public void onCreate(Bundle b) {
            super.onCreate(b);

        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.prefs, rootKey);

        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // Returning true marks the click on these keys as handled, so the superclass handling
            // never runs for them.
            if (Arrays.asList("prefs_player_key","prefs_sortirovka_key","prefs_update_key","prefs_date_time_automatic").contains(preference.getKey())) {
                return true;
            }

            return super.onPreferenceTreeClick(preference);
        }

    }
}
