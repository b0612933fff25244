package com.normemex.voice.user.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Data model; the field names are the JSON keys. Passed to the photo viewer as a parcel, and
 * inside a dynamic as part of it.
 */
public class DynamicPhotoEntity implements Serializable, Parcelable {
    private int photo_height;
    private int photo_width;
    private String photothumburl;
    private String photobigurl;

    public DynamicPhotoEntity() {
    }

    protected DynamicPhotoEntity(Parcel in) {
        photo_height = in.readInt();
        photo_width = in.readInt();
        photothumburl = in.readString();
        photobigurl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photo_height);
        dest.writeInt(photo_width);
        dest.writeString(photothumburl);
        dest.writeString(photobigurl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicPhotoEntity> CREATOR = new Creator<DynamicPhotoEntity>() {
        @Override
        public DynamicPhotoEntity createFromParcel(Parcel in) {
            return new DynamicPhotoEntity(in);
        }

        @Override
        public DynamicPhotoEntity[] newArray(int size) {
            return new DynamicPhotoEntity[size];
        }
    };

    public int getPhoto_height() {
        return photo_height;
    }

    public int getPhoto_width() {
        return photo_width;
    }

    public String getPhotothumburl() {
        return photothumburl;
    }

    public void setPhotothumburl(String photothumburl) {
        this.photothumburl = photothumburl;
    }

    public String getPhotobigurl() {
        return photobigurl;
    }

    public void setPhotobigurl(String photobigurl) {
        this.photobigurl = photobigurl;
    }
}
