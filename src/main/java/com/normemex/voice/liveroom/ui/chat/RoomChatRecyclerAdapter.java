/*
 * Renders live-room chat messages into one TextView per row. Each message is formatted from a
 * string resource, stripped of the placeholder tags its sender does not qualify for, and then
 * given image and colour spans at computed character offsets. The adapter also manages the list
 * itself: messages are queued, flushed in batches and trimmed to a recent window. A trailing
 * zero-wealth enter-room row can be pinned at the bottom, and gift messages are sent to LiveBus
 * instead of the queue. Row clicks go through a per-holder MessageClickListener bound with the
 * displayed name, while user, welcome and link spans handle clicks inside the text. The
 * constructing context must be an Activity, and a FragmentActivity for the gift dialog.
 */
package com.normemex.voice.liveroom.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.EnterRoomMedalEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.StorageUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.resource.BadgeResourceLoader;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.BitmapImageSpan;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.chat.AwardMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.EnterMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GamePrizeMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.MsgHeadEntiry;
import com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.SystemMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.TopicMsgBodyEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.headview.LiveRoomHelper;
import com.normemex.voice.liveroom.widget.span.GradientOutlineSpan;
import com.normemex.voice.liveroom.widget.span.GradientTextSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every row uses the same layout and view type. All per-message differences are produced in
 * fillContentByData from the message id in the header.
 */
public class RoomChatRecyclerAdapter extends RecyclerView.Adapter<RoomChatRecyclerAdapter.ViewHolder> {
    private static final String LOG_TAG = "RoomChatAdapter";

    /**
     * Cast to Activity for gift-list downloads and QQ links, and to FragmentActivity for the gift
     * dialog, so the adapter must be built with such a context.
     */
    private Context context;
    /**
     * Created on the first click on a one-to-one gift row and reused for later clicks from any
     * row.
     */
    private ChatDialogs.DoubleClickDialog giftDetailDialog;
    /**
     * Placeholders that may appear in formatted chat text. removeTagsForContent deletes each one
     * the user does not qualify for, together with the space after it. applyUserTagSpans puts an
     * image span over those that remain.
     */
    private String levelTag = "[level]";
    private String guardTag = "[guard]";
    private String loveTag = "[love]";
    private String managerTag = "[manager]";
    /**
     * Its length of 6 sizes the emoji result image span in both speech span methods.
     */
    private String emojTag = "[emoj]";
    /**
     * Nine characters long. Enter rows that offer a welcome treat the last nine characters of the
     * text as this tag.
     */
    private String welcomeTag = "[welcome]";
    /**
     * Seven characters long. Offsets in the badge loop of applyUserTagSpans step by this length to
     * find each consecutive badge placeholder.
     */
    private String badgeTag = "[badge]";
    private String identityTag = "[identity]";
    private String nobleTag = "[noble]";
    /**
     * When true, a zero-wealth enter-room row at the bottom of the list stays last:
     * flushPendingMessages and addMessages insert new messages before it.
     */
    private boolean keepLastMessage = false;

    public void setKeepLastMessage(boolean keepLastMessage) {
        this.keepLastMessage = keepLastMessage;
    }

