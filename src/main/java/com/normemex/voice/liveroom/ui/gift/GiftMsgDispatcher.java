/*
 * Buffers incoming gift messages on one background handler thread and hands them out on request
 * from a second thread to a caller-supplied Handler. addGiftMsgToCache and removeCacheByKey post
 * work to the cache thread. That thread appends each message to the per-key queue if one already
 * exists for its key, otherwise to the global queue, and drops the oldest entry once a queue holds
 * MAX_CACHE_SIZE. dispatchGiftMsg posts a 35 ms delayed request to the anim thread, which polls
 * the global queue or one keyed queue and forwards the result, possibly null, to the listener.
 * init must run before the post methods do anything, and release stops both threads and empties
 * every queue.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.liveroom.data.model.chat.BaseMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMsgBodyEntity;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息分发器（缓存）
 * <p>
 * 1、处理消息缓存/消息分发两种消息
 * 2、MSG_ADD_MSG：添加消息到全局队列
 * 3、MSG_REMOVE_KEY：删除key对应的缓存队列
 * 4、MSG_ANIM_QUEUE：从全局队列取消息分发
 * 5、MSG_ANIM_BY_KEY：点名消息,从key对应的缓存队列取消息分发
 * 6、最大缓存队列长度为30，缓存队列总数也为30
 */
public class GiftMsgDispatcher {
    private static final String TAG = "LiveGiftMsgDispatcher";

    /*全局队列的添加*/
    public static final int MSG_ADD_MSG = 0x03E9;
    /*移除消息*/
    public static final int MSG_REMOVE_KEY = 0x03EA;
    /*飘字消息*/
    public static final int MSG_ANIM_QUEUE = 0x03EB;
    /*点名消息，通过key点名某一个用户*/
    public static final int MSG_ANIM_BY_KEY = 0x03EC;
    /*重置，清空所有缓存队列*/
    public static final int MSG_ANIM_CLEAR = 0x03ED;
    /*局部动画消息*/
    public static final int MSG_ANIM_SHOW = 0x0F46;
    /*局部动画隐藏*/
    public static final int MSG_ANIM_HIDE = 0x0F47;

    /*缓存队列最大长度*/
    public static final int MAX_CACHE_SIZE = 30;

    /*单例*/
    private static GiftMsgDispatcher instance;
    /**
     * Key that getCacheKey returns for any message that is not a group gift.
     */
    private String defaultKey = "";

    /*缓存队列线程,通过handler处理缓存队列*/
    private HandlerThread cacheThread = null;
    /*缓存消息处理消息*/
    private Handler cacheHandler = null;
    /*动画处理线程，通过handler处理消息是从全局消息池还是从缓存消息池*/
    private HandlerThread animThread = null;
    /*动画处理Handler*/
    private Handler animHandler = null;

    /*接收分发出的消息*/
    private Handler listener;
    private boolean running = false;

    /*全局消息存储队列*/
    private LinkedBlockingQueue<BaseMsgBodyEntity> globalQueue;
    /*缓存消息缓存池*/
    private LruCache<String, LinkedBlockingQueue<BaseMsgBodyEntity>> msgCache;

    private GiftMsgDispatcher() {
        this.globalQueue = new LinkedBlockingQueue<>();
        // LruCache counts entries here, so at most 30 keyed queues are kept and the least recently
        // used one is evicted when a 31st key is added.
        this.msgCache = new LruCache<>(MAX_CACHE_SIZE);
    }

    public static GiftMsgDispatcher getInstance() {
        if (instance == null)
            instance = new GiftMsgDispatcher();
        return instance;
    }

    /**
     * A second call reuses a cache thread that is still alive and the existing anim thread, but
     * replaces both handlers and the listener.
     */
    public void init(Handler handler) {
        this.listener = handler;
        initCacheThread();
        initAnimThread();
    }

