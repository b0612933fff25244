/*
 * Adapter for the post editor's media grid. addMediaData is where the list is rebuilt: it removes
 * the add slot, appends the new files, then puts the slot back at the end for pictures while fewer
 * than nine items are held. Deleting a tile removes it, reruns addMediaData with nothing new to
 * restore the slot, and posts the new count.
 */
package com.normemex.voice.user.ui.dynamic.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.LocalDeployMediaData;

import java.util.List;

/**
 * The media picked for a post: pictures (up to nine, then an add slot at the end) or one video. A
 * removed item is announced on MEDIA_DATA_CHANGED.
 */
public class DeployMediaAdapter extends BaseQuickAdapter<LocalDeployMediaData, BaseViewHolder> {

    private static final int MAX_PICTURES = 9;

    public DeployMediaAdapter() {
        super(R.layout.item_deploy_media, null);
    }

    /** Adds the picked files of the type; the add slot stays last while more pictures fit. */
    public void addMediaData(List<Photo> photos, int type) {
        List<LocalDeployMediaData> data = getData();
        // The add slot is taken out first so new items land before it, not after it.
        data.removeIf(item -> item.mediaType == LocalDeployMediaData.TYPE_ADD);
        if (photos != null) {
            for (Photo photo : photos) data.add(new LocalDeployMediaData(type, photo.path));
        }
        // The count checked holds only real items here. Eight pictures get a slot, making nine
        // tiles; nine pictures do not. Video never gets a slot.
        if (type == LocalDeployMediaData.TYPE_PIC && data.size() < MAX_PICTURES) {
            data.add(new LocalDeployMediaData(LocalDeployMediaData.TYPE_ADD, null));
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalDeployMediaData item) {
        ImageView media = helper.getView(R.id.iv_media);
        boolean add = item.mediaType == LocalDeployMediaData.TYPE_ADD;
        helper.setVisible(R.id.iv_delete_icon, !add);
        if (add) {
            media.setImageResource(R.mipmap.ic_dynamic_add);
        } else {
            ImageLoader.getInstance().loadFile(mContext, item.path, media);
        }
        helper.getView(R.id.iv_delete_icon).setOnClickListener(v -> {
            // The position is looked up at click time because rows shift after earlier deletes; -1
            // means the item is already gone.
            int position = getData().indexOf(item);
            if (position < 0) return;
            getData().remove(position);
            // Rebuilding as pictures restores the slot: after deleting one of nine pictures, the
            // eighth is followed by the add slot.
            addMediaData(null, LocalDeployMediaData.TYPE_PIC);
            // The posted size counts the add slot when there is one, so three pictures plus the
            // slot post 4.
            LiveBus.getDefault().postEvent(UserEventKeys.MEDIA_DATA_CHANGED, getData().size());
        });
    }
}
