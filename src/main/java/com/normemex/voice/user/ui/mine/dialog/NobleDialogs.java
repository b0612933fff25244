package com.normemex.voice.user.ui.mine.dialog;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.NobleManager;
import com.normemex.voice.user.audio.captcha.NobleRes;
import com.normemex.voice.user.data.model.UserNobleInfoEntity;

import java.util.List;

/**
 * The detail of a noble privilege: which ranks have it and whether I have it.
 */
public class NobleDialogs {

    public static final class NobleDetailDialog extends Dialogs.Builder<NobleDetailDialog> {

        /**
         * Privilege titles indexed by position, so position must be below the array's length.
         */
        public static final String[] titles = NobleRes.NAMES;

        private final TextView title, desc, state;
        private List<UserNobleInfoEntity.NobleListBean> nobles;

        public NobleDetailDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_noble_detail);
            title = findViewById(R.id.name);
            desc = findViewById(R.id.desc);
            state = findViewById(R.id.state);
        }

        /** My nobles, as the server lists them. */
        public void setData(List<UserNobleInfoEntity.NobleListBean> nobles) {
            this.nobles = nobles;
        }

        /** The privilege at position, seen from the rank nobleType. */
        public void showLevel(int nobleType, int position) {
            NobleManager manager = NobleManager.getInstance();
            // Finds the first rank whose unlocked count exceeds position. For example, if ranks 0,
            // 1 and 2 unlock 3, 5 and 8 privileges, position 4 stops at rank 1.
            int lowest = 0;
            while (manager.getUnlockedLevel(lowest) <= position) {
                lowest++;
            }
            title.setText(titles[position]);
            // With those counts, nobleType 0 and position 4 give rank 1's name plus "及以上贵族可享，",
            // then rank 0's name plus "不可享", since 4 is not below 3.
            desc.setText(manager.getNobleName(lowest) + "及以上贵族可享，" + manager.getNobleName(nobleType)
                    + (position < manager.getUnlockedLevel(nobleType) ? "可享" : "不可享"));
            boolean mine = false;
            if (nobles != null) {
                for (UserNobleInfoEntity.NobleListBean noble : nobles) {
                    // Only nobles with status 1 count. nobleId is one-based against the zero-based
                    // rank, so id 2 meets lowest 1.
                    mine |= noble.getStatus() == 1 && noble.getNobleId() - 1 >= lowest;
                }
            }
            state.setText(mine ? "已拥有" : "未开通");
        }
    }
}
