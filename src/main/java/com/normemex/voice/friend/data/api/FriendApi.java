/*
 * Declares the friend endpoints as a Retrofit interface. Each method issues a GET with its
 * arguments as query parameters and emits the reply, wrapped in BaseResponse, through an RxJava
 * Observable. FriendRepository builds the implementation and subscribes to these calls. Every path
 * starts with a slash, so Retrofit resolves it against the host of the base URL and drops any path
 * the base URL has.
 */
package com.normemex.voice.friend.data.api;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FindFriendUserEntity;
import com.normemex.voice.common.data.model.GreetWritEntity;
import com.normemex.voice.common.data.model.QiniuTokenEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.friend.data.model.RecordVoiceEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FriendApi {

    /**
     * 缘分墙滑动上传接口
     */
    @GET("/chara/userSlide/addSlideUser")
    Observable<BaseResponse> addSlideUser(@Query("uid") int uid, @Query("status") int status);

    /**
     * 获取语音文案
     */
    @GET("/chara/userSound/getSoundCopywriting")
    Observable<BaseResponse<RecordVoiceEntity>> getSoundCopywriting();

    /**
     * 上传语音的token
     */
    @GET("/chara/userSound/getUploadUserSoundToken")
    Observable<BaseResponse<List<QiniuTokenEntity>>> getUploadToken(@Query("type") int type);

    /**
     * 获取缘分墙的用户数据
     */
    @GET("/chara/userSlide/getUserSlideList")
    Observable<BaseResponse<FindFriendUserEntity>> getUserSlideList(
            @Query("page") int page);


    /**
     * 获取用户语聊信息
     */
    @GET("/chara/userSound/getUserSound")
    Observable<BaseResponse<UserInfoVoiceEntity>> getUserSound(@Query("uid") String uid);

    /**
     * Returns the GreetWritEntity whose voice, video and normal greeting lists pickRandomComment
     * chooses from.
     */
    @GET("/chara/userSlide/getGreetWriting")
    Observable<BaseResponse<GreetWritEntity>> getGreetWriting();
}