    /**
     * Removal runs on the cache thread so it is ordered with pending adds; before init or after
     * release the call does nothing.
     */
    public void removeCacheByKey(String key) {
        if (cacheHandler != null) {
            Message message = cacheHandler.obtainMessage();
            message.what = MSG_REMOVE_KEY;
            message.obj = key;
            cacheHandler.sendMessage(message);
        }
    }

    /**
     * add msg to global msgCache
     */
    public void addGiftMsgToCache(BaseMsgBodyEntity msg) {
        // Before init or after release the message is dropped, with only a log line.
        if (cacheHandler != null) {
            Message message = cacheHandler.obtainMessage();
            message.what = MSG_ADD_MSG;
            message.obj = msg;
            cacheHandler.sendMessage(message);
        } else {
            LogUtils.log("---addGiftMsg2Cache---流程异常");
        }
    }

    /**
     * 点名消息通过key
     */
    public void dispatchGiftMsg(int chanel, String key) {
        // The chanel value becomes the message's what; only MSG_ANIM_QUEUE and MSG_ANIM_BY_KEY
        // poll a queue, and any other value reaches the listener with a null message.
        LogUtils.logTag("createAnim", " dispatcherGiftMsg----chanel--- " + chanel + "--key--" + key);
        if (animHandler != null) {
            Message message = animHandler.obtainMessage();
            message.what = chanel;
            message.obj = key;
            animHandler.sendMessageDelayed(message, 35);
        } else {
            LogUtils.log("---dispatcherGiftMsg---流程异常");
        }
    }

    /**
     * 根据消息类型生成key（区分[点名]、[全局]）
     * 如果是点名消息：key为礼物所要送的人的ID
     * 如果是全局消息：key为空
     *
     * @return 消息的key
     */
    public String getCacheKey(BaseMsgBodyEntity msg) {
        // A single group gift is keyed by its streamer id as text; a multi-gift is keyed by the
        // streamer map's toString, so two maps share a queue only when their string forms match.
        if (isGroupGift2(msg)) {
            if (msg instanceof GiftMsgBodyEntity) {
                return "" + ((GiftMsgBodyEntity) msg).getGift().getStreamerId();
            } else if (msg instanceof GiftMoreMsgBodyEntity) {
                GiftMoreMsgBodyEntity giftMore = (GiftMoreMsgBodyEntity) msg;
                StringBuffer buffer = new StringBuffer();
                Map<String, String> map = giftMore.getGift().getStreamerId();
                for (String key : map.keySet()) {
                    buffer.append(key);
                    buffer.append(map.get(key));
                }
                return map.toString();
            }
        }
        return defaultKey;
    }

    public BaseMsgBodyEntity pollCachedMsg(String key) {
        // An empty key never looks up the cache, so messages that are not group gifts can only be
        // dispatched through the global queue.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        LinkedBlockingQueue<BaseMsgBodyEntity> queue = msgCache.get(key);
        return queue != null ? queue.poll() : null;
    }

