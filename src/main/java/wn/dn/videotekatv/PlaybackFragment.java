/*
 * Plays one video or a series of episodes full screen in a Leanback player backed by ExoPlayer.
 * onCreate builds the starting Movie from either a parcelled Movie in the intent extras or text
 * decoded from the intent's data URI. For two or more titles it also builds a Playlist, and in the
 * URI case regular expressions pull the titles, mp4 links and names out of that text.
 * initializePlayer creates the player, adapter and glue, and releasePlayer tears them down: at
 * onStart/onStop above API 23 and at onResume/onPause otherwise. Episode clicks, the previous/next
 * actions and the end of each video all lead to play, which prepares a new media source for the
 * chosen URL.
 */
package wn.dn.videotekatv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PlaybackSeekDataProvider;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wn.dn.videotekatv.parcelableList.Movie;
import wn.dn.videotekatv.parcelableList.Playlist;
import wn.dn.videotekatv.presenter.GridItemPresenterSeriya;
import wn.dn.videotekatv.recoment.SampleTvProvider;

/**
 * Handles video playback with media controls.
 */
public class PlaybackFragment extends VideoSupportFragment {

/**
 * Passed to LeanbackPlayerAdapter as its progress update period in milliseconds; 16 ms gives about
 * 60 updates a second.
 */
private static final int UPDATE_DELAY = 16;
private static final String TAG = "myLogs";

/**
 * The listener, adapter, selector, player and glue are created together in initializePlayer, and
 * releasePlayer sets all of them except the selector's use to null at once.
 */
private PlaylistActionListener mPlaylistActionListener;
private LeanbackPlayerAdapter mPlayerAdapter;
private TrackSelector mTrackSelector;
private SimpleExoPlayer mPlayer;
private VideoPlayerGlue mPlayerGlue;
/**
 * Holds one Movie per episode only when there are two or more titles; with a single title it stays
 * empty and play works from mVideo alone.
 */
private Playlist mPlaylist;
/**
 * The video started first; it stays null when the data URI yields no title, and then play does
 * nothing.
 */
private Movie mVideo = null;
/**
 * Episode titles; arrayListUrl holds their links at the same indexes, and the size of this list
 * decides whether the playlist, subtitle, next/previous actions and auto-advance are used.
 */
private ArrayList<String> arrayListSeriya;
/**
 * Values of data-name attributes; only index 0 is read, as the shared name of every episode.
 */
private ArrayList <String> arrayListName;
private ArrayList<String> arrayListFormatAudio;
private ArrayList<String> arrayListUrl;

    @Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayListFormatAudio = new ArrayList<>();
        arrayListSeriya = new ArrayList<>();
        arrayListUrl = new ArrayList<>();
        arrayListName = new ArrayList<>();
        mPlaylist = new Playlist();
        // Two entry routes: a parcelled Movie in the extras, or, when there is none, the intent's
        // data URI handled in the branch below.
        mVideo = getActivity().getIntent().getParcelableExtra("Movie");
        if (mVideo == null){
            // decodeVideoId turns the data URI into text that getParsUrl scans for data-title,
            // data-name and mp4 links.
            String name = SampleTvProvider.decodeVideoId(getActivity().getIntent().getData());
            if (name!=null){
                getParsUrl(name);
                // Without a title and its URL there is nothing to play, and mVideo stays null.
                if (arrayListSeriya.isEmpty()) return;
                mVideo = new Movie();
                // Index 0 expects the parsed text to have given at least one name.
                mVideo.setSoder(arrayListSeriya.get(0));
                mVideo.setName(arrayListName.get(0));
                mVideo.setSeries(arrayListUrl.get(0));
                // Playback starts at the first episode.
                mPlaylist.setCurrentPosition(0);
                if (arrayListSeriya.size()>1){
                    for (int i = 0; arrayListSeriya.size()>i; i++) {
                        Movie video = new Movie();
                        video.setId(i);
                        video.setSoder(arrayListSeriya.get(i));
                        video.setName(arrayListName.get(0));
                        video.setSeries(arrayListUrl.get(i));
                        mPlaylist.add(video);
                    }}
            }
        }
        else{
            Intent intent = getActivity().getIntent();
            Bundle arguments = intent.getExtras();
            // The name and the two parallel lists come from the same intent as the Movie, and the
            // Movie's id is taken as its index into them.
            String name = arguments.getString("Name");
            arrayListUrl = getActivity().getIntent().getStringArrayListExtra("arrayListUrl");
            arrayListSeriya = getActivity().getIntent().getStringArrayListExtra("arrayListSeriya");
            mPlaylist.setCurrentPosition((int)mVideo.getId());
            if (arrayListSeriya.size()>1){
                for (int i = 0; arrayListSeriya.size()>i; i++) {
                    Movie video = new Movie();
                    video.setId(i);
                    video.setSoder(arrayListSeriya.get(i));
                    video.setName(name);
                    video.setSeries(arrayListUrl.get(i));
                    mPlaylist.add(video);
                }
            }
        }
}


