/*
 * Declares the HTTP endpoints the live voice room client calls: room entry and exit, mic seats,
 * gifts and red packets, rankings, backgrounds, room lock, follows, the true-love group, music and
 * uploads. Retrofit builds the implementation from the annotations. `@GET` methods put their
 * arguments in the query string, `@FormUrlEncoded` `@POST` methods send them as form fields, and
 * `uploadPhoto` sends multipart parts. Each method except `applyRecommendMusic` returns an RxJava
 * `Observable` of `BaseResponse`, whose type argument selects the entity the body is parsed into,
 * and no request is sent until that `Observable` is subscribed. `applyRecommendMusic` returns a
 * `Call` that runs on `execute` or `enqueue` and yields the raw body. Some paths are declared by
 * two methods that differ only in their parameters or in the entity the response is read into:
 * `operateUserMic`, `addFollow`, `cancelRoomManager`, `reportUser` and `getBackImg`.
 */
package com.normemex.voice.liveroom.data.api;

import com.normemex.voice.common.data.api.ApiUrls;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.BuyTrueLoveEntity;
import com.normemex.voice.common.data.model.FollowStateEntity;
import com.normemex.voice.common.data.model.QiniuTokenEntity;
import com.normemex.voice.common.data.model.RoomManageInfoEntity;
import com.normemex.voice.common.data.model.TrueLoveInfoEntity;
import com.normemex.voice.common.data.model.TrueLoveListEntity;
import com.normemex.voice.common.data.model.UploadFileEntity;
import com.normemex.voice.liveroom.data.model.ApplyMicEntity;
import com.normemex.voice.liveroom.data.model.BeckoningListEntity;
import com.normemex.voice.liveroom.data.model.CharmListEntity;
import com.normemex.voice.liveroom.data.model.CharmRankingEntity;
import com.normemex.voice.liveroom.data.model.EssenceSelectRoomEntity;
import com.normemex.voice.liveroom.data.model.ExpressionEntity;
import com.normemex.voice.liveroom.data.model.FensListEntity;
import com.normemex.voice.liveroom.data.model.GameStatusEntity;
import com.normemex.voice.liveroom.data.model.GiftEntity;
import com.normemex.voice.liveroom.data.model.GiftPreviewEntity;
import com.normemex.voice.liveroom.data.model.GiftWallListEntity;
import com.normemex.voice.liveroom.data.model.HeartResultSvgaEntity;
import com.normemex.voice.liveroom.data.model.MicListEntity;
import com.normemex.voice.liveroom.data.model.MyManagerEntity;
import com.normemex.voice.liveroom.data.model.MyUserRoomBgEntity;
import com.normemex.voice.liveroom.data.model.OnLineUserInfoEntity;
import com.normemex.voice.liveroom.data.model.OnlineMusicEntity;
import com.normemex.voice.liveroom.data.model.RedPackDetail;
import com.normemex.voice.liveroom.data.model.RoomBgEntity;
import com.normemex.voice.liveroom.data.model.RoomCurrBgEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.RoomManagerInvateEntity;
import com.normemex.voice.liveroom.data.model.RoomRedPackEntity;
import com.normemex.voice.liveroom.data.model.RoomVipSeatEntity;
import com.normemex.voice.liveroom.data.model.SendGiftBackEntity;
import com.normemex.voice.liveroom.data.model.TopicEntity;
import com.normemex.voice.liveroom.data.model.TrueLoveTaskEntity;
import com.normemex.voice.liveroom.data.model.UserInRoomEntity;
import com.normemex.voice.liveroom.data.model.UserInfoDynamicDataEntity;
import com.normemex.voice.liveroom.data.model.UserInfoEntity;
import com.normemex.voice.liveroom.data.model.WelfareRedPackResult;
import com.normemex.voice.liveroom.data.model.chat.LockMicResultEntity;
import com.normemex.voice.liveroom.data.model.chat.P2PMsgBodyEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * 直播间接口
 */
public interface RoomApiService {


