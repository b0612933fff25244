/*
 * Shows up to three overlapping avatars for a ranked list of users held in this view. setData
 * takes a list in the order given. addUser admits a user only if it outranks the last one once
 * more than three are held, re-sorts by noble_id and then wealth_level, both descending, and keeps
 * at most 15. Every change ends in refreshHeads, which fills slots from the right: one user uses
 * the third slot, two use the second and third, and three or more fill all three from the first
 * three users. Users with stealth 1 get a fixed placeholder image instead of a loaded avatar.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normemex.voice.common.R;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 三人头像重叠控件
 */
public class ThreeHeadOverlapLayout extends FrameLayout {

    private CircularImageView headOneView;
    private CircularImageView headTwoView;
    private CircularImageView headThreeView;

    private FrameLayout headOneLayout;
    private FrameLayout headTwoLayout;
    private FrameLayout headThreeLayout;

    public ThreeHeadOverlapLayout(@NonNull Context context) {
        this(context, null);
    }

    public ThreeHeadOverlapLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeHeadOverlapLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the root's XML layout attributes are not applied; addView
        // gives it this FrameLayout's default params.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_three_head_overlap_layuot, null, false);
        addView(contentView);
        headOneLayout = (FrameLayout) contentView.findViewById(R.id.fl_one);
        headTwoLayout = (FrameLayout) contentView.findViewById(R.id.fl_two);
        headThreeLayout = (FrameLayout) contentView.findViewById(R.id.fl_three);
        headOneView = (CircularImageView) contentView.findViewById(R.id.civ_head_one);
        headTwoView = (CircularImageView) contentView.findViewById(R.id.civ_head_two);
        headThreeView = (CircularImageView) contentView.findViewById(R.id.civ_head_three);
    }

    /**
     * The held, ranked list; every method reads and changes this copy, not the caller's list.
     */
    private List<UserEntity> users = new ArrayList<>();

    public void setData(List<UserEntity> users) {
        // A null or empty list is ignored and leaves the current avatars in place; otherwise the
        // list is copied in its given order without sorting.
        if (users == null || users.size() == 0) return;
        this.users.clear();
        this.users.addAll(users);
        refreshHeads();
    }

    private void refreshHeads() {
        // With no users none of the branches match, so the slots keep what they last showed.
        if (users.size() == 1) {
            headOneLayout.setVisibility(GONE);
            headTwoLayout.setVisibility(GONE);
            headThreeLayout.setVisibility(VISIBLE);
            if (users.get(0).getStealth() == 1)
                headThreeView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            else
                ImageLoader.getInstance().loadImage(getContext(), users.get(0).getHeadimage(), headThreeView);
        }

        if (users.size() == 2) {
            headOneLayout.setVisibility(GONE);
            headTwoLayout.setVisibility(VISIBLE);
            headThreeLayout.setVisibility(VISIBLE);

            if (users.get(0).getStealth() == 1)
                headTwoView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            else
                ImageLoader.getInstance().loadImage(getContext(), users.get(0).getHeadimage(), headTwoView);


            if (users.get(1).getStealth() == 1)
                headThreeView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            else
                ImageLoader.getInstance().loadImage(getContext(), users.get(1).getHeadimage(), headThreeView);
        }

        if (users.size() >= 3) {
            headOneLayout.setVisibility(VISIBLE);
            headTwoLayout.setVisibility(VISIBLE);
            headThreeLayout.setVisibility(VISIBLE);

            if (users.get(0).getStealth() == 1)
                headOneView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            else
                ImageLoader.getInstance().loadImage(getContext(), users.get(0).getHeadimage(), headOneView);

            if (users.get(1).getStealth() == 1)
                headTwoView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            else
                ImageLoader.getInstance().loadImage(getContext(), users.get(1).getHeadimage(), headTwoView);

            if (users.get(2).getStealth() == 1)
                headThreeView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            else
                ImageLoader.getInstance().loadImage(getContext(), users.get(2).getHeadimage(), headThreeView);
        }
    }

    /**
     * Removal matches through UserEntity equality against a probe that carries only the uid.
     */
    public void removeUser(String uid) {
        if (users != null) {
            UserEntity entity = new UserEntity();
            entity.setUid(uid);
            users.remove(entity);
        }
        refreshHeads();
    }

    public void addUser(UserEntity user) {
        if (canAddUser(user)) {
            LogUtils.debug("add-----");
            users.add(user);
            // Sorting happens before the cap, so the entry dropped is the lowest-ranked one.
            Collections.sort(users, userComparator);
            if (users.size() > 15) {
                users.remove(users.size() - 1);
            }
            refreshHeads();
        }
    }

    /**
     * 是否可以将给定用户添加进数据源
     *
     * @param entity UserEntity
     * @return true如果可以添加
     */
    private boolean canAddUser(UserEntity entity) {
        // Duplicates, as judged by UserEntity equality, are rejected.
        if (users.contains(entity)) return false;
        // With four or more users the newcomer must beat the current last one: a higher noble_id,
        // or an equal noble_id with a higher wealth_level; with three or fewer, any new user is
        // accepted.
        if (users.size() > 3) {
            UserEntity lastUser = users.get(users.size() - 1);
            if (lastUser.getNoble_id() == entity.getNoble_id())
                return entity.getWealth_level() > lastUser.getWealth_level();
            else
                return entity.getNoble_id() > lastUser.getNoble_id();
        }
        return !users.contains(entity);
    }

    private Comparator<UserEntity> userComparator = (o1, o2) -> compareUsers(o1, o2);

    /**
     * Returns 0 for equal uids and is negative when o1 should come first. Example: noble_id 3
     * against 1 gives 1 - 3 = -2, so o1 leads; equal noble_id with wealth 5 against 8 gives 8 - 5
     * = 3, so o2 leads.
     */
    private static int compareUsers(UserEntity o1, UserEntity o2) {
        return TextUtils.equals(o1.getUid(), o2.getUid()) ? 0 :
                o1.getNoble_id() == o2.getNoble_id() ?
                        o2.getWealth_level() - o1.getWealth_level() :
                        o2.getNoble_id() - o1.getNoble_id();
    }
}
