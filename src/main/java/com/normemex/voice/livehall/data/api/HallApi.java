/*
 * Declares the hall's HTTP calls as a Retrofit interface. Each method pairs a path from ApiPaths
 * with GET query parameters or POST form fields, and returns an RxJava Observable of the server's
 * BaseResponse wrapper, typed by the expected data. HallRepository creates the implementation
 * through HttpClient, so a new endpoint needs a path constant in ApiPaths and a method here. The
 * two follow-list methods share one path and differ only in the type the response body is parsed
 * into.
 */
package com.normemex.voice.livehall.data.api;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.HallHomeFragmentVpTitleseEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.livehall.data.model.BroadcastStartEntity;
import com.normemex.voice.livehall.data.model.BuildRoomServerEntity;
import com.normemex.voice.livehall.data.model.HallBannerEntity;
import com.normemex.voice.livehall.data.model.HallBannerGiftIconEntity;
import com.normemex.voice.livehall.data.model.HomeIndexEntity;
import com.normemex.voice.livehall.data.model.HomeMoreFollowEntity;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;
import com.normemex.voice.livehall.data.model.RandomTitleEntity;
import com.normemex.voice.livehall.data.model.SetRoomInfoEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HallApi {


    /**
     * Takes no parameters and parses the body as a list of rooms.
     */
    @GET(ApiPaths.HOST_ROOM_LIST)
    Observable<BaseResponse<List<HomeRoomEntity>>> getHostRoomList();

    /**
     * 大厅首页界面
     */

    @GET(ApiPaths.ROOM_LIST_INDEX)
    Observable<BaseResponse<HomeIndexEntity>> getIndexRooms(@Query("roomType") int roomType);


    /**
     * 大厅关注
     */
    @GET(ApiPaths.ROOM_LIST_ALL_FOLLOW)
    Observable<BaseResponse<HomeIndexEntity>> getFollowRooms(@Query("type") int type
            , @Query("pagesize") int pagesize
            , @Query("page") int page);

    /**
     * 我的关注（分页）
     */
    @GET(ApiPaths.ROOM_LIST_ALL_FOLLOW)
    Observable<BaseResponse<HomeMoreFollowEntity>> getMoreFollowRooms(@Query("type") int type
            , @Query("pagesize") int pagesize
            , @Query("page") int page);


    /**
     * 搜索房间
     */
    @GET(ApiPaths.SEARCH_INDEX)
    Observable<BaseResponse<List<HomeRoomEntity>>> searchRooms(@Query("key") String key);

    /**
     * 平台魅力榜
     */
    @GET(ApiPaths.PLAT_CHARM_RANK)
    Observable<BaseResponse<HallBannerGiftIconEntity>> getPlatCharmRank(@Query("type") String type
            , @Query("page") int page
            , @Query("size") int size);

    /**
     * Sends rid and pass form-encoded in the POST body, and Retrofit leaves out a field whose
     * value is null; the raw BaseResponse carries no typed data.
     */
    @FormUrlEncoded
    @POST(ApiPaths.VERIFY_ROOM_LOCK)
    Observable<BaseResponse> verifyRoomLock(@Field("rid") String rid
            , @Field("pass") String pass);


    /**
     * 轮播图
     */
    @GET(ApiPaths.BANNER_LIST)
    Observable<BaseResponse<List<HallBannerEntity>>> getBanners();


    /**
     * 获取房间直播信息
     */
    @GET(ApiPaths.ROOM_LIVE_INFO)
    Observable<BaseResponse<BroadcastStartEntity>> getRoomLiveInfo(@Query("rid") int roomId);


    /**
     * All three values go in the query string as page, pagesize and room_class, where the Java
     * parameter roomClassId maps to room_class.
     */
    @GET(ApiPaths.ROOM_CLASS_LIST)
    Observable<BaseResponse<List<HomeRoomEntity>>> getRoomClassList(@Query("page") int page
            , @Query("pagesize") int pagesize
            , @Query("room_class") int roomClassId
    );


    /**
     * Posts the room id as the form field rid and parses the reply into a LockStatusEntity.
     */
    @FormUrlEncoded
    @POST(ApiPaths.LOCK_STATUS)
    Observable<BaseResponse<LockStatusEntity>> getLockStatus(@Field("rid") String rid);

    /**
     * 开播接口
     */
    @FormUrlEncoded
    @POST(ApiPaths.OPEN_LIVE)
    Observable<BaseResponse<SetRoomInfoEntity>> openLive(@Field("tag") String tag
            , @Field("title") String title
    );

    /**
     * 随机标题
     */
    @FormUrlEncoded
    @POST(ApiPaths.RANDOM_TITLE)
    Observable<BaseResponse<RandomTitleEntity>> getRandomTitle(@Field("tag") String tag);


    /**
     * 获取开播包含tag
     */
    @GET(ApiPaths.ROOM_TAG_LIST)
    Observable<BaseResponse<BuildRoomServerEntity>> getRoomTags();

    /**
     * 大厅首页房间分类标签
     */
    @GET(ApiPaths.ROOM_CLASS)
    Observable<BaseResponse<List<HallHomeFragmentVpTitleseEntity>>> getRoomClasses();


    /**
     * 隐身进入
     */
    @GET(ApiPaths.SET_STEALTH)
    Observable<BaseResponse> setStealth(@Query("is_stealth") int isStealth);


    /**
     * 推荐
     */
    @GET(ApiPaths.ROOM_RECOMMEND)
    Observable<BaseResponse<List<HomeRoomEntity>>> getRecommendRooms(@Query("roomType") int roomType
            , @Query("pagesize") int pagesize
            , @Query("page") int page);

    /**
     * 获取主播推荐的数据
     */
    @GET(ApiPaths.ANCHOR_RECOMMEND)
    Observable<BaseResponse> getAnchorRecommend();
}
