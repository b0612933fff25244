/*
 * Shows one floating red packet that can be dragged up and down and tapped, fed from the truth and
 * welfare lists kept by RedPackManager. refresh reads the list chosen by redType, while setData
 * and showRedPack take packets directly. Each path branches on red_status: 1 waiting, 2 open, 0
 * ended. Status 1 either asks the RedPackListener to load the packet or starts a seconds
 * countdown. At 1 second the countdown hands over to a 16-second protect timer, and when that
 * fires a RED_PACK_REFRESH event is posted on LiveBus. For truth packets, redPackQueue holds the
 * packets after the current one, and showNextRedPack steps through them.
 */
package com.normemex.voice.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.OpenRedPackArg;
import com.normemex.voice.liveroom.data.model.RedPackBean;
import com.normemex.voice.liveroom.ui.redpack.RedPackManager;

import java.util.ArrayDeque;
import java.util.List;

/**
 * 红包View 展示单个红包
 */
public class RedPackView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Selects which RedPackManager list refresh reads, which background setRedType shows, whether
     * the avatar is visible and which event onClick posts; any value other than TYPE_TRUTH takes
     * the welfare path.
     */
    public static final int TYPE_TRUTH = 0;
    public static final int TYPE_WELFARE = 1;
    public static String TAG = "RedPackView";

    private TextView countDownTime;
    private ImageView redCover;
    private ImageView avatar;
    private ImageView redBg;
    private CountDownHelper countDownTimer;//倒计时
    private CountDownHelper protectTimer; //保护时间计时器
    /**
     * Largest total vertical travel between down and up that onTouch still treats as a tap.
     */
    private int touchSlop;
    private float touchDownY;
    /**
     * Raw screen Y of the previous accepted touch event, so each move translates the view by the
     * distance since then.
     */
    int lastTouchY;

    private int screenHeight;
    private RedPackListener listener;
    private View moveContainer;
    /**
     * Rebuilt from the truth list and then has its head polled, so it holds only the packets after
     * the one on screen; its size decides whether the stacked cover shows and whether a click
     * opens the list or the detail.
     */
    private ArrayDeque<RedPackBean.DataBean> redPackQueue = new ArrayDeque<>(); //红包队列
    private RedPackBean.DataBean currentRedPack;
    /**
     * Last seconds value reported by the countdown; showNextRedPack ignores calls while it is
     * above 1, and onClick passes it on.
     */
    private long countDown;
    /**
     * True from onDetachedFromWindow until the next attach; while set, the countdown does not
     * start the protect timer and the protect timer posts nothing.
     */
    private boolean detached;
    boolean shouldNotifyCountdown;//是否应该通知倒计时
    private int redType = TYPE_TRUTH;

    public RedPackView(Context context) {
        this(context, null);
    }

    public RedPackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates the layout with this view as its parent, so the lookups below find the children
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_red_pack, this);
        findViewById(R.id.name);
        //将要移动的整体
        moveContainer = findViewById(R.id.moveContainer);
        countDownTime = (TextView) findViewById(R.id.countDownTime);
        redBg = (ImageView) findViewById(R.id.redBg);
        redCover = (ImageView) findViewById(R.id.redCover2);
        avatar = (ImageView) findViewById(R.id.avatar);
        // Passing null still makes the root clickable, so taps on it are consumed rather than
        // reaching views behind it.
        setOnClickListener(null);
        moveContainer.setOnTouchListener(this);
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        touchSlop = conf.getScaledTouchSlop();

        // Used by onTouch to keep the dragged view away from the top and bottom screen edges.
        screenHeight = ScreenUtils.Companion.getScreenHeight(getContext());//初始化高度
        moveContainer.setOnClickListener(this);

        setRedType(redType);
    }

    /**
     * Changes only the background image and avatar visibility; refresh, setData, showRedPack and
     * onClick read the new redType on their next call.
     */
    public void setRedType(int redType) {
        this.redType = redType;
        if (redType == TYPE_TRUTH) {
            redBg.setImageResource(R.mipmap.icon_truth_red_envelope);
            avatar.setVisibility(VISIBLE);
        } else {
            avatar.setVisibility(GONE);
            redBg.setImageResource(R.mipmap.icon_welfare_envelope);
        }
    }

    /**
     * 从数据列表中展示对应红包的状态
     */
    public void refresh() {
        if (redType == TYPE_TRUTH) {
            showTruthRedPack();
        } else {
            showWelfareRedPack();
        }
    }

    /**
     * 展示第一个福利红包
     */
    private void showWelfareRedPack() {
        // The welfare path uses only the first list entry and never touches redPackQueue. For
        // status 1 it starts no countdown itself but calls onRedPackCountdown. A status of 0 or
        // any other value leaves the display as it was.
        List<RedPackBean.DataBean> welfareList = RedPackManager.getInstance().getWelfareList();
        if (CollectionUtils.isEmpty(welfareList)) {
            //已经没有红包了
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        RedPackBean.DataBean firstBean = welfareList.get(0);
        if (null != firstBean) {
            currentRedPack = firstBean;
            //根据倒计时状态显示状态
            int status = firstBean.getRed_status();
            //红包状态 1未开抢 2开抢中 0已结束
            if (status == 1) {
                if (listener != null) {
                    listener.onRedPackCountdown(firstBean.getRed_id(), firstBean.getRid());
                }
            } else if (status == 2) {
                countDownTime.setText("开抢");
                startProtectTimer(firstBean.getDown_time());
            }
        }
    }

    /**
     * 从列表展示对应红包
     */
    private void showTruthRedPack() {
        // The queue is refilled from the list and its head is polled as the current packet. For
        // example, three packets show the cover and leave two in the queue. For status 1 this
        // method starts no countdown itself but calls onRedPackReady.
        List<RedPackBean.DataBean> trueloveList = RedPackManager.getInstance().getTrueloveList();
        if (CollectionUtils.isEmpty(trueloveList)) {
            //已经没有红包了
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        redPackQueue.clear();
        redPackQueue.addAll(trueloveList);
        if (trueloveList.size() > 1) {
            redCover.setVisibility(VISIBLE);
        } else {
            redCover.setVisibility(INVISIBLE);
        }

        //通过队列的方法拿出队首
        RedPackBean.DataBean firstBean = redPackQueue.pollFirst();
        if (null != firstBean) {
            this.currentRedPack = firstBean;
            ImageLoader.getInstance().loadImage(getContext(), firstBean.getDst_headimage(), avatar);
            //根据倒计时状态显示状态
            int status = firstBean.getRed_status();
            //红包状态 1未开抢 2开抢中 0已结束
            if (status == 1) {
                //准备开始倒计时 等待显示动画
                if (listener != null) {
                    listener.onRedPackReady(firstBean.getRed_id(), firstBean.getRid());
                }
            } else if (status == 2) {
                countDownTime.setText("开抢");
                startProtectTimer(firstBean.getDown_time());
            }

        }
    }

    /**
     * 时间加载红包信息
     * 如果红包状态有效
     */
    public void setData(List<RedPackBean.DataBean> trueloveList) {
        // Unlike refresh, status 1 starts the countdown here directly. On the truth path, status 0
        // only logs and leaves the packet shown. On the welfare path, the first element is used
        // and status 0 hides the view.
        if (redType == TYPE_TRUTH) {
            redPackQueue.clear();
            redPackQueue.addAll(trueloveList);
            if (trueloveList.size() > 1) {
                redCover.setVisibility(VISIBLE);
            } else {
                redCover.setVisibility(INVISIBLE);
            }
            setVisibility(VISIBLE);
            RedPackBean.DataBean firstBean = redPackQueue.pollFirst();
            if (null == firstBean) {
                return;
            }
            currentRedPack = firstBean;
            ImageLoader.getInstance().loadImage(getContext(), firstBean.getDst_headimage(), avatar);
            //根据倒计时状态显示状态
            int status = firstBean.getRed_status();
            //红包状态 1未开抢 2开抢中 0已结束
            if (status == 1) {
                //直接更改为倒计时
                startCountDown(firstBean.getDown_time());
            } else if (status == 2) {
                countDownTime.setText("开抢");
                startProtectTimer(firstBean.getDown_time());
            } else if (status == 0) {
                LogUtils.log(TAG, "red_status==0 展示下一个");
            }
        } else {
            RedPackBean.DataBean firstBean = trueloveList.get(0);
            if (null != firstBean) {
                setVisibility(VISIBLE);
                currentRedPack = firstBean;
                //根据倒计时状态显示状态
                int status = firstBean.getRed_status();
                //红包状态 1未开抢 2开抢中 0已结束
                if (status == 1) {
                    startCountDown(firstBean.getDown_time());
                } else if (status == 2) {
                    countDownTime.setText("开抢");
                    startProtectTimer(firstBean.getDown_time());
                } else if (status == 0) {
                    setVisibility(GONE);
                }
            }
        }

    }

    /**
     * 倒计时
     * 时间
     */
    private void startCountDown(long time) {
        // The helper is created lazily and cancelled before each start, so only one countdown runs
        // at a time.
        if (countDownTimer == null) {
            countDownTimer = new CountDownHelper();
        }
        // Fixed once per countdown. Starting at 90 posts a refresh at 60 and again at 10, starting
        // at 45 posts only at 10, and starting at exactly 60 or 10 posts at neither mark.
        shouldNotifyCountdown = time != 60 && time != 10;
        countDownTimer.cancel();
        countDownTimer.startCountDown(time, this::updateCountDown);
    }

    /**
     * Countdown tick in seconds; the stored value is what showNextRedPack and onClick read later.
     */
    private void updateCountDown(long time) {
        this.countDown = time;
        //更新countDown的显示
        if (countDownTime != null) {
            countDownTime.setText(time + "s");
        }
        if (time == 60 || time == 10) {
            if (shouldNotifyCountdown) {
                //发送60秒倒计时或者10秒倒计时
                LiveBus.getInstance().post(LiveBusKeys.RED_PACK_REFRESH, true);
            }
        }

        LogUtils.log(TAG, "count time:" + time);
        // The switch to the start label happens at 1 rather than 0, and a fixed 16-second protect
        // window then begins.
        if (time == 1 && !detached) {
            //倒计时结束 进入开始保护时长
            countDownTime.setText("开抢");
            startProtectTimer(16);
        }
    }

    /**
     * Seconds are converted to milliseconds, so 16 becomes 16000. A time of 0 starts no timer, and
     * an earlier protect timer is cancelled first.
     */
    private void startProtectTimer(long protectTime) {
        if (protectTime == 0) {
            return;
        }
        if (protectTimer == null) {
            protectTimer = new CountDownHelper();
        }
        protectTimer.cancel();
        protectTimer.startTimer(protectTime * 1000, this::onProtectTimeout);
    }

    /**
     * The argument is only logged; the refresh is posted only while attached.
     */
    private void onProtectTimeout(long protectTime) {
        Log.d(TAG, "protectTime:" + protectTime);
        if (!detached) {
            LogUtils.log(TAG, "主动刷新红包列表");
            LiveBus.getInstance().post(LiveBusKeys.RED_PACK_REFRESH, true);
        }
    }

    /**
     * 展示队列中的下一个红包
     */
    public void showNextRedPack() {
        // Returns without action while countDown is above 1, i.e. while the current packet is
        // still counting down. remainSize is read before polling. With 2 left, one is polled and
        // the cover stays visible because another is behind it; with 1 left, the cover hides.
        // Neither currentRedPack nor the avatar is changed here; showRedPack is what sets them.
        if (countDown > 1) {
            return;
        }
        //提前结束保护倒计时
        cancelProtectTimer();
        //删除队列头元素
        RedPackManager.getInstance().removeFirstTrueloveBean();
        int remainSize = redPackQueue.size();

        if (remainSize == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        RedPackBean.DataBean currentRedPackBean = redPackQueue.pollFirst();
        if (null == currentRedPackBean) {
            return;
        }

        if (remainSize > 1) {
            redCover.setVisibility(VISIBLE);
        } else {
            redCover.setVisibility(INVISIBLE);
        }
        if (this.listener != null) {
            this.listener.onRedPackReady(currentRedPackBean.getRed_id(), currentRedPackBean.getRid());
        }
    }

    /**
     * Takes full packet info, stores it over the first entry of the matching manager list and then
     * acts on its status. For status 0, truth packets move on through showNextRedPack, which is
     * subject to that method's countdown guard; welfare packets hide the view and set the welfare
     * list to null.
     */
    public void showRedPack(RedPackBean.DataBean beanInfo) {
        if (beanInfo != null) {
            currentRedPack = beanInfo;
            if (redType == TYPE_TRUTH) {
                RedPackManager.getInstance().replaceFirstTrueloveBean(beanInfo);
                ImageLoader.getInstance().loadImage(getContext(), beanInfo.getDst_headimage(), avatar);
            } else {
                setVisibility(VISIBLE);
                RedPackManager.getInstance().replaceFirstWelfareBean(beanInfo);
            }

            //根据倒计时状态显示状态
            int status = beanInfo.getRed_status();
            //红包状态 1未开抢 2开抢中 0已结束
            if (status == 1) {
                startCountDown(beanInfo.getDown_time());
            } else if (status == 2) {
                countDownTime.setText("开抢");
                startProtectTimer(currentRedPack.getDown_time());
            } else if (status == 0) {
                if (redType == TYPE_TRUTH) {
                    showNextRedPack();
                } else {
                    setVisibility(GONE);
                    RedPackManager.getInstance().setWelfareList(null);
                }
            }
        }

    }

    /**
     * 提前结束保护倒计时
     */
    public void cancelProtectTimer() {
        if (protectTimer != null) {
            protectTimer.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event in this view asks the parent not to intercept, so vertical drags are not
        // taken over by a scrolling parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // detached is reset when the view is attached again. The timers are nulled so later calls
        // create new ones.
        detached = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (protectTimer != null) {
            protectTimer.cancel();
            protectTimer = null;
        }
    }


    /**
     * Raw screen coordinates are used because the view itself moves by translation, which would
     * shift local coordinates under the finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int touchY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move within one view height of the screen top or bottom is refused. Because
                // this returns before lastTouchY is updated, the next move back inside the band
                // applies the whole distance since the last accepted move.
                if (event.getRawY() < getHeight() || event.getRawY() > screenHeight - getHeight()) {
                    return false;
                } else {
                    // For example, with a previous Y of 500 and a current Y of 512, the view moves
                    // down by 12 pixels.
                    int dy = touchY - lastTouchY;
                    setTranslationY(getTranslationY() + dy);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only the net distance from down to up counts. With a slop of 24, a press that
                // ends 10 pixels away is a click even if it wandered further in between.
                if (Math.abs(event.getRawY() - touchDownY) < touchSlop) {
                    //如果滑动的Y距离大于touchSlop 则判定为有效滑动
                    //否则算点击事件 执行点击事件
                    moveContainer.performClick();
                }
                break;
        }
        lastTouchY = touchY;
        // Consuming every event keeps moveContainer's own click handling from running, so clicks
        // come only from the performClick above.
        return true;
    }

    @Override
    public void onClick(View v) {
        // For truth packets with more queued, the current countdown is first written into the
        // manager's first packet and the list event is posted; otherwise the detail event carries
        // currentRedPack. For welfare packets, an OpenRedPackArg built from the packet and
        // countDown is posted.
        if (v.getId() == R.id.moveContainer) {
            if (redType == TYPE_TRUTH) {
                if (currentRedPack == null) return;
                if (redPackQueue.size() >= 1) {
                    //红包队列中有剩余 点击 展示剩余红包的  页面
                    RedPackManager.getInstance().getFirstTrueloveBean().setDown_time((int) countDown);
                    LiveBus.getInstance().post(LiveBusKeys.RED_PACK_LIST_SHOW, true);
                } else {
                    //点击事件 展示红包页面
                    LiveBus.getInstance().post(LiveBusKeys.RED_PACK_DETAIL_SHOW, currentRedPack);
                }
            } else {
                if (currentRedPack == null) return;
                OpenRedPackArg arg = new OpenRedPackArg(currentRedPack.getRed_id(), countDown, currentRedPack.getRid(), currentRedPack.getUserCount());
                LiveBus.getInstance().post(LiveBusKeys.WELFARE_RED_PACK_OPEN, arg);
            }

        }
    }

    public void setOnLoadRedPackInfoListener(RedPackListener listener) {
        this.listener = listener;
    }

    /**
     * onRedPackReady is called for truth packets with status 1, from refresh and from
     * showNextRedPack; onRedPackCountdown is called for welfare packets with status 1, from
     * refresh.
     */
    public interface RedPackListener {
        void onRedPackReady(String redId, int rid);

        void onRedPackCountdown(String redId, int rid);
    }
}
