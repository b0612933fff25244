/*
 * Inflates a row layout into itself and fills the left label and icon from the itemName and
 * itemIcon attributes. updateMoney then copies balance values into the current user, when there is
 * one, and shows the formatted money in the right-hand text.
 */
package com.normemex.voice.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normemex.voice.common.base.AppMemContext
import com.normemex.voice.common.utils.BitmapUtils
import com.normemex.voice.user.R
import com.normemex.voice.user.data.model.BalanceData

class MineFragmentCommonItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.item_mine_frangment_ee_common_item, this)

        val attrs = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.MineFragmentCommonItemView,
            defStyleAttr,
            0
        )
        // A missing itemName gives an empty label. itemIcon defaults to 0, which the check below
        // treats as no icon.
        val mItemName = attrs.getString(R.styleable.MineFragmentCommonItemView_itemName) ?: ""
        val mItemIcon = attrs.getResourceId(R.styleable.MineFragmentCommonItemView_itemIcon, 0)
        findViewById<TextView>(R.id.item_left_name)?.text = mItemName
        if (mItemIcon != 0) {
            findViewById<ImageView>(R.id.item_left_icon)?.setBackgroundResource(mItemIcon)
        }
        // The TypedArray is released only after both values have been read out above.
        attrs.recycle()
    }

    fun updateMoney(balanceData: BalanceData) {
        // The user's money and tokencoin strings change only when a current user exists. The label
        // below updates either way.
        AppMemContext.currentUser?.let {
            it.money = balanceData.money.toString()
            it.tokencoin = balanceData.tokencoin.toString()
        }
        // The 鹅币 suffix is appended to the toString of whatever formatAmount returns.
        findViewById<TextView>(R.id.item_right_text).text =
            BitmapUtils.formatAmount(balanceData.money).toString() + "鹅币"
    }

}
