/*
 * Immutable holder passed to SampleTvProvider.addChannel, which uses its name and id as the
 * channel's display name and internal provider id.
 */
package wn.dn.videotekatv.parcelableList;

import java.util.List;

/**
 * A channel for the TV home screen: its name, its clips and the id it is known by in the app.
 */
public class PlaylistChanel {
    private final String name;
    /**
     * The list is kept as passed, not copied, so program ids that addChannel sets on these clips
     * show to every holder of the list.
     */
    private final List<Clip> clips;
    private final String playlistId;

    public PlaylistChanel(String name, List<Clip> clips, String playlistId) {
        this.name = name;
        this.clips = clips;
        this.playlistId = playlistId;
    }

    public String getName() {
        return name;
    }

    public List<Clip> getClips() {
        return clips;
    }

    public String getPlaylistId() {
        return playlistId;
    }
}