    /**
     * 设置背景
     */
    @GET("/room/roomBackImg/setRoomBackImg")
    Observable<BaseResponse> setRoomBackImg(@Query("id") int id, @Query("rid") int rid);

    /**
     * 获取表情列表
     */
    @GET("/room/roomTalk/getTalkImages")
    Observable<BaseResponse<List<ExpressionEntity>>> getTalkImages();

    /**
     * 获取公屏快速礼物列表
     *
     * @param roomType
     * @return
     */
    @GET("/gift/giftList/getGiftList")
    Observable<BaseResponse<List<List<GiftEntity>>>> getGiftList(@Query("roomType") int roomType);


    /**
     * 获取房间在线用户
     */
    @GET("/room/roomLive/getUserList")
    Observable<BaseResponse<OnLineUserInfoEntity>> getOnlineUsers(@Query("rid") int roomId,
                                                         @Query("offset") int offset,
                                                         @Query("page") int page);

    /**
     * 邀请用户上麦
     *
     * @param rid
     * @param uid
     * @param num
     * @return
     */
    @GET("/usermic/voiceMic/inviteUpMic")
    Observable<BaseResponse<BaseResponse>> inviteUpMic(@Query("rid") int rid, @Query("userid") int uid, @Query("num") String num);

    /**
     * 申请上麦
     *
     * @param rid
     * @param num
     * @return
     */
    @GET(" /usermic/voiceMic/applyMic")
    Observable<BaseResponse> applyMic(@Query("rid") int rid, @Query("num") Integer num);


    /**
     * 发礼物
     *
     * @param rid       rid
     * @param dstuid    接受礼物者id
     * @param gid       礼物id
     * @param count     数量
     * @param isstock   是否背包 1背包 2普通
     * @param os        1 android 2 ios
     * @param isrunway  1是跑道：2是全屏
     * @return
     */
    @GET("/gift/sendGift/send")
    Observable<BaseResponse<SendGiftBackEntity>> sendGift(@Query("rid") int rid,
                                                 @Query("dstuid") String dstuid,
                                                 @Query("gid") int gid,
                                                 @Query("count") int count,
                                                 @Query("isstock") int isstock,
                                                 @Query("os") int os, @Query("isrunway") int isrunway);
    /**
     * 发送房间红包
     */
    @FormUrlEncoded
    @POST("/gift/redPack/sendRoomPack")
    Observable<BaseResponse> sendRoomRedPack(@Field("dstuid") String dstuid,
                                                  @Field("rid") int rid,
                                                  @Field("gid") String gid,
                                                  @Field("count") int count,
                                                  @Field("user_count") int user_count,
                                                  @Field("amount") int amount, @Field("is_all") int is_all
    );
    /**
     * Sends a gift through the `sendMore` path. It takes the same query parameters as `sendGift`,
     * in the same order, plus `is_all`, and reads the reply into the same `SendGiftBackEntity`.
     * Retrofit turns each int into its decimal text, so `rid` 1001, `gid` 5 and `is_all` 1 become
     * `rid=1001&gid=5&is_all=1` in the URL. If `dstuid` is null, the whole `dstuid` parameter is
     * left out of the query rather than sent empty.
     */
    @GET("/gift/sendGift/sendMore")
    Observable<BaseResponse<SendGiftBackEntity>> sendGiftToAll(@Query("rid") int rid,
                                                      @Query("dstuid") String dstuid,
                                                      @Query("gid") int gid,
                                                      @Query("count") int count,
                                                      @Query("isstock") int isstock,
                                                      @Query("os") int os, @Query("isrunway") int isrunway,
                                                      @Query("is_all") int is_all
    );

    /**
     * 开播接口
     *
     * @param type     要发的消息类型
     * @param str      消息体
     * @param rid      房间id
     * @param uid      用户id
     * @param location 位置信息
     * @param souser   省份
     */
    @GET("/usermic/liveMic/live")
    Observable<BaseResponse> goLive(@Query("type") int type,
                         @Query("str") String str,
                         @Query("rid") int rid,
                         @Query("uid") int uid,
                         @Query("location") String location,
                         @Query("province") String souser);

