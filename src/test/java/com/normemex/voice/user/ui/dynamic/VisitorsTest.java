/*
 * Seeds eleven visits to 10005, then has 10001 open 10005's PersonDynamicActivity, which must add
 * a twelfth. Signed in as 10005, it then hosts HomeViewerFragment in a bare activity. It checks
 * that the newest visitor comes first, that a pull-up loads the rest, and that a row opens that
 * visitor's page.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.HomeViewerEntity;
import com.normemex.voice.user.ui.dynamic.adapter.HomeViewerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** My page's visitors (HomeViewerFragment): a visit to a page is listed there, newest first, paged; a row opens the visitor's page. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    private StandInServer server;
    private ActivityController<FragmentActivity> host;
    /**
     * The visited page, kept open during the check and destroyed in tearDown before the host.
     */
    private ActivityController<PersonDynamicActivity> page;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        if (page != null) page.destroy();
        if (host != null) host.destroy();
    }

    /**
     * Reads the layout's private loadMoreListener field by reflection and calls it as a pull-up
     * gesture would; fails if the field is absent.
     */
    private static void pullUp(SmartRefreshLayout layout) throws ReflectiveOperationException {
        Field f = SmartRefreshLayout.class.getDeclaredField("loadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(layout)).onLoadMore(layout);
    }

    @Test
    public void visitorsArePagedAndOpenTheirPage() throws Exception {
        // Uids 30000 to 30010, each visit one second later than the last, so 30010 is the newest
        // of these.
        for (int i = 0; i < 11; i++) {
            State.User u = new State.User();
            u.uid = String.valueOf(30000 + i);
            u.nickname = "访客" + i;
            u.sex = "1";
            server.state().users.add(u);
            State.Visit v = new State.Visit();
            v.uid = u.uid;
            v.touid = "10005";
            v.time = 1700000000L + i;
            server.state().visits.add(v);
        }
        // 10001 opens 10005's page: the newest visit
        Backend.signIn("10001", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonDynamicActivity.class).putExtra("user_id", "10005");
        page = Robolectric.buildActivity(PersonDynamicActivity.class, intent).setup();
        // The 11 seeded visits plus the one the page open adds.
        Backend.await(() -> server.state().visits.size() == 12);

        Backend.signIn("10005", 1);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeViewerFragment visitors = new HomeViewerFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, visitors).commitNow();
        RecyclerView list = visitors.getView().findViewById(R.id.rv_viewer_list);
        List<HomeViewerEntity> rows = ((HomeViewerAdapter) list.getAdapter()).getData();
        Backend.await(() -> rows.size() == 10);
        // 10001's visit, made last by opening the page, is first.
        assertEquals("10001", String.valueOf(rows.get(0).getAccess_uid()));
        pullUp(visitors.getView().findViewById(R.id.srl_follow));
        Backend.await(() -> rows.size() == 12);
        // Position 1 is the next newest visitor, 30010.
        SquareFeedTest.item(list, 1).performClick();
        Intent opened = Backend.awaitStarted();
        assertEquals(PersonDynamicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("30010", opened.getStringExtra("user_id"));
    }
}
