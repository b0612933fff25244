/*
 * Drives a vertically swiping room list that looks endless: it reports Integer.MAX_VALUE rows
 * whenever any rooms exist, and each row compares its position with currentPosition when it binds.
 * The row equal to currentPosition gets the shared room Fragment swapped into fragmentContainer
 * and its cover image hidden. Rows above or below show a looping arrow hint and a fully visible
 * cover. setCurrentPosition, setItemCount and setFragment each trigger a full rebind, so the host
 * should set the fragment before the current row binds.
 */
package com.normemex.voice.liveroom.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.liveroom.R;

public class RoomCoverAdapter extends RecyclerView.Adapter {

    private int itemCount;

    private Fragment fragment;

    AppCompatActivity activity;

    FragmentManager fragmentManager;

    /***
     * 无限轮播：getItemCount返回最大int值，初始位置取其一半作为中间位置，使得可上下无限轮播
     */
    private int currentPosition = Integer.MAX_VALUE / 2;

    /**
     * Read by hideView: when true the cover is hidden at once, when false it runs the 400 ms alpha
     * animation first.
     */
    private boolean fadeEnabled = true;

    /**
     * Takes the support FragmentManager from the activity, so the fragment swaps in bindHolder act
     * on that activity's containers.
     */
    public RoomCoverAdapter(AppCompatActivity supportActivity) {
        activity = supportActivity;
        fragmentManager = supportActivity.getSupportFragmentManager();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CoverHolder createHolder(ViewGroup parent, int viewType){
        return  new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_cover, parent, false));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        notifyDataSetChanged();
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        bindHolder((CoverHolder) holder1, position);
    }

    /**
     * Rows before currentPosition show the down hint and rows after it show the up hint. For
     * example, with the start value 1073741823, position 1073741822 takes the middle branch and
     * starts downAnimDrawable.
     */
    public void bindHolder(CoverHolder holder, int position){
        if (currentPosition == position) {
            holder.upTip.setVisibility(View.GONE);
            holder.downTip.setVisibility(View.GONE);
            holder.downAnimDrawable.stop();
            holder.upAnimDrawable.stop();
        } else if (currentPosition > position) {
            holder.upTip.setVisibility(View.GONE);
            holder.downTip.setVisibility(View.VISIBLE);
            holder.downAnimDrawable.start();
            holder.upAnimDrawable.stop();
        } else {
            holder.upTip.setVisibility(View.VISIBLE);
            holder.downTip.setVisibility(View.GONE);
            holder.downAnimDrawable.stop();
            holder.upAnimDrawable.start();
        }
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, since rows can bind at any point while scrolling.
        if (currentPosition == position) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .commitAllowingStateLoss();
            hideView(holder.coverImage);
        } else {
            Fragment last = fragmentManager.findFragmentById(R.id.fragmentContainer);
            if (last != null) {
                fragmentManager.beginTransaction().remove(last);
            }
            // A recycled row may still carry a fade that hideView started under the R.id.cover
            // tag. Listeners are removed before cancel because cancel fires onAnimationEnd, which
            // would otherwise set this reused cover to GONE.
            Object pending = holder.coverImage.getTag(R.id.cover);
            if (pending instanceof Animator) {
                ((Animator) pending).removeAllListeners();
                ((Animator) pending).cancel();
            }
            // Reset because a cancelled fade can leave alpha anywhere between 1 and 0.3.
            holder.coverImage.setAlpha(1);
            holder.coverImage.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {

        // With 3 rooms this reports 2147483647 rows, so the starting currentPosition of 1073741823
        // has about a billion rows on either side; with 0 rooms the list is empty.
        return itemCount > 0 ? Integer.MAX_VALUE : 0;
    }

    public void setItemCount(int count) {
        itemCount = count;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row moves the fragment to the new position and flips the hints on the rest.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    /**
     * On the animated path the animator is stored in the view's tag so a later bind can cancel it.
     * Its end listener hides the view and puts alpha back to 1.
     */
    public void hideView(final View view) {
        if (fadeEnabled) {
            view.setVisibility(View.GONE);
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.3f);
        view.setTag(R.id.cover, anim);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1);
                super.onAnimationEnd(animation);
            }
        });
        anim.setDuration(400);
        anim.start();
    }

    public class CoverHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;//封面图片
        private View downTip, upTip; //往下滑，下是动画，还是往上滑，上面是动画
        private ImageView downAnim, upAnim; //动画图片
        private AnimationDrawable downAnimDrawable, upAnimDrawable; //逐帧动画


        public CoverHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            downTip = itemView.findViewById(R.id.downTip);
            upTip = itemView.findViewById(R.id.upTip);
            upAnim = itemView.findViewById(R.id.upAnim);
            downAnim = itemView.findViewById(R.id.downAnim);

            // The upAnim and downAnim images in item_room_cover must hold frame-animation
            // drawables, or these casts throw ClassCastException.
            upAnimDrawable = (AnimationDrawable) upAnim.getDrawable();
            downAnimDrawable = (AnimationDrawable) downAnim.getDrawable();
        }



    }
}