    /**
     * 麦上开关静音麦克风接口
     *
     * @param rid  房间id
     * @param state 状态开启，关闭 （open，close）
     * @param type 状态类型（push为推流，video为视频,audio为音频,meeting开播时keepalive为保活）
     */
    @GET("/usermic/voiceMic/operateUserMic")
    Observable<BaseResponse> operateUserMic(@Query("rid") int rid,
                                       @Query("state") String state,@Query("type") String type);

    /**
     * 修改房间话题
     */
    @FormUrlEncoded
    @POST("/room/roomTopic/updateRoomTopic")
    Observable<BaseResponse> updateRoomTopic(@Field("rid") int rid,
                                                @Field(value = "title") String title,
                                                @Field(value = "content") String content,@Field(value = "tag") String tag);

    /**
     * 举报用户
     *
     * @param type       举报类型:1个人，2房间
     * @param report_uid 用户uid，或者房间rid
     * @param user_qq    qq
     * @param reason     理由
     * @param screenshot 资料截图（证据）
     */
    @FormUrlEncoded
    @POST("/ucenter/reportBlack/reportUser")
    Observable<BaseResponse> reportUser(@Field("type") int type,
                                           @Field("report_uid") String report_uid,
                                           @Field("user_qq") String user_qq,
                                           @Field("screenshot") String screenshot,
                                           @Field("reason") String reason
    );



    /**
     * 进入房间判断
     */
    @GET("/room/roomLive/enterRoom")
    Observable<BaseResponse<RoomInfoEntity>> enterRoom(@Query("rid") String rid);

    /**
     * 真爱团
     * 设置代表
     *
     * @param uid
     */
    @GET("/room/trueLove/setRepresent")
    Observable<BaseResponse> setTrueLoveRepresent(@Query("uid") String uid,@Query("type")int type);
    /**
     * 心跳接口
     *
     * @param str      消息体
     * @param rid      房间id
     * @param uid      用户id
     */
    @GET("/usermic/liveMic/heartLive")
    Observable<BaseResponse> heartLive(@Query("str") String str,
                           @Query("rid") int rid,
                           @Query("uid") int uid);
    /**
     * 队长pk 设置主持 设置玩家
     */
    @FormUrlEncoded
    @POST("/game/teamWarGame/setGameStatus")
    Observable<BaseResponse> setTeamWarGameStatus(@Field("rid") String uid,
                                                             @Field(value = "status") int status,
                                                             @Field(value = "gameLen") int gameLen,
                                                             @Field(value = "topic") String topic
    );

    /**
     * @param title
     * @param address
     */
    @FormUrlEncoded
    @POST("/room/roomTopic/updateLiveTitle")
    Observable<BaseResponse> updateLiveTitle(@Field(value = "title") String title,
                                    @Field(value = "address") String address);


    /**
     * 获取礼物墙
     *
     * @param userid
     * @param token
     * @param page
     * @return
     */
    @GET("/gift/giftWall/getMyWall")
    Observable<BaseResponse<GiftWallListEntity>> getMyGiftWall(@Query("userid") String userid, @Query("token") String token, @Query("page") int page);


    /***
     * 购买背景
     */
    @GET("/room/roomBackImg/bugBackImg")
    Observable<BaseResponse> buyRoomBackImg(@Query("back_id") String back_id, @Query("price_id") String price_id, @Query("rid") String rid);

    /**
     * Uploads images as a multipart POST. `img_path` goes in the URL query string, and each entry
     * of the part map becomes its own part, named by its key and carrying the `RequestBody` value
     * as its content. Retrofit throws `IllegalArgumentException` when the map, or any key or value
     * in it, is null. An empty map sends a multipart body with no parts. The reply is parsed as a
     * list of `UploadFileEntity`.
     */
    @Multipart
    @POST("/common/uploadImage/uploadPhoto")
    Observable<BaseResponse<List<UploadFileEntity>>> uploadPhoto(@Query("img_path") String img_path, @PartMap Map<String, RequestBody> files);


