/*
 * Keeps an ordered list of Movie items with a cursor that starts at 0. next and previous move the
 * cursor by one and return that item; at either end they return null and leave the cursor where it
 * is.
 */
package wn.dn.videotekatv.parcelableList;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    private List<Movie> playlist = new ArrayList<>();
    private int currentPosition = 0;



    public Playlist(){

    }

    public void add(Movie video){

        playlist.add(video);
    }

    /**
     * Not checked: the caller must keep the position within 0 to size-1, and an empty list makes
     * play_seriya throw.
     */
    public void setCurrentPosition(int currentPosition) {

        this.currentPosition = currentPosition;
    }

    public int size(){

        return playlist.size();
    }

    public Movie play_seriya(){
        return playlist.get(currentPosition);
    }

    public Movie next(){
        if(currentPosition  + 1 < size()){

            return playlist.get(++currentPosition);
        }
        return null;
    }

    public Movie previous(){
        if (currentPosition-1 >=0){

            return playlist.get(--currentPosition);
        }
        return null;
    }

}
