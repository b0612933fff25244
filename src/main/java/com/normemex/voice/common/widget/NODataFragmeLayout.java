/*
 * Wraps one content view and a no-data hint, and switches between them based on the content's own
 * emptiness report. Attributes supply the hint text, the hint image and an optional top margin for
 * the image. onFinishInflate adds the hint layout as the second child and finds an EmptyChecker,
 * either the first child itself or the first one nested under it. The constructor registers a
 * global layout listener, so refreshVisibility runs after each layout pass and consults
 * LoadingHelper to keep the hint hidden while loading is showing.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normemex.voice.common.R;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.utils.LogUtils;

public class NODataFragmeLayout extends FrameLayout {

    /**
     * Null until onFinishInflate finds a checker; refreshVisibility does nothing while it is null.
     */
    private EmptyChecker stateChecker;

    private TextView hintTextView;
    private ImageView hintImageView;

    private String hintContent;
    private int hintBgResId;

    private boolean useTopMargin=false;

    public NODataFragmeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NODataFragmeLayout);
        hintContent = typedArray.getString(R.styleable.NODataFragmeLayout_content_hiht);
        // -1 marks a missing attribute; setHihtBg ignores any id that is not positive, so the
        // image keeps its layout default.
        hintBgResId = typedArray.getResourceId(R.styleable.NODataFragmeLayout_background_hiht, -1);
        tipsTopMargin=typedArray.getDimension(R.styleable.NODataFragmeLayout_tips_to_top,0);
        LogUtils.debug("--iconMarginTop----"+tipsTopMargin);
        typedArray.recycle();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshVisibility();
            }
        });
    }




    private float tipsTopMargin;
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the hint layout to this view, so it lands after the child declared in XML; the
        // lookups below search this whole tree.
        NODataFragmeLayout inflateView = (NODataFragmeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data, this, true);
        hintTextView = (TextView) findViewById(R.id.tv_hiht);
        hintImageView = (ImageView) findViewById(R.id.iv_hiht_bg);

        setHihtBg(hintBgResId);
        setHihtText( hintContent);


        //设置图标离顶边距离
        if (!useTopMargin&&tipsTopMargin>0){
            ViewGroup.LayoutParams layoutParams = hintImageView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams){
                ((LinearLayout.LayoutParams) layoutParams).topMargin=(int) tipsTopMargin;
            }
            hintImageView.setLayoutParams(layoutParams);
        }



        // The checker is looked up only when there are exactly two children; index 0 is taken as
        // the content and index 1 as the hint.
        if (getChildCount() == 2) {
            ViewGroup childContent = (ViewGroup) getChildAt(0);
            if (childContent instanceof EmptyChecker) {
                stateChecker = (EmptyChecker) childContent;
            } else {
                stateChecker=findStateChecker(childContent);
            }
        }
    }

    /**
     * Depth-first search in child order: it returns the first descendant that is both an
     * EmptyChecker and a ViewGroup, recursing into other ViewGroups, and returns null if none is
     * found.
     */
    private EmptyChecker findStateChecker(ViewGroup targetView) {
        for (int i = 0; i < targetView.getChildCount(); i++) {
            if (!(targetView.getChildAt(i) instanceof EmptyChecker)&&targetView.getChildAt(i) instanceof ViewGroup){
                EmptyChecker nestedChecker = findStateChecker((ViewGroup) targetView.getChildAt(i));
                if (nestedChecker != null) {
                    return nestedChecker;
                }
            }else if (targetView.getChildAt(i) instanceof EmptyChecker&&targetView.getChildAt(i) instanceof ViewGroup){
                return (EmptyChecker) targetView.getChildAt(i);
            }
        }
        return null;
    }


    public void refreshVisibility() {
        if (getChildCount() == 2&&stateChecker!=null) {
            View content = getChildAt(0);
            View noDataHiht = getChildAt(1);

            // While data is empty and loading is still showing, the content keeps its space but is
            // unseen and the hint stays off, so the hint does not appear before loading ends.
            if (stateChecker.isEmpty() && LoadingHelper.isShowing()) {
                content.setVisibility(INVISIBLE);
                noDataHiht.setVisibility(GONE);
                return;
            }

            // The visibility checks make each switch run once: once the content is GONE or
            // VISIBLE, later layout passes leave the views alone.
            if (stateChecker.isEmpty() && content.getVisibility() != GONE) {
                LoadingHelper.dismiss();
                content.setVisibility(GONE);
                noDataHiht.setVisibility(VISIBLE);
            } else if (!stateChecker.isEmpty() && content.getVisibility() != VISIBLE) {
                content.setVisibility(VISIBLE);
                // The hint is hidden only after the next layout pass of the now visible content;
                // the listener removes itself so it fires once.
                content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        LoadingHelper.dismiss();
                        noDataHiht.setVisibility(GONE);
                    }
                });
            }
        }
    }

    public void setHihtText(String hihtText) {
        hintTextView.setText( hihtText);
    }

    public void setHihtBg(int hihtBgResId) {
        if (hihtBgResId > 0) {
            hintImageView.setImageResource( hihtBgResId);
        }
    }

    public interface EmptyChecker {
        boolean isEmpty();
    }
}
