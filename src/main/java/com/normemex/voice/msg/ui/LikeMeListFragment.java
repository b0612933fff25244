/*
 * Shows the "liked me" list built from IM conversations delivered by ConversationManagerKit. Views
 * are set up in initViews, and every onResume reloads. Each conversation's last message becomes a
 * row according to the type of its first element, and the sender's avatar is filled in
 * asynchronously. Rows and their conversations are kept in two parallel lists, so a tapped
 * position maps to the right conversation. Tapping a row or its chat button opens ImChatFragment;
 * the ignore button hands the conversation to the manager and reloads.
 */
package com.normemex.voice.msg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.msg.R;
import com.normemex.voice.msg.data.model.LikeMeEntity;

import java.util.ArrayList;
import java.util.List;

public class LikeMeListFragment extends AbsLifecycleFragment<MessageCenterViewModel> implements View.OnClickListener {


    private static final String TAG = LikeMeListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private LikeMeAdapter adapter;
    /**
     * Matches the adapter's data index for index after each load. It is replaced as a whole rather
     * than edited, and both click listeners read it.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    /**
     * Empty-state panel, shown only when a load yields no rows.
     */
    private View noDataView;


    @Override
    public void onClick(View v) {
        // The title bar's back button closes the host activity.
        if (v.getId() == R.id.iv_fqbar_left_btn) {
            getActivity().finish();
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.im_like_me_list_fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // These run before onResume's first load, which returns early unless the empty view,
        // adapter and list are all set.
        initTitleBar();
        unregisterLiveBusKeys();
        initRecyclerView();
        // Clears the like-me unread count as soon as the page opens.
        ConversationManagerKit.getInstance().resetLikeMeUnRead();

    }

    /**
     * Finds the empty-state panel and sets its hint image and text; nothing else happens here.
     */
    private void unregisterLiveBusKeys() {
        noDataView = findViewById(R.id.ll_no_data);
        ImageView iv_hiht_bg = (ImageView) findViewById(R.id.iv_hiht_bg);
        TextView tv_hiht = (TextView) findViewById(R.id.tv_hiht);
        iv_hiht_bg.setImageResource(R.mipmap.icon_im_no_data);
        tv_hiht.setText("还没有喜欢你的人哦");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back to the front, not just once.
        loadConversations();
    }

    private void loadConversations() {
        if (noDataView == null || adapter == null || recyclerView == null)
            return;
        // Each callback rebuilds the rows and the conversation list from scratch out of the
        // conversations it delivers.
        ConversationManagerKit.getInstance().loadNewConversation(new ConversationManagerKit.UpdateConversion() {
            @Override
            public void updateMessage(List<ConversationInfo> conversationInfos) {
                LogUtils.d("tim_msg", "updateMessage  size = "+conversationInfos.size());
                // Holds only conversations that get a row, so click positions line up with it.
                List<ConversationInfo> shownConversations = new ArrayList<>();
                List<LikeMeEntity> likeMeEntities = new ArrayList<>();
                for (ConversationInfo info : conversationInfos
                ) {
                    LikeMeEntity likeMeEntity = null;
                    // Only element 0 of the last message decides the row. Custom data is parsed as
                    // a like entity, text becomes the signature, images and voice get fixed
                    // placeholder texts, and any other element type gives no row.
                    if (info.getLastMessage().getTIMMessage().getElement(0) instanceof TIMCustomElem) {
                        TIMCustomElem tTextElem = (TIMCustomElem) info.getLastMessage().getTIMMessage().getElement(0);

                        try {
                            // The custom element's bytes are decoded as a string and parsed. The
                            // message time replaces the duration, and the conversation title
                            // replaces the nickname. If parsing or these setters throw, a type-2
                            // entity holding just the time and title is built instead.
                            likeMeEntity = LikeMeEntity.objectFromData(new String(tTextElem.getData()));
                            likeMeEntity.getData().setDuration("" + info.getLastMessage().getMsgTime());
                            likeMeEntity.getData().setNickName(info.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            likeMeEntity = new LikeMeEntity();
                            likeMeEntity.setType(2);
                            LikeMeEntity.DataBean dataBean = new LikeMeEntity.DataBean();
                            dataBean.setDuration("" + info.getLastMessage().getMsgTime());
                            dataBean.setNickName(info.getTitle());
                            likeMeEntity.setData(dataBean);

                        }

                    } else if (info.getLastMessage().getTIMMessage().getElement(0) instanceof TIMTextElem) {
                        TIMTextElem tTextElem = (TIMTextElem) info.getLastMessage().getTIMMessage().getElement(0);
                        likeMeEntity = new LikeMeEntity();
                        likeMeEntity.setType(2);
                        LikeMeEntity.DataBean dataBean = new LikeMeEntity.DataBean();
                        dataBean.setSignature(tTextElem.getText());
                        // The message time is stored as text in the duration field, which the
                        // adapter later formats.
                        dataBean.setDuration("" + info.getLastMessage().getMsgTime());
                        dataBean.setNickName(info.getTitle());
                        likeMeEntity.setData(dataBean);
                    } else if (info.getLastMessage().getTIMMessage().getElement(0) instanceof TIMImageElem) {
                        TIMImageElem tTextElem = (TIMImageElem) info.getLastMessage().getTIMMessage().getElement(0);
                        likeMeEntity = new LikeMeEntity();
                        likeMeEntity.setType(2);
                        LikeMeEntity.DataBean dataBean = new LikeMeEntity.DataBean();
                        dataBean.setSignature("收到了一张图片");
                        dataBean.setDuration("" + info.getLastMessage().getMsgTime());
                        dataBean.setNickName(info.getTitle());
                        likeMeEntity.setData(dataBean);
                    } else if (info.getLastMessage().getTIMMessage().getElement(0) instanceof TIMSoundElem) {
                        TIMSoundElem tTextElem = (TIMSoundElem) info.getLastMessage().getTIMMessage().getElement(0);
                        likeMeEntity = new LikeMeEntity();
                        likeMeEntity.setType(2);
                        LikeMeEntity.DataBean dataBean = new LikeMeEntity.DataBean();
                        dataBean.setSignature("收到了一条语音");
                        dataBean.setDuration("" + info.getLastMessage().getMsgTime());
                        dataBean.setNickName(info.getTitle());
                        likeMeEntity.setData(dataBean);
                    }
                    // A null entity means an unhandled element type. Skipping both adds keeps the
                    // row list and the conversation list the same length.
                    if (likeMeEntity != null) {
                        LikeMeEntity finalLikeMeEntity = likeMeEntity;
                        // 头像异步取自消息发送者资料
                        info.getLastMessage().getTIMMessage().getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                            // On failure the avatar stays as parsed from the custom data, or unset
                            // for the other element types.
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess(TIMUserProfile timUserProfile) {
                                applyProfile(timUserProfile);

                            }

                            // finalLikeMeEntity is this row's own entity, so each reply updates
                            // only its row's avatar even if replies arrive out of order.
                            public void applyProfile(final TIMUserProfile status) {

                                // The entity is updated here and the adapter is refreshed so the
                                // avatar shows.
                                finalLikeMeEntity.getData().setHeadimage(status.getFaceUrl());
                                LikeMeListFragment.this.adapter.notifyDataSetChanged();
                            }
                        });
                        likeMeEntities.add(likeMeEntity);
                        shownConversations.add(info);
                    }


                }
                // Toggles the empty panel from the final row count.
                updateEmptyView(likeMeEntities.size());
                // The conversation list is swapped before the adapter data, so clicks after this
                // point index both lists the same way.
                conversations = shownConversations;
                adapter.replaceData(likeMeEntities);
                // The list is made visible on each load, whether or not it has rows.
                recyclerView.setVisibility(View.VISIBLE);
            }
        }, 2);

    }

