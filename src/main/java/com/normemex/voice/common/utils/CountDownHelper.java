package com.normemex.voice.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Countdowns and delays on the main thread. start(n) calls action(n), action(n - 1) ... action(1)
 * one second apart, the first at once; timer(ms) calls action(0) once after ms, beside any other
 * pending timer; cancel() stops them all.
 */
public class CountDownHelper {

    public interface CountDownListener {
        void action(long number);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start(long count, CountDownListener listener) {
        cancel();
        for (long i = 0; i < count; i++) {
            final long number = count - i;
            handler.postDelayed(() -> listener.action(number), i * 1000L);
        }
    }

    public void timer(int millis, CountDownListener listener) {
        handler.postDelayed(() -> listener.action(0), millis);
    }

    /** action(n) every period ms, the first after delay ms, n counting the calls, until cancel. */
    public void start(int delay, int period, CountDownListener listener) {
        cancel();
        long[] n = {0};
        Runnable[] tick = new Runnable[1];
        tick[0] = () -> {
            listener.action(++n[0]);
            handler.postDelayed(tick[0], period);
        };
        handler.postDelayed(tick[0], delay);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The same countdown as start, under the names the room's red packs call it by. */
    public void countDown(long count, CountDownListener listener) {
        start(count, listener);
    }

    public void startCountDown(long count, CountDownListener listener) {
        start(count, listener);
    }

    /** Runs listener once after millis, as timer. */
    public void startTimer(long millis, CountDownListener listener) {
        timer((int) millis, listener);
    }

    public void delay(long millis, CountDownListener listener) {
        timer((int) millis, listener);
    }

    /** Runs listener once after millis. */
    public void schedule(int millis, CountDownListener listener) {
        timer(millis, listener);
    }
}
