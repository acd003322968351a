/*
 * Tests the playback screen for the series "Тайны города", reached from its details screen. The
 * helpers read state that the screen does not expose: the presenter that handles action clicks,
 * and by reflection the fragment's glue and stub player, along with the media URL that the player
 * was prepared with. Action index n on the details screen plays episode n + 1. The tests start an
 * episode and switch to another from the episode row. They step through the playlist with gamepad
 * buttons and skip actions, seek with shoulder buttons and analogue triggers, and send the URL to
 * an outside player when the player preference says so.
 */
package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PlaybackControlsRow;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.activity.PlaybackActivity;

public class PlaybackTest extends AppSandbox {

    /** Clicks the details screen's action with that id. */
    static void clickAction(DetailsActivity details, int id) {
        // The listener is called directly instead of through a bound view. `id` is a position in
        // the row's actions adapter, not an Action id. Index 1 opens episode 2, and index 2 opens
        // episode 3.
        VideoDetailsFragment fragment = (VideoDetailsFragment) details.getSupportFragmentManager()
                .findFragmentById(R.id.details_fragment);
        DetailsOverviewRow row = DetailsTest.overview(details);
        // The presenter is taken from the fragment's ClassPresenterSelector for this row, so it is
        // the same one that would receive a real click.
        FullWidthDetailsOverviewRowPresenter presenter = (FullWidthDetailsOverviewRowPresenter)
                ((ClassPresenterSelector) fragment.getAdapter().getPresenterSelector()).getPresenter(row);
        presenter.getOnActionClickedListener().onActionClicked((Action) row.getActionsAdapter().get(id));
    }

    static PlaybackFragment fragment(PlaybackActivity activity) {
        // The fragment is found by the tag kept in the playback_tag string resource, not by view
        // id.
        return (PlaybackFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.playback_tag));
    }

    static VideoPlayerGlue glue(PlaybackActivity activity) {
        return ReflectionHelpers.getField(fragment(activity), "mPlayerGlue");
    }

    /** The URL of the media the player was last prepared with. */
    static String playing(PlaybackActivity activity) {
        SimpleExoPlayer player = ReflectionHelpers.getField(fragment(activity), "mPlayer");
        // The stub player's prepare stores the MediaSource in mediaSource. The URL is read from
        // that source's uri field, so it reflects the last prepare call.
        Uri uri = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mediaSource"), "uri");
        return uri.toString();
    }

    static void assertEpisode(PlaybackActivity activity, int number) {
        // Episode N must appear both as the subtitle "N серия" and as city-N.mp4 in the prepared
        // URL. This catches a title and a stream that disagree.
        assertEquals(number + " серия", glue(activity).getSubtitle().toString());
        assertEquals("http://media.example/video/city-" + number + ".mp4", playing(activity));
    }

    static PlaybackActivity playSeriesEpisode(int id) {
        DetailsActivity details = DetailsTest.openDetails("Тайны города");
        clickAction(details, id);
        return next(details, PlaybackActivity.class);
    }

    @Test
    public void detailsActionPlaysThatEpisodeAndListsAllEpisodes() {
        PlaybackActivity activity = playSeriesEpisode(1);
        assertEquals("Тайны города", glue(activity).getTitle().toString());
        // Action index 1 gives episode 2.
        assertEpisode(activity, 2);
        // The stub player goes from buffering to ready inside prepare, so playback is already
        // running without any waiting.
        assertTrue(glue(activity).isPlaying());

        ListRow episodes = (ListRow) fragment(activity).getAdapter().get(1);
        assertEquals(Arrays.asList("1 серия", "2 серия", "3 серия"), names(episodes));
        // The episode is picked through the fragment's private row listener. The same activity
        // then prepares episode 3, without starting a new activity.
        click(ReflectionHelpers.getField(fragment(activity), "mExternalItemClickedListener"),
                episodes.getAdapter(), episodes, "3 серия", activity);
        assertEpisode(activity, 3);
    }

    @Test
    public void gamepadButtonsAndSkipActionsStepAlongThePlaylistAndStopAtItsEnds() {
        PlaybackActivity activity = playSeriesEpisode(1);
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_R1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
        // Episode 2 plus R1 gives episode 3. A second R1 on the last episode leaves it playing, so
        // the playlist does not wrap.
        assertEpisode(activity, 3);
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_R1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
        assertEpisode(activity, 3);
        // SkipPrevious and L1 each step back one episode: 3 → 2 → 1. Further back presses stay on
        // episode 1, and SkipNext then moves to episode 2.
        glue(activity).onActionClicked(new PlaybackControlsRow.SkipPreviousAction(activity));
        assertEpisode(activity, 2);
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
        assertEpisode(activity, 1);
        glue(activity).onActionClicked(new PlaybackControlsRow.SkipPreviousAction(activity));
        assertEpisode(activity, 1);
        glue(activity).onActionClicked(new PlaybackControlsRow.SkipNextAction(activity));
        assertEpisode(activity, 2);
    }

    @Test
    public void shoulderButtonsAndTriggersSeekOnceEach() {
        PlaybackActivity activity = playSeriesEpisode(0);
        // The stub position advances with the clock only while playWhenReady is set and the state
        // is ready. Pausing freezes it, so the sums below are exact.
        glue(activity).pause();
        long start = glue(activity).getCurrentPosition();
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_R2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2));
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_R2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2));
        // Two R2 presses add 20 000 ms, so each press seeks 10 s forward. L2 then seeks 10 s back.
        assertEquals(start + 20_000, glue(activity).getCurrentPosition());
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_L2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2));
        assertEquals(start + 10_000, glue(activity).getCurrentPosition());

        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_RTRIGGER, 0.9f));
        // A trigger held from 0.9 to 1.0 without release counts as one pull: start + 10 s becomes
        // start + 20 s.
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_RTRIGGER, 1f));
        assertEquals(start + 20_000, glue(activity).getCurrentPosition());
        // Release (0) re-arms the trigger. Two 0.9 readings of the left trigger then count once:
        // start + 20 s becomes start + 10 s.
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_RTRIGGER, 0f));
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_LTRIGGER, 0.9f));
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_LTRIGGER, 0.9f));
        assertEquals(start + 10_000, glue(activity).getCurrentPosition());
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_LTRIGGER, 0f));
        // Separate pulls count again. Two of them from start + 10 s would reach start − 10 s, and
        // the test expects position 0.
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_LTRIGGER, 0.9f));
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_LTRIGGER, 0f));
        activity.onGenericMotionEvent(trigger(MotionEvent.AXIS_LTRIGGER, 0.9f));
        assertEquals(0, glue(activity).getCurrentPosition());
    }

    /**
     * Builds a single-pointer ACTION_MOVE event with only the given axis set. Time, meta state,
     * device and source are all 0.
     */
    private static MotionEvent trigger(int axis, float value) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(axis, value);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void anotherPlayerGetsTheEpisodeUrlThroughAChooser() {
        // commit writes the preference synchronously into the default preferences file. The
        // details screen therefore sees "external" as soon as it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("wn.dn.videotekatv_preferences", 0)
                .edit().putString("prefs_player_key", "external").commit();
        DetailsActivity details = DetailsTest.openDetails("Тайны города");
        // Index 2 is episode 3. Instead of opening the playback screen, the app starts a chooser.
        clickAction(details, 2);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("http://media.example/video/city-3.mp4"), view.getData());
        assertEquals("video/*", view.getType());
    }
}
