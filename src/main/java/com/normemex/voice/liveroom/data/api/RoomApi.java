package com.normemex.voice.liveroom.data.api;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.P2PMsgBodyEntity;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The room session's requests (RoomLiveManager): the room's messages after an index, the seats of
 * the user, leaving, the heartbeat, and sending to the room (the stand-in of the room socket).
 */
public interface RoomApi {

    /** The messages of the user's room after lastId. */
    @GET("/room/roomMsg/getP2PMsg")
    Observable<BaseResponse<P2PMsgBodyEntity>> getP2PMsg(@Query("last_id") int lastId);

    /** The latest messages of the user's room, from index on (0: only the newest index). */
    @GET("/room/roomMsg/getP2PMsgByIndex")
    Observable<BaseResponse<P2PMsgBodyEntity>> getP2PMsgByIndex(@Query("index") int index);

    /** Sends a message (chat, emoji) to the user's room. */
    @FormUrlEncoded
    @POST("/room/roomMsg/sendMsg")
    Observable<BaseResponse> sendMsg(@Field("msgid") int msgId, @Field("content") String content,
                                     @Field("emojid") String emojId, @Field("dstuid") String dstUid);

    @GET("/usermic/voiceMic/upmic")
    Observable<BaseResponse> upMic(@Query("type") int num, @Query("app_live") int appLive);

    @GET("/usermic/voiceMic/downMic")
    Observable<BaseResponse> downMic(@Query("type") int num, @Query("app_live") int appLive);

    @GET("/usermic/liveMic/reportMicStatus")
    Observable<BaseResponse> reportMicStatus(@Query("num") int num, @Query("ms_type") int msType);

    @GET("/room/roomLive/leaveRoom")
    Observable<BaseResponse> leaveRoom(@Query("rid") String rid);

    @GET("/room/roomLive/getRoomInfo")
    Observable<BaseResponse<RoomInfoEntity>> getRoomInfo(@Query("rid") String rid);

    /** The heartbeat: a signed string and the user's two indexes. */
    @GET("/usermic/liveMic/heartLive")
    Observable<BaseResponse> reportFloatStatus(@Query("str") String str, @Query("app_live") int appLive,
                                               @Query("app_stream") int appStream);

    @GET("/room/roomLive/submitRoomInfo")
    Observable<BaseResponse> submitRoomInfo(@Query("sdk_index") int sdkIndex, @Query("online_id") String onlineId,
                                            @Query("app_live") int appLive, @Query("app_stream") int appStream,
                                            @Query("version") String version, @Query("model") String model);
}
