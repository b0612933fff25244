/*
 * Sits between the room's view model, LiveBus events and GiftDialog to open the gift panel and
 * track who can receive gifts. Gift pages come in through the GIFT_LIST_CHANGED and
 * NEW_GIFT_ARRIVED events or through setGiftPages, which regroups them by tab into giftGroups.
 * showGiftPanelForTarget opens the dialog when groups exist; otherwise it requests the list and
 * sets pendingLoad so the next setGiftPages reopens it. Seat messages and seat lists keep
 * onlineMics current, and receivers are chosen either by position flags or by entity in
 * selectedMics. setViewModel must run before any request method, because roomViewModel is used
 * without a null check.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.content.Context;
import android.util.SparseBooleanArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.GiftEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.StockGiftMsgEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.listener.RoomContentListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GiftPanelPresenter implements RoomContentListener {
  /**
   * -1 means no single receiver has been picked.
   */
  public int targetUid = -1;

  public String receiverNickname;

  public String receiverAvatar;

  public String receiverRemark;

  public boolean multiSelect = true;

  public int sendType;

  public static final int GIFT_TYPE_STOCK = 2, GIFT_TYPE_NORMAL = 2;

  public boolean isFirstLoad = false;
  private int tabIndex;//当前查询礼物的礼物类型
  /**
   * Keyed by tab: pages from setGiftPages sit at their index, key 2 holds null and key 4 holds the
   * stock gifts.
   */
  private HashMap<Integer, List<GiftEntity>> giftGroups;

  private RoomViewModel roomViewModel;


  public RoomInfoEntity roomInfo;

  private List<List<GiftEntity>> giftPages;

  private GiftDialog giftDialog;

  private Context context;
  /**
   * Set when the panel was asked for before any gifts were grouped; setGiftPages then opens it
   * with the stored receiver.
   */
  private boolean pendingLoad = false;


  private List<OnlineMicEntity> onlineMics = new ArrayList<>();


  /**
   * Receivers chosen by entity, kept apart from the position-based selectedFlags below.
   */
  private List<OnlineMicEntity> selectedMics = new ArrayList<>();

  public GiftPanelPresenter(RoomInfoEntity roomInfo, Context context) {
    this.roomInfo = roomInfo;
    this.context = context;
    giftDialog = new GiftDialog(this);
    giftPages = new ArrayList<>();

    // Without a lifecycle owner neither event is observed, so gift lists reach this presenter only
    // through direct calls.
    LifecycleOwner owner = LifecycleUtils.getLifecycleOwner(context);
    if (owner != null) {
      LiveBus.getDefault().subscribe(LiveBusKeys.GIFT_LIST_CHANGED, List.class).observe(owner, new Observer() {

        @Override
        public void onChanged(Object o) {
          // The raw pages are stored, and then the view model is asked for the pages again.
          onGiftsUpdated((List<List<GiftEntity>>) o);
        }

        //监听到礼物的改变
        public void onGiftsUpdated(List<List<GiftEntity>> giftPages) {
          GiftPanelPresenter.this.giftPages = giftPages;

          roomViewModel.requestGiftPages();
        }

      });
    }

    if (owner != null) {
      LiveBus.getDefault().subscribe(LiveBusKeys.NEW_GIFT_ARRIVED, List.class).observe(owner, new Observer() {

        /*
        新礼物到来
         */
        @Override
        public void onChanged(Object o) {
          prependGift((List<GiftEntity>) o);


        }

        // Only the first entity is used, copied to the front of page 0 with its gift name set from
        // its name, and all groups are rebuilt. Nothing happens before any pages exist; an empty
        // list would fail at get(0).
        public void prependGift(List<GiftEntity> entities) {
          if (giftPages.size() > 0) {
            GiftEntity entity = entities.get(0);
            entity.setGiftname(entity.getName());
            giftPages.get(0).add(0, entity);
            setGiftPages(giftPages);
          }
        }
      });
    }


  }

  /**
   * 请求礼物列表
   */
  public void loadGiftList(int tab) {
    this.tabIndex = tab;
    roomViewModel.requestGiftList(tab);
  }


  /**
   * @param giftGroup 打开礼物面板  这个数据是所有礼物的列表
   */
  public void setGiftPages(List<List<GiftEntity>> giftGroup) {
    // Each call builds a new map with null gifts dropped from each page. With four pages A, B, C,
    // D the result is {0: A, 1: D, 2: null}: page 3 replaces page 1 and key 2 is cleared. An empty
    // input leaves an empty map, so the panel will request gifts again.
    this.giftGroups = new HashMap<>();

    if (giftGroup.size() > 0) {
      for (int i = 0; i < giftGroup.size(); i++) {
        List<GiftEntity> partGroup = new ArrayList<>();
        for (int j = 0; j < giftGroup.get(i).size(); j++) {
          GiftEntity g = giftGroup.get(i).get(j);
          if (g != null) {
            partGroup.add(g);
          }
        }
        giftGroups.put(i, partGroup);
      }

      if (giftGroup.size() > 3) {
        if (giftGroups.size() > 3) {
          giftGroups.put(1, giftGroups.get(3));
          giftGroups.remove(3);
        }
      }

      giftGroups.put(2, null);
    }

    // Reopens with the receiver fields stored by the earlier showGiftPanelForTarget call.
    if (pendingLoad) {
      showGiftPanelForTarget(targetUid, receiverNickname, receiverAvatar, receiverRemark, multiSelect);
    }
  }

  public void showGiftPanel(int uid, String nickname, String avatar, String remark, boolean multiSelect, int sendWhere) {
    this.sendType = sendWhere;
    showGiftPanelForTarget(uid, nickname, avatar, remark, multiSelect);
  }

  /**
   * 打开礼物面板，礼物列表未加载时先请求礼物列表
   */
  public void showGiftPanelForTarget(int uid, String nickname, String avatar, String remark, boolean multiSelect) {
    // Only room types 1 and 2 open anything; any other type is ignored.
    if (roomInfo == null) return;

    this.multiSelect = multiSelect;

    if (roomInfo.getRoom_type() == 1) {

      this.targetUid = uid;
      // findTarget reads the receiver's seat and stealth flag from onlineMics, so a stale seat
      // list gives stale values.
      findTarget(uid);
      if (this.targetUid != -1) {
        this.receiverNickname = nickname;
        this.receiverAvatar = avatar;
        this.receiverRemark = remark;
      }

      // No gifts yet: request them for the last tab and let setGiftPages open the panel.
      if (this.giftGroups == null ||
              this.giftGroups.size() == 0) {
        pendingLoad = true;
        loadGiftList(tabIndex);
      } else {
        // Sorting also clears the position flags, so any earlier checked seats are dropped.
        sortMics(onlineMics);
        giftDialog.showWithGifts(((FragmentActivity) context).getSupportFragmentManager(),
                giftGroups, onlineMics);
        pendingLoad = false;
      }

    } else if (roomInfo.getRoom_type() == 2) {

      // Type 2 rooms keep no receiver details and pass the seat list unsorted.
      if (this.giftGroups == null ||
              this.giftGroups.size() == 0) {
        pendingLoad = true;
        loadGiftList(tabIndex);
      } else {
        giftDialog.showWithGifts(((FragmentActivity) context).getSupportFragmentManager(),
                giftGroups, onlineMics);
        pendingLoad = false;
      }
    }
  }

  /**
   * Opens the dialog with whatever groups exist, without the load check above; giftGroups may
   * still be null.
   */
  public void showGiftDialog() {
    giftDialog.showWithGifts(((FragmentActivity) context).getSupportFragmentManager(),
            giftGroups, onlineMics);
  }

  public void queryGiftsForUser(String uid) {
    roomViewModel.queryUserGifts(uid);
  }

  public void queryGiftsByType(String type) {
    roomViewModel.queryGiftsByType(type);
  }


  /*
  查询库存礼物返回
   */
  public void onStockGiftLoaded(List<GiftEntity> gifts, GiftCallback callback) {
    // Stored under key 4, which needs giftGroups to be built already. The "no stock gifts" toast
    // shows only while the dialog is on tab 2.
    if (gifts != null && gifts.size() > 0) {
      giftGroups.put(4, gifts);
      callback.onGiftsLoaded(gifts);
    } else {
      if (giftDialog.currentTab == 2) {
        ToastUtils.show("你没有库存礼物");
      }

    }
  }


  /**
   * 发送礼物消息
   */
  public void sendGift(boolean isGiftNum, int type, String giftId, int giftCount, int countType, int mail, int to_uid, int giftType, int tag) {
    roomViewModel.sendGift(isGiftNum, type, giftId, giftCount, countType,
            mail, to_uid, giftType, tag);

  }

  /**
   * 发送礼物消息 自定义礼物数量
   */
  public void sendGiftWithNum(String giftId, int giftCount,
                              int countType, int mail, int to_uid, int tag) {
    roomViewModel.sendGiftWithNum(giftId, giftCount, "4", countType,
            mail, to_uid, tag);
  }


  /**
   * The first entry is the label for typing another amount; the rest are fixed counts from largest
   * to smallest.
   */
  public List<String> getAmountList() {
    List<String> options = new ArrayList<>();

    options.add("其他数量");
    options.add("3344");
    options.add("1314");
    options.add("520");
    options.add("188");
    options.add("99");
    options.add("50");
    options.add("1");
    return options;
  }

  /**
   * The dialog is built once and reused, and its listener keeps the callback given on that first
   * call. After an amount is chosen the gift panel is shown again.
   */
  public void showCustomAmountDialog(final GiftCallback callback) {
    if (context == null) return;

    if (customAmountDialog == null) {
      customAmountDialog = new GiftCustomAmount.GiftCustomAmountDialog((FragmentActivity) context, new GiftCustomAmount.GiftCustomAmountDialog.OnAmountSelectedListener() {

        @Override
        public void onAmountSelected(int amount) {
          callback.onAmountChanged(amount);
          showGiftDialog();
        }
      });
    }

    // getDialog is null until the first show, which builds the window; later calls just show it
    // again.
    if (customAmountDialog.getDialog() == null) {
      customAmountDialog.show();
    } else customAmountDialog.getDialog().show();

  }

  private GiftCustomAmount.GiftCustomAmountDialog customAmountDialog;

  private int pendingNum;


  public void requestTargetGiftWall() {
    roomViewModel.requestTargetGiftWall(targetUid + "");

  }

  @Override
  public void updateRoomInfo(RoomInfoEntity info, boolean forceRefresh) {
    if (info != null) {
      this.roomInfo = info;
    }
  }

  @Override
  public void resetRoomType(int type) {

  }

  @Override
  public void refresh() {

  }

  @Override
  public void setViewModel(AbsViewModel vm) {
    this.roomViewModel = (RoomViewModel) vm;
  }

  /**
   * Drops entries with no uid, puts the host first, then sorts, so the host stays first only if
   * the entities' order puts it there. Needs a current room in RoomManager.
   */
  public void setOnlineMics(List<OnlineMicEntity> list) {
    onlineMics.clear();
    for (Object o : list) {
      if (o instanceof OnlineMicEntity) {
        OnlineMicEntity micEntity = (OnlineMicEntity) o;
        if (micEntity.getUid() != null) {
          onlineMics.add(micEntity);
        }
      }

    }

    //把主持人插入到首位
    if (RoomManager.getInstance().getCurrentRoom().getHostOnline() != null) {
      onlineMics.add(0, RoomManager.getInstance().getCurrentRoom().getHostOnline());
    }
    sortMics(onlineMics);

    giftDialog.updateOnlineMics(onlineMics);
  }

  /**
   * Same filtering and sort as setOnlineMics, without adding the host.
   */
  public void updateOnlineMics(List<OnlineMicEntity> micEntities) {
    onlineMics.clear();
    for (Object o : micEntities) {
      if (o instanceof OnlineMicEntity) {
        OnlineMicEntity micEntity = (OnlineMicEntity) o;
        if (micEntity.getUid() != null) {
          onlineMics.add(micEntity);
        }
      }

    }
    sortMics(onlineMics);
    giftDialog.updateOnlineMics(onlineMics);
  }

  /**
   * Replaces all seats with one entry on seat "0" for this user. uid must be numeric, or
   * Integer.parseInt throws NumberFormatException.
   */
  public void selectSingleMic(String uid, String avatar, String nick) {
    onlineMics.clear();
    OnlineMicEntity micEntity = new OnlineMicEntity();
    micEntity.setMicNum("0");
    micEntity.setHeadimage(avatar);
    micEntity.setUid(uid);
    micEntity.setNickname(nick);
    onlineMics.add(micEntity);
    targetUid = Integer.parseInt(uid);
    selectedFlags.clear();

    giftDialog.setOnlineMics(onlineMics);
  }


  /**
   * 102 adds a seat unless its uid is already listed, with seat "0" at the front. 103 removes the
   * first entry for seat "0", otherwise every entry with that uid or no uid. 109 updates the seat
   * number of matching entries. The list is not re-sorted or pushed to the dialog here, and flags
   * are kept.
   */
  public void onMicMessage(P2RoomMsgBodyEntity msgEntity, int micMessageType) {
    if (micMessageType == 102) {
      OnlineMicEntity onlineMicEntity = LiveRoomHelper2.convertToOnlineMic(msgEntity);
      for (OnlineMicEntity entity : onlineMics) {
        if (entity.getUid().equals(onlineMicEntity.getUid())) {
          return;
        }

      }


      if (msgEntity.getMicSite().equals("0")) {
        onlineMics.add(0, onlineMicEntity);
      } else {
        onlineMics.add(onlineMicEntity);
      }

    } else if (micMessageType == 103) {

      if (msgEntity.getMicSite().equals("0")) {
        if (onlineMics.size() > 0) {
          onlineMics.remove(0);
        }
      } else {
        Iterator<OnlineMicEntity> iterator = onlineMics.iterator();
        while (iterator.hasNext()) {
          OnlineMicEntity item = iterator.next();
          if (item.getUid() == null) {
            iterator.remove();
            continue;
          }
          if (item.getUid().equals(msgEntity.getUid())) {
            iterator.remove();
          }
        }
      }

    } else if (micMessageType == 109) {
      for (OnlineMicEntity item : onlineMics) {
        if (msgEntity.getUid().equals(item.getUid())) {
          item.setMicNum(msgEntity.getMicSite());
        }
      }
    }
  }

  /** The balances the server answered a send with: shown now, and kept on the user for the next show. */
  public void updateBalances(String balance, String bw_balance) {
    AppMemContext.getUser().setMoney(balance);
    AppMemContext.getUser().setTokencoin(bw_balance);
    if (giftDialog != null) {
      giftDialog.updateBalances(balance, bw_balance);
    }
  }


  /**
   * Empties the seats in the dialog and clears both LiveBus keys that the constructor observes.
   */
  public void release() {
    onlineMics.clear();
    giftDialog.updateOnlineMics(onlineMics);
    LiveBus.getDefault().clear(LiveBusKeys.GIFT_LIST_CHANGED);
    LiveBus.getDefault().clear(LiveBusKeys.NEW_GIFT_ARRIVED);

  }

  public void updateStockGift(StockGiftMsgEntity entity) {
    giftDialog.onStockChanged(entity);

  }

  /**
   * Sorts in place by the entities' natural order and returns the same list. Position flags are
   * cleared, since positions change.
   */
  public List<OnlineMicEntity> sortMics(List<OnlineMicEntity> micEntities) {
    Collections.sort(micEntities);
    selectedFlags.clear();
    return micEntities;
  }

  // ---------------- 麦位状态 ----------------
  private SparseBooleanArray selectedFlags = new SparseBooleanArray();

  public void setMicSelected(int position, boolean isSelected) {
    selectedFlags.put(position, isSelected);

  }

  /**
   * Walks the current positions, so the flags must have been set against the same order.
   */
  public ArrayList<OnlineMicEntity> getCheckedMics() {
    ArrayList<OnlineMicEntity> checked = new ArrayList<>();
    for (int i = 0; i < onlineMics.size(); i++) {
      if (isMicSelected(i)) {
        checked.add(onlineMics.get(i));
      }
    }
    return checked;
  }

  public boolean isMicSelected(int position) {
    // An unset position reads as false.
    return selectedFlags.get(position);
  }

  /**
   * Resets per-mic flags, selectedMics and selectedFlags.
   */
  public void clearSelectedMics() {
    for (OnlineMicEntity mic : onlineMics) {
      mic.setSelect(false);
    }
    selectedMics.clear();
    selectedFlags.clear();
  }

  public void selectMic(OnlineMicEntity mic) {
    // Membership uses OnlineMicEntity's equals, which keeps the same receiver from being added
    // twice.
    if (!isMicSelected(mic)) {
      selectedMics.add(mic);
    }
  }

  public void unselectMic(OnlineMicEntity mic) {
    if (isMicSelected(mic)) {
      selectedMics.remove(mic);
    }
  }

  public boolean isMicSelected(OnlineMicEntity mic) {
    return selectedMics.contains(mic);
  }

  public List<OnlineMicEntity> getSelectedMics() {
    return selectedMics;
  }

  public boolean hasStealthSelected() {
    for (OnlineMicEntity mic : selectedMics) {
      if (mic.getStealth() == 1) {
        return true;
      }
    }
    return false;
  }

  // ---------------- the receiver and the panel's requests ----------------
  /** The receiver's seat ("0": host, "-1": none), whether the seat row is hidden, and whether the receiver is stealth (1). */
  public String micNum = "-1";
  public boolean hideMicLayout;
  public int stealth;
  /** Red packs may not be sent while the room is locked. */
  public boolean roomLocked;

  /** Takes the receiver's seat and stealth flag from the seats. */
  private void findTarget(int uid) {
    // With no match the seat stays "-1" and stealth 0; if several entries match, the last one
    // wins.
    micNum = "-1";
    stealth = 0;
    for (OnlineMicEntity mic : onlineMics) {
      if (String.valueOf(uid).equals(mic.getUid())) {
        micNum = mic.getMicNum();
        stealth = mic.getStealth();
      }
    }
  }

  public boolean isTargetStealth() {
    // True if the single receiver or any receiver chosen by entity is stealth.
    return stealth == 1 || hasStealthSelected();
  }

  /** A list of the package (stock) gifts arrived for the dialog. */
  public void handleGiftList(List list, GiftDialog dialog) {
    // The list is cast without checking, and the dialog is passed on as the callback.
    onStockGiftLoaded((List<GiftEntity>) list, dialog);
  }

  public void loadPackageGifts(String token) {
    roomViewModel.requestStockGifts(token);
  }

  public void checkFollowState(String uid) {
    roomViewModel.checkFollowState(uid);
  }

  public void followTarget() {
    // Falls back to the first chosen receiver, then the first seat, then an empty string when both
    // lists are empty.
    roomViewModel.followTarget(String.valueOf(targetUid != -1 ? targetUid : selectedUid()));
  }

  private String selectedUid() {
    return selectedMics.isEmpty() ? (onlineMics.isEmpty() ? "" : onlineMics.get(0).getUid()) : selectedMics.get(0).getUid();
  }

  /** A welfare red pack (type 1) of price diamonds each, count times, to the receivers (uids comma-separated). */
  public void sendRedPack(String uids, int rid, int count, int type, int price, int isAll) {
    // The type is sent as its decimal string.
    roomViewModel.sendRedPack(uids, rid, String.valueOf(type), count, price, isAll);
  }
}