    @SuppressLint("HandlerLeak")
    private void initCacheThread() {
        // The thread object is reused and started only if not already running; after release the
        // field is null, so a fresh thread is made.
        if (cacheThread == null) {
            cacheThread = new HandlerThread("thread_gift_manager");
        }
        if (!cacheThread.isAlive())
            cacheThread.start();

        running = true;
        cacheHandler = new Handler(cacheThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ADD_MSG:
                        BaseMsgBodyEntity cacheMsg = (BaseMsgBodyEntity) msg.obj;
                        try {
                            String key = getCacheKey(cacheMsg);
                            // LruCache.get also marks the key as most recently used, protecting an
                            // active recipient's queue from eviction.
                            LinkedBlockingQueue<BaseMsgBodyEntity> queue = msgCache.get(key);
                            if (queue != null) {
                                // Bounded at MAX_CACHE_SIZE: with 30 queued, the 31st message
                                // first drops the oldest, so the size stays 30.
                                if (queue.size() >= MAX_CACHE_SIZE) {
                                    queue.poll();
                                }
                                queue.put(cacheMsg);
                            } else {
                                // The first group message for a new key only creates an empty
                                // keyed queue and itself goes to the global queue; later messages
                                // for that key go to the keyed queue.
                                if (isGroupGift2(cacheMsg)) {
                                    queue = new LinkedBlockingQueue<>();
                                    msgCache.put(key, queue);
                                }
                                if (globalQueue.size() >= MAX_CACHE_SIZE) {
                                    globalQueue.poll();
                                }
                                globalQueue.put(cacheMsg);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_REMOVE_KEY:
                        String removeKey = (String) msg.obj;
                        // An empty or null key is ignored rather than passed to the cache.
                        if (!TextUtils.isEmpty(removeKey))
                            msgCache.remove(removeKey);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Single gifts count as group when getIsGroup() is 1, multi-gifts when isGroupGift() is true;
     * null and other message types are never group gifts.
     */
    private boolean isGroupGift2(BaseMsgBodyEntity msg) {
        if (msg != null) {
            if (msg instanceof GiftMsgBodyEntity) {
                GiftMsgBodyEntity giftMsg = (GiftMsgBodyEntity) msg;
                return giftMsg.getGift().getIsGroup() == 1;
            } else if (msg instanceof GiftMoreMsgBodyEntity) {
                GiftMoreMsgBodyEntity giftMoreBody = (GiftMoreMsgBodyEntity) msg;
                return giftMoreBody.getGift().isGroupGift();
            }
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private void initAnimThread() {
        // The thread is started only when it is created; after release the null field causes a new
        // thread to be built and started.
        if (animThread == null) {
            animThread = new HandlerThread("thread_anim_dispatcher");
            try {
                animThread.start();
            } catch (Exception e) {
                LogUtils.log("e = " + e.toString());
            }
        }

        animHandler = new Handler(animThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String key = (String) msg.obj;
                BaseMsgBodyEntity used = null;
                if (msg.what == MSG_ANIM_QUEUE) {
                    used = globalQueue.poll();
                } else if (msg.what == MSG_ANIM_BY_KEY) {
                    used = pollCachedMsg(key);
                }
                // The listener is notified even when nothing was polled, so it always gets a reply
                // to each dispatch request.
                notifyListener(used, msg.what, key);
            }
        };
    }

    public void release() {
        //处理退出
        releaseThreads();
        //清空所有缓存队列
        globalQueue.clear();
        // Runs after the threads stop, so no pending add can refill the queues after they are
        // emptied.
        msgCache.evictAll();
    }

    private void onReset() {
    }

    private void releaseThreads() {
        if (cacheHandler != null) {
            // Pending posts are discarded before the looper quits, and the nulled handlers turn
            // later add, remove and dispatch calls into no-ops until init runs again.
            cacheHandler.removeCallbacksAndMessages(null);
            cacheHandler = null;
        }
        if (cacheThread != null) {
            cacheThread.quit();
            cacheThread = null;
            running = false;
        }
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
        if (animThread != null) {
            animThread.quit();
            animThread = null;
            running = false;
        }
        if (listener != null) {
            listener = null;
        }
    }

    private void notifyListener(BaseMsgBodyEntity msg, int anim_type, String key) {
        // Reads the field once, so the null check and the send use the same handler even if
        // release clears the field meanwhile.
        Handler target = listener;
        if (target != null) {
            Message message = target.obtainMessage();
            message.what = anim_type;
            message.obj = msg;
            // When the queue was empty, the key travels in the bundle under "key" so the receiver
            // can tell which queue had nothing.
            if (msg == null) {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                message.setData(bundle);
            }

            onDispatch(msg, anim_type, key);

            target.sendMessage(message);
        }
    }

    private void onDispatch(BaseMsgBodyEntity msg, int anim_type, String key) {
    }
}
