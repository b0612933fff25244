/*
 * Registers the live-room module with the CC component framework under the name cp_lroom and turns
 * incoming calls into local work. onCall maps the action name to a number, then uses the kpm
 * parameter to pick a subtask. Subtasks start image loading and a resource download, exit the
 * room, switch host audio, update room info, or open a room, room list, ranking, gift wall, report
 * or charge screen. Room screens read their data from call parameters, mostly JSON in k_room, and
 * pass it to RadioLiveLauncher or an activity intent. RoomManager and HostMicManager hold the
 * shared room and microphone state.
 */
package com.normemex.voice.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.RoomManageInfoEntity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.source.RoomDataSource;
import com.normemex.voice.liveroom.mic.manager.HostMicManager;
import com.normemex.voice.liveroom.service.AppSvgaResourceService;
import com.normemex.voice.liveroom.ui.FirstChargeActivity;
import com.normemex.voice.liveroom.ui.OneChargeActivity;
import com.normemex.voice.liveroom.ui.RadioLiveLauncher;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.gift.GiftWallActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RoomComponent implements IComponent, IMainThread {

  @Override
  public String getName() {
    // Callers address this component by this name, so changing it breaks every call routed here.
    return "cp_lroom";
  }


  @Override
  public boolean onCall(CC cc) {
    LogUtils.debug("call id = " + cc.getCallId() + " - act name = " + cc.getActionName() + "cp name = " + cc.getComponentName());
    LogUtils.debug("ComponetRoom");
    // Selects the subtask. TextUtils.equals handles null, so a missing or unknown value matches no
    // branch and nothing happens.
    String act = (String) cc.getParamItem("kpm");
    // Unknown action names keep -1, which matches no case. a_get_fg maps to 0, which also does
    // nothing.
    int action = -1;
    switch (cc.getActionName()) {
      case "a_init":
        action = 1;
        break;
      case "a_get_fg":
        action = 0;
        break;
      case "a_task":
        action = 2;
        break;
      case "a_start_act":
        action = 3;
        break;
    }
    switch (action) {
      case 0:
        break;
      case 1:
        ImageLoader.init();
        downloadHeartbeatSvga(cc);
        break;//初始化
      case 2:
        if (TextUtils.equals(act, "go_exit_login")) {
          // Clears offline mode and leaves the current room before broadcasting the exit.
          AppMemContext.setOfflineMode(false);
          RoomManager.getInstance().exitRoom();
          LiveRoomHelper2.sendExitRoomBroadcast();
        } else if (TextUtils.equals(act, "enable_audio")) {
          HostMicManager.getInstance().enableAudio();
        } else if (TextUtils.equals(act, "disable_audio")) {
          HostMicManager.getInstance().disableAudio();
        } else if (TextUtils.equals(act, "update_room_info")) {
          updateRoomInfo(cc);
        }
        break;
      case 3:
        if (TextUtils.equals(act, "live_room")) {
          openRoomFromBundle(cc, false);
          return false;
        } else if (TextUtils.equals(act, "live_room_list")) {
          openRoomList(cc);
          return false;
        } else if (TextUtils.equals(act, "more_live_room")) {
          openRoomFromJson(cc, false);
          return false;
        } else if (TextUtils.equals(act, "user_report")) {
          openUserReport(cc);
          return false;
        } else if (TextUtils.equals(act, "float_view")) {
          openFloatRoom(cc);
        } else if (TextUtils.equals(act, "live_room_whith_bd")) {
          openRoomFromBundle(cc, true);
          return false;
        } else if (TextUtils.equals(act, "prepare_many")) {
          openPrepareMany(cc);
          return false;
        } else if (TextUtils.equals(act, "prepare_radio")) {
          openPrepareRadio(cc);
          return false;
        } else if (TextUtils.equals(act, "charm_ranking")) {
          openCharmRanking(cc);
          return false;
        } else if (TextUtils.equals(act, "gift_wall")) {
          openGiftWall(cc);
          return false;
        } else if (TextUtils.equals(act, "show_one_charge")) {
          openOneCharge(cc);
          return false;
        } else if (TextUtils.equals(act, "show_first_charge")) {
          openFirstCharge(cc);
          return false;
        }
        break;
    }
    // Every path ends with false, and this method sends no result.
    return false;
  }

  private void openFloatRoom(CC cc) {
    // A microphone-audio room reopens as a radio room. Otherwise a stored room list reopens at its
    // saved position, or the single current room opens when no list is stored.
    if (RoomManager.getInstance().getCurrentRoom().isAudioMic()) {
      RadioLiveLauncher.openRadioRoom(cc.getContext(), RoomManager.getInstance().getCurrentRoom().getmRoomInfo());
    } else {
      if (CollectionUtils.isEmpty(RoomManager.getInstance().getRoomList())) {
        RadioLiveLauncher.openRoom(cc.getContext(), RoomManager.getInstance().getCurrentRoom().getmRoomInfo());
      } else {
        RadioLiveLauncher.openRoomList(cc.getContext(), RoomManager.getInstance().getRoomList(), RoomManager.getInstance().getPosition());
      }
    }
  }


  /**
   * 打开房间
   */
  private void openRoomFromJson(CC cc, boolean isBd) {
    String roomJson = (String) cc.getParamItem("k_room");
    LogUtils.debug("roomJson = " + roomJson);
    RoomInfoEntity roomInfo = JsonUtils.fromJson(roomJson, RoomInfoEntity.class);
    // Opens only when parsing gives a non-null room.
    if (roomInfo != null) {
      RadioLiveLauncher.openRoom(cc.getContext(), roomInfo);
    }
  }

  /**
   * 打开魅力排行榜
   */
  private void openCharmRanking(CC cc) {
    String uid = (String) cc.getParamItem("k_u_uid");
    // Charm ranking, gift wall and report all read the target user id from k_u_uid.
    RadioLiveLauncher.openCharmRanking(cc.getContext(), uid);
  }

  /**
   * 打开礼物墙
   */
  private void openGiftWall(CC cc) {
    String uid = (String) cc.getParamItem("k_u_uid");
    GiftWallActivity.open(cc.getContext(), uid);
  }

  /**
   * 打开举报
   */
  private void openUserReport(CC cc) {
    String uid = (String) cc.getParamItem("k_u_uid");
    RadioLiveLauncher.openUserReport(cc.getContext(), uid);
  }


  /**
   * 打开房间
   */
  private void openRoomFromBundle(CC cc, boolean isBd) {
    RoomInfoEntity roomInfo;
    // The bundle form carries only rid and room_type as ints, so the entity built here has just
    // those two fields set.
    if (isBd) {
      Bundle bd = (Bundle) cc.getParamItem("k_room_bundle");
      int rid = bd.getInt("rid");
      int roomType = bd.getInt("room_type");
      roomInfo = new RoomInfoEntity();
      roomInfo.setRid(rid);
      roomInfo.setRoom_type(roomType);
    } else {
      String roomJson = (String) cc.getParamItem("k_room");
      LogUtils.debug("roomJson = " + roomJson);
      roomInfo = JsonUtils.fromJson(roomJson, RoomInfoEntity.class);
    }
    // Room type 2 opens the radio room screen; every other type opens the regular room.
    if (roomInfo.getRoom_type() == 2) {
      RadioLiveLauncher.openRadioRoom(cc.getContext(), roomInfo);
    } else {
      RadioLiveLauncher.openRoom(cc.getContext(), roomInfo);
    }
  }

  /**
   * 打开房间列表
   */
  private void openRoomList(CC cc) {
    String roomJson = (String) cc.getParamItem("k_room");
    // Here kpm2 holds the start position and is unboxed from an Integer.
    int position = (int) cc.getParamItem("kpm2");
    LogUtils.debug("roomJson = " + roomJson);
    // The TypeToken keeps the element type, so Gson builds RoomInfoEntity items rather than
    // generic maps.
    Type type = new TypeToken<ArrayList<RoomInfoEntity>>() {}.getType();
    ArrayList<RoomInfoEntity> roomInfos = (ArrayList<RoomInfoEntity>) GsonUtils.fromJson(roomJson, type);
    RadioLiveLauncher.openRoomList(cc.getContext(), roomInfos, position);
  }

  private void openPrepareMany(CC cc) {
    String roomJson = (String) cc.getParamItem("k_room");
    LogUtils.debug("roomJson = " + roomJson);
    RoomInfoEntity roomInfoEntity = JsonUtils.fromJson(roomJson, RoomInfoEntity.class);
    // Builds the RoomActivity intent directly, while the radio variant below goes through
    // RadioLiveLauncher.
    Intent intent = RoomActivity.getStartIntent(cc.getContext(), roomInfoEntity);
    CommUtils.startActivity(cc.getContext(), intent);
  }

  private void openPrepareRadio(CC cc) {
    String roomJson = (String) cc.getParamItem("k_room");
    LogUtils.debug("roomJson = " + roomJson);
    RoomInfoEntity roomInfoEntity = JsonUtils.fromJson(roomJson, RoomInfoEntity.class);
    RadioLiveLauncher.openPrepareRadio(cc.getContext(), roomInfoEntity);
  }

  private void updateRoomInfo(CC cc) {
    RoomDataSource roomServer = new RoomDataSource();
    // Here kpm2 holds JSON for the room management data, not a position as in the room list
    // action.
    RoomManageInfoEntity infoEntity = JsonUtils.fromJson((String) cc.getParamItem("kpm2"), RoomManageInfoEntity.class);
    // Only the rid, topic title, topic content and tag are sent; the other fields of the parsed
    // entity are not used.
    roomServer.updateRoomInfo(EventKeys.UI_EVENT_34, infoEntity.getRid(), infoEntity.getTopic_title(),
      infoEntity.getTopic_content(), infoEntity.getTag());
  }

  //打开单次充值活动界面
  private void openOneCharge(CC cc) {
    Intent intent = new Intent(cc.getContext(), OneChargeActivity.class);
    CommUtils.startActivity(cc.getContext(), intent);
  }

  //打开首充活动界面
  private void openFirstCharge(CC cc) {
    Intent intent = new Intent(cc.getContext(), FirstChargeActivity.class);
    CommUtils.startActivity(cc.getContext(), intent);
  }

  private void downloadHeartbeatSvga(CC cc) {
    LogUtils.debug("开始下载心动svga");
    Intent intent = new Intent(cc.getContext(), AppSvgaResourceService.class);
    // The task for the service is named through the KEY_TASK extra of the start intent.
    intent.putExtra("KEY_TASK", "TASK_DOWNLOAD_BADGE");
    cc.getContext().startService(intent);
  }

  private void skipCall(CC cc) {
  }

  private void skipCall2(CC cc) {
  }

  @Override
  public Boolean shouldActionRunOnMainThread(String s, CC cc) {
    // Returning null leaves the thread choice for every action to CC's default instead of forcing
    // the main thread or a worker thread.
    return null;
  }
}
