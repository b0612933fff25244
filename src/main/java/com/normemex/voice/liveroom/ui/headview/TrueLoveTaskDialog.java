/*
 * Shows a fan's daily true-love tasks for a host. getTrueLoveInfo sets the title and asks the
 * ViewModel for the tasks. The answer comes back on TRUE_LOVE_TASKS and is drawn as one text block
 * with one line per task. setViewModel must be called before getTrueLoveInfo.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.TrueLoveTaskEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;

/**
 * A fan's true-love tasks for the host of the room: what gives intimacy today and what is done.
 */
public class TrueLoveTaskDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        private RoomViewModel viewModel;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_true_love_task);
            setGravity(Gravity.BOTTOM);
            // Bound to the activity's lifecycle rather than the dialog's, so this observer lasts
            // while the activity lives and redraws the text each time tasks are posted.
            LiveBus.getInstance().with(RoomViewModel.TRUE_LOVE_TASKS, TrueLoveTaskEntity.class).observe(LifecycleUtils.getLifecycleOwner(activity), tasks -> {
                if (tasks == null || tasks.getList() == null) return;
                StringBuilder text = new StringBuilder();
                for (TrueLoveTaskEntity.TaskBean task : tasks.getList()) {
                    // A done task uses the done string and others the plain one; both take the
                    // name and the intimacy it gives. The lines are joined with '\n' and the last
                    // break is trimmed.
                    text.append(getContext().getString(task.isDone() ? R.string.room_true_love_task_done : R.string.room_true_love_task,
                            task.getName(), task.getExper())).append('\n');
                }
                ((TextView) findViewById(R.id.tv_content)).setText(text.toString().trim());
            });
        }

        /**
         * Must run before getTrueLoveInfo, which calls the ViewModel with no null check.
         */
        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        /**
         * Only sets the title from hostId and fires the request; the text appears later, when the
         * bus answer arrives.
         */
        public void getTrueLoveInfo(String hostId, String... rid) {
            ((TextView) findViewById(R.id.tv_title)).setText(getContext().getString(R.string.room_live_true_love_of, hostId));
            viewModel.requestTrueLoveTasks(hostId);
        }
    }
}