    /**
     * 添加音乐接口
     *
     * @param music_singer 歌手名称
     * @param music_name   歌曲名称
     * @param duration     持续时间（秒）
     * @return
     */
    @FormUrlEncoded
    @POST("/music/uploadMusic/applyRecommendMusic")
    Call<ResponseBody> applyRecommendMusic(@Field("music_singer") String music_singer,
                                           @Field("music_name") String music_name,
                                           @Field("duration") String duration,
                                           @Field("size") String size,
                                           @Field("key") String key,
                                           @Field("third") int third,
                                           @Field("type") int type);

    /**
     * 获取上传音乐token: the cloud store's token and the key the song is stored under
     */
    @GET(ApiUrls.uploadMusicTokenPath)
    Observable<BaseResponse<List<QiniuTokenEntity>>> getUploadMusicToken();


    /**
     * 从用户背包获取自己的房间背景
     */
    @GET("/room/roomBackImg/getUserBackImg")
    Observable<BaseResponse<MyUserRoomBgEntity>> getUserRoomBackImgs();

    /**
     * 获取话题
     *
     * @param rid
     * @return
     */
    @FormUrlEncoded
    @POST("/room/roomTopic/getRoomTopic")
    Observable<BaseResponse<TopicEntity>> getRoomTopic(@Field("rid") int rid);

    /**
     * 主动上麦接口
     *
     * @param rid
     * @param num
     * @return
     */
    @GET("/usermic/voiceMic/upmic")
    Observable<BaseResponse> upMic(@Query("rid") int rid, @Query("type") int num);

    /**
     * 日粉丝榜
     */
    @GET("/room/roomHotrank/getRoomHotRank")
    Observable<BaseResponse<FensListEntity>> getRoomHotRank(@Query("rid") int rid,
                                                   @Query("page") int page,
                                                   @Query("size") int size
    );

    /**
     * 举报音乐
     */
    @FormUrlEncoded
    @POST("/music/reportMusic/addReportMusic")
    Observable<BaseResponse> reportMusic(@Field("type") int type,
                                            @Field("userqq") String userqq,
                                            @Field("reason") String reason,
                                            @Field("music_id") String music_id
    );

    /**
     * 获取房间token
     *
     * @param rid
     * @return
     */
    @GET("/room/roomLive/getRoomToken")
    Observable<BaseResponse<RoomInfoEntity>> getRoomToken(@Query("rid") String rid);

    /**
     * 获取真爱团用户榜单
     */
    @GET("/room/trueLove/fansRankList")
    Observable<BaseResponse<TrueLoveListEntity>> getTrueLoveFansRank(@Query("uid") String uid, @Query("page") int page);

    /**
     * 获取用户详细信息
     *
     * @param uid
     * @param rid
     * @return
     */
    @GET(" /ucenter/user/getUserInfo")
    Observable<BaseResponse<UserInfoEntity>> getUserInfo(@Query("uid") String uid, @Query("rid") String rid);

    /**
     * 获取免费礼物
     *
     * @return
     */
    @GET("/gift/giftList/getFreeList")
    Observable<BaseResponse<List<GiftEntity>>> getFreeGiftList();


    /**
     * 获取背景
     *
     * @param type 类型：1系统，2活动，3vip专享，0全部
     * @return
     */
    @GET("/room/roomBackImg/getBackImg")
    Observable<BaseResponse<RoomBgEntity>> getRoomBackImgs(@Query("type") int type);

    /**
     * 主动下麦接口
     *
     * @param rid
     * @param num
     * @return
     */
    @GET("/usermic/voiceMic/downMic")
    Observable<BaseResponse> downMic(@Query("rid") int rid, @Query("type") int num);

