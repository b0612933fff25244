/*
 * Holds a song's upload state and progress, artist, title, type, id, duration, size, path, album,
 * album id and a select flag. Being Parcelable, it writes its fields in a fixed order and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. musicType and
 * select have no setters, so they change only through the Parcel.
 */
package com.normemex.voice.liveroom.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song on the device; it travels in the upload service's intent (extra "music").
 */
public class MusicEntity implements Parcelable {
    private int uploadState;
    private int uploadProgress;
    private String artist;
    private String title;
    private int musicType;
    private long id;
    private long duration;
    private long size;
    private String url;
    private String album;
    private long album_id;
    private boolean select;

    public MusicEntity() {
    }

    /**
     * Parcel stores values by position, not by name, so adding or moving a field here without the
     * same change in writeToParcel shifts every later read and yields wrong values.
     */
    protected MusicEntity(Parcel in) {
        uploadState = in.readInt();
        uploadProgress = in.readInt();
        artist = in.readString();
        title = in.readString();
        musicType = in.readInt();
        id = in.readLong();
        duration = in.readLong();
        size = in.readLong();
        url = in.readString();
        album = in.readString();
        album_id = in.readLong();
        // Any non-zero byte reads back as true.
        select = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Creator<MusicEntity> CREATOR = new Creator<MusicEntity>() {
        @Override
        public MusicEntity createFromParcel(Parcel in) {
            return new MusicEntity(in);
        }

        @Override
        public MusicEntity[] newArray(int size) {
            return new MusicEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uploadState);
        dest.writeInt(uploadProgress);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeInt(musicType);
        dest.writeLong(id);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeString(url);
        dest.writeString(album);
        dest.writeLong(album_id);
        // select is packed as 1 or 0 to match the readByte check in the constructor.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    /** 1 uploading, 2 uploaded, 3 failed. */
    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMusicType() {
        return musicType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The file's path. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public boolean isSelect() {
        return select;
    }
}
