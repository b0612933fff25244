/*
 * Fills the header at the top of a user profile page. It inflates one layout into this
 * LinearLayout, keeps references to its child views, and updates them from data the host passes
 * through public methods: user info, balance, voice intro, labels, visitor count and the new-dress
 * flag. The isSelf flag starts as true and is changed through setIsSelf. It chooses which of two
 * view groups is visible and changes how several updates and clicks behave, so set it before
 * pushing data, because earlier updates are not replayed when it changes. Every click handled here
 * is routed by view id to an activity, a tracking event, a voice playback event, or one of the two
 * host listeners. The fields user, soundUrl, hasVoice, voicePlaying, labelList and newDress hold
 * the last pushed state that those click handlers read.
 */
package com.normemex.voice.user.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.DynamicPhotoEntity;
import com.normemex.voice.user.data.model.NewDressBean;
import com.normemex.voice.user.data.model.RoomInfo;
import com.normemex.voice.user.data.model.UserLabelListEntity;
import com.normemex.voice.user.ui.activity.MyLabelEditActivity;
import com.normemex.voice.user.ui.activity.NobleSpecialPowerActivity;
import com.normemex.voice.user.ui.activity.ToolsStoreActivity;
import com.normemex.voice.user.ui.activity.UserActivity;
import com.normemex.voice.user.ui.activity.UserSettingActivity;
import com.normemex.voice.user.ui.dynamic.DeployActivity;
import com.normemex.voice.user.ui.dynamic.HomeViewerFragment;
import com.normemex.voice.user.ui.dynamic.PhotoViewActivity;
import com.normemex.voice.user.ui.mine.MineFragment;
import com.normemex.voice.user.ui.pay.MyWalletActivity;
import com.normemex.voice.user.widget.autoflow.FlowAdapter;
import com.normemex.voice.user.widget.autoflow.OneAutoFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页头部
 */
public class DynamicHeaderView extends LinearLayout implements View.OnClickListener, OneAutoFlowLayout.OnItemClickListener, OneAutoFlowLayout.OnAddDownClickListener {

    /**
     * Defaults to true, so until setIsSelf(false) is called the header shows the own-profile group
     * and own-profile behaviour.
     */
    private boolean isSelf = true;
    /**
     * Last voice URL set by updateVoice. While it is null, setVoicePlaying only stores the flag
     * and leaves the icon alone.
     */
    private String soundUrl;
    /**
     * Set by both user-info update methods. The avatar, room and gift wall click paths return
     * early or show a toast while it is null.
     */
    private UserEntity user;
    /**
     * Private copy of the labels. Both tag rebuild methods read from it, so expand and collapse
     * can redraw without new data from the host.
     */
    private List<UserLabelListEntity> labelList = new ArrayList<>();
    /**
     * Chooses what a tap on the voice view does: toggle playback when true, ask the host to record
     * when false.
     */
    private boolean hasVoice;
    /**
     * Last value given to setHasNewDress. It is passed as is to the store page, and stays null if
     * setHasNewDress was never called.
     */
    private NewDressBean newDress;

    private View
            addMoneyButton,

    settingButton,
            voiceSourceView,
            visitContainer,
            addTagView, voiceAddTipDot, postView, userInRoomView;
    private View newDressDot;
    private ImageView avatarImage,
            coverImage,
            voiceAnimateImage,
            officialImage, trackRoomAnimImage;
    /**
     * Avatar frame overlay. loadAvatar shows it only when the user has a frame URL.
     */
    private SVGAImageView decorateView;
    private ImageView takePhotoButton;
    /**
     * Plays the bundled entrance animation through playNobleEntrance and also opens the privileges
     * page when tapped.
     */
    private SVGAImageView nobleEntranceView;
    private TextView moneyText,

    nameText,
            signText,
            infoText,
            fansCountText,

    visitCountText,
            voiceTimeText,
            mineGiftWallText,
            othersGiftWallText,
            decorateText;
    /**
     * Visitor badge, driven by updateVisitCount and hidden again when the visitor list is opened.
     */
    private View redPoint;
    private OneAutoFlowLayout tagLayout;
    /**
     * Local playback state, flipped by onClick and by hosts calling setVoicePlaying. It only
     * reflects what those calls report.
     */
    private boolean voicePlaying;
    private SignPlayListener signPlayListener;
    private RoomJumpListener roomJumpListener;

