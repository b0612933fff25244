/*
 * Runs a screen where the user previews and applies two kinds of decoration, badges and an avatar
 * frame, on two tabs backed by category fragments. Selections arrive as LiveBus events; the
 * observers here update a local preview and record a pending change for that tab. The preview is
 * the avatar with an optional frame image, plus one line of text whose level and badge
 * placeholders are replaced by image spans. The confirm button sends the pending badges or frame
 * to the view model, and its results reset the button or reload the worn state. Purchases go
 * through a confirmation dialog, and a 403 result offers to open the wallet.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGAImageView;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.tablayout.SlidingTabLayout;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.MineDressBean;
import com.normemex.voice.user.data.model.MineDressedBean;
import com.normemex.voice.user.data.model.NewDressBean;
import com.normemex.voice.user.ui.adapter.StorePagerAdapter;
import com.normemex.voice.user.ui.mine.dialog.MineDressDialog;
import com.normemex.voice.user.ui.mine.fragment.UserDressCategoryFragment;
import com.normemex.voice.user.ui.pay.MyWalletActivity;
import com.normemex.voice.user.ui.vm.StoreViewModel;

import java.util.ArrayList;
import java.util.List;

public class MyStoreActivity extends AbsLifecycleActivity<StoreViewModel> implements View.OnClickListener {


    /**
     * LiveBus channel name; the badge observer in dataObserver listens on it and expects a
     * MineDressBean whose status says wear or remove.
     */
    public static String EVENT_CHANGE_BADGE = "EVENT_CHANGE_BADGE";

    public static String EVENT_CHANGE_FRAME = "EVENT_CHANGE_FRAME";
    public static final String EVENT_PURCHASE_FRAME = "EVENT_PURCHASE_FRAME";

    public static String EVENT_SHOW_MINE_DIALOG = "EVENT_SHOW_MINE_DIALOG";
    public static String KEY_NEW_DRESS_BEAN = "KEY_NEW_DRESS_BEAN";
    /**
     * Tab titles in page order: index 0 is the badge page and index 1 the frame page, matching the
     * two fragments added in initViews and the tab checks in onClick and onPageSelected.
     */
    public static String[] CATEGORY = {"勋章", "头像框"};
    private ImageView avatar;
    private Bitmap mAvatarBitmap;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

    private List<Fragment> fragmentList = new ArrayList<>(2);
    private ViewSwitcher viewSwitcher;
    private MineDressDialog.Builder builder;
    private SVGAImageView frameImg;
    private TextView badgeTv;
    private StorePagerAdapter myPagerAdapter;
    private ImageView confirmImg;
    /**
     * Stays null until the view model's dressedKey result arrives; badge edits made before then
     * change userBadges but not the preview text.
     */
    private MineDressedBean userDressedBean;
    private MineDressBean selectFrameDress;
    /**
     * Rebuilt from tagFormat with the nickname in fillDressedContainer; removeTag starts from this
     * value, so it holds three badge placeholders until that happens.
     */
    private String tag = "[level] [badge] [badge] [badge] %s 进入了直播间";
    private final String tagFormat = "[level] [badge] [badge] [badge] %s 进入了直播间";
    //level 替换符
    private String levelTag = "[level]";
    //badge 替换符
    private String badgeTag = "[badge]";
    /**
     * 0 means no frame is selected; the frame observer toggles between 0 and a frame id, and
     * onClick sends this value as the frame to wear.
     */
    private int currentFrameId = 0;
    //用户当前的徽章id,初始化为网络获取的userDressedBean,变化时更新它
    private List<String> userBadges = new ArrayList<>();
    /**
     * Directory that setSrcNameTag reads badge images from, one file per badge id named id plus
     * ".png".
     */
    private String badgeFilePath;
    /**
     * Pending-change flags, one per tab; set by the change observers, cleared in onClick when the
     * change is sent, and used to choose the confirm icon.
     */
    private boolean isBadgeChange = false;
    private boolean isFrameChange = false;
    private NewDressBean newDressBean;
    /**
     * Tab to open on start, read from the intent; 0 keeps the default first tab.
     */
    private int jumpFragmentPos;
    /**
     * Text of the purchase prompt; %s is filled with the decoration's name.
     */
    private String format  = "是否购买“%s”头像框";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_store;
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are optional: a missing bean gives null, and a missing position gives 0.
            newDressBean = (NewDressBean) intent.getSerializableExtra(KEY_NEW_DRESS_BEAN);
            jumpFragmentPos = intent.getIntExtra("jump_fragment_pos",0);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        StatisticsTracker.onEvent("I8");
        mSlidingTabLayout = findViewById(R.id.slidingTabLayout);
        mViewPager = findViewById(R.id.viewPager);
        // With this behaviour only the visible page's fragment is moved to the resumed state; the
        // others stay started.
        myPagerAdapter = new StorePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);


        // The arguments 1 and 2 select the category each page shows; their order must match
        // CATEGORY.
        MyStoreActivity.this.fragmentList.add(UserDressCategoryFragment.newInstance(1));
        MyStoreActivity.this.fragmentList.add(UserDressCategoryFragment.newInstance(2));
        myPagerAdapter.setFragments(MyStoreActivity.this.fragmentList);
        mViewPager.setAdapter(myPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager, CATEGORY);


        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // ViewSwitcher holds two children, so each page change flips to the other one;
                // this stays in step with the tabs only because there are exactly two pages.
                viewSwitcher.showNext();
                if (position == 0) {
                    // The confirm icon shows the selected state only when the newly visible tab
                    // has an unsent change.
                    if (!isBadgeChange)
                        confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_normal);
                    else
                        confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_select);
                } else {
                    StatisticsTracker.onEvent("I9");
                    if (!isFrameChange)
                        confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_normal);
                    else
                        confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_select);
                }
                // Clears the tab's dot, which setNewTipState may have shown.
                mSlidingTabLayout.hideMsg(position);
            }
        });
        builder = new MineDressDialog.Builder(this);

        frameImg = findViewById(R.id.frameImg);
        badgeTv = findViewById(R.id.badgeTv);
        View backImg = findViewById(R.id.iv_back);
        confirmImg = findViewById(R.id.confirm);
        confirmImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        avatar = findViewById(R.id.avatar);
        // Starts an asynchronous load; the avatar view keeps its own content until the bitmap
        // arrives.
        loadBitmap(AppMemContext.getUser().getHeadimage());

        viewSwitcher = findViewById(R.id.viewSwitcher);
        viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
        // Both results come back through LiveBus keys observed in dataObserver: new-dress flags
        // for the tab dots, and the worn decorations for the preview.
        mViewModel.requestNewDress(AppMemContext.getToken());
        mViewModel.requestDressedInfo();
        badgeFilePath = getCacheDir().getAbsolutePath() + "/badgeResource/";
        // Runs after viewSwitcher and confirmImg are assigned, because switching the page fires
        // onPageSelected, which uses both.
        if (jumpFragmentPos!=0){
            mViewPager.setCurrentItem(jumpFragmentPos);
        }
    }


    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Opens the dress dialog for frame items only; other types are ignored. The builder's
        // dialog is reused when it already exists, so only one dress dialog is created.
        LiveBus.get().with(EVENT_SHOW_MINE_DIALOG, MineDressBean.class).observe(this, new Observer<MineDressBean>() {
            @Override
            public void onChanged(MineDressBean dressBean) {
                if (dressBean == null) {
                    return;
                }
                if (dressBean.isFrameType()) {
                    builder.setDressBean(dressBean);
                    if (builder.getDialog() != null) {
                        builder.getDialog().show();
                    } else {
                        builder.show();
                    }
                }
            }
        });

        // Shows the tab dots for decorations flagged as new.
        LiveBus.get().with(mViewModel.newDressKey, NewDressBean.class).observe(this, new Observer<NewDressBean>() {
            @Override
            public void onChanged(NewDressBean newDressBean) {
                setNewTipState(newDressBean);
            }
        });

        //切换头像框
        LiveBus.get().with(EVENT_CHANGE_FRAME, MineDressBean.class).observe(this, new androidx.lifecycle.Observer<MineDressBean>() {
            @Override
            public void onChanged(MineDressBean dressBean) {
                // Any frame event counts as a pending change, even one that ends with the same
                // frame as before.
                isFrameChange = true;
                confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_select);
                // A null bean clears the preview frame and the selection, so confirming would send
                // 0.
                if (dressBean == null) {
                    updateFrame("", 1f);
                    currentFrameId = 0;
                    return;
                }
                selectFrameDress = dressBean;
                // The id must be numeric text; parseInt throws otherwise.
                int id = Integer.parseInt(dressBean.getId());
                // Choosing the selected frame again deselects it: with currentFrameId 12, a second
                // tap on frame 12 sets it to 0 and hides the frame image.
                if (currentFrameId == id) {
                    //相同,就取消设置
                    currentFrameId = 0;
                    updateFrame("",1f);
                } else {
                    currentFrameId = id;
                    updateFrame(dressBean.getImg_url(),dressBean.getFrame_ratio());

                }
            }
        });

        LiveBus.get().with(EVENT_CHANGE_BADGE, MineDressBean.class).observe(this, new androidx.lifecycle.Observer<MineDressBean>() {
            @Override
            public void onChanged(MineDressBean dressBean) {

                // Every badge event marks a change, even when the early return below leaves the
                // list unchanged.
                isBadgeChange = true;
                confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_select);
                String dressId = dressBean.getId();
                // Status 0 removes the badge; any other status adds it unless it is already
                // present.
                if (dressBean.getStatus() == 0) {
                    //0取消佩戴
                    if (!userBadges.contains(dressId)){
                        return;
                    }
                    userBadges.remove(dressId);
                } else if (!userBadges.contains(dressId)) {
                    // Keeps at most three badges by dropping the oldest: [a, b, c] plus d gives
                    // [b, c, d].
                    if (userBadges.size() >= 3) {
                        userBadges.remove(0);
                    }
                    userBadges.add(userBadges.size(), dressId);
                }
                // Trims the placeholder text to the new badge count before spans are applied; the
                // count is taken from userBadges, while the spans come from userDressedBean after
                // the next line sets its list.
                String emptyBadgeTag = removeTag(userBadges);
                if (userDressedBean == null) {
                    return;
                }
                userDressedBean.setBadge_list(userBadges);
                SpannableStringBuilder builder = new SpannableStringBuilder(emptyBadgeTag);
                setSrcNameTag(emptyBadgeTag, userDressedBean, builder);

            }
        });

        // Replaces the local badge list with the server's worn badges and redraws the preview,
        // which discards unsent edits.
        LiveBus.get().with(mViewModel.dressedKey, MineDressedBean.class).observe(this, new androidx.lifecycle.Observer<MineDressedBean>() {
            @Override
            public void onChanged(MineDressedBean dressedBean) {
                userDressedBean = dressedBean;
                userBadges.clear();
                userBadges.addAll(userDressedBean.getBadge_list());
                fillDressedContainer(dressedBean);

            }
        });
        // A wear result resets the confirm icon; the change flag was already cleared in onClick.
        LiveBus.get().with(mViewModel.wearBadgeKey, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_normal);
            }
        });
        LiveBus.get().with(mViewModel.wearFrameKey, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                confirmImg.setImageResource(R.mipmap.icon_my_dress_confirm_normal);
            }
        });

        LiveBus.get().with(EVENT_PURCHASE_FRAME, MineDressBean.class).observe(this, new Observer<MineDressBean>() {
            @Override
            public void onChanged(MineDressBean dressBean) {
                // Each purchase event opens a new confirmation; confirming sends the user id and
                // item id, and cancelling does nothing.
                new CommonDialog.ConfirmDialogBuilder(MyStoreActivity.this)
                        .setCancelText("取消").setConfirmText("购买")
                        .setContent(String.format(format, dressBean.getName()))
                        .setListener(new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                mViewModel.purchaseDress(AppMemContext.currentUser.getUid(), dressBean.getId());
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        }).show();
            }
        });
        // After a purchase result the worn state is reloaded, and the dressedKey observer redraws
        // the preview.
        LiveBus.get().with(mViewModel.purchaseKey,Boolean.class).observe(this,new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mViewModel.requestDressedInfo();
            }
        });
        // The same key is also observed as an integer result code; any code closes the dress
        // dialog, and 403 adds a prompt to open the wallet.
        LiveBus.get().with(mViewModel.purchaseKey,Integer.class).observe(this,new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                if(builder.getDialog() != null){
                    builder.getDialog().dismiss();
                }

                if(code == 403){
            new CommonDialog.ConfirmDialogBuilder(MyStoreActivity.this)
                    .setCancelText("取消").setConfirmText("去充值")
                    .setContent("你的钻石余额不足")
                    .setListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            MyWalletActivity.open(MyStoreActivity.this);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }

            }
        });


    }

    private void fillDressedContainer(MineDressedBean dressedBean) {
        // Takes the server's frame as the current selection, so a later tap on the same frame
        // toggles it off.
        currentFrameId = dressedBean.getFrameId();
        // The server frame is always drawn at ratio 1, while frames picked on this screen use
        // their own frame_ratio.
        updateFrame(dressedBean.getImg_url(),1f);

        // This sets the tag field from the template; removeTag reads that field, so this must
        // run before it.
        tag = String.format(tagFormat, dressedBean.getNickname());

        // Trims the placeholder text to the number of worn badges.
        String emptyBadgeTag = removeTag(dressedBean.getBadge_list());
        SpannableStringBuilder builder = new SpannableStringBuilder(emptyBadgeTag);
        setSrcNameTag(emptyBadgeTag, dressedBean, builder);
    }

    private void updateFrame(String img_url,float ratio) {
        // An empty or null URL means no frame: the frame view is hidden and the avatar shown.
        if (TextUtils.isEmpty(img_url)) {
            avatar.setVisibility(View.VISIBLE);
            frameImg.setVisibility(View.GONE);
        } else {
            LogUtils.debug("svga_resize","updateframe"+SizeUtils.dp2px(60f));
            frameImg.setVisibility(View.VISIBLE);
            // The frame is drawn 84dp wide, scaled by ratio; the avatar's visibility is not
            // changed in this branch.
            ImageViewHelper.loadImageWithRatio(this, img_url, frameImg,SizeUtils.dp2px(84f),ratio);
        }
    }

    /**
     * 剔除tag
     */
    private String removeTag(List<String> badgeIds) {

        // Works on a copy of tag, so the template keeps three placeholders for later calls.
        String emptyBadgeTag = tag;
        if (CollectionUtils.isEmpty(badgeIds)) {
            // No badges: all three placeholders and their spaces are removed, leaving "[level]
            // name ...".
            emptyBadgeTag = emptyBadgeTag.replace("[badge] [badge] [badge] ", "");
        } else {
            int size = badgeIds.size();

            if (size == 0) {
                emptyBadgeTag = emptyBadgeTag.replace("[badge] [badge] [badge] ", "");
            } else if (size == 1) {
                emptyBadgeTag = emptyBadgeTag.replace("[badge] [badge] ", "");
            } else if (size == 2) {
                // Two badges: three placeholders become two. With three or more badges the text is
                // returned unchanged.
                emptyBadgeTag = emptyBadgeTag.replace("[badge] [badge] [badge] ", "[badge] [badge] ");
            }
        }
        return emptyBadgeTag;
    }

    /**
     * 设置动态文本头部
     *
     * @param dynamicBean
     * @param builder
     */
    public void setSrcNameTag(String startSrc, MineDressedBean dynamicBean, SpannableStringBuilder builder) {
        //等级
        if (startSrc.contains(levelTag)) {
            // The level placeholder is found by its first occurrence, which is at index 0 in the
            // template.
            int levelStart = startSrc.indexOf(levelTag);
            int levelEnd = levelStart + levelTag.length();
            // Type 1 is passed for hosts and 0 otherwise; that method picks the icon.
            setLevelDrawable(builder, dynamicBean.isHost() ? 1 : 0, dynamicBean.getLevel(), levelStart, levelEnd, dynamicBean.isNewUser());
        }
        //徽章
        if (startSrc.contains(badgeTag)) {
            // Spans come from the bean's badge list, so that list and the placeholder count in
            // startSrc must match.
            List<String> badgeIds = dynamicBean.getBadge_list();
            if (!CollectionUtils.isEmpty(badgeIds)) {
                for (int i = 0; i < badgeIds.size(); i++) {
                    String badgeCode = badgeIds.get(i);
                    // Each search starts past the level tag and earlier badges: both tags are 7
                    // characters, so i = 0 searches from 7 and finds index 8, i = 1 from 14 finds
                    // 16, and i = 2 from 21 finds 24.
                    int badgeStart = startSrc.indexOf(badgeTag, levelTag.length() + badgeTag.length() * i);
                    int badgeEnd = badgeStart + badgeTag.length();
                    // Decoding gives null when the file is absent or cannot be read.
                    Bitmap bitmap = BitmapFactory.decodeFile(badgeFilePath + badgeCode + ".png");

                    // A missing image triggers a download and returns at once, so the text is not
                    // set again here and badges after this one get no span.
                    if (bitmap == null) {
                        ChatUtils.RoomNavigator.downloadBadge(badgeCode);
                        return;
                    }

                    // Replaces the seven placeholder characters with the badge image.
                    builder.setSpan(new ImageSpan(this, bitmap), badgeStart, badgeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        }

        // Shows the placeholders that got spans as images and any others as plain text.
        badgeTv.setText(builder);
    }


    /**
     * 设置等级
     *
     * @param type
     * @param level
     * @param levelStart
     * @param levelEnd
     */
    public void setLevelDrawable(SpannableStringBuilder builder, int type, int level, int levelStart, int levelEnd, boolean isNewUser) {
        // Level above 0 uses the level icon; otherwise new users get the new-user icon, and other
        // users get the level icon for their level of 0 or less.
        Bitmap bitmap = level > 0
                ? BitmapFactory.decodeResource(getResources(), TextStyleUtils.getLevelIconRes(this, level, type))
                : isNewUser
                ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_live_room_new_user)
                : BitmapFactory.decodeResource(getResources(), TextStyleUtils.getLevelIconRes(this, level, type));
        // The level span covers the level placeholder.
        builder.setSpan(new ImageSpan(this, bitmap), levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Shows the text with the level icon at once; setSrcNameTag sets the text again after
        // adding badge spans.
        badgeTv.setText(builder);

    }

    /**
     * 设置新上线标签
     *
     * @param newDressBean
     */
    private void setNewTipState(NewDressBean newDressBean) {
        // Dots are only ever shown here; they are hidden when a tab is selected.
        if (newDressBean == null) {
            return;
        }
        // Index 0 is the badge tab and 1 the frame tab.
        if (newDressBean.hasNewBadge()) {
            mSlidingTabLayout.showDot(0);
        }
        if (newDressBean.hasNewFrame()) {
            mSlidingTabLayout.showDot(1);
        }
    }


    private void loadBitmap(String url) {
        // Crops the head image to a circle at 180 pixels; the placeholder image is shown until it
        // loads.
        RequestOptions options = RequestOptions.circleCropTransform().override(180);
        Glide.with(this).asBitmap().load(url).placeholder(com.normemex.voice.common.R.mipmap.default_fanqie).apply(options)
                .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Keeps the loaded bitmap in a field as well as showing it.
                mAvatarBitmap = bitmap;
                avatar.setImageBitmap(mAvatarBitmap);
            }
        });
    }



    /**
     * Puts the bean as a serializable extra but no jump position, so the screen opens on the first
     * tab.
     */
    public static void open(Context context, NewDressBean bean) {
        Intent intent = new Intent(context, MyStoreActivity.class);
        intent.putExtra(KEY_NEW_DRESS_BEAN, bean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.confirm) {
            // Acts on the tab that is visible; a pending change on the other tab is not sent.
            if (mSlidingTabLayout.getCurrentTab() == 0) {
                {
                    // Nothing is sent without a pending change, and the flag is cleared before the
                    // request so a second tap does nothing.
                    if (!isBadgeChange)
                        return;
                    isBadgeChange = false;
                    if (CollectionUtils.isEmpty(userBadges)) {
                        // An empty list is sent as three empty ids, which clears the worn badges.
                        mViewModel.wearBadges("", "", "");
                    } else {
                        // Ids are sent in list order, padded with empty strings to three, and each
                        // worn id is logged as its own event; the frame observer's cap keeps the
                        // list at most three long.
                        if (userBadges.size() == 1) {
                            mViewModel.wearBadges(userBadges.get(0), "", "");
                            StatisticsTracker.onEventWithParam("I9", "badge_wear",""+userBadges.get(0));
                        }
                        if (userBadges.size() == 2) {
                            mViewModel.wearBadges(userBadges.get(0), userBadges.get(1), "");
                            StatisticsTracker.onEventWithParam("I9", "badge_wear",""+userBadges.get(0));
                            StatisticsTracker.onEventWithParam("I9", "badge_wear",""+userBadges.get(1));
                        }
                        if (userBadges.size() == 3) {
                            mViewModel.wearBadges(userBadges.get(0), userBadges.get(1), userBadges.get(2));
                            StatisticsTracker.onEventWithParam("I9", "badge_wear",""+userBadges.get(0));
                            StatisticsTracker.onEventWithParam("I9", "badge_wear",""+userBadges.get(1));
                            StatisticsTracker.onEventWithParam("I9", "badge_wear",""+userBadges.get(2));
                        }
                    }

                }


            } else {
                if (!isFrameChange)
                    return;
                // Sends the selected frame id, which is 0 when the frame was deselected.
                mViewModel.wearFrame(currentFrameId);
                isFrameChange =false;
                // selectFrameDress holds the last frame picked on this screen and is only logged
                // when one was picked.
                if(selectFrameDress!=null){
                    StatisticsTracker.onEventWithParam("I9", "frame_wear",selectFrameDress.getName());
                }
            }
        }
    }
}
