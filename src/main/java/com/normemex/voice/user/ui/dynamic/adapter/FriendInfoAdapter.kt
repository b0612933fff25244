/*
 * Binds each FindFriendListEntity to a recycle_item_friend row in a BaseQuickAdapter list. convert
 * passes every row to bindItem, which does nothing for a null entity. Otherwise bindItem fills the
 * avatar, nickname, signature, constellation, age, sex icon and province, falling back to fixed
 * text when fields are empty. It also shows or hides the identity badge. Taps on the avatar and
 * the follow text are registered as child clicks, so the adapter's child-click listener receives
 * them.
 */
package com.normemex.voice.user.ui.dynamic.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.normemex.voice.common.image.loader.ImageLoader
import com.normemex.voice.common.data.model.FindFriendListEntity
import com.normemex.voice.common.utils.ViewBackgroundUtils
import com.normemex.voice.user.R

class FriendInfoAdapter : BaseQuickAdapter<FindFriendListEntity, BaseViewHolder>(R.layout.recycle_item_friend, null) {

    override fun convert(holder: BaseViewHolder, item: FindFriendListEntity?) {
        bindItem(holder, item)
    }

    /**
     * Each visibility and icon is set on both branches of its condition. Holders are reused across
     * positions, so a one-sided branch would leave an earlier row's state showing.
     */
    protected fun bindItem(helper: BaseViewHolder, entity: FindFriendListEntity?) {
        if (entity != null) {
            val ivHead = helper.getView<ImageView>(R.id.iv_head)
            ImageLoader.getInstance().loadImage(mContext, entity.headimage500, ivHead)
            val tvInfo = helper.getView<TextView>(R.id.tv_sign_in)
            val tvTime = helper.getView<TextView>(R.id.tv_time)
            val tvAge = helper.getView<TextView>(R.id.tv_age)
            val ivAge = helper.getView<ImageView>(R.id.iv_age)
            val tvLocation = helper.getView<TextView>(R.id.tv_position)
            val tvFollow = helper.getView<TextView>(R.id.tv_find_friend)
            val clAge = helper.getView<ConstraintLayout>(R.id.cl_age)
            val viewStatus = helper.getView<View>(R.id.view_status)
            val ivPer = helper.getView<ImageView>(R.id.iv_identity)
            // Only registers the child click here; what happens on tap is up to whoever listens on
            // the adapter.
            helper.addOnClickListener(R.id.iv_head)

            // Each chip gets a pill background with a 12dp radius, rebuilt on every bind.
            ViewBackgroundUtils.setRoundBackground(tvTime, mContext.resources.getColor(R.color.color_0D49BC00), SizeUtils.dp2px(12f))
            ViewBackgroundUtils.setRoundBackground(clAge, mContext.resources.getColor(R.color.color_0Dff0000), SizeUtils.dp2px(12f))
            ViewBackgroundUtils.setRoundBackground(tvLocation, mContext.resources.getColor(R.color.color_0D00A4FF), SizeUtils.dp2px(12f))

            // TextUtils.isEmpty treats null and "" alike, so either one gets the fixed fallback
            // text.
            if (!TextUtils.isEmpty(entity.signature)) {
                tvInfo.text = entity.signature
            } else {
                tvInfo.text = "这位朋友过于个性，还未签名~"
            }
            helper.setText(R.id.tv_nick_name, entity.nickname)
            if (!TextUtils.isEmpty(entity.constellation)) {
                tvTime.text = entity.constellation
            } else {
                tvTime.text = "火星座"
            }
            // Only identity 2 shows the status view and identity icon. Any other value hides both.
            if (entity.identity == 2) {
                viewStatus.visibility = View.VISIBLE
                ivPer.visibility = View.VISIBLE
            } else {
                viewStatus.visibility = View.GONE
                ivPer.visibility = View.GONE
            }
            helper.setText(R.id.tv_age, entity.age.toString())
            helper.addOnClickListener(R.id.tv_find_friend)
            if (!TextUtils.isEmpty(entity.province)) {
                tvLocation.visibility = View.VISIBLE
                tvLocation.text = entity.province
            } else {
                tvLocation.visibility = View.GONE
            }
            // Only sex equal to the string "1" picks the man icon. Null, empty or any other value
            // gets the woman icon.
            if (TextUtils.equals("1", entity.sex)) {
                ivAge.setImageResource(R.mipmap.icon_friend_man)
            } else {
                ivAge.setImageResource(R.mipmap.icon_friend_woman)
            }
            // The left position icon is applied on every bind at its intrinsic size, even when the
            // chip is gone.
            tvLocation.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.mipmap.icon_friend_position), null, null, null)
        }
    }
}
