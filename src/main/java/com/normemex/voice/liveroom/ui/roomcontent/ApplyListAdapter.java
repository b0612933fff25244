/*
 * Binds rows of the mic applicant list: a 1-based rank, a sex icon, a round avatar, the nickname
 * and a line of badges. The badge line starts from a string resource holding text placeholders.
 * removeEmptyTags first drops the placeholders for badges the user lacks. applyTagSpans then finds
 * what is left in the trimmed text and lays bitmap spans over those placeholder characters. Both
 * steps must work on the same trimmed string so the span indices match the builder.
 */
package com.normemex.voice.liveroom.ui.roomcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.widget.BitmapImageSpan;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.ApplyMicEntity;

public class ApplyListAdapter extends BaseQuickAdapter<ApplyMicEntity.ListBean, BaseViewHolder> {

    /**
     * Used for resources, colours and bitmap decoding while binding.
     */
    private Context context;
    /**
     * Placeholder texts searched for in the room_live_fens_item_tags string; a badge is drawn only
     * if its placeholder appears there exactly. "[level]" is 7 characters long and "[manager]" is
     * 9.
     */
    private String levelTag = "[level]";
    private String guardTag = "[guard]";
    private String loveTag = "[love]";
    private String managerTag = "[manager]";

    public ApplyListAdapter(Context context) {
        super(R.layout.dialog_live_room_apply_list_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyMicEntity.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ApplyMicEntity.ListBean item) {
        TextView mRank = helper.getView(R.id.tv_rank);
        CircularImageView mHead = helper.getView(R.id.civ_head);
        TextView mNikeName = helper.getView(R.id.tv_nike_name);
        TextView mContent = helper.getView(R.id.tv_flag);
        ImageView mFlag = helper.getView(R.id.iv_sex);
        // Only "1" and "2" set an icon; any other value clears the icon.
        if (item.getSex().equals("1")) {  //男
            mFlag.setBackgroundResource(R.mipmap.ic_user_comm_man);
        } else if (item.getSex().equals("2")) {
            mFlag.setBackgroundResource(R.mipmap.ic_user_comm_woman);
        } else {
            mFlag.setBackgroundResource(0);
        }
        // The current user's own entry gets a rank in the primary colour.
        if (item.isMy()) {
            mRank.setTextColor(context.getResources().getColor(R.color.fanqie_primary_color));
        } else {
            mRank.setTextColor(context.getResources().getColor(R.color.room_color_999999));
        }
        // The rank is the layout position plus 1, so the first row shows "1".
        mRank.setText((helper.getLayoutPosition() + 1) + "");
        ImageLoader.getInstance().loadCircleImage(context, item.getHeadimage(), mHead);
        mNikeName.setText(item.getNickname());
        String text = context.getString(R.string.room_live_fens_item_tags);
        //处理标签
        text = removeEmptyTags(text, item);
        // Built from the trimmed text, so the indices applyTagSpans computes from that text also
        // hold in the builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //设置标签
        applyTagSpans(text, builder, item);
        mContent.setText(builder);
    }

    /**
     * Each flag equal to 0 removes its placeholder. Love and guard are removed together with the
     * following space; manager is removed alone. The level placeholder is never removed. Example:
     * with is_guard 0, "[guard] " becomes nothing.
     */
    public String removeEmptyTags(String text, ApplyMicEntity.ListBean item) {
        if (item.getIs_truelove() == 0) {
            text = text.replace(loveTag + " ", "");
        }
        if (item.getIs_guard() == 0) {
            text = text.replace(guardTag + " ", "");
        }
        if (item.getIs_manager() == 0) {
            text = text.replace(managerTag, "");
        }
        return text;
    }

    /**
     * The level span always covers indices 0 to 7, which assumes the text starts with "[level]".
     * The other placeholders are found with indexOf, which takes the first occurrence. Each span
     * is drawn in place of its placeholder characters.
     */
    public void applyTagSpans(String text, SpannableStringBuilder builder, ApplyMicEntity.ListBean item) {
        //等级
        if (text.contains(levelTag)) {
            LogUtils.debug(TAG, "mLevelTag");
            int fromIndex0 = 0;
            int toIndex0 = fromIndex0 + levelTag.length();
            //设置等级
            setLevelIcon(builder, fromIndex0, item.getWealth_level(), fromIndex0, toIndex0, item.getIs_new_user());
        }
        //守护
        if (text.contains(guardTag)) {
            int fromIndex1 = text.indexOf(guardTag);
            int toIndex1 = fromIndex1 + guardTag.length();
            setGuardIcon(builder, item.getGuard_level(), 1, fromIndex1, toIndex1);
        }
        //真爱团
        if (text.contains(loveTag)) {
            int fromIndex2 = text.indexOf(loveTag);
            int toIndex2 = fromIndex2 + loveTag.length();
            // The true-love flag is what gets passed as the level here.
            setTrueLoveIcon(builder, item.getIs_truelove(), fromIndex2, toIndex2);
        }
        //管理员
        if (text.contains(managerTag)) {
            int fromIndex3 = text.indexOf(managerTag);
            int toIndex3 = fromIndex3 + managerTag.length();
            setManagerIcon(builder, fromIndex3, toIndex3);
        }
    }

    private void setManagerIcon(SpannableStringBuilder builder, int fromIndex3, int toIndex3) {
        // Decodes the manager bitmap again on each bind.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_common_manager);
        BitmapImageSpan imageSpan = new BitmapImageSpan(context, bitmap);
        builder.setSpan(imageSpan, fromIndex3, toIndex3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void setTrueLoveIcon(SpannableStringBuilder builder, int level, int fromIndex2, int toIndex2) {
        // Builds a label bitmap with the text "真爱" over the background chosen from the level,
        // passed as a string.
        Bitmap bitmap = BitmapUtils.createLabelBitmap(context, TextStyleUtils.getTrueLoveIcon(context, "" + level), "真爱");
        BitmapImageSpan imageSpan = new BitmapImageSpan(context, bitmap);
        builder.setSpan(imageSpan, fromIndex2, toIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void setGuardIcon(SpannableStringBuilder builder, int level, int type, int fromIndex1, int toIndex1) {
        // The same guard image is used for every level.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.guard_level_sm1_1);
        BitmapImageSpan imageSpan = new BitmapImageSpan(context, bitmap);
        builder.setSpan(imageSpan, fromIndex1, toIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * A level above 0 uses the level icon. At level 0 or below, a new user (isNewUser 1) gets the
     * new-user icon and anyone else gets the level icon for that level. Example: level 0 with
     * isNewUser 1 shows the new-user icon, while level 3 shows the level icon whatever isNewUser
     * is.
     */
    public void setLevelIcon(SpannableStringBuilder spannableStringBuilder, int type, int level, int fromIndex, int toIndex, int isNewUser) {
        Bitmap bitmap;
        if (Integer.valueOf(level) > 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), TextStyleUtils.getLevelIcon(context, level, type));
        } else {
            switch (isNewUser) {
                case 1:
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_live_room_new_user);
                    break;
                default:
                    bitmap = BitmapFactory.decodeResource(context.getResources(), TextStyleUtils.getLevelIcon(context, level, type));
                    break;
            }
        }
        BitmapImageSpan imageSpan = new BitmapImageSpan(context, bitmap);
        LogUtils.debug(TAG, "mLevelTag" + fromIndex + " ---- " + toIndex);
        spannableStringBuilder.setSpan(imageSpan, fromIndex, toIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