/**
 * Fills arrayListSeriya, arrayListUrl and arrayListName in order of appearance in the text, so
 * titles and links pair up by index. For data-title="Episode 1" the match stops before the closing
 * quote, and the part after the first quote, Episode 1, is kept.
 */
private void getParsUrl(String name) {
    Pattern p = Pattern.compile("data-title=\"([^\"]*)");
    Matcher m = p.matcher(name);
    while (m.find())
    {
        arrayListSeriya.add(name.substring(m.start(), m.end()).substring(name.substring(m.start(), m.end()).indexOf('\"')+1));
    }
    Pattern pa = Pattern.compile("http.*?mp4");
    Matcher mUrl = pa.matcher(name);
    while (mUrl.find())
    {
        arrayListUrl.add(name.substring(mUrl.start(), mUrl.end()));
    }
    // A title without a link of its own has nothing to play.
    while (arrayListSeriya.size() > arrayListUrl.size()) {
        arrayListSeriya.remove(arrayListSeriya.size() - 1);
    }
    Pattern pat = Pattern.compile("data-name=\"([^\"]*)");
    Matcher mName = pat.matcher(name);
    while (mName.find())
    {
        arrayListName.add(name.substring(mName.start(), mName.end()).substring(name.substring(mName.start(), mName.end()).indexOf('\"')+1));
    }

}

@Override
public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop, so it keeps running while visible
        // in multi-window; at or below API 23 it follows onResume/onPause.
        if (Util.SDK_INT > 23) {
        initializePlayer();
        }
        }

@Override
public void onResume() {
        super.onResume();
        // The null check rebuilds the player after a release when only onResume runs again. It
        // also skips a second build when onStart already made one.
        if (Util.SDK_INT <= 23 || mPlayer == null) {
        initializePlayer();
        }
        }

@Override
public void onPause() {
        super.onPause();
        // Playback is paused on every pause, even above API 23, where the player itself survives
        // until onStop.
        if (mPlayerGlue != null && mPlayerGlue.isPlaying()) {
        mPlayerGlue.pause();
        }
        if (Util.SDK_INT <= 23) {
        releasePlayer();
        }
        }

@Override
public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
        releasePlayer();
        }
        }

    /**
     * Builds every player object anew on each call. play(mVideo) has to come last because it uses
     * both mPlayerGlue and mPlayer, and playWhenPrepared lets the glue start once that media is
     * ready.
     */
    private void initializePlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(
                new DefaultBandwidthMeter());
        mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        mPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), mTrackSelector);
        mPlayerAdapter = new LeanbackPlayerAdapter(getActivity(), mPlayer, UPDATE_DELAY);
        mPlaylistActionListener = new PlaylistActionListener(mPlaylist);
        mPlayerGlue = new VideoPlayerGlue(getActivity(), mPlayerAdapter, mPlaylistActionListener);
        mPlayerGlue.setHost(new VideoSupportFragmentGlueHost(PlaybackFragment.this));
        mPlayerGlue.setSeekProvider(new PlaybackSeekDataProvider());
        mPlayerGlue.playWhenPrepared();
        mPlayer.addListener(new PlayerEventListener());
        play(mVideo);
        // The episode row is set only for a series; for a single video no row adapter is set here.
        if (arrayListSeriya.size()>1){
            setAdapter(initializeRelatedVideosRow());}
    }

    /**
     * Row 0 is the glue's controls row, drawn by the glue's own playback row presenter through the
     * ClassPresenterSelector. Row 1 lists the episode titles as plain strings under a header that
     * counts them; for example, 8 titles give a count of 8.
     */
    private ArrayObjectAdapter initializeRelatedVideosRow() {
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(mPlayerGlue.getControlsRow().getClass(),mPlayerGlue.getPlaybackRowPresenter());
        presenterSelector.addClassPresenter(ListRow.class,new ListRowPresenter());
        ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(presenterSelector);
        arrayObjectAdapter.add(mPlayerGlue.getControlsRow());

        GridItemPresenterSeriya gridItemPresenterSeriya = new GridItemPresenterSeriya();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(gridItemPresenterSeriya);
        for (int i = 0; arrayListSeriya.size()>i; i++) {
            gridRowAdapter.add(arrayListSeriya.get(i));
        }
        HeaderItem gridHeaderSeriya = new HeaderItem(1, "Колличество серий  \""+ arrayListSeriya.size() +"\"");
        arrayObjectAdapter.add(new ListRow(gridHeaderSeriya, gridRowAdapter));
        // Clicks on these title strings go to ItemViewClickedListener.
        setOnItemViewClickedListener(new ItemViewClickedListener());
        return arrayObjectAdapter;
    }

