// Stand-in for leanback-preference (not served here), on androidx.preference: a settings host that
// shows the first screen it is asked for and each nested screen handed to it.
package androidx.leanback.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public abstract class LeanbackSettingsFragmentCompat extends Fragment implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    private final int containerId = View.generateViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare FrameLayout with a generated container id, unlike leanback-preference, which
        // inflates its own layout that also holds a dialog container.
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout screens = new FrameLayout(inflater.getContext());
        screens.setId(containerId);
        root.addView(screens);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            onPreferenceStartInitialScreen();
        }
    }

    /** Called once, to show the first screen through startPreferenceFragment. */
    public abstract void onPreferenceStartInitialScreen();

    /** Shows a screen; screens after the first go on the back stack. */
    public void startPreferenceFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        if (manager.findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
