/*
 * Declares the Retrofit endpoints that the repositories call. Each path comes from a constant in
 * this package's ApiUrls, except getGameList, which uses the common ApiUrls class. GET endpoints
 * pass their arguments as query parameters, and POST endpoints are form-encoded, so each @Field
 * becomes a form field. Every method except verifyRoomLock returns an RxJava Observable of
 * BaseResponse, which the repositories compose with schedulers and subscribe to. verifyRoomLock
 * returns a raw Call of ResponseBody, so its caller must execute or enqueue it and parse the body
 * itself.
 */
package com.normemex.voice.data.api;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FindFriendUserEntity;
import com.normemex.voice.common.data.model.GameInfoEntity;
import com.normemex.voice.common.data.model.HallHomeFragmentVpTitleseEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.data.model.AdvertiseEntity;
import com.normemex.voice.data.model.DeviceActiveEntity;
import com.normemex.voice.data.model.FollowerDynamicCount;
import com.normemex.voice.data.model.RoomInfo;
import com.normemex.voice.data.model.RoomStatusEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @GET(ApiUrls.FOLLOW_LIST_COUNT_PATH)
    Observable<BaseResponse<FollowerDynamicCount>> getFollowListCount();

    @GET(ApiUrls.USER_SLIDE_LIST_PATH)
    Observable<BaseResponse<FindFriendUserEntity>> getUserSlideList(
            @Query("page") int page
    );
    /**
     * Returns a raw BaseResponse with no typed data; callers only read its code and message.
     */
    @GET(ApiUrls.CHANGE_MIC_VOICE_PATH)
    Observable<BaseResponse> changeMicVoice(
            @Query("rid") int rid,
            @Query("mute") int mute
    );

    @FormUrlEncoded
    @POST(ApiUrls.IS_LOCK_PATH)
    Observable<BaseResponse<LockStatusEntity>> getIsLock(
            @Field("rid") String rid
    );

    @FormUrlEncoded
    @POST(ApiUrls.DEVICE_ACTIVE_PATH)
    Observable<BaseResponse> deviceActive(
            @Field("channel") String channel,
            @Field("sub_channel") String subChannel,
            @Field("os") int os,
            @Field("mid") String mid,
            @Field("time") long time
    );

    /**
     * Two Java parameter names differ from the form names they send: adfd is sent as idfa and aid
     * is sent as android_id.
     */
    @FormUrlEncoded
    @POST(ApiUrls.DEVICE_PATH)
    Observable<BaseResponse<DeviceActiveEntity>> device(
            @Field("channel") String channel,
            @Field("sub_channel") String subChannel,
            @Field("os") int os,
            @Field("mid") String mid,
            @Field("idfa") String adfd,
            @Field("android_id") String aid,
            @Field("imei") String imei,
            @Field("mac") String mac,
            @Field("oaid") String oaid
    );
    /**
     * Shares its path with verifyRoomLockRx below; the two differ only in how the result is
     * delivered.
     */
    @FormUrlEncoded
    @POST(ApiUrls.VERIFY_ROOM_LOCK_PATH)
    Call<ResponseBody> verifyRoomLock(
            @Field("rid") String rid,
            @Field("pass") String pass
    );

    @GET(ApiUrls.RECOMMEND_INTO_ROOM_PATH)
    Observable<BaseResponse<RoomInfo>> getRecommendIntoRoom();

    /**
     * Here rid is an int sent as a query parameter, whereas getIsLock sends rid as a String form
     * field.
     */
    @GET(ApiUrls.PASTE_IS_ROOM_PATH)
    Observable<BaseResponse<RoomInfo>> getPasteIsRoom(@Query("rid") int rid);

    @FormUrlEncoded
    @POST(ApiUrls.VERIFY_ROOM_LOCK_PATH)
    Observable<BaseResponse> verifyRoomLockRx(
            @Field("rid") String rid,
            @Field("pass") String password
    );

    @GET(ApiUrls.ROOM_CLASS_PATH)
    Observable<BaseResponse<List<HallHomeFragmentVpTitleseEntity>>> getRoomClass();

    @GET(ApiUrls.ROOM_STATUS_PATH)
    Observable<BaseResponse<RoomStatusEntity>> getRoomStatusByRid(@Query("rid") int rid);
    @GET(ApiUrls.OPEN_APP_AD_PATH)
    Observable<BaseResponse<List<AdvertiseEntity>>> getOpenAppAd();

    /**
     * The name is fully qualified because a class with the same simple name ApiUrls exists in this
     * package.
     */
    @GET(com.normemex.voice.common.data.api.ApiUrls.gameListPath)
    Observable<BaseResponse<List<GameInfoEntity>>> getGameList();
}
