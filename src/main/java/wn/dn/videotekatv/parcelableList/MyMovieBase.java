/*
 * Holds one post row as returned by SynchronizeChanel and can be written to a Parcel. In
 * MainActivity, soder is treated as HTML, and series is searched for mp4 links and also reused as
 * the video URL. Poster, genre and year are copied straight into Clip. Fields are set in the
 * all-argument constructor and can be changed through setters.
 */
package wn.dn.videotekatv.parcelableList;

import android.os.Parcel;
import android.os.Parcelable;

public class MyMovieBase implements Parcelable {

    //Класс Movie из Базы данных на сервере
        public int id;
        /**
         * Like id above, name is public, so both can be changed without the setters.
         */
        public String name;
        private String poster;
        private String soder;
        private String genre;
        private String year;
        private String series;
        private int cat_genre;

    /**
     * Here cat_genre is an int, separate from the string genre.
     */
    public MyMovieBase(int id, String name, String poster, String soder, String genre, String year, String series,int cat_genre) {
        this.id=id;
        this.name=name;
        this.poster=poster;
        this.soder=soder;
        this.genre=genre;
        this.year=year;
        this.series=series;
        this.cat_genre=cat_genre;
    }

    /**
     * Reads in writeToParcel's order, with two ints bracketing six strings; both methods must
     * change together.
     */
    protected MyMovieBase(Parcel in) {
        id = in.readInt();
        name = in.readString();
        poster = in.readString();
        soder = in.readString();
        genre = in.readString();
        year = in.readString();
        series = in.readString();
        cat_genre = in.readInt();
    }

    public static final Creator<MyMovieBase> CREATOR = new Creator<MyMovieBase>() {
        @Override
        public MyMovieBase createFromParcel(Parcel in) {
            return new MyMovieBase(in);
        }

        @Override
        public MyMovieBase[] newArray(int size) {
            return new MyMovieBase[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getSoder() {
        return soder;
    }

    public void setSoder(String soder) {
        this.soder = soder;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public int getCat_genre() {
        return cat_genre;
    }

    public void setCat_genre(int cat_genre) {
        this.cat_genre = cat_genre;
    }

    /**
     * Built by repeated concatenation; for id 7 and name A the result starts with Video{ id=7'
     * name=A'.
     */
    @Override
    public String toString() {
        String str  = "Video{" +
                " id=" + id + "'";
                str += " name=" + name + "'";
                str += " poster=" + poster + "'";
                str += ", soder='" + soder + "'";
                str += ", genre='" + genre + "'";
                str += ", year='" + year + "'";
                str += ", series='" + series + "'";
                str += ", cat_genre='" + cat_genre + "'";
                str += "}";
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor: id, name, poster, soder, genre, year, series,
     * cat_genre.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(poster);
        dest.writeString(soder);
        dest.writeString(genre);
        dest.writeString(year);
        dest.writeString(series);
        dest.writeInt(cat_genre);
    }
}