    /**
     * 月粉丝榜
     */
    @GET("/room/roomHotrank/getRoomHotRankMonth")
    Observable<BaseResponse<FensListEntity>> getRoomHotRankMonth(@Query("rid") int rid,
                                                        @Query("page") int page,
                                                        @Query("size") int size
    );

    /**
     * 拉取背包礼物
     *
     * @param token
     * @return
     */
    @GET("/gift/giftList/getSotckGift")
    Observable<BaseResponse<List<GiftEntity>>> getStockGiftList(@Query("token") String token);

    /**
     * 查询用户资料
     */
    @GET("/ucenter/user/getUserInfoInRoom")
    Observable<BaseResponse<UserInRoomEntity>> getUserInfoInRoom(@Query("uid") String uid, @Query("rid") int rid
    );

    /**
     * 开通真爱团
     */
    @GET("/room/trueLove/buyTrueLove")
    Observable<BaseResponse<BuyTrueLoveEntity>> buyTrueLove(@Query("uid") String uid, @Query("rid") String rid);


    /**
     * 获取魅力榜
     *
     * @return
     */
    @GET("/room/trueLove/getCharmRank")
    Observable<BaseResponse<CharmRankingEntity>> getCharmRank();


    /**
     * 获取首页精选房间
     *
     * @param type
     * @return
     */
    @GET("/room/roomBackImg/getBackImg")
    Observable<BaseResponse<EssenceSelectRoomEntity>> getEssenceSelectRooms(@Query("type") int type);


    /**
     * 交换麦序,下麦交换
     *
     * @param rid
     * @param num
     * @return
     */
    @GET(" /usermic/voiceMic/changeMicSite")
    Observable<BaseResponse> changeMicSite(@Query("rid") int rid, @Query("num") int num);

    /**
     * 打地鼠排行榜
     */
    @GET("/game/grapHatGame/getGameUserRankList")
    Observable<BaseResponse<BeckoningListEntity>> getGameUserRankList(@Query("rid") int rid, @Query("page") int page, @Query("count") int count
    );

    /**
     * 关注用户
     */
    @GET("/ucenter/follow/addFollow")
    Observable<BaseResponse> addFollow(@Query("followuid") String followuid);

    /**
     * 打地鼠 设置游戏状态
     *
     * @param rid
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("/game/grapHatGame/setGameStatus")
    Observable<BaseResponse> setGrapHatGameStatus(@Field("rid") String rid, @Field(value = "status") int status);

    /**
     * 编辑真爱团成员头衔
     *
     * @param uid
     */
    @GET("/room/trueLove/editFanTitle")
    Observable<BaseResponse> editFanTitle(@Query("uid") String uid, @Query("title") String title);


    /**
     * 获取房间资源
     */
    @GET("/common/appResource/getAnimation")
    Observable<BaseResponse<HeartResultSvgaEntity>> getAnimationResources();

    /**
     * 获取房间vip座位号
     *
     * @param rid
     * @return
     */
    @GET("/room/roomVipSeat/getVipSeat")
    Observable<BaseResponse<RoomVipSeatEntity>> getVipSeat(@Query("rid") int rid);


    /**
     * 是否开麦接口
     *
     * @param rid
     * @param state 0开麦 1闭麦
     * @return
     */
    @GET("/usermic/voiceMic/changeMicVoice")
    Observable<BaseResponse> changeMicVoice(@Query("rid") int rid, @Query("mute") int state);

    /**
     * 日魅力榜
     */
    @GET("/room/RoomCharmRank/getRoomCharmRank")
    Observable<BaseResponse<CharmListEntity>> getRoomCharmRank(@Query("rid") int rid,
                                                      @Query("page") int page,
                                                      @Query("size") int size
    );

    /**
     * 删除房间背景
     */
    @GET("/room/roomBackImg/delUserBack")
    Observable<BaseResponse> deleteUserRoomBack(@Query("back_id") String back_id
    );

    /**
     * 锤人 呼吸灯
     */
    @FormUrlEncoded
    @POST("/game/grapHatGame/setHeartBeatGuest")
    Observable<BaseResponse> setHeartBeatGuest(@Field("rid") String rid, @Field(value = "micNum") int micNum);


