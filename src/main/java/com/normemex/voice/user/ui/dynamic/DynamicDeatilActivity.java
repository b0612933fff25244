/*
 * Shows the dynamic passed as "dynamic_detail" with its like and comment counts, and loads its
 * comments page by page from page 0. Page 0 replaces the list and later pages are appended. A
 * valid comment goes to the view model; on success the counts are raised here, the change is
 * posted on DYNAMIC_REPLY_UPDATE and comments reload from page 0. Like changes arrive on
 * DYNAMIC_PRAISE_UPDATE and are applied to the local entity, which showCounts then redraws.
 */
package com.normemex.voice.user.ui.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.widget.TomatoFooter;
import com.normemex.voice.common.widget.TomatoHeader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.DynamicCommEntity;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.InformUpdateDataEntity;
import com.normemex.voice.user.ui.dynamic.adapter.DynamicCommentAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * One dynamic ("dynamic_detail") with its comments, newest first and paged by load-more: like it,
 * open its author, add a comment. A new comment count goes out on DYNAMIC_REPLY_UPDATE.
 */
public class DynamicDeatilActivity extends AbsLifecycleActivity<DynamicDetailViewModel> implements OnRefreshLoadMoreListener {

    /**
     * Limit in characters on the trimmed comment: 200 passes and 201 is rejected.
     */
    private static final int MAX_COMMENT = 200;
    private final DynamicCommentAdapter adapter = new DynamicCommentAdapter();
    private DynamicEntity dynamic;
    private TextView likeCount, commentCount;
    private ImageView praise;
    private EditText input;
    private SmartRefreshLayout refreshLayout;
    /**
     * The last comment page asked for, starting at 0.
     */
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        dynamic = (DynamicEntity) getIntent().getSerializableExtra("dynamic_detail");
        super.initViews(savedInstanceState);
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText(R.string.dynamic_detail_title);
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
        ImageView head = findViewById(R.id.iv_head);
        ImageLoader.getInstance().loadAvatar(this, dynamic.getInfo().getHeadimage(), head, 120);
        head.setOnClickListener(v -> RoomNavigator.openUserPage(dynamic.getInfo().getUid()));
        ((TextView) findViewById(R.id.tv_nick_name)).setText(dynamic.getInfo().getNickname());
        ((TextView) findViewById(R.id.tv_content)).setText(dynamic.getContent());
        likeCount = findViewById(R.id.tv_like_count);
        commentCount = findViewById(R.id.tv_comm_count);
        praise = findViewById(R.id.iv_praise);
        // Passes the current praise state with the id; the like count on screen changes only when
        // a DYNAMIC_PRAISE_UPDATE for this dynamic arrives.
        findViewById(R.id.ll_like).setOnClickListener(v -> mViewModel.praise(dynamic.getIs_praise(), dynamic.getDynamicid()));
        input = findViewById(R.id.et_text);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // The text is trimmed before both checks, so a comment of only spaces counts as empty
            // and outer spaces don't count toward the limit.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(getString(R.string.dynamic_comment_empty));
            } else if (text.length() > MAX_COMMENT) {
                ToastUtils.show(getString(R.string.dynamic_comment_too_long));
            } else {
                mViewModel.addComment(dynamic.getDynamicid(), text);
            }
        });
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        refreshLayout = findViewById(R.id.srl_list);
        refreshLayout.setRefreshHeader((RefreshHeader) new TomatoHeader(this));
        refreshLayout.setRefreshFooter((RefreshFooter) new TomatoFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        showCounts();
        mViewModel.loadComments(dynamic.getDynamicid(), page);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        page = 0;
        mViewModel.loadComments(dynamic.getDynamicid(), page);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // The page is advanced before the request; if that page comes back null, the comment
        // observer steps it back.
        mViewModel.loadComments(dynamic.getDynamicid(), ++page);
    }

    private void showCounts() {
        likeCount.setText(String.valueOf(dynamic.getUpnum()));
        commentCount.setText(String.valueOf(dynamic.getReplynum()));
        praise.setImageResource(dynamic.getIs_praise() == 1 ? R.mipmap.ic_dynamic_praise_success : R.mipmap.ic_user_dynamic_like);
    }

    @Override
    protected void dataObserver() {
        LiveBus.getDefault().subscribe(mViewModel.commentsEvent, List.class).observe(this, list -> {
            // Both are ended whichever gesture started the load, so neither spinner is left
            // running.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // A null list means the load failed. After a failed page 3 the counter returns to 2,
            // so the next load-more asks for page 3 again; page 0 stays 0.
            if (list == null) {
                if (page > 0) page--;
                return;
            }
            if (page == 0) adapter.setNewData((List<DynamicCommEntity>) list);
            else adapter.addData((List<DynamicCommEntity>) list);
        });
        LiveBus.getDefault().subscribe(mViewModel.commentAddedEvent, Boolean.class).observe(this, added -> {
            if (!added) return;
            input.setText("");
            // The count is raised locally instead of reloading the dynamic, and the posted update
            // carries the id, praise state and new count for other screens.
            dynamic.setReplynum(dynamic.getReplynum() + 1);
            showCounts();
            LiveBus.getDefault().postEvent(UserEventKeys.DYNAMIC_REPLY_UPDATE,
                    new InformUpdateDataEntity(dynamic.getDynamicid(), dynamic.getIs_praise(), dynamic.getReplynum()));
            // Reloading from page 0 replaces the list so the new comment appears.
            onRefresh(refreshLayout);
        });
        LiveBus.getDefault().subscribe(UserEventKeys.DYNAMIC_PRAISE_UPDATE, InformUpdateDataEntity.class).observe(this, update -> {
            // Ignores other dynamics and updates that match the current state, so a repeated
            // update can't count a like twice; isFollow holds the praise state here.
            if (update == null || !TextUtils.equals(update.getDynamicId(), dynamic.getDynamicid())
                    || update.getIsFollow() == dynamic.getIs_praise()) return;
            // With upnum 5 and is_praise 0, an update of 1 gives 6 and is_praise 1; a later update
            // of 0 gives back 5.
            dynamic.setUpnum(dynamic.getUpnum() + (update.getIsFollow() == 1 ? 1 : -1));
            dynamic.setIs_praise(update.getIsFollow());
            showCounts();
        });
    }
}
