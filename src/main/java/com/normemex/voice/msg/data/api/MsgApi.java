/*
 * Retrofit service interface for the message module: each method maps one server path to an RxJava
 * Observable that emits the parsed BaseResponse wrapper. GET endpoints send their arguments as URL
 * query parameters, while the two room-lock endpoints are form-encoded POSTs that carry rid and
 * pass as body fields. MsgRepository and NoticeRepository create the implementation through
 * HttpClient and subscribe to these observables.
 */
package com.normemex.voice.msg.data.api;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FollowStateEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.data.model.FollowerDynamicCount;
import com.normemex.voice.msg.data.model.NoticeHistoryEntity;
import com.normemex.voice.msg.data.model.TruthQuestionEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MsgApi {


    /**
     * 获取IM SIGN
     */
    @GET(ApiPaths.userSignPath)
    Observable<BaseResponse<UserEntity>> getUserSign();


    @GET(ApiPaths.noticeListPath)
    Observable<BaseResponse<List<NoticeHistoryEntity>>> getNoticeList(@Query("page") int page);

    //获取房间是否上锁
    @FormUrlEncoded
    @POST(ApiPaths.isLockPath)
    Observable<BaseResponse<LockStatusEntity>> getIsLock(@Field("rid") String rid);

    //验证房间密码
    @FormUrlEncoded
    @POST(ApiPaths.verifyRoomLockPath)
    Observable<BaseResponse> verifyRoomLock(@Field("rid") String rid, @Field("pass") String pass);


    /**
     * The reply is typed as a NoticeHistoryEntity rather than a bare number; NoticeRepository
     * reads getNum() from it as the unread count.
     */
    @GET(ApiPaths.newNoticeCountPath)
    Observable<BaseResponse<NoticeHistoryEntity>> getNewNoticeCount();


    /**
     * This path is written inline instead of coming from ApiPaths, and the uid argument goes out
     * under the query name followuid.
     */
    @GET("/ucenter/follow/getFollowStatus")
    Observable<BaseResponse<FollowStateEntity>> getFollowStatus(@Query("followuid") String uid);

    //获取未读动态数量
    @GET(ApiPaths.followListCountPath)
    Observable<BaseResponse<FollowerDynamicCount>> getFollowListCount();

    @GET("/chara/userLabel/getCommonPhrase")
    Observable<BaseResponse<List<String>>> getCommonPhrase(@Query("token") String token);

    //获取真心话问题
    @GET("/chara/userLabel/getTruthPhrase")
    Observable<BaseResponse<TruthQuestionEntity>> getTruthPhrase(@Query("token") String token);


    //获取个人资料
    @GET(ApiPaths.userInfoPath)
    Observable<BaseResponse<UserEntity>> getUserInfo(@Query("uid") String uid);
}