    private Group personShowGroup;
    private Group selfShowGroup;

    public DynamicHeaderView(Context context) {
        this(context, null);
    }

    public DynamicHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so the layout is inflated whether
     * the view is built from code or from XML.
     */
    public DynamicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is inflated without attaching it to this view and then added with addView, so
        // its root becomes this view's single child.
        View contentView = layoutInflater.inflate(R.layout.include_user_header_info, this, false);
        addView(contentView);

        addMoneyButton = contentView.findViewById(R.id.addMoney);
        moneyText = contentView.findViewById(R.id.money);
        settingButton = contentView.findViewById(R.id.setting);
        avatarImage = contentView.findViewById(R.id.userAvatar);
        coverImage = contentView.findViewById(R.id.cover);
        nameText = contentView.findViewById(R.id.userName);
        signText = contentView.findViewById(R.id.signTv);
        infoText = contentView.findViewById(R.id.userInfo);
        tagLayout = contentView.findViewById(R.id.userTag);
        addTagView = contentView.findViewById(R.id.addTagContainer);
        fansCountText = contentView.findViewById(R.id.fansCount);
        visitCountText = contentView.findViewById(R.id.visitCount);
        visitContainer = contentView.findViewById(R.id.visitContainer);
        redPoint = contentView.findViewById(R.id.redPoint);
        voiceSourceView = contentView.findViewById(R.id.voiceSource);
        voiceAnimateImage = contentView.findViewById(R.id.voiceAnimate);
        voiceTimeText = contentView.findViewById(R.id.voiceTime);
        officialImage = contentView.findViewById(R.id.iv_official);
        voiceAddTipDot = contentView.findViewById(R.id.voiceAddTipPoint);
        postView = contentView.findViewById(R.id.post);
        userInRoomView = contentView.findViewById(R.id.userInRoom);
        trackRoomAnimImage = contentView.findViewById(R.id.trackRoomAnim);
        personShowGroup = contentView.findViewById(R.id.personShowGroup);
        selfShowGroup = contentView.findViewById(R.id.selfShowGroup);
        mineGiftWallText = contentView.findViewById(R.id.tv_mine_gift_wall);
        decorateText = contentView.findViewById(R.id.decorate);
        newDressDot = contentView.findViewById(R.id.newDressPoint);
        decorateView = contentView.findViewById(R.id.decorateImg);
        takePhotoButton = contentView.findViewById(R.id.takePhoto);
        othersGiftWallText = contentView.findViewById(R.id.tv_others_gift_wall);
        nobleEntranceView = contentView.findViewById(R.id.svga_noble_entrance);

        // The voice entry stays hidden until updateVoice decides whether to show a play button, an
        // add prompt or nothing.
        voiceSourceView.setVisibility(GONE);

