package com.normemex.voice.liveroom.ui.roomcontent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;

/**
 * A room page part laid out as a ConstraintLayout that works with the room's ViewModel.
 */
public abstract class AbstractViewConstraint extends ConstraintLayout {

    public AbstractViewConstraint(Context context) {
        super(context);
    }

    public AbstractViewConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setViewModel(AbsViewModel viewModel);
}