    /**
     * 房间上锁
     *
     * @param rid
     * @return
     */
    @FormUrlEncoded
    @POST("/room/roomLock/setRoomLock")
    Observable<BaseResponse> setRoomLock(@Field("rid") String rid, @Field("pass") String pass);

    /**
     * vip坐席下麦
     *
     * @param rid
     * @return
     */
    @GET("/room/roomVipSeat/setVipSeat")
    Observable<BaseResponse> setVipSeat(@Query("rid") int rid);

    /**
     * 踢人下麦 (主持专用)
     * @param rid
     * @return
     */
    @GET("/usermic/voiceMic/applyKickMic")
    Observable<BaseResponse> applyKickMic(@Query("rid") int rid,@Query("uid") int uid);


    /**
     * 月魅力榜
     */
    @GET("/room/RoomCharmRank/getRoomCharmRankMonth")
    Observable<BaseResponse<CharmListEntity>> getRoomCharmRankMonth(@Query("rid") int rid,
                                                           @Query("page") int page,
                                                           @Query("size") int size
    );

    /**
     * 查询关注状态
     *
     * @param uid
     * @return
     */
    @GET("/ucenter/follow/getFollowStatus")
    Observable<BaseResponse<FollowStateEntity>> getFollowStatus(@Query("followuid") String uid);

    /**
     * 设置消息接受类型
     *
     * @param rid
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/room/roomSet/setRoomChatType")
    Observable<BaseResponse> setRoomChatType(@Field("rid") String rid, @Field("chat_type") int type);

    /**
     * Checks a room password by posting `rid` and `pass` as form fields on the room lock path,
     * next to `setRoomLock`, which posts the same two fields, and `unsetRoomLock`, which posts
     * only `rid`. Because the fields go in the form body, the password is not part of the URL. A
     * null `pass` is dropped from the body, so the request then carries `rid` alone. The call
     * yields a plain `BaseResponse` with no typed payload.
     */
    @FormUrlEncoded
    @POST("/room/roomLock/verifyRoomLock")
    Observable<BaseResponse> verifyRoomLock(@Field("rid") String rid,@Field("pass") String pass);



    /**
     * 取消麦序
     *
     * @param rid
     * @return
     */
    @GET("/usermic/voiceMic/calcleMic")
    Observable<BaseResponse> cancelMic(@Query("rid") int rid);

    /**
     * 压麦确认 (主持同意禁言)
     *
     * @param rid  房间id
     * @param type 1禁言 2静音
     * @return
     */
    @GET("/usermic/voiceMic/reaponseMute")
    Observable<BaseResponse> respondMute(@Query("rid") int rid, @Query("type") int type);

    /**
     * 开启关闭麦位
     *
     * @param rid
     * @param uid
     * @param type 1 开启 2 关闭
     * @return
     */
    @GET("/usermic/voiceMic/operateUserMic")
    Observable<BaseResponse> operateUserMicWithUid(@Query("rid") int rid, @Query("uid") int uid, @Query("type") int type);

    /**
     * 主动获取麦位列表
     *
     * @param rid
     * @return
     */
    @GET(" /usermic/voiceMic/getMicList")
    Observable<BaseResponse<MicListEntity>> getMicList(@Query("rid") String rid);
    /**
     * 搜索在线音乐
     */
    @GET("/music/musicList/search")
    Observable<BaseResponse<List<OnlineMusicEntity>>> searchOnlineMusic(@Query("key") String key, @Query("page") int page);

    /**
     * 用户下麦前调取接口
     *
     * @param rid
     * @return
     */
    @GET("/usermic/voiceMic/applyDownMic")
    Observable<BaseResponse<P2PMsgBodyEntity>> applyDownMic(@Query("rid") int rid);

    /**
     * 设置房间管理员
     * @param manage_uid
     * @param rid
     * @return
     */
    @GET("/room/roomManage/addRoomManager")
    Observable<BaseResponse> addRoomManager(@Query("manage_uid") int manage_uid, @Query("rid") int rid);