    // 获取发言人的真实昵称（自己则显示“我”）
    public static String resolveSenderName(String nickname, String currentUserNickname) {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(currentUserNickname)) {
            return TextUtils.isEmpty(nickname) ? "" : nickname;
        }
        return nickname.equals(currentUserNickname.trim()) ? "我" : nickname;
    }

    //获取发言人的显示昵称
    public static String resolveSenderNameWithStealth(String nickname, String currentUserNickname, int stealth) {
        if (stealth == 1) {
            return "神秘人";
        }
        return resolveSenderName(nickname, currentUserNickname);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without being attached, and RecyclerView attaches them itself. The
        // layout must contain a TextView with id tv_content for ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_chat, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reads straight from the backing list, which trimMessages and the add methods change
        // before each notify call.
        ChatMsgEntity data = messages.get(position);
        fillContentByData(holder, data);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Folder under the app cache where badge images are looked up as "<badge id>.png" by
     * addCustomEmojiIcon.
     */
    String badgeCacheDir;

    public RoomChatRecyclerAdapter(Context context) {
        this.context = context;
        // The path ends in a slash, and File(parent, child) joins the badge file name onto it.
        badgeCacheDir = context.getCacheDir().getAbsolutePath() + "/badgeResource/";
    }

    /**
     * Builds the row text for one message: the switch on the message id picks a template and a
     * span layout. name is bound to the row click listener at the end and also gates it, so cases
     * that leave it empty make row clicks do nothing.
     */
    private void fillContentByData(ViewHolder holder, ChatMsgEntity data) {
        TextView tvContent = holder.contentView;
        // Holders are recycled, so the default bubble is restored first. applyUserTagSpans with
        // level 1 may then swap in a noble bubble for speech rows.
        tvContent.setBackgroundResource(R.drawable.room_chat_item_bg_shape);
        SpannableStringBuilder msg = null;
        String name = "";
        LogUtils.info("fillContentByData", "---fillContentByData-- id  = " + data.msghead.getMsgid());
        // An id with no case sets no text here and leaves name empty, so the recycled holder keeps
        // its earlier text and gets an inert click listener.
        switch (data.msghead.getMsgid()) {

            case 8:
            case 11:
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                // Ids 8 and 11 carry one sender, one getter and one gift. The sender's displayed
                // name is "神秘人" when stealthed, or "我" when it is the current user.
                GiftMsgBodyEntity giftMsg = (GiftMsgBodyEntity) data.msgbody;
                name = resolveNickname(giftMsg.getSender().getNickname(), giftMsg.getSender().getStealth());
                int giftCount = giftMsg.getGift().getGiftcount();
                String text = context.getString(R.string.room_live_gift_type, name, giftMsg.getGetter().getNickname(), giftMsg.getGift().getGiftname(), "" + giftCount);
                // Tags are removed before the builder is made, so every offset below is measured
                // on the stripped text.
                text = removeTagsForContent(text, giftMsg.getSender());
                msg = new SpannableStringBuilder(text);
                // Level 2 draws tag images without changing the bubble and reads the love level
                // from the sender's stat list. The return value is where the sender name is taken
                // to start.
                int srcStartIndex = applyUserTagSpans(2, text, giftMsg.getSender(), msg, 0, giftMsg.getSender().getTrue_love_brage(), holder);
                // Uses the displayed name length, which may differ from the raw nickname because
                // of the "我" and "神秘人" substitutions.
                int srcEndIndex = srcStartIndex + name.length();

                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
                msg.setSpan(whiteSpan, srcEndIndex + 1, srcEndIndex + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //送出是文字和名字之间占2个位置

                applyNobleNameColor(msg, srcStartIndex, srcEndIndex, giftMsg.getSender().getNoble_id(), giftMsg.getSender().getStealth());

                ForegroundColorSpan nickNameSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                // Example: if applyUserTagSpans returns 10 and the name is "Ann", srcEndIndex is
                // 13, the white span covers 14 to 16 and the getter's name starts at 17.
                int nickNameStartIndex = 4 + srcEndIndex;
                msg.setSpan(nickNameSpan, nickNameStartIndex, nickNameStartIndex + giftMsg.getGetter().getNickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Continuing the example, getter "Bo" and gift "Rose" put the gift image at 17 + 2
                // + 4 + 1 = 24, covering one character up to 25.
                int giftPosStartIndex = nickNameStartIndex + giftMsg.getGetter().getNickname().length()
                        + giftMsg.getGift().getGiftname().length() + 1;
                int giftPosEndIndex = giftPosStartIndex + 1;

                File savePath = StorageUtils.getGiftDir(context);
                // Gift images are cached as files named "mgift" plus the gift id inside the gift
                // directory.
                File giftPicPath = new File(savePath, "/mgift" + giftMsg.getGift().getGid());
                if (giftPicPath.exists()) {
                    String giftPicPathStr = giftPicPath.getAbsolutePath();

                    Bitmap giftPic = BitmapFactory.decodeFile(giftPicPathStr);
                    // A file that will not decode also triggers a gift-list download, yet the span
                    // is still built from the null bitmap below.
                    if (giftPic == null) {
                        showRoomPanel();
                    }
                    BitmapImageSpan giftSpan = new BitmapImageSpan(context, giftPic, DynamicDrawableSpan.ALIGN_BASELINE);
                    msg.setSpan(giftSpan, giftPosStartIndex, giftPosEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // A missing image file starts a gift-list download, and the row shows the
                    // placeholder text in place of the image.
                    showRoomPanel();
                }
                tvContent.setText(msg);
                break;
            case 131:
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                // Id 131 is a gift to several receivers. The count shown is the per-receiver
                // count.
                GiftMoreMsgBodyEntity giftInfo = (GiftMoreMsgBodyEntity) data.msgbody;
                name = resolveNickname(giftInfo.getSender().getNickname(), giftInfo.getSender().getStealth());
                int oneUserGetGiftCount = giftInfo.getGift().getOneUserGetGiftCount();
                String msgContent = "";
                String getterName = "";
                // For a gift to everyone no getter names are printed, so getterName stays "" and
                // only the sender gets a name span.
                if (giftInfo.isIs_all()) {
                    msgContent = context.getString(R.string.room_live_gift_type_all, name, getterName,
                            giftInfo.getGift().getGiftname(), "" + oneUserGetGiftCount);
                } else {
                    // Receivers' nicknames come as one string from getAllNickName, and its whole
                    // length is used for the name span.
                    getterName = giftInfo.getGetter().getAllNickName();
                    msgContent = context.getString(R.string.room_live_gift_type_more, name, getterName,
                            giftInfo.getGift().getGiftname(), "" + oneUserGetGiftCount);
                }
                msgContent = removeTagsForContent(msgContent, giftInfo.getSender());
                msg = new SpannableStringBuilder(msgContent);
                int srcStartIndex2 = applyUserTagSpans(2, msgContent, giftInfo.getSender(), msg, 0, giftInfo.getSender().getTrue_love_brage(), holder);
                int srcEndIndex2 = srcStartIndex2 + name.length();

                int nickNameStartIndex2, nickNameStartIndex3;
                if (giftInfo.isIs_all()) {
                    applyNobleNameColor(msg, srcStartIndex2, srcEndIndex2, giftInfo.getSender().getNoble_id(), giftInfo.getSender().getStealth());

                    // Example: with srcEndIndex2 at 13 and gift "Rose", the image goes at 10 + 13
                    // + 4 + 1 = 28. The constant 10 is the template's literal text between the
                    // sender name and the gift name.
                    nickNameStartIndex3 = 10 + srcEndIndex2 + giftInfo.getGift().getGiftname().length() + 1;
                } else {
                    applyNobleNameColor(msg, srcStartIndex2, srcEndIndex2, giftInfo.getSender().getNoble_id(), giftInfo.getSender().getStealth());
                    ForegroundColorSpan nickNameSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                    // Example: srcEndIndex2 of 13 puts the receivers at 19. Receivers "A,B" give a
                    // span from 19 to 23 (one character more than the names) and an image at 19 +
                    // 3 + 4 + 1 = 27 for gift "Rose".
                    nickNameStartIndex2 = 6 + srcEndIndex2;
                    msg.setSpan(nickNameSpan2, nickNameStartIndex2,
                            nickNameStartIndex2 + 1 + getterName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    nickNameStartIndex3 = nickNameStartIndex2 + getterName.length() + giftInfo.getGift().getGiftname().length() + 1;
                }

                int giftPosStartIndex2 = nickNameStartIndex3;
                int giftPosEndIndex2 = giftPosStartIndex2 + 1;

                File savePath2 = StorageUtils.getGiftDir(context);
                File giftPicPath2 = new File(savePath2, "/mgift" + giftInfo.getGift().getGid());
                // Unlike ids 8 and 11, a file that exists but fails to decode here does not
                // trigger a download.
                if (giftPicPath2.exists()) {
                    String giftPicPathStr2 = giftPicPath2.getAbsolutePath();

                    Bitmap giftPic2 = BitmapFactory.decodeFile(giftPicPathStr2);
                    BitmapImageSpan giftSpan2 = new BitmapImageSpan(context, giftPic2, DynamicDrawableSpan.ALIGN_BASELINE);
                    msg.setSpan(giftSpan2, giftPosStartIndex2, giftPosEndIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    showRoomPanel();
                }

                tvContent.setText(msg);
                break;
            case -33:
            case 3:
                // Ids 3 and -33 are speech. The text colour set below is the name colour, and the
                // message part is recoloured by the span helpers.
                SpeakMsgBodyEntity speakBody = (SpeakMsgBodyEntity) data.msgbody;
                int stealth = speakBody.getSender().getStealth();
                name = resolveNickname(speakBody.sender.getNickname(), stealth);
                tvContent.setTextColor(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                // Messages carrying an emoji result use the emoji templates, which print the game
                // result label from gameResultText, and setSpeakTrueLoveSpan adds the result
                // image.
                if (speakBody.emoj != null) {
                    // Only emoji type 1 is drawn. For other types msg stays null and setText is
                    // not called.
                    if (speakBody.emoj.getType() == 1) {
                        String emojText = stealth == 1 ? context.getString(R.string.room_live_stealth_chat_user_say_emoj, name, gameResultText(speakBody.emoj.getId())) :
                                context.getString(R.string.room_live_chat_user_say_emoj, name, gameResultText(speakBody.emoj.getId()));
                        String speakText = removeTagsForContent(emojText, speakBody.sender);
                        msg = new SpannableStringBuilder(speakText);
                        setSpeakTrueLoveSpan(holder, speakText, speakBody, msg, true);
                        tvContent.setText(msg);
                    }
                } else {
                    boolean isSay2B = false;
                    LogUtils.info("isSay2B", " isSay2B = " + speakBody.dstuid);
                    String speakText;
                    // A positive dstuid means the speech is addressed to another user. The target
                    // nickname is placed into the template and coloured by setSpeakContentSpan.
                    if (speakBody.dstuid > 0) {
                        isSay2B = true;
                        speakText = stealth == 1 ? context.getString(R.string.room_live_stealth_chat_user_say2b, name, speakBody.dstnickname, speakBody.content) :
                                context.getString(R.string.room_live_chat_user_say2b, name, speakBody.dstnickname, speakBody.content);
                        speakText = removeTagsForContent(speakText, speakBody.sender);
                        msg = new SpannableStringBuilder(speakText);
                        setSpeakContentSpan(holder, speakText, speakBody, msg, isSay2B);
                    } else {
                        // Stealthed senders get their own templates in both the plain and the
                        // addressed form.
                        speakText = stealth == 1 ? context.getString(R.string.room_live_stealth_chat_user_say, name, speakBody.content) :
                                context.getString(R.string.room_live_chat_user_say, name, speakBody.content);
                        speakText = removeTagsForContent(speakText, speakBody.sender);
                        msg = new SpannableStringBuilder(speakText);
                        setSpeakContentSpan(holder, speakText, speakBody, msg, isSay2B);
                    }
                    tvContent.setText(msg);
                }
                break;

            case 1001:
                LogUtils.info("MESSAGE_ENTER_ROOM_NOTIFY", "---MESSAGE_ENTER_ROOM_NOTIFY--" + tvContent.toString());
                // Id 1001 announces a user entering the room. Clicks inside its text are handled
                // by UserClickSpan and WelcomeClickSpan, not only by the row listener.
                EnterMsgBodyEntity enterMsgBody = (EnterMsgBodyEntity) data.msgbody;
                // When the entering user is the logged-in user, the anchor flag, identity and
                // badges from the server copy are written into the shared current user.
                if (AppMemContext.currentUser != null && AppMemContext.currentUser.getUid().equals(enterMsgBody.getUserinfo().getUser().getUid())) {
                    AppMemContext.currentUser.setIs_anchor(enterMsgBody.getUserinfo().getUser().getIs_anchor());
                    AppMemContext.currentUser.setIdentity(enterMsgBody.getUserinfo().getUser().getIdentity());
                    AppMemContext.currentUser.setUser_brage(enterMsgBody.getUserinfo().getUser().getUser_brage());
                }
                String enterMsg = "";
                int stealth1 = enterMsgBody.getUserinfo().getUser().getStealth();
                // A stealthed entrant shows as "神秘大咖" and gets a stealth template. Because
                // stealth1 is 1, the UserClickSpan below opens the mystery-user view.
                if (stealth1 == 1) {
                    name = "神秘大咖";
                    enterMsg = context.getString(R.string.room_live_stealth_enter_room, "神秘大咖", "进入房间");
                } else {
                    name = enterMsgBody.getUserinfo().getUser().getNickname();
                    // A new user with wealth level 0 whose welcome has not been sent yet gets the
                    // "newer" template. noWelcomeFlag is cleared by WelcomeClickSpan.
                    if (isNewUserWithoutWealth(enterMsgBody.getUserinfo().getUser()) && enterMsgBody.noWelcomeFlag) {
                        if (enterMsgBody.getUserinfo().getUser().getNoble_id() > 0) {
                            // Nobles (noble id above 0) get noble-specific wording from
                            // TextStyleUtils in place of the plain "进入房间".
                            enterMsg = context.getString(R.string.room_live_enter_room_newer, name, TextStyleUtils.getNobleEnterText(enterMsgBody.getUserinfo().getUser().getNoble_id(), stealth1));
                        } else {
                            enterMsg = context.getString(R.string.room_live_enter_room_newer, name, "进入房间");
                        }
                    } else {
                        if (enterMsgBody.getUserinfo().getUser().getNoble_id() > 0) {
                            enterMsg = context.getString(R.string.room_live_enter_room, name, TextStyleUtils.getNobleEnterText(enterMsgBody.getUserinfo().getUser().getNoble_id(), stealth1));
                        } else {
                            enterMsg = context.getString(R.string.room_live_enter_room, name, "进入房间");
                        }
                    }
                }

                // An empty name is reported to Bugly as a caught exception, and the row is
                // cleared and bound with no click action.
                if (TextUtils.isEmpty(name)) {
                    CrashReport.postCatchedException(new NullPointerException(" nickname is empty, enter msg = " + enterMsg + "  uid=" + enterMsgBody.getUserinfo().getUser().getUid()));
                    tvContent.setText("");
                    // Binding an empty id keeps a click listener left from an earlier use of this
                    // holder from doing anything.
                    holder.clickListener.bind("", data);
                    return;
                }

                enterMsg = removeTagsForContent(enterMsg, enterMsgBody.getUserinfo().getUser());
                LogUtils.info("RoomChatRecyclerAdapter", "fillContentByData: 2020/7/6" + enterMsg);
                msg = new SpannableStringBuilder(enterMsg);
                // Enter rows pass a love level of 0, but at level 2 applyUserTagSpans ignores it
                // and reads the love level from the user's stat list.
                int srcStartIndex4 = applyUserTagSpans(2, enterMsg, enterMsgBody.getUserinfo().getUser(), msg, 0, enterMsgBody.getUserinfo().getUser().getTrue_love_brage(), holder);
                int srcEndIndex4 = srcStartIndex4 + name.length();
                String uid = enterMsgBody.getUserinfo().getUser().getUid();
                // Must match the condition that chose the newer template, because only that
                // template ends with the welcome tag used below.
                if (isNewUserWithoutWealth(enterMsgBody.getUserinfo().getUser()) && enterMsgBody.noWelcomeFlag && stealth1 == 0) {
                    // Example: a 40-character text gives a user span from 0 to 29 (40 - 9 - 2).
                    // The welcome icon and its click span cover 31 to 40, so a click on the icon
                    // does not also open the user card.
                    msg.setSpan(new UserClickSpan(uid, stealth1), 0, msg.length() - welcomeTag.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    addWelcomeIcon(msg, msg.length() - welcomeTag.length(), msg.length());
                    msg.setSpan(new WelcomeClickSpan(uid, enterMsgBody), msg.length() - welcomeTag.length(), msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Without a welcome, the whole line opens the entrant's card, or the
                    // mystery-user view when stealthed.
                    msg.setSpan(new UserClickSpan(uid, stealth1), 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                applyNobleNameColor(msg, srcStartIndex4, srcEndIndex4, enterMsgBody.getUserinfo().getUser().getNoble_id(), stealth1);

                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                tvContent.setText(msg);
                // ClickableSpan clicks inside a TextView only fire when a LinkMovementMethod is
                // set.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case 9:
                // Id 9 is a prize-win notice naming the anchor, the winner, the gift and the win
                // figures.
                AwardMsgBodyEntity awardBody = (AwardMsgBodyEntity) data.msgbody;
                // The time is blanked before formatting, so every time-based offset in this case
                // uses a length of 0.
                awardBody.getGift().setTime("");
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                msg = new SpannableStringBuilder(context.getString(R.string.room_live_chat_win_prize_text, awardBody.getGift().getTime(), awardBody.getAnchor().getNickname(), awardBody.getGetter().getNickname(), awardBody.getGift().getGiftname(), awardBody.getGift().getWin_multiple() + "", awardBody.getGift().getWin_number() + "", awardBody.getGift().getWin_total_price() + ""));
                // With an empty time nameStartIndex is 5, and the system icon goes over characters
                // 1 to 2.
                int nameStartIndex = 5 + awardBody.getGift().getTime().length();
                int nameEndIndex = nameStartIndex;
                // With a null anchor nickname nameEndIndex stays at nameStartIndex, and the getter
                // offsets are computed from nameStartIndex + 4.
                if (awardBody.getAnchor().getNickname() != null) {
                    nameEndIndex = nameStartIndex + awardBody.getAnchor().getNickname().length();
                }
                // Example: anchor "Li" ends at 7 and nameStartIndex2 is 11. Getter "Bo" gives
                // nameEndIndex2 13, and the getter colour span runs from 10 to 12.
                int nameStartIndex2 = nameEndIndex + 4;
                int nameEndIndex2 = nameStartIndex2 + awardBody.getGetter().getNickname().length();
                BitmapImageSpan bitmapImageSpan = new BitmapImageSpan(context, R.mipmap.ic_live_room_chat_xixun);
                msg.setSpan(bitmapImageSpan, nameStartIndex - 4, nameStartIndex - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//系统
                ForegroundColorSpan anchorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                msg.setSpan(anchorSpan, nameStartIndex, nameEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//主播
                ForegroundColorSpan getterAwardSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                msg.setSpan(getterAwardSpan, nameStartIndex2 - 1, nameEndIndex2 - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//获得者
                ForegroundColorSpan cashSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_prize_color));
                // Colours the total-price digits, which sit two characters before the end.
                // Example: price 1500 in a 60-character text covers 54 to 58.
                msg.setSpan(cashSpan, msg.length() - 2 - (awardBody.getGift().getWin_total_price() + "").length(), msg.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//现金

                File savePath4 = StorageUtils.getGiftDir(context);
                File giftPicPath4 = new File(savePath4, "/mgift" + awardBody.getGift().getGid());
                if (giftPicPath4.exists()) {
                    // Continuing the example, gift "Rose" puts the gift image over 14 to 18, the
                    // range of the gift name.
                    int startIndex4 = nameEndIndex2 + 1;
                    int endIndex4 = nameEndIndex2 + awardBody.getGift().getGiftname().length() + 1;
                    String giftPicPath4Str = giftPicPath4.getAbsolutePath();
                    Bitmap giftPic4 = BitmapFactory.decodeFile(giftPicPath4Str);
                    BitmapImageSpan giftSpan4 = new BitmapImageSpan(context, giftPic4, DynamicDrawableSpan.ALIGN_BASELINE);
                    msg.setSpan(giftSpan4, startIndex4, endIndex4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    showRoomPanel();
                }
                tvContent.setText(msg);
                break;
            case 44:
                // Id 44 shows the room notice as plain prefixed text with no spans, and name stays
                // empty so row clicks do nothing.
                TopicMsgBodyEntity msg10Entity = (TopicMsgBodyEntity) data.msgbody;
                tvContent.setTextColor(context.getResources().getColor(R.color.room_live_chat_topic));
                tvContent.setText("房间公告：" + msg10Entity.getContent());
                break;
            case 34:
                // Id 34 is a system message. Its row click is handled by MessageClickListener,
                // which posts ENTER_ROOM when the header names a room.
                SystemMsgBodyEntity msgBody10Entity = (SystemMsgBodyEntity) data.msgbody;
                tvContent.setTextColor(context.getResources().getColor(R.color.room_live_chat_system));
                String systemText = msgBody10Entity.getContent();
                tvContent.setText(systemText);
                tvContent.setBackgroundResource(R.drawable.room_chat_item_bg_shape);
                // String.valueOf of the room id is never empty (a 0 gives "0"), so the span branch
                // below runs for every system message.
                name = String.valueOf(data.getMsghead().getRid());
                if (!TextUtils.isEmpty(name)) {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(systemText);
                    // tvContent was just set to systemText, so its length matches the new builder.
                    // LinkClickSpan index 3 matches none of its cases, so a click only recolours
                    // nothing and does nothing further.
                    spannableString.setSpan(new LinkClickSpan(3), 0, tvContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvContent.setText(spannableString);
                }
                break;
            case 1000:
                // Id 1000 is a notice. Its text is not run through the tag helpers, and name stays
                // empty, so row clicks do nothing.
                SystemMsgBodyEntity noticeBody = (SystemMsgBodyEntity) data.msgbody;
                String noticeContent = noticeBody.getContent();
                tvContent.setTextColor(context.getResources().getColor(R.color.room_live_chat_system));
                msg = new SpannableStringBuilder(noticeBody.getContent());
                // 内容里的 QQ 号可点击跳转
                if (noticeContent.contains("1000000001") || noticeContent.contains("1000000002")
                        || noticeContent.contains("1000000003")) {
                    // Each number found in the notice gets a span over its own position. Each
                    // LinkClickSpan index selects which number openQqChat opens.
                    setQqLinkSpan(msg, noticeContent, "1000000001", 0);
                    setQqLinkSpan(msg, noticeContent, "1000000002", 1);
                    setQqLinkSpan(msg, noticeContent, "1000000003", 2);
                    tvContent.setText(msg);
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Sets the text for every notice, including those with no number; for those no
                // movement method is set here.
                tvContent.setText(msg);
                break;

            case 26:
                // Id 26 is a game prize listing the won gifts. Its offsets, like those of cases
                // 78, 90 and 74, use fixed widths tied to the literal text of each string
                // resource.
                GamePrizeMsgBodyEntity prizeMsgBodyEntity = (GamePrizeMsgBodyEntity) data.msgbody;
                // Blanking the time makes the time span below empty and fixes the later offsets.
                prizeMsgBodyEntity.setTime("");
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                StringBuffer sb = new StringBuffer();
                GamePrizeMsgBodyEntity.GiftPrizeEntity gift = prizeMsgBodyEntity.getGift();


                List<GamePrizeMsgBodyEntity.GiftArr> list = gift.getGiftArr();

                // Joins "count个name" entries with ", ". Example: Rose x2 and Car x1 give "2个Rose,
                // 1个Car".
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == list.size() - 1) {
                            sb.append(list.get(i).getGiftcount() + "个" + list.get(i).getGiftname());
                        } else {
                            sb.append(list.get(i).getGiftcount() + "个" + list.get(i).getGiftname() + ", ");
                        }
                    }
                }

                String text2 = "";
                // A positive award count switches to the template with an extra award clause,
                // which gets the extra spans in the block below.
                if (gift.getAwardCount() > 0) {
                    text2 = context.getString(R.string.live_chat_glod_egg_luck, prizeMsgBodyEntity.getTime(), prizeMsgBodyEntity.getGetter().getNickname(),
                            sb.toString(), gift.getAwardCount() + "", gift.getAwardGiftName());
                } else {
                    text2 = context.getString(R.string.live_chat_glod_egg, prizeMsgBodyEntity.getTime(), prizeMsgBodyEntity.getGetter().getNickname(), sb.toString());
                }
                msg = new SpannableStringBuilder(text2);
                ForegroundColorSpan timeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time));
                msg.setSpan(timeSpan, 0, prizeMsgBodyEntity.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // With the time blank, the getter's name starts at 4.
                int nameStartIndex3 = 4;
                int nameEndIndex3 = nameStartIndex3 + prizeMsgBodyEntity.getGetter().getNickname().length();
                ForegroundColorSpan getterSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                msg.setSpan(getterSpan3, nameStartIndex3, nameEndIndex3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//获得者
                int nameStartIndex4 = nameEndIndex3 + 1;
                // Example: getter "Bo" covers 4 to 6, a 3-character label is coloured from 7 to
                // 10, and the gift list starts at 14.
                int nameEndIndex4 = nameStartIndex4 + 3;
                ForegroundColorSpan giftNameSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan3, nameStartIndex4, nameEndIndex4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStartIndex5 = nameEndIndex4 + 4;
                int nameEndIndex5 = nameStartIndex5 + sb.toString().length();
                ForegroundColorSpan giftNameSpan4 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan4, nameStartIndex5, nameEndIndex5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (gift.getAwardCount() > 0) {
                    // Example: with the gift list ending at 20, 21 to 28 is coloured, 28 to 33 is
                    // white, and for 10 of "Ring" the award span is 34 to 34 + 4 + 2 + 3 = 43.
                    int giftCountStartIndex3 = nameEndIndex5 + 1;
                    int giftCountEndIndex3 = giftCountStartIndex3 + 7;
                    ForegroundColorSpan moneySpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                    msg.setSpan(moneySpan3, giftCountStartIndex3, giftCountEndIndex3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int whiteEndIndex3 = giftCountEndIndex3 + 5;
                    ForegroundColorSpan whiteSpan4 = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
                    msg.setSpan(whiteSpan4, giftCountEndIndex3, whiteEndIndex3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int awardGiftStartIndex3 = whiteEndIndex3 + 1;
                    int awardGiftEndIndex3 = awardGiftStartIndex3 + gift.getAwardGiftName().length() + (gift.getAwardCount() + "").length() + 3;
                    ForegroundColorSpan moneySpan4 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                    msg.setSpan(moneySpan4, awardGiftStartIndex3, awardGiftEndIndex3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                tvContent.setText(msg);
                break;
            case 78:
                // Id 78 is the same gift-list prize layout as id 26 with another template and
                // other fixed widths.
                GamePrizeMsgBodyEntity prizeMsgBodyEntity2 = (GamePrizeMsgBodyEntity) data.msgbody;
                prizeMsgBodyEntity2.setTime("");
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                // With the time blank, this is 2 + (0 + 1) = 3, and the getter name starts one
                // later at 4.
                int sailBaseIndex = 2 + (prizeMsgBodyEntity2.getTime().length() + 1);

                StringBuffer sb2 = new StringBuffer();
                GamePrizeMsgBodyEntity.GiftPrizeEntity gift2 = prizeMsgBodyEntity2.getGift();
                List<GamePrizeMsgBodyEntity.GiftArr> list2 = gift2.getGiftArr();

                if (list2 != null && list2.size() > 0) {
                    for (int i = 0; i < list2.size(); i++) {
                        if (i == list2.size() - 1) {
                            sb2.append(list2.get(i).getGiftcount() + "个" + list2.get(i).getGiftname());
                        } else {
                            sb2.append(list2.get(i).getGiftcount() + "个" + list2.get(i).getGiftname() + ", ");
                        }
                    }
                }
                String sailText2 = "";
                if (gift2.getAwardCount() > 0) {
                    sailText2 = context.getString(R.string.live_chat_big_sailing_luck, prizeMsgBodyEntity2.getTime(),
                            prizeMsgBodyEntity2.getGetter().getNickname(),
                            sb2.toString(), gift2.getAwardCount() + "", gift2.getAwardGiftName());
                } else {
                    sailText2 = context.getString(R.string.live_chat_big_sailing, prizeMsgBodyEntity2.getTime(),
                            prizeMsgBodyEntity2.getGetter().getNickname(),
                            sb2.toString());
                }

                msg = new SpannableStringBuilder(sailText2);
                int nameStartIndex6 = sailBaseIndex + 1;
                int nameEndIndex6 = nameStartIndex6 + prizeMsgBodyEntity2.getGetter().getNickname().length();
                ForegroundColorSpan sailingSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                msg.setSpan(sailingSpan2, nameStartIndex6, nameEndIndex6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Two characters after the name comes a 5-character coloured label, then the gift
                // list 4 characters later.
                int nameStartIndex7 = nameEndIndex6 + 2;
                int nameEndIndex7 = nameStartIndex7 + 5;
                ForegroundColorSpan giftNameSpan5 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan5, nameStartIndex7, nameEndIndex7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStartIndex8 = nameEndIndex7 + 4;
                int nameEndIndex8 = nameStartIndex8 + sb2.toString().length();
                ForegroundColorSpan giftNameSpan6 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan6, nameStartIndex8, nameEndIndex8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (gift2.getAwardCount() > 0) {
                    int giftCountStartIndex5 = nameEndIndex8 + 1;
                    int giftCountEndIndex5 = giftCountStartIndex5 + 7;
                    ForegroundColorSpan moneySpan5 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                    msg.setSpan(moneySpan5, giftCountStartIndex5, giftCountEndIndex5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int whiteEndIndex5 = giftCountEndIndex5 + 5;
                    ForegroundColorSpan whiteSpan5 = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
                    msg.setSpan(whiteSpan5, giftCountEndIndex5, whiteEndIndex5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int awardGiftStartIndex3 = whiteEndIndex5 + 1;
                    int awardGiftEndIndex3 = awardGiftStartIndex3 + gift2.getAwardGiftName().length() + (gift2.getAwardCount() + "").length() + 3;
                    ForegroundColorSpan moneySpan6 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                    msg.setSpan(moneySpan6, awardGiftStartIndex3, awardGiftEndIndex3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                tvContent.setText(msg);
                break;
            case 90:
                // Id 90 is a prize of one gift, described by its count and name, not by a list.
                GamePrizeMsgBodyEntity prizeMsgBodyEntity3 = (GamePrizeMsgBodyEntity) data.msgbody;
                prizeMsgBodyEntity3.setTime("");
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                // Also 3 once the time is blank, so the name starts at 4.
                int footballBaseIndex = 2 + (prizeMsgBodyEntity3.getTime().length() + 1);
                GamePrizeMsgBodyEntity.GiftPrizeEntity gift3 = prizeMsgBodyEntity3.getGift();
                String sailText3 = "";
                if (gift3.getAwardCount() > 0) {
                    sailText3 = context.getString(R.string.live_chat_luck_football_luck, prizeMsgBodyEntity3.getTime(),
                            prizeMsgBodyEntity3.getGetter().getNickname(), gift3.getCount() + "",
                            gift3.getGiftname(), gift3.getAwardCount() + "", gift3.getAwardGiftName());
                } else {
                    sailText3 = context.getString(R.string.live_chat_luck_football, prizeMsgBodyEntity3.getTime(),
                            prizeMsgBodyEntity3.getGetter().getNickname(), gift3.getCount() + "",
                            gift3.getGiftname());
                }
                msg = new SpannableStringBuilder(sailText3);
                ForegroundColorSpan timeSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time));
                msg.setSpan(timeSpan3, 0, prizeMsgBodyEntity3.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStartIndex9 = footballBaseIndex + 1;
                int nameEndIndex9 = nameStartIndex9 + prizeMsgBodyEntity3.getGetter().getNickname().length();
                ForegroundColorSpan sailingSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                msg.setSpan(sailingSpan3, nameStartIndex9, nameEndIndex9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStartIndex10 = nameEndIndex9 + 3;
                int nameEndIndex10 = nameStartIndex10 + 4;
                ForegroundColorSpan giftNameSpan7 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan7, nameStartIndex10, nameEndIndex10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStartIndex11 = nameEndIndex10 + 7;
                // Covers the count digits, the gift name and 3 fixed characters. Example: 5 of
                // "Ball" spans 1 + 4 + 3 = 8 characters.
                int nameEndIndex11 = nameStartIndex11 + gift3.getGiftname().length() + (gift3.getCount() + "").length() + 3;
                ForegroundColorSpan giftNameSpan8 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan8, nameStartIndex11, nameEndIndex11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (gift3.getAwardCount() > 0) {
                    int giftCountStartIndex7 = nameEndIndex11 + 1;
                    int giftCountEndIndex7 = giftCountStartIndex7 + 7;
                    ForegroundColorSpan moneySpan7 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                    msg.setSpan(moneySpan7, giftCountStartIndex7, giftCountEndIndex7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int whiteEndIndex7 = giftCountEndIndex7 + 5;
                    ForegroundColorSpan whiteSpan6 = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
                    msg.setSpan(whiteSpan6, giftCountEndIndex7, whiteEndIndex7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int awardGiftStartIndex3 = whiteEndIndex7 + 1;
                    int awardGiftEndIndex3 = awardGiftStartIndex3 + gift3.getAwardGiftName().length() + (gift3.getAwardCount() + "").length() + 3;
                    ForegroundColorSpan moneySpan8 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                    msg.setSpan(moneySpan8, awardGiftStartIndex3, awardGiftEndIndex3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(msg);
                break;
            case 74:
                // Id 74 has no award clause. Its template receives no time argument, though the
                // time is still blanked.
                GamePrizeMsgBodyEntity prizeMsgBodyEntity4 = (GamePrizeMsgBodyEntity) data.msgbody;
                prizeMsgBodyEntity4.setTime("");
                tvContent.setTextColor(context.getResources().getColor(R.color.white));
                int dartsBaseIndex = 2 + (prizeMsgBodyEntity4.getTime().length() + 1);
                StringBuffer sb4 = new StringBuffer();
                List<GamePrizeMsgBodyEntity.GiftArr> list4 = prizeMsgBodyEntity4.getGift().getGiftArr();

                if (list4 != null && list4.size() > 0 ) {
                    for (int i = 0; i < list4.size(); i++) {
                        if (i == list4.size() - 1) {
                            sb4.append(list4.get(i).getGiftcount() + "个" + list4.get(i).getGiftname());
                        } else {
                            sb4.append(list4.get(i).getGiftcount() + "个" + list4.get(i).getGiftname() + ", ");
                        }
                    }
                }
                String sailText4 = context.getString(R.string.live_chat_shoot_darts, prizeMsgBodyEntity4.getGetter().getNickname(), sb4.toString());
                msg = new SpannableStringBuilder(sailText4);
                // The name starts at the base index itself, 3, unlike cases 78 and 90, which add
                // one.
                int nameStartIndex12 = dartsBaseIndex;
                int nameEndIndex12 = nameStartIndex12 + prizeMsgBodyEntity4.getGetter().getNickname().length();
                ForegroundColorSpan sailingSpan4 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                msg.setSpan(sailingSpan4, nameStartIndex12, nameEndIndex12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Two characters after the name comes a 5-character label, then the gift list 5
                // characters further on.
                int nameStartIndex13 = nameEndIndex12 + 2;
                int nameEndIndex13 = nameStartIndex13 + 5;
                ForegroundColorSpan giftNameSpan9 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan9, nameStartIndex13, nameEndIndex13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStartIndex14 = nameEndIndex13 + 5;
                int nameEndIndex14 = nameStartIndex14 + sb4.toString().length();
                ForegroundColorSpan giftNameSpan10 = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_chat_topic));
                msg.setSpan(giftNameSpan10, nameStartIndex14, nameEndIndex14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tvContent.setText(msg);
                break;
        }

        // name is the displayed name, or the room id for system messages. MessageClickListener
        // ignores clicks when it is empty, which makes rows from cases that never set it inert.
        holder.clickListener.bind(name, data);
        holder.contentView.setOnClickListener(holder.clickListener);
    }

    /**
     * Marks only the first occurrence of the number in the text. A number that is absent gets no
     * span.
     */
    private void setQqLinkSpan(SpannableStringBuilder msg, String content, String qq, int index) {
        int start = content.indexOf(qq);
        if (start >= 0) {
            msg.setSpan(new LinkClickSpan(index), start, start + qq.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Holds the content TextView and one reusable click listener. The listener is rebound on every
     * bind, so no per-bind listener objects are created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public MessageClickListener clickListener = new MessageClickListener();
        public boolean highlighted = false;

        public ViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    /**
     * Backing list for the rows. It is replaced in place (cleared and refilled) rather than
     * reassigned, so references handed out by getMessages stay current.
     */
    private List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();
    /**
     * Scratch list reused by trimMessages to hold the kept tail while messages is cleared.
     */
    private List<ChatMsgEntity> trimBuffer = new ArrayList<ChatMsgEntity>();
    /**
     * Messages waiting for flushPendingMessages. Gift messages never land here, because
     * queueMessage sends them to LiveBus.
     */
    private List<ChatMsgEntity> pendingMessages = new ArrayList<ChatMsgEntity>();
    private List<ChatMsgEntity> historyMessages = new ArrayList<>();

    /**
     * Moves every queued message into the list in one notifyDataSetChanged. It returns early when
     * the queue is empty, so an idle flush costs nothing.
     */
    public void flushPendingMessages() {
        if (messages == null) {
            return;
        }

        if (pendingMessages == null || pendingMessages.size() <= 0) {
            return;
        }

        // Trimming happens before the append, so the list can exceed 100 right after a large flush
        // until the next trim.
        trimMessages();

        // isZeroWealthEnter casts the body to an enter message, so it must follow the
        // isEnterRoomMessage check, which the && guarantees.
        if (keepLastMessage && messages.size() > 0 && isEnterRoomMessage(messages.get(messages.size() - 1)) && isZeroWealthEnter(messages.get(messages.size() - 1))) {
            ChatMsgEntity enterRoomMsg = messages.remove(messages.size() - 1);
            messages.addAll(pendingMessages);
            messages.add(enterRoomMsg);
            notifyDataSetChanged();
            // The queue is cleared only after its contents have been copied into messages.
            pendingMessages.clear();
        } else {
            messages.addAll(pendingMessages);
            notifyDataSetChanged();
            pendingMessages.clear();
        }
    }

    /**
     * Appends one message straight to the list, bypassing the queue and its gift filter.
     */
    public void addMessage(ChatMsgEntity msg) {
        trimMessages();
        messages.add(msg);
        notifyDataSetChanged();
    }

    /**
     * Consecutive zero-wealth enter messages replace each other in place, so a stream of low-level
     * arrivals takes one row. Example: two such arrivals in a row leave only the second, redrawn
     * with notifyItemChanged.
     */
    public void insertMessage(ChatMsgEntity msg) {
        if (isEnterRoomMessage(msg) && isZeroWealthEnter(msg) && messages.size() > 0 && isEnterRoomMessage(messages.get(messages.size() - 1)) && isZeroWealthEnter(messages.get(messages.size() - 1))) {
            messages.remove(messages.size() - 1);
            messages.add(msg);
            notifyItemChanged(messages.size() - 1);
        } else {
            // Everything else goes through the queue and is flushed at once, so gift messages are
            // diverted here as well.
            queueMessage(msg);
            flushPendingMessages();
        }
    }

    public void queueMessage(ChatMsgEntity msg) {
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }

        // Gift ids 8, 131 and 11 are posted to GIFT_MESSAGE and never queued, so they do not reach
        // the list through this path.
        if (msg.msghead.getMsgid() == 8 ||
                msg.msghead.getMsgid() == 131 ||
                msg.msghead.getMsgid() == 11) {
            LiveBus.get().post(LiveBusKeys.GIFT_MESSAGE, msg);
            return;
        }

        pendingMessages.add(msg);
    }

    /**
     * Returns the backing list itself. A caller that changes it must notify the adapter.
     */
    public List<ChatMsgEntity> getMessages() {
        return messages;
    }

    /**
     * Does not trim, and a trailing zero-wealth enter row stays last when keepLastMessage is set.
     */
    public void addMessages(List<ChatMsgEntity> msgs) {

        if (keepLastMessage && messages.size() > 0 && isEnterRoomMessage(messages.get(messages.size() - 1)) && isZeroWealthEnter(messages.get(messages.size() - 1))) {
            ChatMsgEntity lastEnterRoom = messages.remove(messages.size() - 1);
            messages.addAll(msgs);
            messages.add(lastEnterRoom);
        } else {
            messages.addAll(msgs);
        }

        notifyDataSetChanged();
    }

    private boolean isEnterRoomMessage(ChatMsgEntity msg) {
        return msg.getMsghead().getMsgid() == 1001;
    }

    /**
     * Assumes an enter-room body. Wealth level 0 is the condition for merging and pinning enter
     * rows.
     */
    private boolean isZeroWealthEnter(ChatMsgEntity msg) {
        EnterMsgBodyEntity enterRoomMessageBody = (EnterMsgBodyEntity) msg.getMsgbody();
        return enterRoomMessageBody.getUserinfo().getUser().getWealth_level() == 0;
    }

    /**
     * Keeps only the tail once the list passes 100 entries. Example: 101 messages leave indices 90
     * to 100, which is 11 rows; 100 messages are left untouched.
     */
    public void trimMessages() {
        if (messages.size() > 100) {
            trimBuffer.clear();
            for (int i = 90; i < messages.size(); ++i) {
                trimBuffer.add(messages.get(i));
            }

            messages.clear();
            messages.addAll(trimBuffer);
            notifyDataSetChanged();
        }
    }

    /**
     * Opens a QQ chat through the mqqwpa URI scheme. An empty number does nothing.
     */
    public void openQqChat(Activity activity, String groupQQ) {
        if (TextUtils.isEmpty(groupQQ)) {
            return;
        }
        String chatType = "wpa";
        // Numbers starting with "800" use the "crm" chat type, and all others use "wpa".
        if (groupQQ.startsWith("800")) {
            chatType = "crm";
        }
        try {
            String url = "mqqwpa://im/chat?chat_type=" + chatType + "&uin=" + groupQQ + "&version=1";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.show("请确认qq是否安装");
        }
    }

    /**
     * Requires giftDetailDialog to exist, and both callers in MessageClickListener create it
     * first. Labels get the "我" substitution for the current user.
     */
    private void updateGiftDialog(GiftMsgBodyEntity giftMsgBodyEntity) {
        giftDetailDialog.setValues(giftMsgBodyEntity.getGetter().getUid(), giftMsgBodyEntity.getSender().getUid());
        giftDetailDialog.setLabels(applySelfNickname(giftMsgBodyEntity.getGetter().getNickname()), applySelfNickname(giftMsgBodyEntity.getSender().getNickname()));
    }

    /**
     * Splits a "|"-separated stat string. A result with fewer than 12 fields counts as no stats,
     * so callers can index fields 5 and 6 directly. String.split drops trailing empty fields, so
     * they do not count toward the 12.
     */
    public List<String> parseStatList(String stats) {
        List<String> statList = new ArrayList<>();
        if (!TextUtils.isEmpty(stats) && stats.length() != 0) {
            String[] statArr = stats.split("\\|");
            if (statArr.length > 0) {
                statList.addAll(Arrays.asList(statArr));
            }
            if (statList.size() < 12) {
                return Collections.emptyList();
            }
            return statList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Click span for links in notices and system messages. index picks which number to open.
     */
    class LinkClickSpan extends ClickableSpan {

        private int index;

        public LinkClickSpan(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            // isFastClick drops rapid repeat taps, so one tap cannot launch QQ twice.
            if (BitmapUtils.isFastClick()) {
                return;
            }
            // Index 3, used for system messages, matches no case, so its click does nothing here.
            switch (index) {
                case 0:
                    openQqChat((Activity) context, "1000000001");
                    break;
                case 1:
                    openQqChat((Activity) context, "1000000002");
                    break;
                case 2:
                    openQqChat((Activity) context, "1000000003");
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the link colour with the system message colour. The underline from the
            // default draw state is kept.
            ds.setColor(context.getResources().getColor(R.color.room_live_chat_system));
        }
    }

    /**
     * Without a logged-in user the nickname is returned unchanged.
     */
    private String applySelfNickname(String nickname) {
        if (AppMemContext.currentUser != null) {
            return resolveSenderName(nickname, AppMemContext.currentUser.getNickname());
        }
        return nickname;
    }

    /**
     * Click span over an entrant's name. A stealthed entrant opens the mystery-user view, and
     * anyone else opens the user card for the stored id.
     */
    static class UserClickSpan extends ClickableSpan {

        private String userId;
        private int clickType; //0 正常点击头像弹窗出现; 1 点击神秘人

        public UserClickSpan(String string, int stealth) {
            userId = string;
            clickType = stealth;
        }

        @Override
        public void onClick(View widget) {
            if (clickType == 1) {
                LiveBus.get().post(LiveBusKeys.SHOW_MYSTERY_USER, true);
            } else {
                LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, userId);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Uses the application context because the class is static and has no adapter context.
            // Links are drawn white with no underline.
            ds.setColor(AppMemContext.appContext.getResources().getColor(R.color.white));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Click span over the welcome icon of a new user's enter row.
     */
    static class WelcomeClickSpan extends ClickableSpan {

        private EnterMsgBodyEntity enterMsgBody;

        public WelcomeClickSpan(String string, EnterMsgBodyEntity body) {
            enterMsgBody = body;
        }

        @Override
        public void onClick(View widget) {
            // Clearing the flag means the row uses the normal enter template with no welcome icon
            // the next time it is bound, so each welcome is offered once.
            enterMsgBody.noWelcomeFlag = false;
            // Records statistics event "D36" before asking listeners to welcome the user.
            StatisticsTracker.onEvent("D36");
            LiveBus.get().post(LiveBusKeys.WELCOME_NEW_USER, enterMsgBody.getUserinfo().getUser());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AppMemContext.appContext.getResources().getColor(R.color.white));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Checks for the three result labels that gameResultText produces, so game-result speech is
     * not drawn in the true-love colour.
     */
    public boolean containsGameResult(String content) {
        return content.contains("猜拳结果") || content.contains("骰子结果") || content.contains("摇号结果");
    }

    /**
     * Colours a text speech line: sender tags and name first, then the message body. Colour spans
     * later in this method are set over the same characters as earlier ones and override them
     * where they overlap.
     */
    private void setSpeakContentSpan(ViewHolder holder, String content, SpeakMsgBodyEntity body, SpannableStringBuilder msg, boolean isSay2B) {
        // Level 1 also sets the noble bubble background on the row.
        int srcStartIndex = applyUserTagSpans(1, content, body.sender, msg, body.getSender().getLove_level(), body.getSender().getTrue_love_brage(), holder);

        // The extra character past the name is included, so the body spans begin right after it.
        int srcEndIndex = srcStartIndex + resolveNickname(body.getSender().getNickname(), body.getSender().getStealth()).length() + 1;

        try {
            // Sender names keep the default name colour unless the sender is a non-stealthed noble
            // of rank 6 to 8.
            applyNobleNameColor(msg, srcStartIndex, srcEndIndex, body.sender.getNoble_id(), body.sender.getStealth());


            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
            // The whole rest of the line is white by default, and later spans recolour parts of
            // it.
            msg.setSpan(whiteSpan, srcEndIndex, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // True-love colour needs is_truelove to be exactly "1" and a visible sender. It covers
            // the body plus one character.
            if (!TextUtils.isEmpty(body.getSender().getIs_truelove()) && TextUtils.equals("1", body.getSender().getIs_truelove()) && body.getSender().getStealth() != 1) {
                LogUtils.info("RoomChatRecyclerAdapter", "setChatContentSpan: 2020/7/6是真爱");

                ForegroundColorSpan trueLoveSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_true_love_text));
                msg.setSpan(trueLoveSpan, srcEndIndex, srcEndIndex + body.getContent().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (body.getSender().getIs_vip_seat() == 1) {
                msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_vip_text)), srcEndIndex, srcEndIndex + body.getContent().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Noble id 8 gets a two-colour gradient over the body when the sender is not
            // stealthed.
            if (body.getSender().getNoble_id() == 8 && body.getSender().getStealth() == 0) {
                GradientTextSpan gradientTextSpan = new GradientTextSpan(Color.parseColor("#FFFB00"), Color.parseColor("#00FCFF"));
                msg.setSpan(gradientTextSpan, srcEndIndex, srcEndIndex + body.getContent().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            //加上emoj,骰子，猜拳的结果
            if (body.emoj != null) {
                ForegroundColorSpan whiteSpanEmoj = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
                // Emoji text is forced back to white over the body plus the following 3 fixed
                // characters.
                msg.setSpan(whiteSpanEmoj, srcEndIndex, srcEndIndex + 1 + body.getContent().length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Only ids 12 (dice) and 2 pick a result image here. Any other id leaves a null
                // bitmap.
                Bitmap bitmap = body.emoj.getId() == 12 ?
                        BitmapFactory.decodeResource(context.getResources(), LiveRoomHelper.getDiceResult(context, body.emoj.getResult()))
                        : null;
                bitmap = body.emoj.getId() == 2 ?
                        BitmapFactory.decodeResource(context.getResources(), LiveRoomHelper.getCaiquanResult(context, body.emoj.getResult()))
                        : bitmap;

                BitmapImageSpan bitmapImageSpan = new BitmapImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                msg.setSpan(bitmapImageSpan, srcEndIndex + 1 + body.getContent().length() + 4, srcEndIndex + 1 + body.getContent().length() + 4 + emojTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // For addressed speech the target's nickname, plus one character, is coloured starting
            // one character after the body start.
            if (isSay2B) {
                ForegroundColorSpan nickNameSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
                int nickNameStartIndex = 1 + srcEndIndex;
                LogUtils.info("isSay2B", "isSay2B = " + body.dstnickname);
                msg.setSpan(nickNameSpan, nickNameStartIndex, nickNameStartIndex + body.dstnickname.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Rethrows unchanged, so a failed span breaks the bind instead of showing a
            // half-styled row.
            throw e;
        }
    }

    /**
     * Colours an emoji-result speech line. Unlike setSpeakContentSpan, the true-love colour here
     * depends on the room, not the sender.
     */
    private void setSpeakTrueLoveSpan(ViewHolder holder, String content, SpeakMsgBodyEntity body, SpannableStringBuilder msg, boolean isSay2B) {
        int srcStartIndex = applyUserTagSpans(1, content, body.sender, msg, body.getSender().getLove_level(), body.getSender().getTrue_love_brage(), holder);
        // Points just past the sender name and its following character, where the template's fixed
        // result text begins.
        int youStartIndex = srcStartIndex + resolveNickname(body.getSender().getNickname(), body.getSender().getStealth()).length() + 1;
        try {
            applyNobleNameColor(msg, srcStartIndex, youStartIndex, body.sender.getNoble_id(), body.sender.getStealth());

            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
            // Five characters after the name are forced white, including the character before the
            // emoji placeholder.
            msg.setSpan(whiteSpan, youStartIndex, youStartIndex + 4 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The room must have a true-love level above 0 and a badge name, and the text must not
            // be a game result. Lines built from gameResultText labels contain one, so they fall
            // to the white branch.
            if (RoomManager.getInstance().getRoomInfo().getTrueLoveLevel() > 0 && !TextUtils.isEmpty(RoomManager.getInstance().getRoomInfo().getTrue_love_brage()) && !containsGameResult(content)) {
                ForegroundColorSpan trueLoveSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_true_love_text));
                msg.setSpan(trueLoveSpan, youStartIndex, youStartIndex + body.getContent().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), youStartIndex, youStartIndex + body.getContent().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (body.getSender().getIs_vip_seat() == 1) {
                // The VIP and gradient spans run 3 characters further than the true-love span, out
                // to body + 4.
                msg.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_vip_text)), youStartIndex, youStartIndex + body.getContent().length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (body.getSender().getNoble_id() == 8 && body.getSender().getStealth() == 0) {
                GradientTextSpan gradientTextSpan = new GradientTextSpan(Color.parseColor("#FFFB00"), Color.parseColor("#00FCFF"));
                msg.setSpan(gradientTextSpan, youStartIndex, youStartIndex + body.getContent().length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }


            //加上emoj,骰子，猜拳的结果
            if (body.emoj != null) {
                Bitmap bitmap = body.emoj.getId() == 12 ?
                        BitmapFactory.decodeResource(context.getResources(), LiveRoomHelper.getDiceResult(context, body.emoj.getResult()))
                        : null;

                bitmap = body.emoj.getId() == 2 ?
                        BitmapFactory.decodeResource(context.getResources(), LiveRoomHelper.getCaiquanResult(context, body.emoj.getResult()))
                        : bitmap;

                // Id 31 adds the ball result image. Ids other than 2, 12 and 31 leave the bitmap
                // null.
                bitmap = body.emoj.getId() == 31 ?
                        BitmapFactory.decodeResource(context.getResources(), LiveRoomHelper.getBallResult(context, body.emoj.getResult()))
                        : bitmap;

                BitmapImageSpan bitmapImageSpan = new BitmapImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                // Example: youStartIndex 10 puts the image over 15 to 22 (10 + 1 + 5 + 6),
                // covering the 6-character emoji tag and the character before it.
                msg.setSpan(bitmapImageSpan, youStartIndex + 1 + 4, youStartIndex + 1 + 5 + emojTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            // Logs the text and both offsets so a failing span range can be traced before the
            // exception propagates.
            LogUtils.error("content = " + content + "msg =" + content.toString() + "srcStartIndex = " + srcStartIndex + "srcEndIndex = " + youStartIndex);
            LogUtils.error("err  = " + e.toString());
            throw e;
        }
    }

    /**
     * 关于显示伪用户名
     */
    private String resolveNickname(String nickname, int stealth) {
        // Stealth takes precedence over the "我" substitution, so a stealthed current user also
        // shows as "神秘人".
        return stealth == 1 ? "神秘人" : applySelfNickname(nickname);
    }

    /**
     * Labels for the game result emojis: 2, 12 and 31. Any other id gives null.
     */
    private String gameResultText(int id) {
        if (id == 2) {
            return "猜拳结果";
        } else if (id == 12) {
            return "骰子结果";
        } else if (id == 31) {
            return "摇号结果";
        }
        return null;
    }

    /**
     * Strips the tags the user does not qualify for so that only image-backed placeholders remain,
     * which shifts every later offset. Each tag is removed together with its trailing space.
     */
    public String removeTagsForContent(String content, UserEntity entity) {
        // The sender's own stats come first. Fewer than 12 fields makes parseStatList return
        // empty, and the room's stat list is used instead.
        List<String> list = parseStatList(entity.getParams());
        if (list.size() == 0) {
            list = RoomManager.getInstance().getRoomInfo().getStatList();
        }

        if (list == null || list.isEmpty()) {
            content = content.replace(loveTag + " ", "");
        } else {
            // Field 6 of the stat list decides the love tag: "0" removes it. With no stats at all
            // it is removed too.
            if (TextUtils.equals(list.get(6), "0")) {
                content = content.replace(loveTag + " ", "");
            }
        }

        if (entity.getNoble_id() == 0) {
            content = content.replace(nobleTag + " ", "");
        }

        String currentIdentity = entity.getIdentity();
        LogUtils.info("RoomChatRecyclerAdapter", "removeTagForContent:identity=== 2020/8/5" + currentIdentity);
        // The identity tag survives only for a non-empty identity other than "1" and "2", and
        // applyUserTagSpans then draws the official icon.
        if (TextUtils.isEmpty(currentIdentity)) {
            content = content.replace(identityTag + " ", "");
        } else if (TextUtils.equals(currentIdentity, "1") || TextUtils.equals(currentIdentity, "2")) {
            content = content.replace(identityTag + " ", "");
        }

        // A run of three badge placeholders is cut down to the number of badges. Three or more
        // badges leave all three.
        if (CollectionUtils.isEmpty(entity.getUser_brage())) {
            content = content.replace(badgeTag + " " + badgeTag + " " + badgeTag + " ", "");
        } else {
            int badgeSize = entity.getUser_brage().size();
            if (badgeSize == 0) {
                content = content.replace(badgeTag + " " + badgeTag + " " + badgeTag + " ", "");
            } else if (badgeSize == 1) {
                // With one badge, replacing the first "[badge] [badge] " in a run of three leaves
                // a single "[badge] ".
                content = content.replace(badgeTag + " " + badgeTag + " ", "");
            } else if (badgeSize == 2) {
                // With two badges the run of three becomes two. Replacing text that lies outside a
                // full run of three does nothing.
                content = content.replace(badgeTag + " " + badgeTag + " " + badgeTag + " ", badgeTag + " " + badgeTag + " ");
            }
        }

        if (entity.getGuardLevel() == 0) {
            content = content.replace(guardTag + " ", "");
        }

        if (entity.getIs_manager() == 0) {
            content = content.replace(managerTag + " ", "");
        }
        return content;
    }

    /**
     * Replaces tag placeholders with images and returns one past the end of the last tag handled,
     * which callers use as the start of the sender name. Level 1 is speech (love level from the
     * argument) and level 2 is gift and enter rows (love level from the stat list).
     */
    public int applyUserTagSpans(int level, String content, UserEntity user, SpannableStringBuilder msg, int loveLevel, String trueLoveBadge, ViewHolder viewHolder) {
        int srcEndIndex = 0;
        LogUtils.debug("setSrcNameTag", content);

        // Only speech rows change the bubble. Gift and enter rows keep the default set in
        // fillContentByData.
        if (level == 1) {
            applyBubbleBackground(viewHolder, user.getNoble_id(), user.getStealth());
        }

        //处理爵位标签
        if (content.contains(nobleTag)) {
            // Each tag is found by its first occurrence, and srcEndIndex moves forward as each tag
            // present is handled. Tags are handled in a fixed order (noble, identity, level,
            // badge, guard, love, manager), so the return value follows that order, not where the
            // tags sit in the text.
            int nobleStartIndex = content.indexOf(nobleTag);
            srcEndIndex = nobleStartIndex + nobleTag.length();
            addUserBadgeIcon(msg, nobleStartIndex, srcEndIndex, user.getNoble_id(), user.getStealth());
        }

        if (content.contains(identityTag)) {
            //官方标签
            int officialPos = content.indexOf(identityTag);
            srcEndIndex = officialPos + identityTag.length();
            addOfficialIcon(msg, officialPos, srcEndIndex);
        }

        List<String> msgList = null;
        if (level == 2) {
            // Level 1 leaves msgList null, so the love branch uses loveLevel for speech.
            msgList = parseStatList(user.getParams());
        }
        //等级标签
        if (content.contains(levelTag)) {
            int startIndex = content.indexOf(levelTag);
            srcEndIndex = startIndex + levelTag.length();
            String identity = user.getIdentity();
            // An identity of "2" on an anchor gives type 1, shown by credit level. Everyone else
            // gets type 0, shown by wealth level.
            int type = !TextUtils.isEmpty(identity) && identity.equalsIgnoreCase("2") && user.getIs_anchor() == 1 ? 1 : 0;
            addLevelIcon(msg, type, type == 0 ? user.getWealth_level() : user.getCredit_level(), startIndex, srcEndIndex, user.getIs_new_user());
        }
        //勋章标签
        if (content.contains(badgeTag)) {
            List<EnterRoomMedalEntity> badgeList = user.getUser_brage();
            if (!CollectionUtils.isEmpty(badgeList)) {
                int badgeStartIndex = content.indexOf(badgeTag);
                for (int i = 0; i < badgeList.size(); i++) {
                    String badgeName = badgeList.get(i).getId();
                    // Each search starts a multiple of the tag length past the first badge, which
                    // finds the next placeholder after its separating space. Example: a start of
                    // 20 finds badges at 20, 28 and 36.
                    srcEndIndex = content.indexOf(badgeTag, badgeStartIndex + badgeTag.length() * i) + badgeTag.length();
                    addCustomEmojiIcon(msg, content.indexOf(badgeTag, badgeStartIndex + badgeTag.length() * i), srcEndIndex, badgeName);
                }
            }
        }
        if (content.contains(guardTag)) {
            int guardStartIndex = content.indexOf(guardTag);
            srcEndIndex = guardStartIndex + guardTag.length();
            addGuardIcon(msg, user.getGuardLevel(), guardStartIndex, srcEndIndex);
        }
        if (content.contains(loveTag)) {
            int loveStartIndex = content.indexOf(loveTag);
            srcEndIndex = loveStartIndex + loveTag.length();
            // For level 2, field 5 of the user's own stat list is the love level. There is no
            // fallback to the room stats here, so without them the love tag keeps no image.
            if (level == 2 && msgList != null && !msgList.isEmpty()) {
                addTrueLoveBadge(msg, "" + msgList.get(5), loveStartIndex, srcEndIndex, trueLoveBadge); //真爱等级
            }

            if (level == 1) {
                addTrueLoveBadge(msg, "" + loveLevel, loveStartIndex, srcEndIndex, trueLoveBadge);
            }
        }

        if (content.contains(managerTag)) {
            int loveStartIndex = content.indexOf(managerTag);
            srcEndIndex = loveStartIndex + managerTag.length();
            addManagerIcon(msg, loveStartIndex, srcEndIndex);
        }

        // With no tags present the result is 1.
        return srcEndIndex + 1;
    }

    private void addTrueLoveBadge(SpannableStringBuilder msg, String setText, int startIndex, int srcEndIndex, String trueLoveNam) {
        // An empty badge name falls back to "真爱". The level string picks the background resource
        // for the generated bitmap.
        trueLoveNam = TextUtils.isEmpty(trueLoveNam) ? "真爱" : trueLoveNam;
        Bitmap bitmap = BitmapUtils.createTrueLoveBitmap(context, TextStyleUtils.getTrueLoveLevelRes(context, setText), trueLoveNam);
        msg.setSpan(new BitmapImageSpan(context, bitmap), startIndex, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void addOfficialIcon(SpannableStringBuilder msg, int officialPos, int srcEndIndex) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.mipmap.icon_official);
        msg.setSpan(new BitmapImageSpan(context, bitmap), officialPos, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void addManagerIcon(SpannableStringBuilder msg, int sPosition, int ePosition) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.mipmap.ic_common_manager);
        msg.setSpan(new BitmapImageSpan(context, bitmap), sPosition, ePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void addUserBadgeIcon(SpannableStringBuilder msg, int nobleStartIndex, int srcEndIndex, int noble_id, int stealth) {
        // The icon resource is chosen by TextStyleUtils from the noble id and the stealth flag.
        Bitmap badgeBitmap = BitmapFactory.decodeResource(context.getResources(), TextStyleUtils.getNobleIconRes(context, noble_id, stealth));
        msg.setSpan(new BitmapImageSpan(context, badgeBitmap), nobleStartIndex, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void addGuardIcon(SpannableStringBuilder msg, int level, int giftPicPos, int srcEndIndex) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.mipmap.guard_level_sm1_1);
        msg.setSpan(new BitmapImageSpan(context, bitmap), giftPicPos, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void applyBubbleBackground(ViewHolder viewHolder, int level, int stealth) {
        // Only non-stealthed nobles above rank 3 get a rank-specific bubble. Every other sender
        // gets the default.
        if (level > 3 && stealth == 0) {
            viewHolder.contentView.setBackgroundResource(TextStyleUtils.getNobleBubbleRes(viewHolder.itemView.getContext(), level));
        } else {
            viewHolder.contentView.setBackgroundResource(R.drawable.room_chat_item_bg_shape);
        }
    }

    private void applyNobleNameColor(SpannableStringBuilder msg, int srcStartIndex, int srcEndIndex, int level, int stealth) {
        // Ranks 6 and 7 use a colour from TextStyleUtils and rank 8 uses a gradient outline.
        // Non-stealthed ranks above 8 get no name span, and everyone else gets the default name
        // colour.
        if (level > 5 && stealth == 0) {
            if (level == 6 || level == 7) {
                ForegroundColorSpan nickNameSpan = new ForegroundColorSpan(context.getResources().getColor(TextStyleUtils.getNobleNameColorRes(level)));
                msg.setSpan(nickNameSpan, srcStartIndex, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (level == 8) {
                GradientOutlineSpan gradientOutlineSpan = new GradientOutlineSpan(Color.parseColor("#FF9A2F"), Color.parseColor("#FFD773"), false);
                msg.setSpan(gradientOutlineSpan, srcStartIndex, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            ForegroundColorSpan nickNameSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.room_live_new_chat_user_name));
            msg.setSpan(nickNameSpan, srcStartIndex, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Draws a badge from the local cache. A file that is missing or will not decode triggers a
     * download through BadgeResourceLoader, and the image appears on a later bind.
     */
    private void addCustomEmojiIcon(SpannableStringBuilder msg, int giftPosStartIndex, int giftPosEndIndex, String key) {
        BitmapImageSpan giftSpan;
        File giftPicPath = new File(badgeCacheDir, key + ".png");
        Bitmap giftPic;
        if (giftPicPath.exists()) {
            String giftPicPathStr = giftPicPath.getAbsolutePath();

            giftPic = BitmapFactory.decodeFile(giftPicPathStr);
            if (giftPic == null) {
                requestBadgeDownload(key);
                // A file that exists but will not decode still gets a span built from the null
                // bitmap.
                giftSpan = new BitmapImageSpan(context, giftPic);
                msg.setSpan(giftSpan, giftPosStartIndex, giftPosEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return;
            }

            BitmapImageSpan badgeSpan = new BitmapImageSpan(context, giftPic);
            // A decoded badge is only attached when it does not start at index 0.
            if (giftPosStartIndex > 0) {
                msg.setSpan(badgeSpan, giftPosStartIndex, giftPosEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            requestBadgeDownload(key);
        }
    }

    /**
     * Levels above 0 use the level icon. Level 0 shows the new-user icon when is_new_user is 1,
     * and otherwise the level-0 icon.
     */
    public void addLevelIcon(SpannableStringBuilder msg, int type, int level, int startIndex, int srcEndIndex, int is_new_user) {
        Bitmap bitmap = level > 0 ? BitmapFactory.decodeResource(
                context.getResources(),
                TextStyleUtils.getLevelIconRes(context, level, type)
        ) : is_new_user == 1 ? BitmapFactory.decodeResource(
                context.getResources(),
                R.mipmap.ic_live_room_new_user
        ) : BitmapFactory.decodeResource(
                context.getResources(),
                TextStyleUtils.getLevelIconRes(context, level, type)
        );
        BitmapImageSpan bitmapImageSpan = new BitmapImageSpan(context, bitmap);
        msg.setSpan(bitmapImageSpan, startIndex, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Both conditions are needed for the new-user enter template and its welcome icon.
     */
    public boolean isNewUserWithoutWealth(UserEntity entity) {
        return entity.getIs_new_user() == 1 && entity.getWealth_level() == 0;
    }

    private void showRoomPanel() {
        // Starts the gift-list download used when a gift image file is absent. It needs an
        // Activity context.
        LiveRoomHelper2.startGiftListDownload((Activity) context);
    }

    private void addWelcomeIcon(SpannableStringBuilder msg, int startIndex, int srcEndIndex) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.mipmap.icon_chat_welcome_newer);
        msg.setSpan(new BitmapImageSpan(context, bitmap), startIndex, srcEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void requestBadgeDownload(String badgeId) {
        BadgeResourceLoader.loadBadge(badgeId);
    }

    /**
     * Row-level click handler bound per bind. userId holds the displayed name or room id, and acts
     * only as an empty/non-empty gate; the uids posted come from the message itself.
     */
    public class MessageClickListener implements View.OnClickListener {

        private String userId;
        private ChatMsgEntity entity;

        public void bind(String id, ChatMsgEntity data) {
            userId = id;
            entity = data;
        }

        @Override
        public void onClick(View v) {
            // Clicks need a logged-in user, a non-empty bound id and a tap that is not a fast
            // repeat.
            if (AppMemContext.currentUser == null) {
                return;
            }
            if (TextUtils.isEmpty(userId) || BitmapUtils.isFastClick()) {
                return;
            }

            switch (entity.getMsghead().getMsgid()) {
                case 8:
                case 11:
                    // Records statistics event "D38" for every gift row click, including
                    // self-gifts.
                    StatisticsTracker.onEvent("D38");

                    GiftMsgBodyEntity giftMsg = (GiftMsgBodyEntity) entity.msgbody;
                    //给自己送礼不弹框
                    if (giftMsg.getGetter().getUid().equals(giftMsg.getSender().getUid())) {
                        // A gift to oneself opens the card, or the mystery-user view when
                        // stealthed, not the gift dialog.
                        if (giftMsg.getSender().getStealth() == 1) {
                            LiveBus.get().post(LiveBusKeys.SHOW_MYSTERY_USER, true);
                        } else {
                            LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, giftMsg.getGetter().getUid());
                        }
                        return;
                    }

                    // The dialog is created and shown once, and later clicks rebind its values and
                    // reshow its underlying dialog.
                    if (giftDetailDialog == null) {
                        giftDetailDialog = new ChatDialogs.DoubleClickDialog((FragmentActivity) context);
                        updateGiftDialog(giftMsg);
                        giftDetailDialog.show();
                    } else {
                        updateGiftDialog(giftMsg);
                        giftDetailDialog.getDialog().show();
                    }
                    break;
                case 131:
                    // Multi-receiver gift rows open only the sender's card, with no gift dialog.
                    GiftMoreMsgBodyEntity giftInfo = (GiftMoreMsgBodyEntity) entity.msgbody;
                    if (giftInfo.getSender().getStealth() == 1) {
                        LiveBus.get().post(LiveBusKeys.SHOW_MYSTERY_USER, true);
                    } else {
                        LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, giftInfo.getSender().getUid());
                    }
                    break;
                case -33:
                case 3:
                    SpeakMsgBodyEntity speakMsgBody = (SpeakMsgBodyEntity) entity.msgbody;
                    if (speakMsgBody.getSender().getStealth() == 1) {
                        LiveBus.get().post(LiveBusKeys.SHOW_MYSTERY_USER, true);
                    } else {
                        LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, speakMsgBody.getSender().getUid());
                    }
                    break;
                case 34:
                    // A system message opens a room only when its header carries a non-zero room
                    // id.
                    MsgHeadEntiry msghead = entity.getMsghead();
                    if (msghead.getRid() != 0) {
                        LiveBus.get().post(LiveBusKeys.ENTER_ROOM, Integer.valueOf(msghead.getRid()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
