/*
 * Binds each online room user to a list row showing avatar, animated avatar frame, noble icon,
 * nickname colour and a badge line. convert first sets the noble icon and picks which of the two
 * badge TextViews is visible, then loads or clears the frame, then either overwrites the row with
 * the stealth look or fills in the real avatar and name. The badge line comes from a string
 * template: removeTagForContent strips the tags the user doesn't qualify for, and setUserBadage
 * then covers each remaining tag with a BitmapImageSpan built by the set*Drawable helpers.
 * onViewAttachedToWindow restarts the SVGA frame animation when a recycled row reappears.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.widget.BitmapImageSpan;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;

public class OnLineUserAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {
    private static final String TAG = "OnLineUserAdapter";
    private Context mContext;
    /**
     * Placeholder tokens looked for in the room_live_user_badage template; each one is covered by
     * an image span rather than replaced as text.
     */
    private String mLevelTag = "[level]";
    private String mGuardTag = "[guard]";
    private String mLoveTag = "[love]";
    private String mManagerTag = "[manager]";

    public OnLineUserAdapter(Context mContext) {
        super(R.layout.dialog_recycler_item_user, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        CircularImageView userImg = helper.getView(R.id.iv_head);
        TextView tvBadage = helper.getView(R.id.tv_badage);
        TextView tvBadageNoble = helper.getView(R.id.tv_badage_noble);
        SVGAImageView svga_frame = helper.getView(R.id.svga_frame);
        ImageView ivNoble = helper.getView(R.id.iv_noble);
        TextView tvName = helper.getView(R.id.tv_nike_name);

        userImg.setBorderColor(mContext.getResources().getColor(R.color.transparent));

        // Rows are recycled, so both branches set every visibility they touch: a noble user shows
        // tvBadageNoble, anyone else shows tvBadage.
        if (item.getNoble_id() > 0) {
            ivNoble.setVisibility(View.VISIBLE);
            // A stealthed noble gets the mystery icon as background, and the image is cleared so a
            // noble bitmap left from an earlier binding doesn't draw over it.
            if (LiveRoomHelper2.isSeatStateOneAlt(item.getStealth())){
                ivNoble.setImageDrawable(null);
                ivNoble.setBackgroundResource(R.mipmap.noble_icon_mystery);
            }else {
                ivNoble.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        TextStyleUtils.getNobleResId(mContext, item.getNoble_id())));
            }
            tvBadageNoble.setVisibility(View.VISIBLE);
            tvBadage.setVisibility(View.GONE);
        } else {
            TextStyleUtils.resetStyle(tvName);
            tvName.setTextColor(Color.parseColor("#ff333333"));
            ivNoble.setVisibility(View.GONE);
            tvBadageNoble.setVisibility(View.GONE);
            tvBadage.setVisibility(View.VISIBLE);
        }

        //动画头像框
        if (!TextUtils.isEmpty(item.getAvatar_frame())) {
            // The frame is loaded at 54dp scaled by the item's frame ratio; with no frame URL the
            // drawable is cleared and its animation stopped, so a recycled row doesn't keep
            // another user's frame.
            ImageViewHelper.loadImageWithRatio(helper.itemView.getContext(), item.getAvatar_frame(), svga_frame, SizeUtils.dp2px(54), item.getFrame_ratio());
        } else {
            svga_frame.setImageDrawable(null);
            svga_frame.clearAnimation();
        }

        // Runs after the noble and frame blocks, so for a stealthed user the placeholder avatar,
        // fixed name, hidden badges and hidden frame override whatever those blocks set.
        if (LiveRoomHelper2.isSeatStateOneAlt(item.getStealth())) {
            ivNoble.setBackgroundResource(R.mipmap.noble_icon_mystery);
            userImg.setImageResource(R.mipmap.icon_head_image_shenmiren);
            tvName.setText("神秘人");
            TextStyleUtils.resetStyle(tvName);
            tvName.setTextColor(Color.parseColor("#ff333333"));
            tvBadage.setVisibility(View.GONE);
            tvBadageNoble.setVisibility(View.GONE);
            svga_frame.setVisibility(View.GONE);
        } else {
            svga_frame.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadHeadImage(mContext, item.getHeadimage(), userImg, 150);
            tvName.setText(item.getNickname());
            // Noble ids 6 and 7 get fixed name colours and 8 gets a custom style. Other ids get
            // the default style and colour.
            TextStyleUtils.resetStyle(tvName);
            // The default colour is set before the noble checks so a recycled view doesn't keep
            // the previous user's noble colour when the id is not 6, 7 or 8.
            tvName.setTextColor(Color.parseColor("#ff333333"));
            if (item.getNoble_id() == 6) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_noble_ff899f));
            } else if (item.getNoble_id() == 7) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_noble_ffe116));
            } else if (item.getNoble_id() == 8) {
                TextStyleUtils.applyNobleStyle(tvName);
            }
        }

        // Both badge views receive the same spans, and the noble check above decides which one is
        // visible; for a stealthed user both are hidden, so the spans are built but not seen.
        setUserBadage(tvBadage, item);
        setUserBadage(tvBadageNoble, item);
    }

    /**
     * On reattach, startAnimation() is called on a frame view that holds an SVGA drawable. Views with no
     * drawable or another drawable type are skipped.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SVGAImageView svga_frame = holder.getView(R.id.svga_frame);
        if ((svga_frame == null)) return;
        if (svga_frame.getDrawable() == null) return;
        if (svga_frame.getDrawable() instanceof SVGADrawable) {
            SVGADrawable drawable = (SVGADrawable) svga_frame.getDrawable();
            if (drawable != null) {
                svga_frame.startAnimation();
            }
        }
    }

    /**
     * Builds the badge text in three steps: load the template, strip the tags the user doesn't
     * qualify for, then set an image span over each tag that remains. All offsets are taken from
     * the stripped string, so stripping has to happen before the builder is created.
     */
    public void setUserBadage(TextView textView, UserEntity userEntity) {
        String pText = mContext.getString(R.string.room_live_user_badage);
        pText = removeTagForContent(pText, userEntity);
        SpannableStringBuilder ssb = new SpannableStringBuilder(pText);

        if (pText.contains(mLevelTag)) {
            LogUtils.logInfo(TAG, "mLevelTag");
            // 定义 [level] 的达人等级替换
            int levelStart = 0;
            // The level span always starts at offset 0 and covers mLevelTag.length(), which is 7
            // characters, so it sits on the tag only when the stripped template begins with
            // [level].
            int levelEnd = mLevelTag.length();
            setLevelDrawable(ssb, userEntity.getIs_anchor(), userEntity.getWealth_level(), levelStart, levelEnd, userEntity.getIs_new_user());
        }

        if (pText.contains(mGuardTag)) {
            // 定义守护等级
            int guardStart = pText.indexOf(mGuardTag);
            int guardEnd = guardStart + mGuardTag.length();
            setGuardLevelDrawable(ssb, userEntity.getGuardLevel(), 1, guardStart, guardEnd);
        }

        if (pText.contains(mLoveTag)) {
            // 定义真爱团粉丝等级
            int loveStart = pText.indexOf(mLoveTag);
            int lorveEnd = loveStart + mLoveTag.length();
            setLoveFansLevelDrawable(ssb, userEntity.getTruelove_level(), loveStart, lorveEnd, userEntity.getTruelove_brage());
        }

        if (pText.contains(mManagerTag)) {
            // 定义管理标签
            int managerStart = pText.indexOf(mManagerTag);
            int managerEnd = managerStart + mManagerTag.length();
            setManagerDrawable(ssb, managerStart, managerEnd);
        }

        textView.setText(ssb);
    }

    //去除标签
    public String removeTagForContent(String pText, UserEntity userEntity) {
        // The love tag is dropped when is_truelove is the literal "0" or the true-love level is 0;
        // an empty is_truelove alone does not drop it. Love and guard tags are removed together
        // with their trailing space, the manager tag without one. For example, "[level] [guard]
        // [manager]" with guardLevel 0 becomes "[level] [manager]".
        if ((!TextUtils.isEmpty(userEntity.getIs_truelove()) && TextUtils.equals("0", userEntity.getIs_truelove())) || userEntity.getTruelove_level() == 0) {
            //不是真爱团的
            pText = pText.replace(mLoveTag + " ", "");
        }
        if (userEntity.getGuardLevel() == 0) {
            pText = pText.replace(mGuardTag + " ", "");
        }
        if (userEntity.getIs_manager() == 0) {
            //不是管理员的
            pText = pText.replace(mManagerTag, "");
        }
        return pText;
    }

    private void setLoveFansLevelDrawable(SpannableStringBuilder ssb, int level, int levelStart, int levelEnd, String loveBadge) {
        // With an empty badge string no span is set, so the [love] tag text itself stays visible.
        if (!TextUtils.isEmpty(loveBadge)) {
            // The bitmap is composed from the love-level resource for this level and the badge
            // text.
            Bitmap bitmap = BitmapUtils.createTrueLoveBitmap(mContext, TextStyleUtils.getLoveResId(mContext, "" + level), loveBadge);
            ssb.setSpan(new BitmapImageSpan(mContext, bitmap), levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void setManagerDrawable(SpannableStringBuilder ssb, int managerStart, int managerEnd) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_common_manager);
        ssb.setSpan(new BitmapImageSpan(mContext, bitmap), managerStart, managerEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void setGuardLevelDrawable(SpannableStringBuilder ssb, int level, int userType, int guardStart, int guardEnd) {
        // Draws one fixed guard icon over the tag span.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.guard_level_sm1_1);
        ssb.setSpan(new BitmapImageSpan(mContext, bitmap), guardStart, guardEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置等级的Drawable
     *
     * @param userType
     * @param wealthLevel
     */
    public void setLevelDrawable(SpannableStringBuilder ssb, int userType, int wealthLevel, int levelStart, int levelEnd, int newUser) {
        Bitmap bitmap;
        // A positive wealth level uses the level resource for that level and user type. At 0 or
        // below, a new user (newUser == 1) gets the new-user icon, and everyone else falls back to
        // the level resource. For example, wealthLevel 0 with newUser 1 shows
        // ic_live_room_new_user.
        if (wealthLevel > 0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), TextStyleUtils.getLevelResId(mContext, wealthLevel, userType));
        } else {
            if (newUser == 1) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_live_room_new_user);
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), TextStyleUtils.getLevelResId(mContext, wealthLevel, userType));
            }
        }
        BitmapImageSpan span = new BitmapImageSpan(mContext, bitmap);
        LogUtils.logInfo(TAG, "mLevelTag" + levelStart + " ---- " + levelEnd);
        ssb.setSpan(span, levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