/**
 * Setting mPlayer to null is what makes onResume rebuild the player; the glue and listener are
 * dropped with it because they wrap this player.
 */
private void releasePlayer() {
        if (mPlayer != null) {
        mPlayer.release();
        mPlayer = null;
        mTrackSelector = null;
        mPlayerGlue = null;
        mPlayerAdapter = null;
        mPlaylistActionListener = null;
        }
        }


private final class ItemViewClickedListener implements OnItemViewClickedListener {
    @Override
    public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            // The clicked item is the title string itself; indexOf gives the first position with
            // that text, so two equal titles both start the first one.
            if (arrayListSeriya.contains(item)){
                mPlaylist.setCurrentPosition(arrayListSeriya.indexOf(item));
                play(mPlaylist.play_seriya());
            }

    }
    }

/**
 * Receives the glue's previous/next actions and moves through the Playlist it is given, which is
 * the fragment's own.
 */
class PlaylistActionListener implements
        VideoPlayerGlue.OnActionClickedListener {
private Playlist mPlaylist;

    PlaylistActionListener(Playlist playlist) {
        mPlaylist = playlist;
}

@Override
public void onPrevious() {
        // With exactly one title the playlist is empty, so both actions are ignored.
        if (arrayListSeriya.size()!=1) {
        play(mPlaylist.previous());
        }
        }

@Override
public void onNext() {
        if (arrayListSeriya.size()!=1) {
        play(mPlaylist.next());
        }
        }
        }

/**
 * Sets the title and, for a series, the episode subtitle, then loads this video's URL and starts
 * it at half volume, since ExoPlayer volume runs from 0 to 1. A null video, such as an unset
 * mVideo, is ignored.
 */
private void play(Movie video) {
        if (video != null) {
        mPlayerGlue.setTitle(video.getName());
        if (arrayListSeriya.size()!=1) {
            mPlayerGlue.setSubtitle(video.getSoder());
        }
        prepareMediaForPlaying(Uri.parse(video.getSeries()));
        mPlayerGlue.play();
            mPlayer.setVolume(0.5f);
        }
        }

private void prepareMediaForPlaying(Uri mediaSourceUri) {
        // Each call builds a new progressive source for the URI, and prepare replaces whatever the
        // player had loaded before.
        String userAgent = Util.getUserAgent(getActivity(), "VideoPlayerGlue");
        ExtractorMediaSource mediaSource =
        new ExtractorMediaSource(
        mediaSourceUri,
        new DefaultDataSourceFactory(getActivity(), userAgent),
        new DefaultExtractorsFactory(),
        null,
        null);
        mPlayer.prepare(mediaSource);
        }

/**
 * These four methods hand off to the glue, which exists only between initializePlayer and
 * releasePlayer.
 */
public void skipToNext() {
        mPlayerGlue.next();
        }

public void skipToPrevious() {
        mPlayerGlue.previous();
        }

public void rewind() {
        mPlayerGlue.rewind();
        }

public void fastForward() {
        mPlayerGlue.fastForward();
        }

/**
 * Most callbacks only log; onPlayerStateChanged is the one that acts.
 */
private class PlayerEventListener implements Player.EventListener {

@Override
public void onTimelineChanged(Timeline timeline, Object o, int i) {
    Log.d(TAG, "onTracksChanged   ");
}

@Override
public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    Log.d(TAG, "onTracksChanged   ");

}

@Override
public void onLoadingChanged(boolean b) {

}

@Override
public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // State 4 is the ended state: move on to the next episode
    if (arrayListSeriya.size()>1 && (playbackState==Player.STATE_ENDED)){
        // This is the same glue call that skipToNext makes, so finishing an episode moves through
        // the playlist like the next action.
        mPlayerGlue.next();
    }
}

@Override
public void onRepeatModeChanged(int i) {
    Log.d(TAG, "onRepeatModeChanged   "+ i);

}

@Override
public void onShuffleModeEnabledChanged(boolean b) {
    Log.d(TAG, "onShuffleModeEnabledChanged   ");

}

@Override
public void onPlayerError(ExoPlaybackException e) {

}

@Override
public void onPositionDiscontinuity(int i) {
    Log.d(TAG, "onPositionDiscontinuity   ");

}

@Override
public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    Log.d(TAG, "onPlaybackParametersChanged   ");
}

@Override
public void onSeekProcessed() {
    Log.d(TAG, "onSeekProcessed   ");
}
}
        }