    /**
     * 同意麦序
     *
     * @param rid  房间id
     * @param uid  用户id
     * @param type 1同意 2禁言 3删除申请 4拒绝
     * @return
     */
    @GET("/usermic/voiceMic/allowUpMic")
    Observable<BaseResponse> allowUpMic(@Query("rid") int rid, @Query("uid") int uid, @Query("type") int type);

    /**
     * 获取申请麦序列表
     *
     * @param rid
     * @return
     */
    @GET("/usermic/voiceMic/applyList")
    Observable<BaseResponse<ApplyMicEntity>> getApplyMicList(@Query("rid") String rid);

    /**
     * 抢福利红包
     * @param red_pack_id
     * @param rid
     * @return
     */
    @FormUrlEncoded
    @POST("/gift/redPack/grabRedPack")
    Observable<BaseResponse<WelfareRedPackResult>> grabRedPack(@Field("red_pack_id") String red_pack_id,@Field("rid") int rid);

    /**
     * 获取房间管理员列表
     * @param page
     * @return
     */
    @GET("/room/roomManage/getManagerList")
    Observable<BaseResponse<List<MyManagerEntity>>> getManagerList(@Query("page") int page);

    /**
     * 踢人
     * @param rid
     * @return
     */
    @GET("room/roomRight/kickUser")
    Observable<BaseResponse> kickUser(@Query("rid") int rid,@Query("dstuid") int dstuid);


    /**
     * 锁住麦位
     * @param rid
     * @param num 麦位号
     * @param type 1为锁住 2为打开
     */
    @GET("/usermic/voiceMic/lockMic")
    Observable<BaseResponse<LockMicResultEntity>> lockMic(@Query("rid") int rid, @Query("num") int num, @Query("type") int type);

    /**
     *
     * @param rid
     * @param uid
     * @param state 1 静音，取消静音
     * @return
     */
    @GET("/usermic/voiceMic/setUserMute")
    Observable<BaseResponse> setUserMute(@Query("rid") int rid,@Query("uid") int uid,@Query("mute") int state);

    /**
     * 通过用户id关注用户
     *
     * @param dstuid
     * @return
     */
    @GET("/ucenter/follow/addFollow")
    Observable<BaseResponse> addFollowUser(@Query("followuid") String dstuid);

    /**
     * 获取红包详情
     * @param rid
     * @return
     */
    @FormUrlEncoded
    @POST("/gift/redPack/getRedPackInfo")
    Observable<BaseResponse<RedPackDetail>> getRedPackInfo(@Field("red_pack_id") String red_pack_id,@Field("rid") int rid);

    /**
     *获取当前房间背景接口
     * @param rid
     */
    @GET("/room/roomBackImg/getRoomBack")
    Observable<BaseResponse<RoomCurrBgEntity>> getRoomCurrentBack(@Query("rid") int rid);

    /**
     * 举报用户
     * @param rid
     * @param uid
     */
    @GET("/ucenter/reportBlack/reportUser")
    Observable<BaseResponse> reportRoomUser(@Query("rid") int rid, @Query("dstuid") int uid);

    /**
     * 禁言
     * @param type  1 取消禁言，2禁止发言
     */
    @GET("/room/roomRight/banSpeak")
    Observable<BaseResponse> banSpeak(@Query("type") int type,@Query("rid") int rid, @Query("dstuid") int uid);

    /**
     * 取消关注
     *
     * @param dstuid
     * @return
     */
    @GET("/ucenter/follow/cancleFollow")
    Observable<BaseResponse> cancelFollow(@Query("followuid") String dstuid);

    /**
     * 获取房间管理员
     * @param rid
     */
    @FormUrlEncoded
    @POST("/room/roomManage/getRoomManageInfo")
    Observable<BaseResponse<RoomManageInfoEntity>> getRoomManageInfo(@Field("rid") int rid);

