/*
 * Binds one row of a room's ranking list: the avatar with an optional animated frame, the rank
 * number, the nickname, the diamond total and a line of badge icons. The badge line starts from a
 * string template holding bracketed placeholders. removeTagForContent first deletes the
 * placeholders the user does not qualify for. setFlagsResource then finds the remaining ones and
 * covers each with a BitmapImageSpan built by the set...Drawable helpers. Spans are placed by
 * offsets in the edited string, so removal must finish before the SpannableStringBuilder is
 * created; frame animations restart on payload rebinds and when a row is reattached.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.common.widget.BitmapImageSpan;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.FensEntity;

import java.util.List;

/**
 * @describe: 房间流水Adapter
 */
public class FensItemAdapter extends BaseQuickAdapter<FensEntity, BaseViewHolder> {
    private Context mContext;
    /**
     * These are the placeholders expected in R.string.room_live_fens_item_tags. Each one found
     * stays in the builder as text and is drawn as an image span.
     */
    private String mLevelTag = "[level]";
    private String mGuardTag = "[guard]";
    private String mLoveTag = "[love]";
    private String mManager = "[manager]";

    public FensItemAdapter(Context context) {
        super(R.layout.dialog_live_room_fens_list_item, null);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions, List<Object> payloads) {
        // A null or empty payload list means a full rebind through convert. Any payload instead
        // only restarts the frame animation, without reloading the row's data.
        if (payloads ==null||payloads.isEmpty()){
            onBindViewHolder(holder, positions);
        }else {
            SVGAImageView mSvgaPlayer = holder.getView(R.id.svga_frame);
            LogUtils.debug("svga_resize",
                    mSvgaPlayer+"-------"+mSvgaPlayer.getDrawable()+"--------"+(mSvgaPlayer.getDrawable() instanceof SVGADrawable));
            // The frame call happens only when the view holds a drawable of type SVGADrawable; with any other
            // drawable, or none, this payload bind does nothing.
            if (mSvgaPlayer != null&&mSvgaPlayer.getDrawable() !=null) {
                if (mSvgaPlayer.getDrawable() instanceof  SVGADrawable){
                    mSvgaPlayer.startAnimation();
                }

            }


        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FensEntity bean) {
        // The rank shown is the layout position plus one, so the first row reads 1.
        int posy = holder.getLayoutPosition();
        final CircularImageView ivHead = (CircularImageView) holder.getView(R.id.iv_head);
        SVGAImageView mAv = holder.getView(R.id.svga_frame);
        ImageLoader.getInstance().loadCircleImage(mContext, bean.getHeadimage(), ivHead);
        holder.setText(R.id.tv_rank, "" + (posy + 1));
        holder.setText(R.id.tv_nike_name, bean.getNickname());
        // The price arrives as a string, and parseLong throws for a null or non-numeric value. The
        // formatted count is followed by the diamond unit.
        holder.setText(R.id.tv_money, LiveRoomHelper2.formatCount(Long.parseLong(bean.getPrice())) + "钻石");
        // The border is set to transparent on every bind, so rows in this list show no ring around
        // the avatar.
        ivHead.setBorderColor( mContext.getResources().getColor(R.color.transparent));
        //设置头像框
        if (!TextUtils.isEmpty(bean.getAvatar_frame())) {
            // The frame view shows only when an avatar-frame address exists, loaded at a 54dp base
            // size adjusted by the entity's frame ratio. The else branch hides it, so a recycled
            // row does not keep another user's frame.
            mAv.setVisibility(View.VISIBLE);
            ImageViewHelper.loadImageWithRatio(holder.itemView.getContext(), bean.getAvatar_frame(), mAv, SizeUtils.dp2px(54.0F), bean.getFrame_ratio());
            } else {
            mAv.setVisibility(View.GONE);
        }
        TextView tvFens = holder.getView(R.id.tv_flag);
        tvFens.setVisibility(View.VISIBLE);
        String originalText = mContext.getString(R.string.room_live_fens_item_tags);
        // The template is filtered for this user before the builder wraps it, because every span
        // offset below is computed on the filtered string.
        originalText = removeTagForContent(originalText, bean);
        SpannableStringBuilder ssb = new SpannableStringBuilder(originalText);
        setFlagsResource(originalText, ssb, bean);
        tvFens.setText(ssb);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {

        super.onViewAttachedToWindow(holder);
        LogUtils.debug("onViewAttachedToWindow" );
        // A reattached recycled row restarts its frame animation only when the view holds an
        // SVGADrawable; other drawables are left untouched.
        SVGAImageView mSvgaPlayer = holder.getView(R.id.svga_frame);
        if (mSvgaPlayer != null&&mSvgaPlayer.getDrawable() !=null) {
            if (mSvgaPlayer.getDrawable() instanceof  SVGADrawable){
                mSvgaPlayer.startAnimation();
            }

        }
    }

    /**
     * 移除不需要显示的tag
     *
     * @param originalText
     * @param bean
     * @return
     */
    public String removeTagForContent(String originalText, FensEntity bean) {
        // The love and guard placeholders are removed together with one following space, so no gap
        // is left; the manager placeholder is removed alone. Only a flag equal to 0 removes its
        // placeholder. Example: guard 0 with the other flags at 1 strips just "[guard] ".
        if (bean.getIs_truelove() == 0) {
            originalText = originalText.replace(mLoveTag + " ", "");
        }
        if (bean.getIs_guard() == 0) {
            originalText = originalText.replace(mGuardTag + " ", "");
        }
        if (bean.getIs_manager() == 0) {
            originalText = originalText.replace(mManager, "");
        }
        return originalText;
    }

    /**
     * 设置flag
     *
     * @param originalText
     * @param ssb
     * @param bean
     */
    public void setFlagsResource(String originalText, SpannableStringBuilder ssb, FensEntity bean) {
        //等级
        if (originalText.contains(mLevelTag)) {
            LogUtils.debug(TAG, "mLevelTag");
            // The level span runs from offset 0 to the tag length rather than from indexOf, so it
            // covers the tag only when the template begins with it. Style 0 is passed for the icon
            // lookup.
            int mLevelLength = mLevelTag.length();
            setLevelDrawable(ssb, 0, bean.getWealth_level(), 0, mLevelLength, bean.getIs_new_user());
        }
        //守护
        if (originalText.contains(mGuardTag)) {
            // The offsets come from the filtered string, which matches the builder character for
            // character.
            int mGuardStart = originalText.indexOf(mGuardTag);
            int mGuardStartEnd = mGuardStart + mGuardTag.length();
            setGuardLevelDrawable(ssb, bean.getGuard_level(), 1, mGuardStart, mGuardStartEnd);
        }
        //真爱
        if (originalText.contains(mLoveTag)) {
            int mLoveStart = originalText.indexOf(mLoveTag);
            int mLoveEnd = mLoveStart + mLoveTag.length();
            setLoveFansLevelDrawable(ssb, bean.getIs_truelove(), mLoveStart, mLoveEnd);
        }
        //管理员
        if (originalText.contains(mManager)) {
            int mainGerStart = originalText.indexOf(mManager);
            int mainGerEnd = mainGerStart + mManager.length();
            setManagerDrawable(ssb, mainGerStart, mainGerEnd);
        }
    }

    /**
     * 设置真爱等级图标
     *
     * @param ssb
     * @param loveLevel
     * @param mLoveStart
     * @param mLoveEnd
     */
    private void setLoveFansLevelDrawable(SpannableStringBuilder ssb, int loveLevel, int mLoveStart, int mLoveEnd) {
        Bitmap originBitmap;
        // The label text style is looked up from the decimal string of loveLevel, which the caller
        // passes as the is_truelove value. The label is drawn with the fixed love text.
        originBitmap = BitmapUtils.buildLabelBitmap(mContext, TextStyleUtils.getTextStyle(mContext, "" + loveLevel), "真爱");
        ssb.setSpan(new BitmapImageSpan(mContext, originBitmap), mLoveStart, mLoveEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置管理员图标
     *
     * @param ssb
     * @param mainGerStart
     * @param mainGerEnd
     */
    private void setManagerDrawable(SpannableStringBuilder ssb, int mainGerStart, int mainGerEnd) {
        Bitmap originBitmap;//管理员
        // The fixed manager icon is decoded from resources on each bind.
        originBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_common_manager);
        ssb.setSpan(new BitmapImageSpan(mContext, originBitmap), mainGerStart, mainGerEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置守护等级图标
     *
     * @param ssb
     * @param guardLevel
     * @param itemDis
     * @param mGuardStart
     * @param mGuardStartEnd
     */
    private void setGuardLevelDrawable(SpannableStringBuilder ssb, int guardLevel, int itemDis, int mGuardStart, int mGuardStartEnd) {
        Bitmap originBitmap;
        // One fixed guard icon resource is decoded on each bind and spanned over the tag.
        originBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.guard_level_sm1_1);
        ssb.setSpan(new BitmapImageSpan(mContext, originBitmap), mGuardStart, mGuardStartEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    }

    /**
     * 设置等级图标
     *
     * @param ssb
     * @param style
     * @param wealthLevel
     * @param mLevelStart
     * @param mLevelEnd
     * @param isNewUser
     */
    public void setLevelDrawable(SpannableStringBuilder ssb, int style, int wealthLevel, int mLevelStart, int mLevelEnd, int isNewUser) {
        Bitmap originBitmap;
        // A positive wealth level uses the icon for that level. At zero or below, isNewUser 0
        // picks the new-user icon, and any other value falls back to the level icon for that
        // non-positive level. Example: level 0 with isNewUser 0 gives the new-user icon.
        if (Integer.valueOf(wealthLevel) > 0) {
            originBitmap = BitmapFactory.decodeResource(mContext.getResources(), TextStyleUtils.getLevelResId(mContext, wealthLevel, style));
        } else if (isNewUser == 0) {
            originBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_live_room_new_user);
        } else {
            originBitmap = BitmapFactory.decodeResource(mContext.getResources(), TextStyleUtils.getLevelResId(mContext, wealthLevel, style));
        }
        BitmapImageSpan imageSpan = new BitmapImageSpan(mContext, originBitmap);
        LogUtils.debug(TAG, "mLevelTag" + mLevelStart + " ---- " + mLevelEnd);
        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, but not text
        // inserted at its end.
        ssb.setSpan(imageSpan, mLevelStart, mLevelEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