        bindClickListeners();
        // Applies the default isSelf value so that exactly one of the two groups is visible from
        // the start.
        updateShowGroups();
    }

    /**
     * Name, signature and info text go to userInfoClickListener instead of onClick. Tag item taps
     * and the flow layout's add, expand and collapse actions go to the listener interface methods
     * below.
     */
    private void bindClickListeners() {
        userInRoomView.setOnClickListener(this);
        postView.setOnClickListener(this);
        addMoneyButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        voiceSourceView.setOnClickListener(this);
        visitContainer.setOnClickListener(this);
        nameText.setOnClickListener(userInfoClickListener);
        signText.setOnClickListener(userInfoClickListener);
        infoText.setOnClickListener(userInfoClickListener);
        avatarImage.setOnClickListener(this);
        decorateView.setOnClickListener(this);
        addTagView.setOnClickListener(this);
        tagLayout.setOnItemClickListener(this);
        tagLayout.setmOnAddDownClickListener(this);
        mineGiftWallText.setOnClickListener(this);
        decorateText.setOnClickListener(this);
        othersGiftWallText.setOnClickListener(this);
        nobleEntranceView.setOnClickListener(this);
    }

    /**
     * Only the two groups are refreshed here. Views that earlier update calls set for the old
     * isSelf value keep their state until the data is pushed again.
     */
    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
        updateShowGroups();
    }

    /**
     * A null argument just shows 0. Otherwise the money and tokencoin values are copied as strings
     * into the shared current user, when one exists, before the formatted money is shown.
     */
    public void updateBalance(BalanceData data) {
        if (data == null) {
            moneyText.setText(String.valueOf(0));
        } else {
            // Keeps the in-memory current user in step with the balance just received, so other
            // screens reading it see the same numbers.
            if (AppMemContext.currentUser != null) {
                AppMemContext.currentUser.setMoney("" + data.getMoney());
                AppMemContext.currentUser.setTokencoin("" + data.getTokencoin());
            }

            moneyText.setText(
                    BitmapUtils.formatMoney(data.getMoney().longValue())
            );
        }

    }

    /**
     * Null is ignored and leaves the previous user in place. A non-null user is stored and then
     * used to fill the avatar and frame, cover, name colour, signature, info line, fan count and,
     * on someone else's profile, the in-room indicator.
     */
    public void updateUserInfo(UserEntity user) {
        if (user == null) return;
        this.user = user;



        loadAvatar(user);
        // The cover is loaded from the same headimage URL as the avatar.
        ImageLoader.getInstance().loadImage(getContext(), user.getHeadimage(), coverImage);
        nameText.setText(user.getNickname());
        setUserNameColor(user);
        if (!TextUtils.isEmpty(user.getSignature())) {
            signText.setText(user.getSignature());
        } else {
            // Shown whenever the signature is null or empty.
            signText.setText("该用户过于个性还未签名");
        }
        // Sex "1" gives 男. Any other value, including null, gives 女.
        String sex = TextUtils.equals(user.getSex(), "1") ? "男" : "女";
        if (!TextUtils.isEmpty(user.getIdentity()) && TextUtils.equals(user.getIdentity(), "3") || TextUtils.equals(user.getIdentity(), "4")) {
            officialImage.setVisibility(View.VISIBLE);
        } else {
            officialImage.setVisibility(View.GONE);
        }
        StringBuilder sb = new StringBuilder();
        // Parts are joined with ⋅ and empty parts are left out. For example, sex "1", age 24,
        // constellation 天秤座 and an empty city give "男⋅24岁⋅天秤座".
        sb.append(sex).append("⋅").append(user.getAge()).append("岁");
        if (!TextUtils.isEmpty(user.getConstellation())) {
            sb.append("⋅").append(user.getConstellation());
        }
        if (!TextUtils.isEmpty(user.getCity())) {
            sb.append("⋅").append(user.getCity());
        }
        infoText.setText(sb.toString());
        fansCountText.setText("粉丝 " + user.getFanscount());
        // Your own profile never shows the jump-to-room entry.
        if (isSelf) {
            userInRoomView.setVisibility(GONE);
        } else {
            // The cast relies on the layout giving trackRoomAnim an AnimationDrawable. Any other
            // drawable type throws ClassCastException here.
            AnimationDrawable animationDrawable = ((AnimationDrawable) trackRoomAnimImage.getDrawable());
            if (this.user.isInRoom()) {//判断对方在不在房间，来切换gif的视图状态
                animationDrawable.start();

                userInRoomView.setVisibility(View.VISIBLE);
                trackRoomAnimImage.setVisibility(View.VISIBLE);
            } else {
                animationDrawable.stop();

                userInRoomView.setVisibility(View.GONE);
                trackRoomAnimImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 播放贵族入场动画
     */
    public void playNobleEntrance() {
        // Set to play once and then hold the last frame: one loop, no clearing after stop, and
        // fill mode Forward.
        nobleEntranceView.setLoops(1);
        nobleEntranceView.setClearsAfterStop(false);
        nobleEntranceView.setFillMode(SVGAImageView.FillMode.Forward);
        final SVGAParser svgaParser = new SVGAParser(getContext());
        // The bundled asset is parsed by name and the result arrives in a callback, so playback
        // starts when onComplete runs, not when this method returns. A parse error leaves the view
        // unchanged.
        svgaParser.parse("svga_noble_entrance.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                nobleEntranceView.setImageDrawable(drawable);
                nobleEntranceView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Like updateUserInfo, but when cover is the string "true" and headimage is non-empty, that
     * headimage replaces the user's own for both avatar and cover. The avatar goes through
     * ImageLoader, so this path skips loadAvatar's circle crop and frame overlay and does not
     * touch the official badge. cover must not be null, because equals is called on it.
     */
    public void updateUserInfoWithCover(UserEntity user, String cover, String headimage) {
        if (user == null) return;
        this.user = user;

        // For example, cover "true" with an empty headimage falls through to the user's own image,
        // and cover "false" always does.
        if (cover.equals("true") && !TextUtils.isEmpty(headimage)) {
            ImageLoader.getInstance().loadImage(getContext(), headimage, avatarImage);
            ImageLoader.getInstance().loadImage(getContext(), headimage, coverImage);
            nameText.setText(user.getNickname());

        } else {
            ImageLoader.getInstance().loadImage(getContext(), user.getHeadimage(), avatarImage);
            ImageLoader.getInstance().loadImage(getContext(), user.getHeadimage(), coverImage);
            nameText.setText(user.getNickname());
        }

        setUserNameColor(user);
        if (!TextUtils.isEmpty(user.getSignature())) {
            signText.setText(user.getSignature());
        } else {
            signText.setText("该用户过于个性还未签名");
        }
        String sex = TextUtils.equals(user.getSex(), "1") ? "男" : "女";
        StringBuilder sb = new StringBuilder();
        sb.append(sex).append("⋅").append(user.getAge()).append("岁");
        if (!TextUtils.isEmpty(user.getConstellation())) {
            sb.append("⋅").append(user.getConstellation());
        }
        if (!TextUtils.isEmpty(user.getCity())) {
            sb.append("⋅").append(user.getCity());
        }

        infoText.setText(sb.toString());
        fansCountText.setText("粉丝 " + user.getFanscount());
        // Same in-room handling as updateUserInfo: own profile hides the entry, others start or
        // stop the animation to match isInRoom.
        if (isSelf) {
            userInRoomView.setVisibility(GONE);
        } else {
            AnimationDrawable animationDrawable = ((AnimationDrawable) trackRoomAnimImage.getDrawable());
            if (this.user.isInRoom()) {
                userInRoomView.setVisibility(View.VISIBLE);
                animationDrawable.start();
                trackRoomAnimImage.setVisibility(View.VISIBLE);
            } else {
                userInRoomView.setVisibility(View.GONE);
                animationDrawable.stop();
                trackRoomAnimImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Three outcomes: a non-empty URL shows a play button with its duration; an empty URL or null
     * entity shows the add-voice prompt and tip dot on your own profile and hides the entry on
     * others.
     */
    public void updateVoice(UserInfoVoiceEntity entity) {
        if (entity != null) {
            soundUrl = entity.getSound_url();
            // An empty URL still counts as having no voice, and soundUrl is set to that empty
            // value.
            if (TextUtils.isEmpty(soundUrl)) {
                if (isSelf) {
                    voiceSourceView.setVisibility(VISIBLE);
                    voiceAnimateImage.setImageResource(R.mipmap.icon_user_info_souce_add);
                    voiceTimeText.setText("添加语音");
                    hasVoice = false;
                    voiceAddTipDot.setVisibility(VISIBLE);
                } else {
                    voiceAddTipDot.setVisibility(GONE);
                    voiceSourceView.setVisibility(GONE);
                }

            } else {
                voiceSourceView.setVisibility(VISIBLE);
                voiceAnimateImage.setImageResource(R.mipmap.icon_voice_play);
                // The duration gets a ″ suffix, so 15 shows as "15″".
                voiceTimeText.setText(entity.getDuration() + "″");
                hasVoice = true;
                voiceAddTipDot.setVisibility(GONE);
            }
        } else {
            // In this branch soundUrl keeps whatever value it had before, and only hasVoice is
            // reset.
            if (!isSelf) {
                voiceSourceView.setVisibility(GONE);
            } else {
                voiceSourceView.setVisibility(VISIBLE);
                voiceAnimateImage.setImageResource(R.mipmap.icon_user_info_souce_add);
                voiceTimeText.setText("添加语音");
                voiceAddTipDot.setVisibility(VISIBLE);
            }
            hasVoice = false;
        }
    }

    /**
     * The flag is always stored. The icon changes only when soundUrl is non-null: pause while
     * playing, play otherwise.
     */
    public void setVoicePlaying(boolean isPlaying) {
        voicePlaying = isPlaying;
        if (soundUrl == null) {
            return;
        }
        if (isPlaying) {
            voiceAnimateImage.setImageResource(R.mipmap.icon_voice_pause);
        } else {
            voiceAnimateImage.setImageResource(R.mipmap.icon_voice_play);
        }
    }

    /**
     * A null or empty list hides the tag row and shows the add button only on your own profile,
     * leaving labelList as it was. A non-empty list is copied and drawn collapsed.
     */
    public void updateLabels(List<UserLabelListEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            tagLayout.setVisibility(View.GONE);
            if (isSelf) {
                addTagView.setVisibility(View.VISIBLE);
            } else {
                addTagView.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            addTagView.setVisibility(View.GONE);
            // Clearing and then copying means later changes to the caller's list do not reach the
            // drawn tags.
            labelList.clear();
            labelList.addAll(list);
            refreshTagLayout();
        }
    }

    public void updateVisitCount(int count) {
        // -1 only hides the red point and returns, leaving the visitor text as it was.
        if (count == -1) {
            redPoint.setVisibility(View.GONE);
            return;
        }
        if (!isSelf) {
            visitCountText.setText("访客 " + count);
        } else {
            visitCountText.setText("访客 " + count);
            // On your own profile the count is compared with the stored one. If stored is 5 and
            // count is 8, 8 is saved and the dot shows; a later call with 8 finds no increase and
            // hides it.
            if (AppConfig.AppCnfSpHelper.getInstance().getVisitCount() < count) {
                AppConfig.AppCnfSpHelper.getInstance().setVisitCount(count);
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 根据自己或他人来显示不同视图
     */
    public void updateShowGroups() {
        // The two groups are always set to opposite visibility, so exactly one of them is shown.
        if (isSelf) {
            personShowGroup.setVisibility(View.GONE);
            selfShowGroup.setVisibility(View.VISIBLE);
        } else {
            personShowGroup.setVisibility(View.VISIBLE);
            selfShowGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs every time the view is attached to a window, including reattachment.
        super.onAttachedToWindow();
        stopNobleAnimation();
    }

    /**
     * Returns early when the view or its drawable is null. When the frame holds an SVGADrawable,
     * it calls startAnimation on decorateView.
     */
    public void stopNobleAnimation() {
        if (decorateView == null) return;
        if (decorateView.getDrawable() == null) return;
        if (decorateView.getDrawable() instanceof SVGADrawable) {
            decorateView.startAnimation();
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // On your own profile any tag opens the label editor, whatever the position. On others'
        // profiles a tap does nothing.
        if (isSelf) {
            //编辑标签
            Intent intent = new Intent(getContext(), MyLabelEditActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onExpandClick() {
        // Expanding redraws every label with up to ten lines.
        refreshVisitorTagLayout();
    }

    @Override
    public void onCollapseClick() {
        // Collapsing goes back to the line limit that depends on isSelf.
        refreshTagLayout();
    }

    @Override
    public void onAddClick() {
        // Add button inside the flow layout. It only does something on your own profile.
        if (isSelf) {
            //编辑标签
            Intent intent = new Intent(getContext(), MyLabelEditActivity.class);
            getContext().startActivity(intent);
        }
    }

    private void refreshTagLayout() {
        // Your own profile collapses to one line and others to two.
        if (isSelf)
            tagLayout.setMaxLines(1);
        else
            tagLayout.setMaxLines(2);
        // Names are built in labelList order, so an index into labels matches the same index in
        // labelList when isTheSame is checked below.
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            labels.add(labelList.get(i).getLabel_name());
        }
        // The two trailing flags passed here are true and isSelf; the expanded version passes
        // false and false.
        tagLayout.setAdapter(new FlowAdapter<String>(labels) {
            @Override
            public View getView(int index) {
                // A new item view is inflated with no parent for every label each time the adapter
                // is asked.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_self_tag, null);
                TextView textView = view.findViewById(R.id.tv_tag);
                textView.setText(labels.get(index));

                // Only others' profiles highlight labels they share with the viewer. On your own
                // profile the layout's default background stays.
                if (!isSelf) {
                    if (labelList.get(index).isTheSame()) {
                        textView.setBackgroundResource(R.drawable.drawable_user_info_tag_bg_samel);
                    } else {
                        textView.setBackgroundResource(R.drawable.drawable_self_info_tag_bg_normal);
                    }
                }
                return view;
            }
        }, true, isSelf);
    }

    private void refreshVisitorTagLayout() {
        // Ten lines is the expanded limit, compared with one or two in refreshTagLayout.
        tagLayout.setMaxLines(10);
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            labels.add(labelList.get(i).getLabel_name());
        }
        tagLayout.setAdapter(new FlowAdapter<String>(labels) {
            @Override
            public View getView(int index) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_self_tag, null);
                TextView textView = view.findViewById(R.id.tv_tag);
                textView.setText(labels.get(index));
                // The normal background is set first, so your own profile also gets it; the check
                // below only changes it for shared labels on others' profiles.
                textView.setBackgroundResource(R.drawable.drawable_self_info_tag_bg_normal);
                if (!isSelf) {
                    if (labelList.get(index).isTheSame()) {
                        textView.setBackgroundResource(R.drawable.drawable_user_info_tag_bg_samel);
                    } else {
                        textView.setBackgroundResource(R.drawable.drawable_self_info_tag_bg_normal);
                    }
                }
                return view;
            }
        }, false, false);
    }

    /**
     * One listener shared by the name, signature and info text views.
     */
    private final OnClickListener userInfoClickListener = v -> onUserInfoClick(v);

    private void onUserInfoClick(View v) {
        // Only your own profile navigates, and it opens the page of the logged-in user from
        // AppMemContext, not the stored user. On others' profiles the tap is ignored.
        if (isSelf) {
            UserActivity.open(getContext(), AppMemContext.getUser().getUid());
        }
    }

    @Override
    public void onClick(View v) {
        // Routed by view id. Ids not listed below do nothing.
        int id = v.getId();
        if (id == R.id.addMoney) {
            Intent i = new Intent(getContext(), MyWalletActivity.class);  // 跳转至我的钱包页面
            getContext().startActivity(i);
            StatisticsTracker.onEvent("H2");
        } else if (id == R.id.setting) {
            Intent i = new Intent(getContext(), UserSettingActivity.class);
            getContext().startActivity(i);
            StatisticsTracker.onEvent("H3");
        } else if (id == R.id.visitContainer) {
            StatisticsTracker.onEvent("H9");
            // The badge is hidden as soon as the visitor list is opened, before any new count
            // arrives.
            redPoint.setVisibility(GONE);
            SubPageActivity.startSubPageActivity(getContext(), HomeViewerFragment.class, null);

        } else if (id == R.id.addTagContainer) {
            //编辑标签
            Intent intent = new Intent(getContext(), MyLabelEditActivity.class);
            getContext().startActivity(intent);

        } else if (id == R.id.post) {
            // Posting needs a bound phone number on the logged-in user. Without one, the
            // bind-phone confirmation is shown instead.
            if (!TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {

                //发布动态
                DeployActivity.open(getContext());

            } else {
                showBindPhoneDialog();

            }

        } else if (id == R.id.voiceSource) {
            StatisticsTracker.onEvent("H4");
            // The same play event carrying soundUrl is posted on both the stop and start paths;
            // only the local icon, night-mode switch and listener call differ.
            if (hasVoice) {
                if (voicePlaying) {
                    // When stopping in offline mode, night mode is turned off if it is on.
                    if (AppMemContext.offlineMode && AppMemContext.nightMode) {
                        ChatUtils.RoomNavigator.exitNightMode();
                        AppMemContext.setNightMode(false);
                    }
                    setVoicePlaying(false);
                } else {
                    // When starting in offline mode, night mode is turned on if it is off. The
                    // listener is called only on start.
                    BitmapUtils.prepareVoicePlay();
                    if (AppMemContext.offlineMode && !AppMemContext.nightMode) {
                        ChatUtils.RoomNavigator.enterNightMode();
                        AppMemContext.setNightMode(true);
                    }
                    setVoicePlaying(true);
                    if (signPlayListener != null) signPlayListener.signStartPlay();
                }
                ChatUtils.RoomNavigator.postEventWithData("user_info_play_event", soundUrl);
            } else {
                //录制语音
                ChatUtils.RoomNavigator.postEvent("user_info_record_event");
            }
        } else if (id == R.id.userAvatar || id == R.id.decorateImg) {
            // Avatar and frame behave the same way. On your own profile they open your page and
            // log an event. On others' profiles they open the photo viewer with one entry, using
            // headimage500 as the large image and headimage as the thumbnail, at position 0.
            if (isSelf) {
                MineFragment.openUserPage(getContext(), AppMemContext.getUser().getUid());
                StatisticsTracker.onEvent("H5");
            } else {
                if (user == null) return;
                DynamicPhotoEntity photoEntity = new DynamicPhotoEntity();
                photoEntity.setPhotobigurl(user.getHeadimage500());
                photoEntity.setPhotothumburl(user.getHeadimage());
                ArrayList<DynamicPhotoEntity> userPhotos = new ArrayList<>();
                userPhotos.add(photoEntity);

                Intent intent = new Intent(getContext(), PhotoViewActivity.class);
                intent.putParcelableArrayListExtra("photo_urls", userPhotos);
                intent.putExtra("photo_pos", 0);
                getContext().startActivity(intent);
            }
        } else if (id == R.id.userInRoom) {   //跳转到对方所在的房间
            // Needs both a jump listener and a user. The RoomInfo is built from the user's track
            // id, room type and uid; otherwise a toast is shown.
            if (roomJumpListener != null && user != null) {
                roomJumpListener.jumpRoom(new RoomInfo(user.getUser_track_id(), user.getRoom_type(), user.getUid()));
            } else {
                ToastUtils.show("跳转数据异常！请联系客服或重新打开页面");
            }
        } else if (id == R.id.tv_mine_gift_wall || id == R.id.tv_others_gift_wall) {  //跳转礼物墙
            // Both events are logged before the null check, so they are counted even when no user
            // is loaded.
            StatisticsTracker.onEvent("H36");
            StatisticsTracker.onEvent("I1");
            if (user == null) return;
            openGiftWall();
        } else if (id == R.id.decorate) {//跳转装扮商店
            StatisticsTracker.onEvent("H35");
            StatisticsTracker.onEvent("I3");
            // The dot is hidden on tap, whether or not the store shows anything new.
            newDressDot.setVisibility(View.GONE);
            ToolsStoreActivity.open(getContext(), newDress);
        } else if (id == R.id.svga_noble_entrance) {//跳转贵族特权
            StatisticsTracker.onEvent("I11");
            getContext().startActivity(new Intent(getContext(), NobleSpecialPowerActivity.class));
        }

    }

    private void openGiftWall() {
        // Token and uid are URL-encoded into the query. The title is 我的礼物墙 only when the logged-in
        // uid equals the shown user's uid, and Ta的礼物墙 otherwise, including when no one is logged
        // in.
        Bundle bundle = new Bundle();
        //h5页面
        bundle.putString("url", "https://h5.voice.example/mobileapp/giftWall?token=" + Uri.encode(AppMemContext.getToken()) + "&uid=" + Uri.encode(user.getUid()));
        if (AppMemContext.getUser() != null&& !TextUtils.isEmpty(AppMemContext.getUser().getUid()) && AppMemContext.getUser().getUid().equals(user.getUid())) {
            bundle.putString("title", "我的礼物墙");
        } else {
            bundle.putString("title", "Ta的礼物墙");
        }
        ChatUtils.RoomNavigator.openWebPage(bundle);
    }

    private void showBindPhoneDialog() {
        // The context is cast to FragmentActivity, so this view has to be hosted in one. Confirm
        // starts the bind-phone flow and ignores its result; cancel dismisses the dialog.
        new CommonDialog.ConfirmDialogBuilder((FragmentActivity) getContext())
                .setTitle((CharSequence) null)
                .setMessage(StringUtils.getString(R.string.bind_phone_msg))
                .setCancelText("取消")
                .setCancelable(true)
                .setConfirmText("去验证")
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        ChatUtils.RoomNavigator.openBindPhone(new IComponentCallback() {
                            @Override
                            public void onResult(com.billy.cc.core.component.CC cc, com.billy.cc.core.component.CCResult result) {

                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Its only callback, signStartPlay, runs when voice playback starts from a tap on this header.
     */
    public void setListener(SignPlayListener signPlayListener) {
        this.signPlayListener = signPlayListener;
    }

    public void setHasNewDress(NewDressBean newDress) {
        this.newDress = newDress;
        // newDress must not be null, because hasNewDress is called on it straight away.
        newDressDot.setVisibility(newDress.hasNewDress() ? VISIBLE : GONE);
    }

    public interface SignPlayListener {
        void signStartPlay();
    }

    /**
     * 加载头像，并按需显示头像框
     */
    private void loadAvatar(UserEntity user) {
        // Glide loads the head image as a circle-cropped bitmap with a default placeholder. On
        // success the avatar is shown, and the frame overlay is loaded at 113dp using frame_ratio
        // if the user has one, or hidden if not. On failure the error drawable is shown and the
        // frame is left unchanged.
        com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.circleCropTransform();
        Glide.with(getContext())
                .asBitmap()
                .load(user.getHeadimage())
                .placeholder(R.mipmap.ic_comm_fanqie_default_head)
                .apply(options)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        showBitmap((Bitmap) resource, transition);
                    }

                    private void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        avatarImage.setVisibility(View.VISIBLE);
                        avatarImage.setImageBitmap(bitmap);
                        // user here is the parameter given to loadAvatar, the same object just
                        // stored in the field by updateUserInfo.
                        if (!TextUtils.isEmpty(user.getAvatar_frame())) {
                            decorateView.setVisibility(View.VISIBLE);
                            ImageViewHelper.loadImageWithRatio(getContext(), user.getAvatar_frame(),
                                    decorateView, SizeUtils.dp2px(113.0F), user.getFrame_ratio());
                        } else {
                            decorateView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        avatarImage.setVisibility(View.VISIBLE);
                        avatarImage.setImageDrawable(errorDrawable);
                    }
                });
    }

    /**
     * 判断是否需要显示贵族的昵称颜色
     */
    private void setUserNameColor(UserEntity user) {
        // Only users with getStealth() equal to 0 and a noble id of 6 or more are styled. Ids 6
        // and 7 get a colour resource chosen by id, and higher ids get applyNobleNameStyle.
        // Otherwise the text colour is left as it was, so styling from an earlier user stays on
        // the name.
        int nobleId = user.getNoble_id();
        if (user.getStealth() == 0 && nobleId >= 6) {
            if (nobleId == 6 || nobleId == 7) {
                nameText.setTextColor(getResources().getColor(TextStyleUtils.getNobleNameColorRes(nobleId)));
            } else {
                TextStyleUtils.applyNobleNameStyle(nameText);
            }
        }
    }
    /**
     * 设置直接跳转房间的监听者
     */
    public void setJumpToRoom(RoomJumpListener roomJumpListener) {
        // The listener is needed for the in-room entry. While it is null, tapping that entry only
        // shows an error toast.
        this.roomJumpListener = roomJumpListener;
    }

    //跳转房间的监听者
    public interface RoomJumpListener {
        /**
         * Receives the room details built from the shown user when the in-room entry is tapped.
         */
        void jumpRoom(RoomInfo intentRoomInfo);
    }
}
