// Stand-in for leanback-preference (not served here), on androidx.preference: a preference screen
// that hands nested screens and fragments to the settings fragment that holds it.
package androidx.leanback.preference;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

public abstract class LeanbackPreferenceFragmentCompat extends PreferenceFragmentCompat {

    @Override
    public Fragment getCallbackFragment() {
        return getParentFragment();
    }
}
