/*
 * Drives PhotoViewActivity under Robolectric with intents built the way a caller would build them.
 * One test sends two photos and a start position, then checks the page count, the current page and
 * that tapping a photo finishes the screen. The other sends a video entity and checks that the
 * player shows while the pager and thumbnail are hidden. Each test destroys its own controller.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DynamicPhotoEntity;
import com.normemex.voice.user.data.model.DynamicVideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The photo viewer (PhotoViewActivity): a dynamic's pictures paged from the tapped one; its video. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    /**
     * Built through Gson from a JSON literal, so the thumbnail and full-size URLs are the same
     * address and the size is 300 by 400.
     */
    private static DynamicPhotoEntity photo(String url) {
        return new Gson().fromJson("{\"photothumburl\":\"" + url + "\",\"photobigurl\":\"" + url + "\",\"photo_width\":300,\"photo_height\":400}", DynamicPhotoEntity.class);
    }

    @Test
    public void picturesOpenAtTheTappedOneAndATapCloses() {
        ArrayList<DynamicPhotoEntity> photos = new ArrayList<>();
        photos.add(photo("http://img.service.example/photo/1.jpg"));
        photos.add(photo("http://img.service.example/photo/2.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putParcelableArrayListExtra(PhotoViewActivity.PHOTO_URLS, photos).putExtra(PhotoViewActivity.PHOTO_POS, 1);
        ActivityController<PhotoViewActivity> c = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        ViewPager pager = c.get().findViewById(R.id.vp_pre);
        assertEquals(2, pager.getAdapter().getCount());
        // PHOTO_POS was 1, the second of the two photos, so the pager has to open on that photo
        // and not the first.
        assertEquals(1, pager.getCurrentItem());
        // Child 0 is whichever page view the pager created first; a click on its photo view is
        // expected to close the viewer.
        pager.getChildAt(0).findViewById(R.id.photo).performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void aVideoPlaysInPlaceOfThePager() {
        DynamicVideoEntity video = new Gson().fromJson("{\"videourl\":\"http://img.service.example/video/1.mp4\",\"imageurl\":\"http://img.service.example/video/1.mp4\",\"video_width\":300,\"video_height\":400}", DynamicVideoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putExtra(PhotoViewActivity.IS_VIDOE, true).putExtra(PhotoViewActivity.VIDEO_URL, video);
        ActivityController<PhotoViewActivity> c = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        // Runs the tasks the activity posted to the main looper during setup, so the visibility
        // checks see their result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ijk_video_player).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.vp_pre).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.iv_thum).getVisibility()); // the first frame is up
        c.destroy();
    }
}
