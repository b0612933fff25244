// Stands in for BadgeView's Badge interface (q.rorbin.badgeview).
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
