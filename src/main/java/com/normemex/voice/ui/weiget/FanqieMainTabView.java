/*
 * A four-tab bottom bar that inflates its layout into this FrameLayout, holds the selected tab
 * index (0 to 3) in selectItem, and repaints label colors and icon backgrounds to match it. Taps
 * on the four labels go through onClick: tapping the current tab only reports a reselect to the
 * listener, while tapping another tab updates selectItem, recolors the labels, starts that tab's
 * frame animation with static icons on the others, then reports the selection. setSelectItem
 * changes the index from code with static icons, no animation and no listener callback.
 */
package com.normemex.voice.ui.weiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.normemex.voice.R;

public class FanqieMainTabView extends FrameLayout implements View.OnClickListener {
    /**
     * Label views, one per tab; they are the only views given this click listener and are
     * recolored by updateLabelColors.
     */
    private TextView tvTabHall;
    private TextView tvTabMsg;
    private TextView tvTabSquare;
    private TextView tvTabMine;

    /**
     * Icon views whose background holds either a static mipmap or, right after a tap, a running
     * AnimationDrawable.
     */
    private ImageView ivTabHall;
    private ImageView ivTabMsg;
    private ImageView ivTabSquare;
    private ImageView ivTabMine;

    public ImageView getIvSquare() {
        return ivTabSquare;
    }

    public ImageView getIvMsg() {
        return ivTabMsg;
    }

    public ImageView getIvHall() {
        return ivTabHall;
    }

    // 当前选择的选项
    private int selectItem = 0;

    /**
     * Index mapping used by every method here: 0 hall, 1 square, 2 msg, 3 mine; a value outside 0
     * to 3 matches no branch, so the update methods leave all views as they were.
     */
    public int getSelectItem() {
        return selectItem;
    }

