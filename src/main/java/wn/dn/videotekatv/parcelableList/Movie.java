/*
 * Mutable Parcelable bean for one movie, filled through setters after the no-argument constructor;
 * every field is a string except the long id. Parcel round trips depend on the Parcel constructor
 * reading the ten fields in the same order writeToParcel writes them.
 */
package wn.dn.videotekatv.parcelableList;

import android.os.Parcel;
import android.os.Parcelable;

public class Movie implements Parcelable {
    private    long id;
    private    String name;
    private    String soder;

    private   String year;
    private   String cat_genre;
    private   String poster;
    private   String bgImageUrl;
    private   String series;
    private   String reting;
    private   String quality;


   /**
    * Leaves every string null and the id 0 until setters run.
    */
   public Movie()
   {
   }

    /**
     * Read order: id, name, soder, year, cat_genre, poster, bgImageUrl, series, reting, quality;
     * changing it in one place only shifts values into the wrong fields.
     */
    protected Movie(Parcel in) {
        id = in.readLong();
        name = in.readString();
        soder = in.readString();
        year = in.readString();
        cat_genre = in.readString();
        poster = in.readString();
        bgImageUrl = in.readString();
        series = in.readString();
        reting = in.readString();
        quality = in.readString();
    }

    /**
     * Parcel uses this public static CREATOR to rebuild Movie objects, so it must keep that form.
     */
    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {

        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoder() {
        return soder;
    }

    public void setSoder(String soder) {
        this.soder = soder;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Here cat_genre is a string, unlike the int field of the same name in MyMovieBase.
     */
    public String getCat_genre() {
        return cat_genre;
    }

    public void setCat_genre(String cat_genre) {
        this.cat_genre = cat_genre;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getReting() {
        return reting;
    }

    public void setReting(String reting) {
        this.reting = reting;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written as given, so null fields come back null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.soder);
        dest.writeString(this.year);
        dest.writeString(this.cat_genre);
        dest.writeString(this.poster);
        dest.writeString(this.bgImageUrl);
        dest.writeString(this.series);
        dest.writeString(this.reting);
        dest.writeString(this.quality);
    }


}
