/*
 * Holds one room entry of the lists kept by HomeIndexEntity, and can be passed between Android
 * components as a Parcelable. writeToParcel writes a fixed subset of fields in one order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Fields outside
 * that subset return to their defaults in the copy. Equality and hashing rest on rid alone, so
 * hash-based collections keep at most one entry per rid.
 */
package com.normemex.voice.livehall.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseEntity;

public class HomeRoomEntity extends BaseEntity implements Parcelable {
    /**
     * The write order must match the read order in HomeRoomEntity(Parcel) exactly: 11 strings,
     * then 4 ints, then 7 strings. A new field must go in at the same position in both, or every
     * later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rid);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.headimage);
        dest.writeString(this.headimage150);
        dest.writeString(this.phonehallposter);
        dest.writeString(this.mobilelivetitle);
        dest.writeString(this.recommend);
        dest.writeString(this.status);
        dest.writeString(this.sort);
        dest.writeString(this.roomType);
        dest.writeInt(this.usercount);
        dest.writeInt(this.fanscount);
        dest.writeInt(this.hotValue);
        dest.writeInt(this.tag);
        dest.writeString(this.video_domain);
        dest.writeString(this.video_flow);
        dest.writeString(this.video_line);
        dest.writeString(this.artist_uid);
        dest.writeString(this.phone_hall_poster);
        dest.writeString(this.mobile_live_title);
        // This is the last value written. room_type, hot_value, gameTag, is_have_redpack, gameId,
        // isBuildRoom and is_lock are never written, so in a copy rebuilt from a parcel they are
        // null, false or 0.
        dest.writeString(this.typeTitle);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    private String rid;

    private String uid;
    private String nickname;
    private String headimage;
    private String headimage150;
    private String phonehallposter;//首页广场封面
    private String mobilelivetitle;// 直播间标题
    private String recommend;
    private String status;
    private String sort;
    private String roomType;
    private int usercount;
    private int fanscount;
    private int hotValue;
    private int tag;
    private String video_domain;
    private String video_flow;
    private String video_line;
    private String artist_uid;
    /**
     * Separate from phonehallposter and mobilelivetitle above. Each pair is stored, read and
     * parcelled on its own, so setting one does not change its twin.
     */
    private String phone_hall_poster;
    private String mobile_live_title;
    /**
     * room_type is a field separate from roomType, and only roomType is parcelled. hot_value is a
     * String kept apart from the int hotValue.
     */
    private String room_type;
    private String hot_value;
    private String gameTag;
    private boolean is_have_redpack;
    private String typeTitle;

    public boolean isIs_have_redpack() {
        return is_have_redpack;
    }

    public void setIs_have_redpack(boolean is_have_redpack) {
        this.is_have_redpack = is_have_redpack;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    /**
     * Android's Parcelable machinery finds this public static field by its name to rebuild
     * instances. newArray only allocates the array and leaves each slot null.
     */
    public static final Creator<HomeRoomEntity> CREATOR = new Creator<HomeRoomEntity>() {
        @Override
        public HomeRoomEntity createFromParcel(Parcel in) {
            return new HomeRoomEntity(in);
        }

        @Override
        public HomeRoomEntity[] newArray(int size) {
            return new HomeRoomEntity[size];
        }
    };

    public static Creator<HomeRoomEntity> getCREATOR() {
        return CREATOR;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    private int gameId;

    public boolean isBuildRoom() {
        return isBuildRoom;
    }

    public void setBuildRoom(boolean buildRoom) {
        isBuildRoom = buildRoom;
    }

    private boolean isBuildRoom;
    private int is_lock;

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    /**
     * Leaves every field null, false or 0 until the setters run.
     */
    public HomeRoomEntity() {

    }

    public String getGameTag() {
        return gameTag;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Being protected, it is reached from
     * outside the package and its subclasses only through CREATOR.
     */
    protected HomeRoomEntity(Parcel in) {
        rid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        headimage = in.readString();
        headimage150 = in.readString();
        phonehallposter = in.readString();
        mobilelivetitle = in.readString();
        recommend = in.readString();
        status = in.readString();
        sort = in.readString();
        roomType = in.readString();
        usercount = in.readInt();
        fanscount = in.readInt();
        hotValue = in.readInt();
        tag = in.readInt();
        video_domain = in.readString();
        video_flow = in.readString();
        video_line = in.readString();
        artist_uid = in.readString();
        phone_hall_poster = in.readString();
        mobile_live_title = in.readString();
        typeTitle = in.readString();
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getHeadimage150() {
        return headimage150;
    }

    public void setHeadimage150(String headimage150) {
        this.headimage150 = headimage150;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }

    public void setMobilelivetitle(String mobilelivetitle) {
        this.mobilelivetitle = mobilelivetitle;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }

    public int getHotValue() {
        return hotValue;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public String getVideo_line() {
        return video_line;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public String getArtist_uid() {
        return artist_uid;
    }

    public void setArtist_uid(String artist_uid) {
        this.artist_uid = artist_uid;
    }

    public String getPhone_hall_poster() {
        return phone_hall_poster;
    }

    public void setPhone_hall_poster(String phone_hall_poster) {
        this.phone_hall_poster = phone_hall_poster;
    }

    public String getMobile_live_title() {
        return mobile_live_title;
    }

    public void setMobile_live_title(String mobile_live_title) {
        this.mobile_live_title = mobile_live_title;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only rid, using TextUtils.equals, which treats two null values as equal. So two
        // entries with rid "12" are equal even if their nickname or status differ, and two entries
        // that both lack a rid are also equal.
        if (obj instanceof HomeRoomEntity) {
            HomeRoomEntity other = (HomeRoomEntity) obj;
            return TextUtils.equals(rid, other.rid);
        }

        // Any other type, and null, is never equal, because instanceof fails for both.
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes from rid alone to match equals, and a null rid hashes to 0, consistent with two
        // null-rid entries being equal. Changing equals or hashCode without the other breaks
        // HashSet and HashMap lookups.
        return rid == null ? 0 : rid.hashCode();
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getHot_value() {
        return hot_value;
    }

    public void setHot_value(String hot_value) {
        this.hot_value = hot_value;
    }
}