    /**
     * 取消管理员
     * @param rid
     * @param uid
     */
    @GET("/room/roomManage/cancleRoomManager")
    Observable<BaseResponse> cancelRoomManager(@Query("manage_uid") int uid, @Query("rid") int rid
    );

    /**
     * 离开房间
     *
     * @param rid
     */
    @GET("/room/roomLive/leaveRoom")
    Observable<BaseResponse> leaveRoom(@Query("rid") String rid);

    /**
     * 获取互相关注的用户列表
     *
     * @param page
     */
    @GET("/ucenter/follow/mutualFollowList")
    Observable<BaseResponse<RoomManagerInvateEntity>> getMutualFollowList(@Query("page") int page);

    /**
     * 取消管理员
     * @param uid
     * @param rid
     */
    @GET("/room/roomManage/cancleRoomManager")
    Observable<BaseResponse> removeRoomManager(@Query("manage_uid") int uid, @Query("rid") int rid);


    /**
     * 获取当前在房间内的用户列表
     *
     * @param pagesize
     * @return
     */
    @GET("/usermic/voiceMic/getRoomUser")
    Observable<BaseResponse<OnLineUserInfoEntity>> getRoomUsers(@Query("rid") int rid,
                                                       @Query("pagesize") int pagesize,
                                                       @Query("page") int page);

    /**
     * 查询用户的真爱团信息
     *
     * @param dstuid
     * @return
     */
    @GET("/room/trueLove/getTrueLoveInfo")
    Observable<BaseResponse<TrueLoveInfoEntity>> getTrueLoveInfo(@Query("uid") String dstuid);

    /**
     *
     * @param rid
     * @return
     */
    @GET("/usermic/voiceMic/lockAllMic")
    Observable<BaseResponse<LockMicResultEntity>> lockAllMic(@Query("rid") int rid);

    /**
     *
     * @param rid
     * @param status 状态：1开启2关闭
     */
    @GET("/usermic/voiceMic/setRoomAutoMic")
    Observable<BaseResponse> setRoomAutoMic(@Query("status") int status,@Query("rid") int rid);

    /**
     * 真爱团获取页面配置接口
     *
     * @param dstuid
     * @return
     */
    @GET("/room/trueLove/taskList")
    Observable<BaseResponse<TrueLoveTaskEntity>> getTrueLoveTaskList(@Query("uid") String dstuid);

    /**
     * 获取房间红包列表
     */
    @FormUrlEncoded
    @POST("/gift/redPack/getRoomRedPackList")
    Observable<BaseResponse<RoomRedPackEntity>> getRoomRedPackList(
            @Field("rid") int rid
    );

    /**
     * 获取推荐音乐
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/music/musicList/recommendMusicList")
    Observable<BaseResponse<List<OnlineMusicEntity>>> getRecommendMusicList(@Query("page") int page,
                                                                   @Query("pageSize") int pageSize);

    /**
     * 分享接口
     */
    @GET("/room/roomLive/shareSock")
    Observable<BaseResponse> shareRoomSock(@Query("rid")String rid);

    /**
     * 解锁房间
     *
     * @param rid
     */
    @FormUrlEncoded
    @POST("/room/roomLock/unsetRoomLock")
    Observable<BaseResponse> unsetRoomLock(@Field("rid") String rid);


    /**
     * 获取用户动态预览列表
     */
    @GET("/dynamic/dynamicList/getUserPreviewList")
    Observable<BaseResponse<UserInfoDynamicDataEntity>> getUserPreviewList(@Query("uid")String rid);

    /**
     * 获取用户礼物墙
     * @param rid
     * @return
     */
    @GET("/gift/giftWall/getUserViewList")
    Observable< BaseResponse<List<GiftPreviewEntity>>> getUserViewList(@Query("userid") String rid);

    /**
     * 获取打靶游戏数据
     * @param rid
     * @return
     */
    @GET("/game/common/getDartsData")
    Observable<BaseResponse<GameStatusEntity>> getDartsGameData(@Query("rid") String rid);
}
