package com.normemex.voice.liveroom.data.model;

public class MusicEntity {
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

    public void setId(long id) {
        this.id = id;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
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
