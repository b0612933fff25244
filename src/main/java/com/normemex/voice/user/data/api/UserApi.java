/*
 * Declares, as a Retrofit service interface, the HTTP calls of the user features: sign-in and
 * verification codes, profile and avatar, follows and fans, posts with praise and comments, the
 * dress-up shop, noble membership, pay orders, true-love ranks, labels and room locks. Retrofit
 * builds the implementation from the annotations. Each method returns an RxJava Observable that
 * sends nothing until something subscribes, and UserRepository subscribes to some of them and
 * turns the replies into bus events. Every reply except the streamed download is wrapped in
 * BaseResponse. It is typed by its data where a type is given, and left raw where only the status
 * and message are read.
 */
package com.normemex.voice.user.data.api;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.BlackStatusEntity;
import com.normemex.voice.common.data.model.BuyTrueLoveEntity;
import com.normemex.voice.common.data.model.FindFriendListEntity;
import com.normemex.voice.common.data.model.FindFriendUserEntity;
import com.normemex.voice.common.data.model.GreetWritEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.data.model.QiniuTokenEntity;
import com.normemex.voice.common.data.model.RankListBean;
import com.normemex.voice.common.data.model.TrueLoveInfoEntity;
import com.normemex.voice.common.data.model.TrueLoveListEntity;
import com.normemex.voice.common.data.model.UploadFileEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.user.data.model.AppInfoEntity;
import com.normemex.voice.user.data.model.AutoGetDefaultResponseEntity;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.BlackLisEntity;
import com.normemex.voice.user.data.model.CustomerServiceEntity;
import com.normemex.voice.user.data.model.DressBean;
import com.normemex.voice.user.data.model.DressCategory;
import com.normemex.voice.user.data.model.DynamicCommEntity;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.DynamicPraiseEntity;
import com.normemex.voice.user.data.model.EaseCodeEntity;
import com.normemex.voice.user.data.model.FollowListBean;
import com.normemex.voice.user.data.model.FollowState;
import com.normemex.voice.user.data.model.HomeViewerEntity;
import com.normemex.voice.common.data.model.LabelListEntity;
import com.normemex.voice.user.data.model.MineDressCategory;
import com.normemex.voice.user.data.model.MineDressedBean;
import com.normemex.voice.user.data.model.MutualFollowEntity;
import com.normemex.voice.user.data.model.NewDressBean;
import com.normemex.voice.user.data.model.NobleBuyDialogEntity;
import com.normemex.voice.user.data.model.OrderData;
import com.normemex.voice.user.data.model.RoomManagerEntity;
import com.normemex.voice.user.data.model.ScoreProtectEntity;
import com.normemex.voice.user.data.model.StoreTip;
import com.normemex.voice.user.data.model.UserLabelListEntity;
import com.normemex.voice.user.data.model.UserNobleInfoEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface UserApi {

    /**
     * 退出登录
     */
    @GET("/oAuth/regLogin/loginOut")
    Observable<BaseResponse> logout();

    /**
     * Returns the voice data for uid as UserInfoVoiceEntity. The fully qualified BaseResponse and
     * entity types used here and below are the same classes as the imported ones.
     */
    @GET("/chara/userSound/getUserSound")
    Observable<com.normemex.voice.common.data.model.BaseResponse<com.normemex.voice.common.data.model.UserInfoVoiceEntity>> getUserSound(@Query("uid") String uid);

    /**
     * Returns upload tokens for a voice recording as a list of token entities; type and is_sync go
     * into the query unchanged as ints.
     */
    @GET("/chara/userSound/getUploadUserSoundToken")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<com.normemex.voice.common.data.model.QiniuTokenEntity>>> getUserSoundUploadToken(@Query("type") int type, @Query("is_sync") int isSync);

    /**
     * Returns recommended shop items of one type as a flat list. The all, stock and available
     * lists below page through the shop with page and pagesize and return a DressCategory instead.
     */
    @GET("/gift/dressupShop/getRecommond")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<DressBean>>> getRecommendedDressList(@Query("type") int type);

    /**
     * Returns the newest shop items of one type, in the same list shape as the recommended call
     * and with no paging parameters.
     */
    @GET("/gift/dressupShop/getNew")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<DressBean>>> getNewDressList(@Query("type") int type);

    /**
     * 获取所有列表
     */
    @GET("/gift/dressupShop/getAllList")
    Observable<com.normemex.voice.common.data.model.BaseResponse<DressCategory>> getAllDressList(@Query("type") int type, @Query("page") int page, @Query("pagesize") int pagesize);

    /**
     * 获取有货列表
     */
    @GET("/gift/dressupShop/getStockList")
    Observable<com.normemex.voice.common.data.model.BaseResponse<DressCategory>> getStockDressList(@Query("type") int type, @Query("category") int category, @Query("page") int page, @Query("pagesize") int pagesize);

    /**
     * 获取可用列表
     */
    @GET("/gift/dressupShop/getAvailableList")
    Observable<com.normemex.voice.common.data.model.BaseResponse<DressCategory>> getAvailableDressList(@Query("type") int type, @Query("page") int page, @Query("pagesize") int pagesize);

    /**
     * 获取贵族信息
     */
    @GET("/ucenter/userNoble/getUserNobleList")
    Observable<com.normemex.voice.common.data.model.BaseResponse<UserNobleInfoEntity>> getUserNobleList();

    /**
     * 开通贵族
     */
    @GET("/ucenter/userNoble/activeNoble")
    Observable<com.normemex.voice.common.data.model.BaseResponse<OrderData>> activeNoble(@Query("nid") int nid, @Query("deduce") int deduce, @Query("money") int money, @Query("type") int type, @Query("day") int day, @Query("os") int os, @Query("useScore") int useScore, @Query("userid") String userid);

    /**
     * 获取自动回复上传token
     */
    @GET("/ucenter/autoResponse/getAutoResponseUploadToken")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<com.normemex.voice.common.data.model.QiniuTokenEntity>>> getAutoResponseUploadToken(@Query("suffix") String suffix, @Query("type") String type);

    /**
     * Returns the user's newest dress item as NewDressBean. It is the only call in this interface
     * that sends a token as a query parameter.
     */
    @GET("/ucenter/dress/getUserNewDress")
    Observable<com.normemex.voice.common.data.model.BaseResponse<com.normemex.voice.user.data.model.NewDressBean>> getNewDress(@Query("token") String token);

    /**
     * 获取自动回复信息
     */
    @GET("/ucenter/autoResponse/getAutoResponseInfo")
    Observable<com.normemex.voice.common.data.model.BaseResponse<AutoGetDefaultResponseEntity>> getAutoResponseInfo(@Query("type") String type);

    /**
     * 金币购买
     *
     * @param amount 金额
     * @param type   支付方式
     */
    @Headers("url_name:pay")
    @FormUrlEncoded
    @POST("/mobile/pay/createOrder")
    Observable<com.normemex.voice.common.data.model.BaseResponse<OrderData>> createOrder(@Field("amount") int amount, @Field("type") int type);

    /**
     * 创建带子类型的充值订单
     */
    @Headers("url_name:pay")
    @FormUrlEncoded
    @POST("/mobile/pay/createOrder")
    Observable<com.normemex.voice.common.data.model.BaseResponse<OrderData>> createOrderWithSubtype(@Field("amount") int amount, @Field("type") int type, @Field("subtype") String subtype);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("/common/message/msgPassWordSend")
    Observable<BaseResponse> getMessageCode(@Field("mobile") String mobile, @Field("validate") String validate);

    /**
     * 发送登录验证码
     */
    @GET("/common/message/msgLoginSend")
    Observable<BaseResponse> getLoginMessageCode(@Query("mobile") String mobile, @Query("os") String os, @Query("validate") String validate);


    /**
     * Resets the password by verification code. The value passed as imgCode is sent in the form
     * field code, and the two new-password entries go as pwd1 and pwd2; changePwd below uses the
     * same fields plus oldpassword.
     */
    @FormUrlEncoded
    @POST("/oAuth/userVerify/resetPWD")
    Observable<BaseResponse> forgetPwd(@Field("mobile") String mobile, @Field("code") String imgCode, @Field("pwd1") String pwd1, @Field("pwd2") String pwd2);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/oAuth/userVerify/changePassword")
    Observable<BaseResponse> changePwd(@Field("mobile") String mobile, @Field("code") String code, @Field("oldpassword") String oldpassword, @Field("pwd1") String pwd1, @Field("pwd2") String pwd2);

    /**
     * 编辑自动回复
     */
    @FormUrlEncoded
    @POST("/ucenter/autoResponse/modifyAutoResponseInfo")
    Observable<BaseResponse> getResponseEdit(@Field("type") String type, @Field("response_text") String response_text, @Field("response_image") String response_image, @Field("response_third") String response_third, @Field("status") String status, @Field("is_deltext") String is_deltext, @Field("is_delimage") String is_delimage);

    /**
     * 手机号登录
     */
    @FormUrlEncoded
    @POST("/oAuth/regLogin/login")
    Observable<BaseResponse<UserEntity>> loginPhone(@Field("mobile") String mobile, @Field("icode") String icode, @Field("cid") String cid,
                                           @Field("shuMeiDeviceId") String shuMeiDeviceId, @Field("android_id") String android_id,
                                           @Field("oaid") String oaid, @Field("mac") String mac, @Field("imei") String imei, @Field("mid") String mid, @Field("validate") String validate);

    /**
     * 三方登录
     */
    @FormUrlEncoded
    @POST("/oAuth/thirdLogin/index")
    Observable<BaseResponse<UserEntity>> otherLogin(@Field("openid") String openid, @Field("unionid") String unionid, @Field("source") String source, @Field("cid") String cid, @Field("channel") String channel, @Field("accesstoken") String accesstoken, @Field("nickname") String nickname,
                                           @Field("shuMeiDeviceId") String shuMeiDeviceId, @Field("android_id") String android_id,
                                           @Field("oaid") String oaid, @Field("mac") String mac, @Field("imei") String imei, @Field("mid") String mid);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/common/uploadImage/uploadPhoto")
    Observable<BaseResponse<List<com.normemex.voice.common.data.model.UploadFileEntity>>> uploadImage(@Query("img_path") String imgPath, @PartMap Map<String, RequestBody> params);


    /**
     * 更新个人资料
     */
    @FormUrlEncoded
    @POST("/ucenter/user/updateUserInfo")
    Observable<BaseResponse> upUserInfo(@FieldMap Map<String, Object> params);

    /**
     * 获取个人资料上传图片token
     */
    @GET("/common/uploadImage/getImageUploadToken")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<com.normemex.voice.common.data.model.QiniuTokenEntity>>> getImageUploadToken(@Query("suffix") String suffix, @Query("type") int type);

    /**
     * 获取动态图片上传token
     */
    @GET("/dynamic/photo/getUploadToken")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<com.normemex.voice.common.data.model.QiniuTokenEntity>>> getPhotoUploadToken(@Query("suffix") String suffix);

    /**
     * 发布动态
     */
    @FormUrlEncoded
    @POST("/dynamic/dynamicAction/addDynamic")
    Observable<com.normemex.voice.common.data.model.BaseResponse> addDynamic(@Field("content") String content, @Field("photo") String photo, @Field("type") int type, @Field("os") int os);

    /**
     * 动态列表
     */
    @GET("/dynamic/dynamicList/dynamicIndex")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<DynamicEntity>>> getDynamicListNew(@Query("page") int page);

    /**
     * 关注的动态列表
     */
    @GET("/dynamic/dynamicList/dynamicFollow")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<DynamicEntity>>> getDynamicListFollow(@Query("page") int page);

    /**
     * 获取个人动态列表
     *
     * @param uid  用户id
     * @param page page
     * @return 获取个人动态列表
     */
    @GET("/dynamic/dynamicList/getUserDynamicList")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<DynamicEntity>>> getUserDynamicList(@Query("uid") String uid, @Query("page") int page);

    /**
     * 获取动态视频上传token
     */
    @GET("/dynamic/video/getUploadToken")
    Observable<com.normemex.voice.common.data.model.BaseResponse<List<com.normemex.voice.common.data.model.QiniuTokenEntity>>> getDynamicUploadToken(@Query("name") String name, @Query("desc") String desc, @Query("time") int time);

    /**
     * 设置隐身
     *
     * @param is_stealth 是否开启
     */
    @GET("/ucenter/userNoble/setStealth")
    Observable<BaseResponse> setStatelth(@Query("is_stealth") int is_stealth);


    /** The user's orders, a page at a time. */
    @GET("/mobile/pay/getOrderList")
    Observable<BaseResponse<OrderData>> getOrderList(@Query("page") int page, @Query("pagesize") int pagesize);

    /** The user's orders of one type (e.g. "onePackage"), a page at a time. */
    @GET("/mobile/pay/getOrderList")
    Observable<BaseResponse<OrderData>> getOrderListByType(@Query("page") int page, @Query("pagesize") int pagesize, @Query("type") String type);

    /** Another user's balance. */
    @GET("ucenter/user/getBalance")
    Observable<BaseResponse<BalanceData>> getBalanceByUid(@Query("uid") String uid);

    /**
     * 获取用户余额
     */
    @GET("ucenter/user/getBalance")
    Observable<BaseResponse<BalanceData>> getUserBalance();

    /**
     * 获取手机号状态
     */
    @GET("ucenter/mobileVerify/getMobileStatus")
    Observable<BaseResponse> getMobileStatus(@Query("mobile") String mobile, @Query("type") String type);

    /**
     * 关注
     */
    @GET("/ucenter/follow/addFollow")
    Observable<BaseResponse<FollowState>> addFollow(@Query("followuid") String uuid);

    /**
     * 取消关注
     */
    @GET("/ucenter/follow/cancleFollow")
    Observable<BaseResponse> cancelFollow(@Query("followuid") String uuid);

    /**
     * 点赞
     */
    @GET("/dynamic/praise/addPraise")
    Observable<BaseResponse<DynamicPraiseEntity>> addPraise(@Query("praise_id") long praiseId, @Query("type") int type);

    /**
     * 取消点赞
     */
    @GET("/dynamic/praise/cancelPraise")
    Observable<BaseResponse<DynamicPraiseEntity>> cancelPraise(@Query("praise_id") long praiseId, @Query("type") int type);

    /**
     * 动态详情
     *
     * @param dynamicId 动态id
     */
    @GET("/dynamic/dynamicAction/dynamicDetail")
    Observable<BaseResponse<DynamicEntity>> dynamicDetail(@Query("dynamic_id") long dynamicId);

    /**
     * 删除动态
     *
     * @param dynamicId 动态id
     */
    @FormUrlEncoded
    @POST("/dynamic/dynamicAction/delDynamic")
    Observable<BaseResponse> setDelete(@Field("dynamic_id") long dynamicId);

    /**
     * 置顶动态
     *
     * @param dynamicId 动态id
     */
    @GET("/dynamic/dynamicAction/setDynamicSticky")
    Observable<BaseResponse> dynamicTop(@Query("dynamic_id") long dynamicId);

    /**
     * 取消置顶动态
     *
     * @param dynamicId 动态id
     */
    @GET("/dynamic/dynamicAction/cancleDynamicSticky")
    Observable<BaseResponse> dynamicNoTop(@Query("dynamic_id") long dynamicId);

    /**
     * 添加评论
     *
     * @param type    被回复类型
     * @param subid   被回复id
     * @param touid   回复给谁
     * @param os      手机设备类型
     * @param content 评论内容
     */
    @FormUrlEncoded
    @POST("/dynamic/comment/addComment")
    Observable<BaseResponse> addComment(@Field("type") int type, @Field("subid") long subid, @Field("touid") Integer touid, @Field("os") int os, @Field("content") String content);

    /**
     * 删除评论
     *
     * @param type 被回复类型
     * @param uuid 评论id
     */
    @GET("/dynamic/comment/delComment")
    Observable<BaseResponse> deleteComment(@Query("type") int type, @Query("id") String uuid);

    /**
     * 评论列表
     */
    @GET("/dynamic/comment/getDynamicCommentList")
    Observable<BaseResponse<List<DynamicCommEntity>>> getDynamicCommentList(@Query("page") int page, @Query("id") long dynamicId);

    /**
     * Requests the score protection for noble nid. UserRepository.protectNoble shows the reply's
     * message and ignores the ScoreProtectEntity data.
     */
    @GET("/ucenter/userNoble/scoreProtect")
    Observable<BaseResponse<ScoreProtectEntity>> noblePrivate(@Query("nid") int nid);

    /**
     * Signs in with mobile and password as a form POST, sending imei, cid and shuMeiDeviceId with
     * them. Unlike loginPhone, it sends no android_id, oaid, mac, mid or validate, and the reply
     * carries the UserEntity.
     */
    @FormUrlEncoded
    @POST("/oAuth/regLogin/passlogin")
    Observable<BaseResponse<UserEntity>> passwordLogin(@Field("imei") String imei, @Field("mobile") String mobile, @Field("password") String password, @Field("cid") String cid, @Field("shuMeiDeviceId") String shuMeiDeviceId);

    /**
     * 绑定手机号
     */
    @GET("/ucenter/user/bindingMobile")
    Observable<BaseResponse> bindingMobile(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * 按类型绑定手机号
     */
    @GET("/ucenter/mobileVerify/bindingMobile")
    Observable<BaseResponse> verifyBindingMobile(@Query("mobile") String mobile, @Query("code") String code, @Query("type") String type);

    /**
     * Requests the code for mobile binding as a GET, with the same query keys (mobile, os,
     * validate) as the login code. The password-reset code, by contrast, is a form POST without
     * os.
     */
    @GET("/common/message/msgBindingSend")
    Observable<BaseResponse> getBindMessageCode(@Query("mobile") String mobile, @Query("os") String os, @Query("validate") String validate);

    /**
     * 更新个人资料
     */
    @FormUrlEncoded
    @POST("/ucenter/user/updateUserInfo")
    Observable<BaseResponse> updateUserProfile(@Field("nickname") String nickname, @Field("address") String address,
                                      @Field("province") String province,
                                      @Field("city") String city, @Field("sex") String sex,
                                      @Field("birthday") String birthday, @Field("headimage") String headimage);

    /**
     * 房间权限管理员
     */
    @GET("room/roomManage/getManagerList")
    Observable<BaseResponse<List<RoomManagerEntity>>> getRoomManagerList();

    /**
     * 取消房间管理员
     */
    @GET("/room/roomManage/cancleRoomManager")
    Observable<BaseResponse> cancelRoomManager(@Query("manage_uid") String manageUid, @Query("rid") int rid);

    /**
     * 关注列表
     *
     * @param page 页数
     * @return Entities
     */
    @GET("/ucenter/follow/followList")
    Observable<BaseResponse<FollowListBean>> getFollowList(@Query("page") String page);

    /**
     * 粉丝列表
     *
     * @param page 页数
     * @return Entities
     */
    @GET("/ucenter/follow/fansList")
    Observable<BaseResponse<FollowListBean>> getFansList(@Query("page") String page);

    /**
     * 互相关注列表
     *
     * @param page 页数
     * @return MutualFollowEntity
     */
    @GET("/ucenter/follow/mutualFollowList")
    Observable<BaseResponse<MutualFollowEntity>> getMutualFollowList(@Query("page") int page);

    /**
     * 印象
     */
    @GET("/chara/userLabel/getLabelList")
    Observable<BaseResponse<List<LabelListEntity>>> getLabelyList();

    /**
     * 访客列表
     */
    @GET("/dynamic/access/getAccessUserList")
    Observable<BaseResponse<List<HomeViewerEntity>>> getAccessUserList(@Query("page") int page);

    /**
     * 用户访问数量
     */
    @GET("/dynamic/access/getAccessUserCount")
    Observable<BaseResponse<HomeViewerEntity>> getAccessUserCount(@Query("uid") long uid);

    /**
     * 记录访问
     */
    @GET("/dynamic/access/accessUser")
    Observable<BaseResponse> accessUser(@Query("uid") long touid);

    /**
     * 获取用户信息
     */
    @GET("/ucenter/user/getUserInfo")
    Observable<BaseResponse<UserEntity>> getUserDetailInfo(@Query("uid") String uid);

    /**
     * 获取个人真爱榜
     */
    @GET("/room/trueLove/myTrueLoveList")
    Observable<BaseResponse<List<RankListBean>>> getRankList();

    /**
     * 编辑粉丝头衔
     */
    @GET("/room/trueLove/editFanTitle")
    Observable<BaseResponse> editFanTitle(@Query("uid") String uid, @Query("title") String title);

    /**
     * 粉丝榜列表
     *
     * @param uid  用户id
     * @param page 页数
     */
    @GET("/room/trueLove/fansRankList")
    Observable<BaseResponse<TrueLoveListEntity>> getFansRankList(@Query("uid") String uid, @Query("page") int page);

    /**
     * Returns the labels one user carries, looked up by a numeric uid. The full list to pick from
     * comes from getLabelyList, and a selection is saved through updateUserLabel as
     * comma-separated ids.
     */
    @GET("/chara/userLabel/getUserLabelList")
    Observable<BaseResponse<List<UserLabelListEntity>>> getUserLabelList(@Query("uid") long uid);

    /**
     * 获取当前APP版本信息
     */
    @GET("/common/appInfo/appVersion")
    Observable<BaseResponse<AppInfoEntity>> getApkLink(@Query("channel") String channel, @Query("os") String os);

    /**
     * 获取三方的绑定手机号状态
     */
    @FormUrlEncoded
    @POST("/ucenter/mobileVerify/getMobileStatusThird")
    Observable<BaseResponse> getMobileStatusThird(@Field("source") String source, @Field("accesstoken") String openid, @Field("type") String type);

    /**
     * 获取验证码状态
     */
    @GET("/common/appInfo/getNetEaseCodeStatus")
    Observable<BaseResponse<EaseCodeEntity>> getEaseStatus();

    /**
     * 绑定三方手机号
     */
    @FormUrlEncoded
    @POST("/ucenter/mobileVerify/bindingMobileThird")
    Observable<BaseResponse> bindingMobileThird(@Field("source") String source, @Field("accesstoken") String openid, @Field("type") String type);

    /**
     * 用户反馈
     */
    @FormUrlEncoded
    @POST("/ucenter/reportBlack/userFeedBack")
    Observable<BaseResponse<List<CustomerServiceEntity>>> userFeedBack(@Field("user_qq") String user_qq, @Field("back_content") String back_content);

    /**
     * 获取客服信息
     */
    @GET("/common/appConf/getCustomerService")
    Observable<BaseResponse<List<CustomerServiceEntity>>> cusCustomerService();

    /**
     * 校验房间密码
     */
    @FormUrlEncoded
    @POST("/room/roomLock/verifyRoomLock")
    Observable<BaseResponse> verifyRoomLock(@Field("rid") String rid, @Field("pass") String pass);

    /**
     * Calls buyTrueLove for uid and returns a BuyTrueLoveEntity; as a GET, it carries uid in the
     * URL.
     */
    @GET("/room/trueLove/buyTrueLove")
    Observable<BaseResponse<BuyTrueLoveEntity>> buyTrueLove(@Query("uid") String uid);

    /**
     * 获取是否有房间密码
     */
    @FormUrlEncoded
    @POST("/room/roomLock/getIsLock")
    Observable<BaseResponse<LockStatusEntity>> getIsLock(@Field("rid") String rid);

    /**
     * Fetches a GreetWritEntity from the userSlide endpoint and takes no parameters.
     */
    @GET("/chara/userSlide/getGreetWriting")
    Observable<BaseResponse<GreetWritEntity>> getGreetWriting();

    /**
     * Returns a list of FindFriendListEntity from the room-list endpoint; the method name keeps
     * the spelling of its path.
     */
    @GET("/room/roomList/anchorRecommond")
    Observable<BaseResponse<List<FindFriendListEntity>>> anchorRecommond();

    /**
     * Returns one page of slide users as FindFriendUserEntity. Here page is an int, whereas the
     * follow and fans lists take page as a String.
     */
    @GET("/chara/userSlide/getUserSlideList")
    Observable<BaseResponse<FindFriendUserEntity>> getUserSlideList(@Query("page") int page);

    /**
     * Sends a status integer for uid. Here uid is an int, while most user ids in this interface
     * are Strings and a few are longs.
     */
    @GET("/chara/userSlide/addSlideUser")
    Observable<BaseResponse> addSlideUser(@Query("uid") int uid, @Query("status") int status);

    /**
     * 同步印象
     */
    @GET("/chara/userLabel/updateUserLabel")
    Observable<BaseResponse> updateUserLabel(@Query("label_ids") String label_ids);

    /**
     * 获取推荐头像
     */
    @GET("/ucenter/user/getRecommendHeadImage")
    Observable<BaseResponse<List<String>>> getRecommendHeadImage(@Query("sex") String sex);


    /**
     * 购买勋章
     *
     * @param dstuid 转赠对象
     * @param id     勋章id
     */
    @GET("/gift/dressupShop/buyBadge")
    Observable<BaseResponse> buyBadge(@Query("dstuid") String dstuid, @Query("badgeid") String id);


    /**
     * 购买边框
     *
     * @param dstuid   转赠对象
     * @param frameeid 边框id
     */
    @GET("/gift/dressupShop/buyFrame")
    Observable<BaseResponse> buyFrame(@Query("dstuid") String dstuid, @Query("frameid") String frameeid);

    /**
     * 佩戴勋章
     */
    @GET("/ucenter/dress/activeBadge")
    Observable<BaseResponse> activeBadge(@Query("badge1") String badge1, @Query("badge2") String badge2, @Query("badge3") String badge3);

    /**
     * 佩戴装扮
     */
    @GET("/ucenter/dress/activeFrame")
    Observable<BaseResponse> activeFrame(@Query("frameid") int frameid);

    /**
     * 用户装扮信息
     */
    @GET("/ucenter/dress/getUserDress")
    Observable<BaseResponse<MineDressedBean>> getUserDress();

    /**
     * 我的装扮
     */
    @GET("/ucenter/dress/index")
    Observable<BaseResponse<MineDressCategory>> getMyDressList(@Query("type") int type);

    /**
     * Reports that order orderid went unpaid. UserRepository.payFail shows the resulting message
     * whether the call succeeds or fails.
     */
    @GET("/ucenter/userNoble/payFail")
    Observable<BaseResponse> getPayFail(@Query("orderid") String orderid);


    /**
     * Reads the dress-up shop index as StoreTip and takes no parameters.
     */
    @GET("/gift/dressupShop/index")
    Observable<BaseResponse<StoreTip>> getLiftCount();


    /**
     * 检测订单是否支付成功
     */
    @Headers("url_name:pay")
    @FormUrlEncoded
    @POST("/mobile/pay/checkOrder")
    Observable<BaseResponse<BalanceData>> checkOrder(@Field("orderid") String orderid);

    /**
     * 黑名单列表
     */
    @GET("/ucenter/reportBlack/getUserBlackList")
    Observable<BaseResponse<List<BlackLisEntity>>> getUserBlackList();


    /**
     * 屏蔽
     */
    @GET("/ucenter/reportBlack/setBlack")
    Observable<BaseResponse<BlackStatusEntity>> setBlack(@Query("uid") String uid, @Query("type") int type);

    /**
     * Sends uid with a type integer to setRepresent; the raw BaseResponse reply carries only the
     * status and message.
     */
    @GET("/room/trueLove/setRepresent")
    Observable<BaseResponse> setRepresent(@Query("uid") String uid, @Query("type") int type);

    /**
     * Returns the true-love details for uid as TrueLoveInfoEntity. The personal ranking and the
     * fan-rank pages come from getRankList and getFansRankList above.
     */
    @GET("/room/trueLove/getTrueLoveInfo")
    Observable<BaseResponse<TrueLoveInfoEntity>> getTrueLoveInfo(@Query("uid") String uid);

    /**
     * 获取贵族开通价格
     *
     * @param nid 贵族id
     */
    @GET("/ucenter/userNoble/noblePrice")
    Observable<BaseResponse<NobleBuyDialogEntity>> getNoblePrice(@Query("nid") int nid);

    /**
     * 下载文件
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);


}
