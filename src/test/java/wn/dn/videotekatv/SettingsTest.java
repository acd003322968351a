/*
 * Tests the settings screen, opened by the menu key or by the "Настройки" card. The test helpers
 * idle the main looper after every step, because the settings host shows its screens through child
 * fragment transactions and list settings open an AlertDialog. choose works like a user: it clicks
 * the preference, idles so the dialog appears, clicks the entry by position, then idles so the
 * choice is stored. The second test checks that these choices reach the browse row order and the
 * player picked on the details screen.
 */
package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.activity.MainActivity;
import wn.dn.videotekatv.activity.SettingsExampleActivity;

public class SettingsTest extends AppSandbox {

    static PreferenceScreen screen(SettingsExampleActivity activity) {
        // The first preference screen is committed in a child transaction that has not run yet.
        // Idling runs it so the PrefFragment exists.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
        return ((SettingsFragment.PrefFragment) settings.getChildFragmentManager().getFragments().get(0))
                .getPreferenceScreen();
    }

    /** Picks an entry of a list setting on the screen, as a user does. */
    static void choose(SettingsExampleActivity activity, String key, int entry) {
        screen(activity).findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuKeyAndSettingsCardOpenTheFourSettings() {
        MainActivity main = startTv();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PreferenceScreen screen = screen(next(main, SettingsExampleActivity.class));
        // Exactly four preferences at the top level, with these keys.
        assertEquals(4, screen.getPreferenceCount());
        for (String key : Arrays.asList("prefs_player_key", "prefs_sortirovka_key", "prefs_update_key",
                "prefs_date_time_automatic")) {
            assertEquals(key, screen.findPreference(key).getKey());
        }

        MainFragment browse = browse(main);
        click(browse.getOnItemViewClickedListener(), row(browse, 3).getAdapter(), row(browse, 3),
                "Настройки", main);
        next(main, SettingsExampleActivity.class);
    }

    @Test
    public void chosenSortOrderAndPlayerAreTheOnesTheScreensUse() {
        MainActivity main = startTv();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        SettingsExampleActivity settings = next(main, SettingsExampleActivity.class);
        // Sort entry 2 puts row 0 in the order checked below, on a freshly started browse screen.
        choose(settings, "prefs_sortirovka_key", 2);
        // Player entry 1 makes the details action open a chooser instead of the built-in player,
        // as in PlaybackTest's "external" case.
        choose(settings, "prefs_player_key", 1);

        MainFragment browse = browse(startTv());
        assertEquals(Arrays.asList("Последний рубеж", "Звёздный путь домой", "Весёлые соседи"),
                names(row(browse, 0)));
        DetailsActivity details = DetailsTest.openDetails("Тайны города");
        PlaybackTest.clickAction(details, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());
    }
}
