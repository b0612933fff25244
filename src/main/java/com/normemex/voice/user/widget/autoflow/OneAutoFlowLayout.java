/*
 * Arranges its children left to right in rows that wrap at the measured width, shows at most
 * maxLines rows, and can add control tags after the data tags. setAdapter rebuilds the children
 * with tags first and controls last, and counts the controls so that onMeasure can tell the two
 * apart by index. onMeasure decides each child's visibility. When controls exist, it hides tags
 * starting from the first one that would leave no room for the controls on the last allowed row.
 * onLayout then places only the shown children with the same wrap rule, and taps go to
 * OnItemClickListener for tags or OnAddDownClickListener for controls.
 */
package com.normemex.voice.user.widget.autoflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tags laid out in rows, up to a number of lines; a tag tapped is named. With an add button the
 * layout ends with "+" (add), and when tags are left out with "展开"/"收起" (expand/collapse).
 */
public class OneAutoFlowLayout extends ViewGroup {

    /**
     * Receives the adapter index of the tapped tag and the tapped view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnAddDownClickListener {
        void onExpandClick();

        void onCollapseClick();

        void onAddClick();
    }

    /**
     * Spacing in raw pixels between tags and between rows; it is also counted after each control
     * when room is reserved for the controls.
     */
    private static final int GAP = 12;
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Number of trailing children added by control(); children before index getChildCount() -
     * controlCount are adapter tags.
     */
    private int controlCount;
    private OnItemClickListener itemClickListener;
    private OnAddDownClickListener addDownClickListener;

    public OneAutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setmOnAddDownClickListener(OnAddDownClickListener listener) {
        addDownClickListener = listener;
    }

    /** The adapter's tags; withMore: an expand/collapse tag; withAdd: the add tag at the end. */
    public void setAdapter(FlowAdapter<?> adapter, boolean withMore, boolean withAdd) {
        // Clearing the children and controlCount together keeps the tag/control split by index
        // correct when an adapter is set again.
        removeAllViews();
        controlCount = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(i);
            // A copy made on each pass so that each listener reports its own index.
            int position = i;
            tag.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(position, v);
            });
            addView(tag);
        }
        // The label follows maxLines at build time: above 2 it reads collapse, otherwise expand.
        // An empty adapter gets no label.
        if (withMore && adapter.getCount() > 0) {
            TextView more = control(maxLines > 2 ? "收起" : "展开");
            more.setOnClickListener(v -> {
                if (addDownClickListener == null) return;
                // Which callback fires depends on maxLines at tap time, not on the label's text.
                if (maxLines > 2) addDownClickListener.onCollapseClick();
                else addDownClickListener.onExpandClick();
            });
        }
        if (withAdd) {
            control("+").setOnClickListener(v -> {
                if (addDownClickListener != null) addDownClickListener.onAddClick();
            });
        }
    }

    /**
     * Adds a padded text control after the tags and counts it; it must run only after all tags are
     * added, because onMeasure splits tags from controls by index.
     */
    private TextView control(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(16, 6, 16, 6);
        addView(view);
        controlCount++;
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, lineHeight = 0, lines = 1;
        int tags = getChildCount() - controlCount, controlsWidth = 0;
        boolean full = false;
        // Controls are measured first so that their total width, each plus GAP, can be reserved on
        // the last allowed row.
        for (int i = tags; i < getChildCount(); i++) {
            View control = getChildAt(i);
            measureChild(control, widthMeasureSpec, heightMeasureSpec);
            controlsWidth += control.getMeasuredWidth() + GAP;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child wraps only if something is already on the row, so a child wider than the
            // layout still gets a row to itself.
            boolean wraps = x > 0 && x + child.getMeasuredWidth() > width;
            // With controls, a tag is hidden if an earlier tag was hidden, if it would fall past
            // maxLines, or if on the last row it plus controlsWidth would overflow. Example: width
            // 300, maxLines 1, one 40 px control (controlsWidth 52), tags of 100 px: tags at x 0
            // and 112 fit (152 and 264 ≤ 300), the third wraps to row 2 and is hidden, and the
            // control sits at x 224.
            if (i < tags && controlCount > 0) {
                int line = wraps ? lines + 1 : lines;
                int start = wraps ? 0 : x;
                if (full || line > maxLines
                        || (line == maxLines && start + child.getMeasuredWidth() + controlsWidth > width)) {
                    full = true;
                    child.setVisibility(GONE);
                    // Hidden tags do not advance x, so the controls follow the last shown tag.
                    continue;
                }
            }
            if (wraps) {
                lines++;
                x = 0;
                y += lineHeight + GAP;
                lineHeight = 0;
            }
            // Without controls, children past maxLines are hidden here while they still advance x
            // and the row count.
            child.setVisibility(lines > maxLines ? GONE : VISIBLE);
            x += child.getMeasuredWidth() + GAP;
            // Only children on rows within maxLines raise the row height.
            if (lines <= maxLines) lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, y + lineHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Skips GONE children so that positions repeat onMeasure's wrap rule over the shown
            // children only.
            if (child.getVisibility() == GONE) continue;
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + GAP;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + GAP;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
