/*
 * Opens the detail screen for dynamic 2, built from the entity that the user-dynamic list returns,
 * and checks comment paging, adding a comment and toggling a like against server state. setUp
 * signs in as 10003 and seeds one earlier comment by user 10001 on dynamic 2, so every test starts
 * with that comment on the server. open() fetches the list over HTTP, parses its first item with
 * Gson and passes it to the screen as an extra, keeping the controller so tearDown can destroy it.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.InformUpdateDataEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;
import standin.State;

/** One dynamic with its comments (DynamicDeatilActivity): add a comment, like it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {

    private StandInServer server;
    /**
     * Set only by open(), so tearDown skips destroy when a test never opened the screen.
     */
    private ActivityController<DynamicDeatilActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10003", 1);
        State.Comment earlier = new State.Comment();
        earlier.id = 1;
        earlier.dynamic_id = 2;
        earlier.uid = "10001";
        earlier.content = "好听！";
        // Comment 1 has the lowest id on dynamic 2, and after paging it is expected in the last
        // position.
        server.state().comments.add(earlier);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /** Dynamic 2 as the feed hands it to the app. */
    private DynamicDeatilActivity open() throws Exception {
        // The first item of user 10002's dynamics on page 0 is taken as the dynamic whose comments
        // the tests seed with dynamic_id 2.
        String feed = new OkHttpClient().newCall(new Request.Builder()
                .url("http://" + StandInServer.API_HOST + "/dynamic/dynamicList/getUserDynamicList?uid=10002&page=0").build()).execute().body().string();
        DynamicEntity dynamic = new Gson().fromJson(JsonParser.parseString(feed).getAsJsonObject().getAsJsonArray("data").get(0), DynamicEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDeatilActivity.class).putExtra("dynamic_detail", dynamic);
        controller = Robolectric.buildActivity(DynamicDeatilActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void commentsShowAndANewOneIsAdded() throws Exception {
        // Ten more comments, ids 2 to 11, make eleven in all, one more than the first page of ten
        // holds.
        for (int i = 2; i <= 11; i++) { // past one page
            State.Comment c = new State.Comment();
            c.id = i;
            c.dynamic_id = 2;
            c.uid = "10002";
            c.content = "第" + i + "条";
            server.state().comments.add(c);
        }
        DynamicDeatilActivity screen = open();
        RecyclerView comments = screen.findViewById(R.id.rv_list);
        // The first page holds 10 comments while the count view shows all 11.
        Backend.await(() -> comments.getAdapter().getItemCount() == 10);
        assertEquals("11", ((TextView) screen.findViewById(R.id.tv_comm_count)).getText().toString());
        InformUpdateDataEntity[] update = new InformUpdateDataEntity[1];
        // The reply-update event is stored in a one-element array because the lambda cannot assign
        // a local; observeForever needs no lifecycle owner.
        LiveBus.getDefault().subscribe(UserEventKeys.DYNAMIC_REPLY_UPDATE, InformUpdateDataEntity.class).observeForever(u -> update[0] = u);

        ((EditText) screen.findViewById(R.id.et_text)).setText("唱得真好");
        screen.findViewById(R.id.tv_send).performClick();
        // In the list the new comment goes to position 0, while on the server it is appended at
        // index 11, after the eleven seeded ones.
        Backend.await(() -> "唱得真好".equals(comment(comments, 0))); // newest first
        assertEquals("唱得真好", server.state().comments.get(11).content);
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_comm_count)).getText().toString());
        // The event carries the new total of 12.
        assertEquals(12, update[0].getReplynum());
        // onLoadMore is called directly with null rather than through a gesture; the list then
        // reaches 12, with the oldest seeded comment last.
        screen.onLoadMore(null);
        Backend.await(() -> comments.getAdapter().getItemCount() == 12);
        assertEquals("好听！", comment(comments, 11));
    }

    /**
     * Reads the content from the adapter's data rather than from a bound view, so rows that are
     * not laid out can be checked too.
     */
    private static String comment(RecyclerView list, int position) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<com.normemex.voice.user.data.model.DynamicCommEntity, ?>) list.getAdapter())
                .getData().get(position).getContent();
    }

    @Test
    public void anEmptyCommentIsNotSentAndALikeCounts() throws Exception {
        DynamicDeatilActivity screen = open();
        // Sending with an empty field only shows the toast; the last assertion confirms that no
        // comment was added.
        screen.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", Backend.toast());

        // Like is a toggle: the first tap adds 10003 to dynamic 2's praises and shows 1, the
        // second removes it and shows 0.
        screen.findViewById(R.id.ll_like).performClick();
        TextView likes = screen.findViewById(R.id.tv_like_count);
        Backend.await(() -> "1".equals(likes.getText().toString()));
        assertTrue(server.state().dynamic(2).praises.contains("10003"));
        screen.findViewById(R.id.ll_like).performClick();
        Backend.await(() -> "0".equals(likes.getText().toString()));
        assertTrue(server.state().dynamic(2).praises.isEmpty());
        // Only the comment seeded in setUp is on the server.
        assertEquals(1, server.state().comments.size());
    }
}
