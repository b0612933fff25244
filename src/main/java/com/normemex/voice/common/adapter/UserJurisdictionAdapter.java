/*
 * Binds each UserJurisdictionEntity to an item_user_jurisdiction row, setting the name text and
 * the icon image.
 */
package com.normemex.voice.common.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.R;
import com.normemex.voice.common.data.model.UserJurisdictionEntity;

/**
 * The rows of a user's action menu: icon and name.
 */
public class UserJurisdictionAdapter extends BaseQuickAdapter<UserJurisdictionEntity, BaseViewHolder> {

    public UserJurisdictionAdapter(Context context) {
        // Starts with no data; rows arrive later through the adapter's data methods.
        super(R.layout.item_user_jurisdiction, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserJurisdictionEntity item) {
        // getIcon must return a drawable resource id, since it goes to setImageResource.
        helper.setText(R.id.tv_name, item.getName());
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item.getIcon());
    }
}
