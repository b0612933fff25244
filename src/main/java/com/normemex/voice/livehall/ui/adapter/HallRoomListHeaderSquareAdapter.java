/*
 * Feeds a RecyclerView grid with an optional single header row followed by hall rooms, some of
 * which act as section titles. Callers build it, attach an OnRoomItemClickListener, then push data
 * with setRoomList, appendRooms and setBannerData; each call changes the shared roomList or
 * bannerList and asks RecyclerView to rebind. getItemViewType, getItemCount, onBindViewHolder and
 * onClick all shift list indexes by one when headerEnabled is true, so those four must stay in
 * step. The header holds a looping banner, shortcut images and up to three gift-rank avatars, and
 * passes its taps to the listener as a view id or a banner index.
 */
package com.normemex.voice.livehall.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.HallBannerEntity;
import com.normemex.voice.livehall.data.model.HallBannerGiftIconEntity;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;
import com.normemex.voice.livehall.ui.fragment.HallHomeFragment;
import com.normemex.voice.livehall.ui.widget.RoundLinesIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the adapter and the click handler for room cells; onBindViewHolder registers this
 * instance on every room root view, and onClick finds the room again from the view's tag.
 */
public class HallRoomListHeaderSquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener  {
    /**
     * When true, adapter position 0 is the header row and every room sits one position later than
     * its roomList index.
     */
    public boolean headerEnabled;
    private final int typePlayHeader;
    /**
     * Only the value 1 selects the plain header layout; it stays 0 unless the four-argument
     * constructor sets it, and 0 gives the play header.
     */
    private int headerStyle;
    private final int typeRoom;
    private final int typeHeader;
    private final int typeDataTitle;
    /**
     * Set to 1 in the constructor and never changed here, so at most one header row exists.
     */
    private  int headerCount;
    private Context context;
    /**
     * Public and changed in place by setRoomList and appendRooms; the position arithmetic
     * throughout assumes it holds exactly the rooms shown after the header.
     */
    public List<HomeRoomEntity> roomList;
    private OnRoomItemClickListener listener;
    private boolean useMobileTitle;
    private GridLayoutManager gridLayoutManager;
    /**
     * Measured only by the four-argument constructor; the other constructors leave it 0, and the
     * header image heights are computed from it.
     */
    private int screenWidth;
    /**
     * The same list object is passed to the banner on every header bind; setBannerData refills it
     * in place instead of replacing it.
     */
    public List<HallBannerEntity> bannerList = new ArrayList<>();
    /**
     * Gift ranking for the header; stays null until setBannerData receives a non-null banner list,
     * and while it is null the rank avatars are left untouched.
     */
    private HallBannerGiftIconEntity giftIcon;
    public void setOnRoomClickListener(OnRoomItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Base constructor that every other constructor chains to: fixes the four view-type codes
     * (header 0, room 1, play header 2, title 3) and enables stable ids, which getItemId derives
     * from the position.
     */
    public HallRoomListHeaderSquareAdapter(Context context, boolean useMobileTitle_) {
        this.typeHeader = 0;
        this.typeRoom = 1;
        this.typePlayHeader = 2;
        headerCount = 1;
        this.typeDataTitle = 3;
        headerEnabled = false;
        this.context = context;
        this.useMobileTitle = useMobileTitle_;
        roomList = new ArrayList<>();
        setHasStableIds(true);

    }

    public HallRoomListHeaderSquareAdapter(Context context, GridLayoutManager gridLayoutManager) {
        this(context, false);
        this.gridLayoutManager = gridLayoutManager;
    }

    /**
     * The only constructor that reads the screen width and sets headerStyle; use it whenever
     * headerEnabled is true so the header images get a real height.
     */
    public HallRoomListHeaderSquareAdapter(Context context, GridLayoutManager gridLayoutManager, boolean headerEnabled_,  int headerStyle_) {
        this(context, false);
        this.gridLayoutManager = gridLayoutManager;
        this.headerEnabled = headerEnabled_;
        this.headerStyle = headerStyle_;
        screenWidth = ScreenUtils.Companion.getScreenWidth(context);
    }

    public HallRoomListHeaderSquareAdapter(Context context) {
        this(context, false);
    }

    /**
     * Replaces the whole room list and redraws every row. The argument must not be null, because
     * its size is logged before anything else runs.
     */
    public void setRoomList(List<HomeRoomEntity> homeRoomEntities) {
        LogUtils.log("Adapter", "----homeRoomEntiryList---" + homeRoomEntities.size());
        if (roomList != null) {
            roomList.clear();
        }
        roomList.clear();
        roomList.addAll(homeRoomEntities);
        notifyDataSetChanged();

    }
    /**
     * Builds a new list of every room whose is_lock flag differs from 1; roomList itself is not
     * changed, and the indexes in the result do not match adapter positions.
     */
    public List<HomeRoomEntity> getUnlockedRooms() {
        List<HomeRoomEntity> unlockedRooms = new ArrayList<>();
        for (HomeRoomEntity room : roomList) {
            if (room.getIs_lock() != 1) { // 过滤已加锁房间
                unlockedRooms.add(room);
            }
        }
        return unlockedRooms;
    }
    /**
     * 按指定位置过滤可用房间，保留指定位置的房间
     * @param targetPosition 要保留的房间在原列表中的位置
     * @return 过滤后的房间列表
     */
    public List<HomeRoomEntity> filterRoomsKeepingPosition(int targetPosition) {
        // selectedPosition starts at the caller's index and drops by one for each room removed
        // before it, so afterwards it is the kept room's index in the returned list. Example: five
        // rooms, target 3, room 0 locked, room 1 unlocked with status "1", room 2 with status "0":
        // rooms 0 and 2 are dropped, the counter goes 3 to 2 to 1, and room 3 sits at index 1 of
        // the result.
        this.selectedPosition = targetPosition;

        List<HomeRoomEntity> filteredRooms = new ArrayList<>();

        // 遍历原始房间列表
        for (int i = 0; i < roomList.size(); i++) {
            HomeRoomEntity room = roomList.get(i);

            // 判断是否要保留这个房间
            boolean shouldKeep = false;

            // The target is kept even if it is locked or its status is not "1"; a target beyond
            // the end keeps nothing extra and only lowers selectedPosition once for every dropped
            // room.
            if (i == targetPosition) {
                // 保留指定位置的房间
                shouldKeep = true;
            } else if (room.getIs_lock() != 1 && TextUtils.equals(room.getStatus(), "1")) {
                // 保留未锁定且状态为1的房间
                shouldKeep = true;
            }

            if (shouldKeep) {
                filteredRooms.add(room);
            } else if (i < targetPosition) {
                // 如果被删除的房间在目标位置之前，目标位置需要相应调整
                this.selectedPosition--;
            }
        }
        return filteredRooms;
    }

    /**
     * 获取选中房间在过滤后列表中的位置
     */
    public int getSelectedPosition() {
        // Meaningful only after filterRoomsKeepingPosition has run; before that it is 0.
        return selectedPosition;
    }
    /**
     * Reports whether a position falls within the first headerCount rows; it does not read
     * headerEnabled, so with headerCount 1 it returns true for position 0 even when no header is
     * shown.
     */
    public boolean isHeaderPosition(int position) {
        int headerCase = headerCount;
        if (headerCase != 0) {
            return position < headerCase;
        }
        return false;
    }



    @Override
    public int getItemViewType(int position) {
        // Position 0 is a header only when headerEnabled; headerStyle 1 gives the plain header,
        // any other value the play header with its extra find-play image.
        if (headerEnabled) {
            int headerViewsCountCase = headerCount;
            if (headerViewsCountCase != 0) {
                if (position < headerViewsCountCase) {
                    return headerStyle == 1 ? typeHeader : typePlayHeader;
                }
            }
        }
        // 有头部时列表位置需减一
        String typeTitle;
        // Room rows map to roomList index position - 1 with a header and to position without one;
        // onBindViewHolder and onClick use the same shift.
        if (headerEnabled) {
            typeTitle = roomList.get(position - 1).getTypeTitle();
        } else {
            typeTitle = roomList.get(position).getTypeTitle();
        }


        // A non-empty typeTitle turns the row into a section title instead of a room card, so
        // title entries sit in roomList among the rooms.
        if (TextUtils.isEmpty(typeTitle)) {
            return typeRoom;
        } else {
            return typeDataTitle;
        }
    }

    /**
     * Adds to the end of the current list and refreshes every row rather than only the inserted
     * range.
     */
    public void appendRooms(List<HomeRoomEntity> homeRoomEntiries) {
        roomList.addAll(homeRoomEntiries);
        notifyDataSetChanged();
    }


    private int selectedPosition;

    /**
     * A null banner list leaves both the banners and the gift icon as they were, yet position 0 is
     * still refreshed; without a header, position 0 is the first room, which is rebound instead.
     */
    public void setBannerData(List<HallBannerEntity> banners, HallBannerGiftIconEntity giftIconEntity) {
        if(banners!=null){
            bannerList.clear();
            bannerList.addAll(banners);
            giftIcon = giftIconEntity;
        }
        notifyItemChanged(0);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any view type other than the three listed, including typeRoom, inflates the room card
        // layout.
        if (viewType == typeHeader) {
            viewHolder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.hall_fragment_home_friend_header, parent, false));
        } else if(viewType == typePlayHeader){
            viewHolder = new PlayHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.hall_fragment_home_friend_hava_play_header, parent, false));
        } else if(viewType == typeDataTitle) {
            viewHolder = new DataTypeTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.hall_fragment_home_friend_type_title, parent, false));

        } else {

            view = LayoutInflater.from(context).inflate(R.layout.hall_recycle_item_home_friend_recommend_square_new, parent, false);
            viewHolder = new RoomViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class, not by the type code, so each branch must match the
        // holder that onCreateViewHolder creates for that type.
        if (holder instanceof HeaderViewHolder) {
            // bannerList starts non-null and is never set to null here, so the else branch runs
            // only if outside code assigns null to the public field.
            if (bannerList != null) {
                if (bannerList.isEmpty()) {
                    ((HeaderViewHolder) holder).banner.setVisibility(View.GONE);
                } else {
                    ((HeaderViewHolder) holder).banner.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams layoutParams = ((HeaderViewHolder) holder).ivBuildRoom.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1_1 = ((HeaderViewHolder) holder).ivEncounter.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2_1 = ((HeaderViewHolder) holder).ivGiftList.getLayoutParams();
                // The three shortcut images share one height, taken from the width left after four
                // 12 dp gaps, with the integer division done before multiplying. Example: width
                // 1080 px and 12 dp = 36 px give (1080 - 144) / 27 = 34, times 5 = 170 px.
                layoutParams.height = (screenWidth -   ScreenUtils.Companion.dp2px(context, 12.0F) * 4) / 27*5;
                layoutParams1_1.height = (screenWidth - ScreenUtils.Companion.dp2px(context, 12.0F) * 4) / 27*5;
                layoutParams2_1.height = (screenWidth - ScreenUtils.Companion.dp2px(context, 12.0F) * 4) / 27*5;
                ((HeaderViewHolder) holder).ivBuildRoom.setLayoutParams(layoutParams);
                ((HeaderViewHolder) holder).ivEncounter.setLayoutParams(layoutParams1_1);
                ((HeaderViewHolder) holder).ivGiftList.setLayoutParams(layoutParams2_1);
                ((HeaderViewHolder) holder).banner.setAdapter(new HallBannerAdapter(bannerList, context));
                ((HeaderViewHolder) holder).banner.setIndicator(new RoundLinesIndicator(context));

                ((HeaderViewHolder) holder).banner.setIndicatorWidth(45, 45);
                ((HeaderViewHolder) holder).banner.setDatas(bannerList);
                ((HeaderViewHolder) holder).banner.setOnBannerListener((data, position1) -> this.onHeaderBannerClicked(data, position1));
                ((HeaderViewHolder) holder).ivBuildRoom.setOnClickListener((view)->this.onHeaderBuildRoomClick(view));
                ((HeaderViewHolder) holder).ivEncounter.setOnClickListener((view)->this.onHeaderEncounterClick(view));
                ((HeaderViewHolder) holder).ivGiftList.setOnClickListener((view)->this.onHeaderGiftListClick(view));
            } else {
                ((HeaderViewHolder) holder).banner.setVisibility(View.GONE);
            }
            // Runs even when bannerList is null; with a null giftIcon it returns at once and
            // leaves the rank avatars as last bound.
            bindHeaderGiftRanks(giftIcon, (HeaderViewHolder) holder);
        } else if(holder instanceof PlayHeaderViewHolder) {
            if (bannerList != null) {
                if (bannerList.isEmpty()) {
                    ((PlayHeaderViewHolder) holder).banner.setVisibility(View.GONE);
                } else {
                    ((PlayHeaderViewHolder) holder).banner.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams layoutParams = ((PlayHeaderViewHolder) holder).ivBuildRoom.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1_1 = ((PlayHeaderViewHolder) holder).ivEncounter.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2_1 = ((PlayHeaderViewHolder) holder).ivGiftList.getLayoutParams();
                ViewGroup.LayoutParams layoutParams3_1 = ((PlayHeaderViewHolder) holder).ivFindPlay.getLayoutParams();
                // Four images share the width left after five 12 dp gaps, scaled by 15/79 with the
                // multiplication done first. Example: width 1080 px and 12 dp = 36 px give (1080 -
                // 180) * 15 = 13500, / 79 = 170 px.
                layoutParams.height = (screenWidth - ScreenUtils.Companion.dp2px(context, 12.0F) * 5) * 15 / 79;
                layoutParams1_1.height = (screenWidth - ScreenUtils.Companion.dp2px(context, 12.0F) * 5) * 15 / 79;
                layoutParams2_1.height = (screenWidth - ScreenUtils.Companion.dp2px(context, 12.0F) * 5) * 15 / 79;
                layoutParams3_1.height = (screenWidth - ScreenUtils.Companion.dp2px(context, 12.0F) * 5) * 15 / 79;
                ((PlayHeaderViewHolder) holder).ivBuildRoom.setLayoutParams(layoutParams);
                ((PlayHeaderViewHolder) holder).ivEncounter.setLayoutParams(layoutParams1_1);
                ((PlayHeaderViewHolder) holder).ivGiftList.setLayoutParams(layoutParams2_1);
                ((PlayHeaderViewHolder) holder).ivFindPlay.setLayoutParams(layoutParams3_1);
                ((PlayHeaderViewHolder) holder).tvPlay.setText(HallHomeFragment.hallClassName);
                ((PlayHeaderViewHolder) holder).banner.setAdapter(new HallBannerAdapter(bannerList, context));
                ((PlayHeaderViewHolder) holder).banner.setIndicator(new RoundLinesIndicator(context));

                ((PlayHeaderViewHolder) holder).banner.setIndicatorWidth(45, 45);
                ((PlayHeaderViewHolder) holder).banner.setDatas(bannerList);
                ((PlayHeaderViewHolder) holder).banner.setOnBannerListener((data, position1) -> this.onPlayBannerClicked(data, position1));
                ((PlayHeaderViewHolder) holder).ivBuildRoom.setOnClickListener((view)->this.onPlayBuildRoomClick(view));
                ((PlayHeaderViewHolder) holder).ivEncounter.setOnClickListener((view)->this.onPlayEncounterClick(view));
                ((PlayHeaderViewHolder) holder).ivGiftList.setOnClickListener((view)->this.onPlayGiftListClick(view));
                ((PlayHeaderViewHolder) holder).ivFindPlay.setOnClickListener((view)->this.onPlayFindClick(view));
            } else {
                ((PlayHeaderViewHolder) holder).banner.setVisibility(View.GONE);
            }
            bindPlayGiftRanks(giftIcon, (PlayHeaderViewHolder) holder);
        }  else if (holder instanceof RoomViewHolder) {
            HomeRoomEntity homeRoomEntity;
            if (headerEnabled) {
                // Same index shift as getItemViewType; the two must agree, or a title row would
                // bind room data.
                homeRoomEntity = roomList.get(position - 1);
            } else {
                homeRoomEntity = roomList.get(position);
            }
            // Visibility is set on every bind so a recycled card never keeps the icon of an
            // earlier room; the GIF is loaded only when it will be shown.
            boolean isHaveRedPack = homeRoomEntity.isIs_have_redpack();
            ((RoomViewHolder) holder).ivRedPack.setVisibility(isHaveRedPack ? View.VISIBLE : View.GONE);
            if(isHaveRedPack){
                Glide.with(context).asGif().load(R.drawable.ic_red_pack_gift_1).into(((RoomViewHolder) holder).ivRedPack);
            }
            // Uses the phone poster as the cover when it is non-empty and falls back to the host
            // head image, which is also loaded as the avatar.
            String background = TextUtils.isEmpty(homeRoomEntity.getPhone_hall_poster()) ? homeRoomEntity.getHeadimage() : homeRoomEntity.getPhone_hall_poster();
            ImageLoader.getInstance().loadImageWithSize(context, background, ((RoomViewHolder) holder).ivCover, 500);
            ImageLoader.getInstance().loadAvatarWithSize(context, homeRoomEntity.getHeadimage(), ((RoomViewHolder) holder).ivHostAvatar, 50);
            // useMobileTitle picks between two title fields of the entity; only the two-argument
            // constructor can set it to true.
            String live_title = useMobileTitle ? homeRoomEntity.getMobilelivetitle() : homeRoomEntity.getMobile_live_title();
            ((RoomViewHolder) holder).tvTitle.setText(live_title);
            ((RoomViewHolder) holder).tvNick.setText(homeRoomEntity.getNickname());
            ((RoomViewHolder) holder).tvUserAmount.setText("" + homeRoomEntity.getUsercount());
            ((RoomViewHolder) holder).rootView.setTag(position);
            ((RoomViewHolder) holder).rootView.setOnClickListener(this);
            // The lock overlay and icon follow is_lock == 1, the same value that getUnlockedRooms
            // and filterRoomsKeepingPosition treat as locked.
            if (homeRoomEntity.getIs_lock() == 1) {
                ((RoomViewHolder) holder).ivLock.setVisibility(View.VISIBLE);
                ((RoomViewHolder) holder).viewLock.setVisibility(View.VISIBLE);
            } else {
                ((RoomViewHolder) holder).ivLock.setVisibility(View.GONE);
                ((RoomViewHolder) holder).viewLock.setVisibility(View.GONE);
            }
            bindRoomItem(homeRoomEntity, ((RoomViewHolder) holder).ivTag, ((RoomViewHolder) holder).tvLiveStatus);
        } else if (holder instanceof DataTypeTitleViewHolder) {
            HomeRoomEntity homeRoomEntity;
            if (headerEnabled) {
                homeRoomEntity = roomList.get(position - 1);
            } else {
                homeRoomEntity = roomList.get(position);
            }
            // Title rows reuse the room entity and show its typeTitle both as text and, for three
            // known titles, as a matching drawable.
            String typeTitle = homeRoomEntity.getTypeTitle();
            // Titles are matched by their exact text. Any other title clears the image.
            if (TextUtils.equals(typeTitle, "精选")) {
                ((DataTypeTitleViewHolder) holder).ivTitle.setImageDrawable(context.getResources().getDrawable(R.mipmap.iv_data_type_titlel_feature));
            } else if (TextUtils.equals(typeTitle, "新人")) {
                ((DataTypeTitleViewHolder) holder).ivTitle.setImageDrawable(context.getResources().getDrawable(R.mipmap.iv_data_type_titlel_new_comer));
            } else if (TextUtils.equals(typeTitle, "推荐")) {
                ((DataTypeTitleViewHolder) holder).ivTitle.setImageDrawable(context.getResources().getDrawable(R.mipmap.iv_data_type_titlel_recommend));
            } else {
                ((DataTypeTitleViewHolder) holder).ivTitle.setImageDrawable(null);
            }
            ((DataTypeTitleViewHolder) holder).tvTitle.setText(typeTitle);
        }
    }

    /**
     * The banner index is passed on as it is; the clicked data object is ignored.
     */
    private void onHeaderBannerClicked(Object data, int position1) {
        listener.onBannerClick(position1);
    }

    /**
     * Each shortcut handler sends only the clicked view's id, so the listener tells build-room,
     * encounter, gift-list and find-play apart by their R.id values.
     */
    private void onHeaderBuildRoomClick(View view) {
        listener.onViewClick(view.getId());
    }

    private void onHeaderEncounterClick(View view) {
        listener.onViewClick(view.getId());
    }

    private void onHeaderGiftListClick(View view) {
        listener.onViewClick(view.getId());
    }

    private void onPlayBannerClicked(Object data, int position1) {
        listener.onBannerClick(position1);
    }

    /**
     * Both header styles inflate these views under the same ids, so the listener gets the same id
     * whichever header style was tapped.
     */
    private void onPlayBuildRoomClick(View view) {
        listener.onViewClick(view.getId());
    }

    private void onPlayEncounterClick(View view) {
        listener.onViewClick(view.getId());
    }

    private void onPlayGiftListClick(View view) {
        listener.onViewClick(view.getId());
    }

    /**
     * Only the play header has this view, so this id arrives only when headerStyle is not 1.
     */
    private void onPlayFindClick(View view) {
        listener.onViewClick(view.getId());
    }


    /**
     * The live-status text is hidden whether or not status equals "0"; only the tag image varies,
     * and RoomTagHelper picks it from the game tag and the tag.
     */
    private void bindRoomItem(HomeRoomEntity homeRoomEntity, ImageView ivTag, TextView tvLiveStatus) {
        boolean isLive = TextUtils.equals(homeRoomEntity.getStatus(), "0");
        if (isLive) {
            tvLiveStatus.setVisibility(View.GONE);
        } else {
            tvLiveStatus.setVisibility(View.GONE);
        }
        RoomTagHelper.applyTagImage(homeRoomEntity.getGameTag(), homeRoomEntity.getTag(), ivTag);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header when enabled; this count must match the index shift used in
        // binding and in clicks.
        if (headerEnabled) {
            return roomList.size() + 1;
        } else {
            return roomList.size();
        }
    }


    @Override
    public void onClick(View view) {
        // Repeat taps that ClickUtils.isFastClick flags within the 1500 ms window are dropped
        // before the tag is read.
        if (ClickUtils.isFastClick(view, 1500L))
            return;
        // The tag is the adapter position from the last bind; the cast needs an Integer tag on
        // every view using this listener, and only room root views receive one.
        int position = (int) view.getTag();
        if (headerEnabled) {
            // Position 0 is the header and is ignored; other positions map back to roomList by
            // subtracting one, and the listener receives the list index, not the adapter position.
            if (position > 0) {
                HomeRoomEntity homeRoomEntity = roomList.get(position - 1);
                LogUtils.log("---fff--", homeRoomEntity.getNickname());
                if (listener != null) {
                    listener.onRoomClick(homeRoomEntity, position - 1);
                }
            }
        } else {
            HomeRoomEntity homeRoomEntity = roomList.get(position);
            if (listener != null) {
                listener.onRoomClick(homeRoomEntity, position);
            }
        }
    }
    /**
     * Callback for taps: room cells report the entity and its roomList index, banners their page
     * index, and shortcut images their view id.
     */
    public interface OnRoomItemClickListener {
        void onRoomClick(HomeRoomEntity homeRoomEntity, int position);

        void onBannerClick(int position);

        void onViewClick(int viewId);
    }


    /**
     * Holds the plain header's views; the constructor sets up the banner once (corner radius 25,
     * auto-loop every 5000 ms), so binds only supply data.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private Banner banner;
        private ImageView ivBuildRoom, ivGiftFirst, ivGiftSecond, ivGiftThird, ivGiftFirstHead, ivGiftList, ivEncounter;

        public HeaderViewHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.hall_fragment_banner);
            ivBuildRoom = view.findViewById(R.id.iv_hall_build_room);
            ivGiftFirst = view.findViewById(R.id.iv_hall_gift_first);
            ivGiftSecond = view.findViewById(R.id.iv_hall_gift_second);
            ivGiftThird = view.findViewById(R.id.iv_hall_gift_third);
            ivGiftFirstHead = view.findViewById(R.id.iv_hall_gift_first_head);
            ivGiftList = view.findViewById(R.id.iv_hall_gift_list);
            ivEncounter = view.findViewById(R.id.iv_hall_encounter);
             banner.setBannerRound2(25);
            banner.isAutoLoop(true);
            banner.setLoopTime(5000);
        }

    }

    /**
     * Same views as the plain header plus a find-play image and a label whose text comes from
     * HallHomeFragment.
     */
    public static class PlayHeaderViewHolder extends RecyclerView.ViewHolder {

        private Banner banner;
        private ImageView ivBuildRoom, ivGiftFirst, ivGiftSecond, ivGiftThird, ivGiftFirstHead, ivGiftList, ivEncounter, ivFindPlay;
        private TextView tvPlay;

        public PlayHeaderViewHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.hall_fragment_banner);
            ivBuildRoom = view.findViewById(R.id.iv_hall_build_room);
            ivGiftFirst = view.findViewById(R.id.iv_hall_gift_first);
            ivGiftSecond = view.findViewById(R.id.iv_hall_gift_second);
            ivGiftThird = view.findViewById(R.id.iv_hall_gift_third);
            ivGiftFirstHead = view.findViewById(R.id.iv_hall_gift_first_head);
            ivGiftList = view.findViewById(R.id.iv_hall_gift_list);
            ivEncounter = view.findViewById(R.id.iv_hall_encounter);
            ivFindPlay = view.findViewById(R.id.iv_hall_find_play);
            tvPlay = view.findViewById(R.id.tv_hall_play);
            banner.setBannerRound2(25);
            banner.isAutoLoop(true);
            banner.setLoopTime(5000);
        }

    }

    /**
     * Caches every view of a room card; bindRoomItem receives ivTag and tvLiveStatus from here.
     */
    static class RoomViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView ivCover;
        public ImageView ivHostAvatar;
        public TextView tvTitle, tvNick, tvUserAmount;
        private ImageView ivLock;
        private View viewLock;
        private CardView cvCoverRoot;
        private ImageView ivTag;
        private ImageView ivRedPack;
        private TextView tvLiveStatus;

        public RoomViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ivCover = itemView.findViewById(R.id.iv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvNick = itemView.findViewById(R.id.tv_nike);
            tvUserAmount = itemView.findViewById(R.id.tv_user_amount);
            ivLock = itemView.findViewById(R.id.iv_lock);
            viewLock = itemView.findViewById(R.id.view_lock);
            ivHostAvatar = itemView.findViewById(R.id.iv_room_host_avatar);
            cvCoverRoot = itemView.findViewById(R.id.rl_cover_root);
            ivTag = itemView.findViewById(R.id.tv_tag);
            ivRedPack = itemView.findViewById(R.id.redPack);
            tvLiveStatus = itemView.findViewById(R.id.tv_live_status);
        }

    }

    /**
     * Section-title row holding the title image and the text set from typeTitle.
     */
    public static class DataTypeTitleViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivTitle;
        public TextView tvTitle;

        public DataTypeTitleViewHolder(View view) {
            super(view);
            ivTitle = view.findViewById(R.id.iv_data_type_title);
            tvTitle = view.findViewById(R.id.tv_data_type_title);
        }

    }


    /**
     * Shows up to three rank avatars from giftIcon's rank list; entries beyond the third are
     * ignored. ivGiftFirstHead is shown whenever the list is non-empty and gets no image here.
     * Example: two entries show the first and second avatars and hide the third.
     */
    private void bindHeaderGiftRanks(HallBannerGiftIconEntity giftIcon, HeaderViewHolder holder) {
        if (giftIcon == null) {
            return;
        }
        List<HallBannerGiftIconEntity.RankBean> rank = giftIcon.getRank();
        // The rank list must not be null, since its size is read directly; the size selects one of
        // four display cases.
        int size = rank.size();

        if (size == 0) {
            holder.ivGiftFirst.setVisibility(View.GONE);
            holder.ivGiftSecond.setVisibility(View.GONE);
            holder.ivGiftThird.setVisibility(View.GONE);
            holder.ivGiftFirstHead.setVisibility(View.GONE);
        } else if (size >= 3) {
            holder.ivGiftFirst.setVisibility(View.VISIBLE);
            holder.ivGiftSecond.setVisibility(View.VISIBLE);
            holder.ivGiftThird.setVisibility(View.VISIBLE);
            holder.ivGiftFirstHead.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, rank.get(0).getHeadimage(), holder.ivGiftFirst);
            ImageLoader.getInstance().loadImage(context, rank.get(1).getHeadimage(), holder.ivGiftSecond);
            ImageLoader.getInstance().loadImage(context, rank.get(2).getHeadimage(), holder.ivGiftThird);
        } else if (size == 2) {
            holder.ivGiftFirst.setVisibility(View.VISIBLE);
            holder.ivGiftSecond.setVisibility(View.VISIBLE);
            holder.ivGiftThird.setVisibility(View.GONE);
            holder.ivGiftFirstHead.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, rank.get(0).getHeadimage(), holder.ivGiftFirst);
            ImageLoader.getInstance().loadImage(context, rank.get(1).getHeadimage(), holder.ivGiftSecond);
        } else if (size == 1) {
            holder.ivGiftFirst.setVisibility(View.VISIBLE);
            holder.ivGiftSecond.setVisibility(View.GONE);
            holder.ivGiftThird.setVisibility(View.GONE);
            holder.ivGiftFirstHead.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, rank.get(0).getHeadimage(), holder.ivGiftFirst);
        }
    }

    /**
     * Same logic as bindHeaderGiftRanks, applied to the play header's views; keep the two in step
     * if the rank display changes.
     */
    private void bindPlayGiftRanks(HallBannerGiftIconEntity giftIcon, PlayHeaderViewHolder holder) {
        if (giftIcon == null) {
            return;
        }
        List<HallBannerGiftIconEntity.RankBean> rank = giftIcon.getRank();
        int size = rank.size();

        if (size == 0) {
            holder.ivGiftFirst.setVisibility(View.GONE);
            holder.ivGiftSecond.setVisibility(View.GONE);
            holder.ivGiftThird.setVisibility(View.GONE);
            holder.ivGiftFirstHead.setVisibility(View.GONE);
        } else if (size >= 3) {
            holder.ivGiftFirst.setVisibility(View.VISIBLE);
            holder.ivGiftSecond.setVisibility(View.VISIBLE);
            holder.ivGiftThird.setVisibility(View.VISIBLE);
            holder.ivGiftFirstHead.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, rank.get(0).getHeadimage(), holder.ivGiftFirst);
            ImageLoader.getInstance().loadImage(context, rank.get(1).getHeadimage(), holder.ivGiftSecond);
            ImageLoader.getInstance().loadImage(context, rank.get(2).getHeadimage(), holder.ivGiftThird);
        } else if (size == 2) {
            holder.ivGiftFirst.setVisibility(View.VISIBLE);
            holder.ivGiftSecond.setVisibility(View.VISIBLE);
            holder.ivGiftThird.setVisibility(View.GONE);
            holder.ivGiftFirstHead.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, rank.get(0).getHeadimage(), holder.ivGiftFirst);
            ImageLoader.getInstance().loadImage(context, rank.get(1).getHeadimage(), holder.ivGiftSecond);
        } else if (size == 1) {
            holder.ivGiftFirst.setVisibility(View.VISIBLE);
            holder.ivGiftSecond.setVisibility(View.GONE);
            holder.ivGiftThird.setVisibility(View.GONE);
            holder.ivGiftFirstHead.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, rank.get(0).getHeadimage(), holder.ivGiftFirst);
        }
    }



    @Override
    public long getItemId(int position) {
        // With stable ids enabled, each row's id is simply its position, so a room's id changes
        // whenever rows shift, as after a full replacement of the list.
        return position;
    }


}
