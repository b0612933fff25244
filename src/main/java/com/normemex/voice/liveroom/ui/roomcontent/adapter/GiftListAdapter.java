/*
 * Renders gift messages from the room chat as list rows. bindGift first sets the time and makes
 * both name views click targets, then branches on the message id. Ids 8 and 11 carry a
 * single-receiver body; id 131 carries a multi-receiver body with an all-mic flag. Both branches
 * set a sender badge, the sender name resolved through the shared chat logic, the gift name with
 * its count, and a gift image whose address is built from the gift id. Any other id leaves the row
 * with only the time and the click targets set.
 */
package com.normemex.voice.liveroom.ui.roomcontent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMsgBodyEntity;
import com.normemex.voice.liveroom.ui.chat.RoomChatRecyclerAdapter;

public class GiftListAdapter extends BaseQuickAdapter<ChatMsgEntity, BaseViewHolder> {
    public GiftListAdapter() {
        // One layout for all rows; mContext comes from the base adapter.
        super(R.layout.live_gift_recycler_item);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, ChatMsgEntity entity) {
        bindGift(helper, entity);
    }
    
    protected void bindGift(BaseViewHolder helper, ChatMsgEntity item) {
        ImageView ivGrade = (ImageView) helper.getView(R.id.iv_grade);
        TextView tvTips1 = (TextView) helper.getView(R.id.tv_gift_tips1);
        TextView tvTips2 = (TextView) helper.getView(R.id.tv_gift_tips2);
        ImageView ivGift = (ImageView) helper.getView(R.id.iv_gift);
        TextView tvGiftCount = (TextView) helper.getView(R.id.tv_gift_num);
        TextView tvGiftWords = (TextView) helper.getView(R.id.tv_gift_content);
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        tvTime.setText(item.getTime());
        helper.addOnClickListener(R.id.tv_gift_tips1);
        helper.addOnClickListener(R.id.tv_gift_tips2);
        // The cast of msgbody in each case assumes the body type matches the id; a mismatch throws
        // ClassCastException.
        switch (item.msghead.getMsgid()) {
            case 8://普通礼物
            case 11:
                GiftMsgBodyEntity body = (GiftMsgBodyEntity) item.msgbody;
                
                int stealth = body.getSender().getStealth();
                // A stealthy sender gets the mystery badge; otherwise the badge is the
                // wealth-level resource chosen from the sender's wealth level.
                if (LiveRoomHelper2.isSeatStateOneAlt(stealth)) {
                    ivGrade.setBackgroundResource(R.mipmap.noble_icon_mystery);
                } else {
                    ivGrade.setBackgroundResource(TextStyleUtils.getWealthLevelRes(mContext, body.getSender().getWealth_level(), 0));
                }
                // Passes the current user's nickname and the stealth flag along with the sender
                // name, so the shared chat code picks the name shown.
                tvTips1.setText(RoomChatRecyclerAdapter.resolveSenderNameWithStealth(body.getSender().getNickname(),
                        AppMemContext.currentUser.getNickname(), stealth));
                tvTips2.setText(body.getGetter().getNickname());
                // Gift name, three spaces, then the count text from LiveRoomHelper2, which
                // receives the whole message rather than the body.
                tvGiftCount.setText(body.getGift().getGiftname() + "   " + LiveRoomHelper2.getGiftCountText(item));
                // Made visible again because the all-mic branch hides this view and rows are
                // recycled.
                tvTips2.setVisibility(View.VISIBLE);
                tvGiftWords.setText("送给");
                // The image path ends in "mgift" plus the gift id plus ".png", so gid 25 loads the
                // file named mgift25.png.
                ImageLoader.getInstance().loadImage(mContext, "http://upload.giftcdn.example/resource/mobile/image/gift/mgift" + body.getGift().getGid() + ".png", ivGift);
                break;
            case 131://多人礼物
                GiftMoreMsgBodyEntity bodys = (GiftMoreMsgBodyEntity) item.msgbody;
                int senderStealth = bodys.getSender().getStealth();
                if (LiveRoomHelper2.isSeatStateOneAlt(senderStealth)) {
                    ivGrade.setBackgroundResource(R.mipmap.noble_icon_mystery);
                } else {
                    ivGrade.setBackgroundResource(TextStyleUtils.getWealthLevelRes(mContext, bodys.getSender().getWealth_level(), 0));
                }
                ImageLoader.getInstance().loadImage(mContext, "http://upload.giftcdn.example/resource/mobile/image/gift/mgift" + bodys.getGift().getGid() + ".png", ivGift);
                //设置礼物数量
                tvGiftCount.setText(bodys.getGift().getGiftname() + "   " + LiveRoomHelper2.getGiftCountText(item));
                // When is_all is set, no receiver view is shown, only the all-mic wording.
                if (bodys.isIs_all()) {//全麦
                    tvTips2.setVisibility(View.GONE);
                    tvTips1.setText(RoomChatRecyclerAdapter.resolveSenderNameWithStealth(bodys.getSender().getNickname(),
                            AppMemContext.currentUser.getNickname(), senderStealth));
                    tvGiftWords.setText("全麦打赏");
                } else {//多人打赏
                    tvTips2.setVisibility(View.VISIBLE);
                    tvTips1.setText(RoomChatRecyclerAdapter.resolveSenderNameWithStealth(bodys.getSender().getNickname(),
                            AppMemContext.currentUser.getNickname(), senderStealth));
                    // Receivers arrive as one comma-separated string; the row shows the first name
                    // and the total count, so "A,B,C" becomes "A等3人".
                    String nickNames = bodys.getGetter().getAllNickName();
                    String[] strings = nickNames.split(",");
                    tvTips2.setText(strings[0] + "等" + strings.length + "人");
                }
                break;
        }
    }
}