    /**
     * The one- and two-argument constructors delegate here with null attrs and 0 defStyleAttr, so
     * initViews runs once per instance whichever constructor is used.
     */
    public FanqieMainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Programmatic selection: paints static icons only, so no animation plays and the listener is
     * not called; for example setSelectItem(2) gives the msg label the selector color and the msg
     * icon ic_tab_msg_16.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        updateLabelColors();
        updateTabIcons();
    }

    public FanqieMainTabView(Context context) {
        this(context, null);
    }

    public FanqieMainTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflated with attachToRoot false and then added explicitly; the findViewById lookups must
     * finish before setClickListeners and the two update calls, which dereference these fields,
     * and since selectItem starts at 0 the hall tab is drawn as selected at creation.
     */
    private void initViews() {
        View mainTabView = LayoutInflater.from(getContext()).inflate(R.layout.include_main_tab, this, false);
        this.addView(mainTabView);
        tvTabHall = mainTabView.findViewById(R.id.tv_tab_hall);
        tvTabSquare = mainTabView.findViewById(R.id.tv_tab_square);
        tvTabMsg = mainTabView.findViewById(R.id.tv_tab_msg);
        tvTabMine = mainTabView.findViewById(R.id.tv_tab_mine);

        ivTabHall = mainTabView.findViewById(R.id.iv_tab_hall);
        ivTabSquare = mainTabView.findViewById(R.id.iv_tab_square);
        ivTabMsg = mainTabView.findViewById(R.id.iv_tab_msg);
        ivTabMine = mainTabView.findViewById(R.id.iv_tab_mine);

        setClickListeners();
        updateLabelColors();
        updateTabIcons();
    }

    private void setClickListeners() {
        tvTabHall.setOnClickListener(this);
        tvTabSquare.setOnClickListener(this);
        tvTabMsg.setOnClickListener(this);
        tvTabMine.setOnClickListener(this);
    }

    /**
     * Exactly one label gets main_tab_selector, the one whose index equals selectItem, and the
     * other three get main_tab_normal.
     */
    public void updateLabelColors() {
        if (selectItem == 0) {
            tvTabHall.setTextColor(getContext().getResources().getColor(R.color.main_tab_selector));
            tvTabSquare.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabMsg.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabMine.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
        } else if (selectItem == 1) {
            tvTabHall.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabSquare.setTextColor(getContext().getResources().getColor(R.color.main_tab_selector));
            tvTabMsg.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabMine.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
        } else if (selectItem == 2) {
            tvTabHall.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabSquare.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabMsg.setTextColor(getContext().getResources().getColor(R.color.main_tab_selector));
            tvTabMine.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
        } else if (selectItem == 3) {
            tvTabHall.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabSquare.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabMsg.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
            tvTabMine.setTextColor(getContext().getResources().getColor(R.color.main_tab_selector));
        }
    }

    
    /**
     * Each case compares the tapped tab's index with selectItem. Example: selectItem is 0 and the
     * square label is tapped, so selectItem becomes 1, labels recolor, anim_tab_square starts, and
     * onTabSelected(1) fires; tapping square again only fires onTabReselected(1) with no redraw.
     * The listener is null-checked, so taps work before setTabListener is called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_hall:
                if (selectItem == 0) {
                    if (tabListener != null) {
                        tabListener.onTabReselected(selectItem);
                    }
                } else {
                    // selectItem must be assigned before updateLabelColors and playTabAnimation,
                    // since both read the field to pick which tab to highlight.
                    selectItem = 0;
                    updateLabelColors();
                    playTabAnimation();

                    if (tabListener != null) {
                        tabListener.onTabSelected(selectItem);
                    }
                }
                break;
            case R.id.tv_tab_square:
                if (selectItem == 1) {
                    if (tabListener != null) {
                        tabListener.onTabReselected(selectItem);
                    }
                } else {
                    selectItem = 1;
                    updateLabelColors();
                    playTabAnimation();

                    if (tabListener != null) {
                        tabListener.onTabSelected(selectItem);
                    }
                }
                break;
            case R.id.tv_tab_msg:
                if (selectItem == 2) {
                    if (tabListener != null) {
                        tabListener.onTabReselected(selectItem);
                    }
                } else {
                    selectItem = 2;
                    updateLabelColors();
                    playTabAnimation();
                    if (tabListener != null) {
                        tabListener.onTabSelected(selectItem);
                    }

                }
                break;
            case R.id.tv_tab_mine:
                if (selectItem == 3) {
                    if (tabListener != null) {
                        tabListener.onTabReselected(selectItem);
                    }
                } else {
                    selectItem = 3;
                    updateLabelColors();
                    playTabAnimation();

                    if (tabListener != null) {
                        tabListener.onTabSelected(selectItem);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static icon state: the selected tab gets its own mipmap (for index 1, ic_tab_chat_room_10)
     * and the other three get their _normal mipmap.
     */
    private void updateTabIcons() {
        if (selectItem == 0) {
            ivTabHall.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_hall_16));
            ivTabSquare.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_chat_room_normal));
            ivTabMsg.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_msg_normal));
            ivTabMine.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_mine_normal));

        } else if (selectItem == 1) {
            ivTabHall.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_hall_normal));
            ivTabSquare.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_chat_room_10));
            ivTabMsg.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_msg_normal));
            ivTabMine.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_mine_normal));

        } else if (selectItem == 2) {
            ivTabHall.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_hall_normal));
            ivTabSquare.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_chat_room_normal));
            ivTabMsg.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_msg_16));
            ivTabMine.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_mine_normal));

        } else if (selectItem == 3) {
            ivTabHall.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_hall_normal));
            ivTabSquare.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_chat_room_normal));
            ivTabMsg.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_msg_normal));
            ivTabMine.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_mine_16));

        }
    }

    /**
     * Loads the selected tab's animation resource, sets it as that icon's background and starts
     * it, then resets the other three icons to their _normal mipmaps; the cast means each
     * anim_tab_* resource must inflate to an AnimationDrawable or a ClassCastException is thrown.
     */
    private void playTabAnimation() {
       
        if (selectItem == 0) {
            AnimationDrawable hall = ((AnimationDrawable) (getContext()
                    .getResources().getDrawable(R.drawable.anim_tab_hall)));
            ivTabHall.setBackground(hall);
            // start() is called on the same drawable instance just attached to the view, so the
            // animation runs on what is shown.
            hall.start();
            ivTabSquare.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_chat_room_normal));
            ivTabMsg.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_msg_normal));
            ivTabMine.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_mine_normal));
        } else if (selectItem == 1) {
            AnimationDrawable square = ((AnimationDrawable) (getContext()
                    .getResources().getDrawable(R.drawable.anim_tab_square)));
            ivTabSquare.setBackground(square);
            square.start();
            ivTabHall.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_hall_normal));
            ivTabMsg.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_msg_normal));
            ivTabMine.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_mine_normal));
        } else if (selectItem == 2) {
            AnimationDrawable msg = ((AnimationDrawable) (getContext()
                    .getResources().getDrawable(R.drawable.anim_tab_msg)));
            ivTabMsg.setBackground(msg);
            msg.start();
            ivTabHall.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_hall_normal));
            ivTabSquare.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_chat_room_normal));
            ivTabMine.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_mine_normal));

        } else if (selectItem == 3) {
            AnimationDrawable mine = ((AnimationDrawable) (getContext()
                    .getResources().getDrawable(R.drawable.anim_tab_mine)));
            ivTabMine.setBackground(mine);
            mine.start();
            ivTabHall.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_hall_normal));
            ivTabSquare.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_chat_room_normal));
            ivTabMsg.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_tab_msg_normal));

        }
    }

    /**
     * Receives tab events from onClick only; may stay null, and a new setTabListener call replaces
     * the previous listener.
     */
    private TabSwitchListener tabListener;

    public void setTabListener(TabSwitchListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Both callbacks get the tab index 0 to 3; onTabSelected fires after selectItem and the
     * visuals have changed, onTabReselected when the already-selected tab is tapped.
     */
    public interface TabSwitchListener {
        void onTabSelected(int selected);

        void onTabReselected(int selected);
    }
}
