/*
 * Carries one clip as a Parcelable between screens and the home-screen channel code. Content
 * fields are final and set once, while program id, view count, channel id and aspect ratio are
 * non-final. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, or values shift into the wrong fields.
 */
package wn.dn.videotekatv.parcelableList;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Data class that defines TV show clip entity.
 */
public class Clip implements Parcelable {
    private final int mClipId;
    private final String mContentId;
    private final String mTitle;
    private final String mDescription;
    private final String mCardImageUrl;
    private final String mVideoUrl;
    private final String mPreviewVideoUrl;
    private final String mGenre;
    private final String mYear;
    private final boolean mIsVideoProtected;

    /**
     * The program id is 0 until setProgramId or a parcel sets it; MainActivity saves it after the
     * channel is added.
     */
    private long mProgramId;
    private int mViewCount;
    private long mChannelId;
    private int mAspectRatio;

    /**
     * Argument order differs from field order: title comes first, and clip id and content id come
     * near the end. View count and program id start at 0.
     */
    public Clip(String title, String description, String cardImageUrl, String videoUrl,
                String previewVideoUrl, boolean isVideoProtected,String genre,String year,
                int clipId, String contentId, int aspectRatio, long channelId) {
        mClipId = clipId;
        mContentId = contentId;
        mTitle = title;
        mDescription = description;
        mCardImageUrl = cardImageUrl;
        mVideoUrl = videoUrl;
        mPreviewVideoUrl = previewVideoUrl;
        mIsVideoProtected = isVideoProtected;
        mGenre = genre;
        mYear = year;
        mAspectRatio = aspectRatio;
        mChannelId = channelId;
    }

    /**
     * Reads back in writeToParcel's order; the protection flag is a byte where only 1 means true.
     */
    private Clip(Parcel in) {
        this.mClipId = in.readInt();
        this.mContentId = in.readString();
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mCardImageUrl = in.readString();
        this.mVideoUrl = in.readString();
        this.mPreviewVideoUrl = in.readString();
        this.mIsVideoProtected = in.readByte() == 1;
        this.mGenre = in.readString();
        this.mYear = in.readString();
        this.mProgramId = in.readLong();
        this.mViewCount = in.readInt();
        this.mChannelId = in.readLong();
        this.mAspectRatio = in.readInt();
    }

    public long getProgramId() {
        return mProgramId;
    }

    public void setProgramId(long programId) {
        this.mProgramId = programId;
    }

    public void setChannelId(long channelId) {
        mChannelId = channelId;
    }

    public long getChannelId() {
        return mChannelId;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getmYear() {
        return mYear;
    }


    public int getClipId() {
        return mClipId;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getPreviewVideoUrl() {
        return mPreviewVideoUrl;
    }

    public boolean isVideoProtected() {
        return mIsVideoProtected;
    }

    /**
     * Returns null instead of throwing when the stored text is not a valid URI.
     */
    URI getCardImageURI() {
        try {
            return new URI(getCardImageUrl());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public String getCardImageUrl() {
        return mCardImageUrl;
    }

    /**
     * Pre-increment, so the new count is returned: a count of 0 becomes 1 and 1 is returned.
     */
    int incrementViewCount() {
        return ++mViewCount;
    }

    void setViewCount(int viewCount) {
        mViewCount = viewCount;
    }

    public int getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fourteen values in a fixed order; any new field must go into the same position here and in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mClipId);
        dest.writeString(this.mContentId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeString(this.mCardImageUrl);
        dest.writeString(this.mVideoUrl);
        dest.writeString(this.mPreviewVideoUrl);
        dest.writeByte((byte) (this.isVideoProtected() ? 1 : 0));
        dest.writeString(this.mGenre);
        dest.writeString(this.mYear);
        dest.writeLong(this.mProgramId);
        dest.writeInt(this.mViewCount);
        dest.writeLong(this.mChannelId);
        dest.writeInt(this.mAspectRatio);
    }

    /**
     * Rebuilds clips through the private Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator CREATOR =  new Creator<Clip>() {
        @Override
        public Clip createFromParcel(Parcel source) {
            return new Clip(source);
        }

        @Override
        public Clip[] newArray(int size) {
            return new Clip[size];
        }


    };

    /**
     * Leaves out description, preview URL, genre, year, protection flag and channel id.
     */
    @Override
    public String toString() {
        return "Clip{" +
                "clipId=" + mClipId +
                ", contentId='" + mContentId + '\'' +
                ", title='" + mTitle + '\'' +
                ", videoUrl='" + mVideoUrl + '\'' +
                ", cardImageUrl='" + mCardImageUrl +'\''+
                ", aspectRatio='" + mAspectRatio +'\''+
                ", programId='" + mProgramId +'\''+
                ", viewCount='" + mViewCount +'\''+
                '}';
    }
}
