/*
 * Shows the room's game picker as a bottom dialog with a horizontal list fed from the GAME_LIST
 * LiveBus key. Tapping a game closes the dialog, records a statistics event for known games, and
 * launches LiveRoomGamesActivity with the game's type, URL, name and the room id. The list
 * observer is bound to the dialog itself, which is why the dialog is created before events are
 * registered. A separate countdown, started and cancelled by the caller, writes the remaining
 * seconds into one specific game's row on each tick.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.data.model.GameInfoEntity;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.ui.game.LiveRoomGamesActivity;

import java.util.List;

/**
 * 自定义弹窗
 */
public class GameDialogs {


    //**************************************************************************************************************************//
    // 游戏选择弹窗
    //**************************************************************************************************************************//
    public static class GameSelectDialog extends Dialogs.Builder<GameSelectDialog> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

        private RoomInfoEntity roomInfo;
        private LiveRoomGameAdapter gameAdapter;
        private RecyclerView gameList;


        public GameSelectDialog(@NonNull FragmentActivity activity, RoomInfoEntity roomInfo) {
            super(activity);
            setContentView(R.layout.dialog_live_room_game);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);
            create(); // the dialog is the list's observer: it ends with it, not with the room screen
            registerEvents();

            gameList = findViewById(R.id.rv_platform);

            gameAdapter = new LiveRoomGameAdapter();
            gameAdapter.setRoomInfo(roomInfo);

            gameList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            gameList.setAdapter(gameAdapter);
            // The item animator is removed so the countdown's once-per-tick row updates redraw in
            // place, without change animations.
            gameList.setItemAnimator(null);

            gameAdapter.setOnItemClickListener(this);

            // roomInfo was also handed to the adapter above; this field copy is what openGame
            // reads for the room id.
            this.roomInfo = roomInfo;
            // The helper is created only here, and cancelCountdown drops it.
            countdown = new CountDownHelper();
        }

        private CountDownHelper countdown;

        private void registerEvents() {
            // getDialog() serves as the lifecycle owner, so this subscription ends with the dialog
            // rather than the room screen.
            LiveBus.get().subscribe(LiveBusKeys.GAME_LIST, List.class).observe(getDialog(), new Observer() {
                @Override
                public void onChanged(@Nullable Object value) {
                    onListChanged((List<GameInfoEntity>) value);
                }

                public void onListChanged(List<GameInfoEntity> list) {
                    LogUtils.debug("---registerEnvent-----111");
                    // Null and empty lists are ignored. A non-empty list goes through addData,
                    // which appends, so a second post adds its games after those already shown.
                    if (null != list && list.size() > 0) {
                        gameAdapter.addData(list);
                    }

                }
            });
        }



        /**
         * Passes the value straight to CountDownHelper.start. Each tick finds the row of the game
         * named by the literal in findDartGamePosition and writes the second count into it; if
         * that game is not in the list, ticks change nothing.
         */
        public void startCountdown(int random) {
           countdown.start(random, new CountDownHelper.CountDownListener() {
               @Override
               public void action(long second) {
                       //更新列表
                       if (findDartGamePosition() != -1) {
                           gameAdapter.getData().get(findDartGamePosition()).setTime("" + second);
                           // Passing a payload asks for a partial rebind of that one row rather
                           // than a full redraw.
                           gameAdapter.notifyItemChanged(findDartGamePosition(), 1);
                       }
               }
           });


        }

        /**
         * Linear scan for the first item whose name equals the literal exactly. It returns that
         * adapter index, or -1 when nothing matches, including when the list is still empty.
         */
        public int findDartGamePosition() {
            for (int i = 0; i < gameAdapter.getData().size(); i++) {
                if (gameAdapter.getItem(i).getGame_name().equals("蓄力飞镖")) {
                    return i;
                }
            }

            return -1;
        }


        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }

        @Override
        public void onClick(View v) {

            // Closes the dialog for any view whose click is routed here.
            dismiss();

        }


        /**
         * Stops the helper and clears the reference; the null check makes repeated calls harmless.
         */
        public  void cancelCountdown(){
             if (countdown != null) {
                 countdown.cancel();
                  countdown =null;
             }

        }


        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The dialog is dismissed before the game opens, so it is already gone when the games
            // screen appears.
            dismiss();
            GameInfoEntity info = (GameInfoEntity)adapter.getItem(position);
            //游戏点击的数据统计
            if(info.getGame_name().equals("蓄力飞镖")){
                // Each of the four known game names maps to its own statistics event; any other
                // game opens without one.
                StatisticsTracker.trackEvent("D35");
            }else if(info.getGame_name().equals("砸金蛋")){
                StatisticsTracker.trackEvent("D37");
            }else if(info.getGame_name().equals("大航海")){
                StatisticsTracker.trackEvent("D34");
            }else if(info.getGame_name().equals("动感足球")){
                StatisticsTracker.trackEvent("D32");
            }
            openGame(info);







        }


        private void openGame(GameInfoEntity info) {
            Intent intent = new Intent(getActivity(), LiveRoomGamesActivity.class);


            // gameType, show_type, url and appName come from the tapped item. roomId is the room's
            // id, or -1 when the dialog was built without room info.
            intent.putExtra("gameType", info.getGame_type());
            intent.putExtra("show_type", info.getShow_type());
            if (null !=roomInfo) {

                    intent.putExtra("roomId", roomInfo.getRid());

            } else {
                intent.putExtra("roomId", -1);
            }
            intent.putExtra("url", info.getGame_url());
            intent.putExtra("appName", info.getGame_name());
            getActivity().startActivity(intent);

            // Must follow startActivity directly so the two animation resources apply to this
            // launch.
            getActivity().overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
            // Sets the shared AppMemContext flag once the games screen has been started.
            AppMemContext.musicLoop = true;
        }
    }


}