    private void initTitleBar() {
        TextView tv_fqbar_title = (TextView) findViewById(R.id.tv_fqbar_title);
        tv_fqbar_title.setText("喜欢我的");
        View back = findViewById(R.id.iv_fqbar_left_btn);
        back.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_like_me_list);

        adapter = new LikeMeAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check keeps a stale position from reaching the conversation list.
                if (LikeMeListFragment.this.adapter.getData().size() > position) {
                    ConversationInfo conversationInfo = conversations.get(position);
                    openChat(conversationInfo);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (LikeMeListFragment.this.adapter.getData().size() > position) {
                    ConversationInfo conversationInfo = conversations.get(position);
                    if (view.getId() == R.id.tv_like_me_chat) {
                        openChat(conversationInfo);
                    } else if (view.getId() == R.id.tv_like_me_ignore) {
                        // Ignore hands the conversation to the manager, then reloads so the list
                        // is rebuilt from what the manager delivers next.
                        ConversationManagerKit.getInstance().checkLoadCoversion(conversationInfo);
                        loadConversations();
                    }

                }

            }
        });

    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();

    }

    private void updateEmptyView(int size) {
        if (size > 0)
            noDataView.setVisibility(View.GONE);
        else
            noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initImmersionBar() {
        // The status bar uses dark icons on white, and content is kept clear of system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white).init();
    }

    private void openChat(ConversationInfo info) {
        Bundle bundle = new Bundle();
        ChatInfo chatInfo = new ChatInfo();
        // A conversation of type 3 opens as a system chat; any other type opens as a one-to-one
        // C2C chat.
        chatInfo.setType(info.getType() == 3 ? TIMConversationType.System : TIMConversationType.C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        // The chat screen receives the id, title and type, serialized under the "chatInfo" key.
        bundle.putSerializable("chatInfo", chatInfo);
        SubPageActivity.startSubPageActivity(getActivity(), ImChatFragment.class, bundle);
    }

}
