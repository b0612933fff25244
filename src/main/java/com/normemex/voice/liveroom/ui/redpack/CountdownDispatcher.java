/*
 * Process-wide singleton that runs two independent countdown timers and passes every tick on to
 * all registered listeners. The latest value of each timer stays readable through the getters.
 * Starting a timer first cancels any run already in progress on that same timer, so each timer has
 * at most one sequence ticking.
 */
package com.normemex.voice.liveroom.ui.redpack;

import com.normemex.voice.common.utils.CountDownHelper;

import java.util.ArrayList;
import java.util.List;

class CountdownDispatcher {

    private static final CountdownDispatcher instance = new CountdownDispatcher();
    /**
     * Listeners are kept in registration order, and each tick visits them in that order.
     * addListener ignores null.
     */
    private List<CountdownListener> listeners = new ArrayList<>();
    private CountDownHelper secondTimer = new CountDownHelper(),
            firstTimer = new CountDownHelper();
    private long secondCountdown, firstCountdown;

    private CountdownDispatcher() {
    }

    static CountdownDispatcher getInstance() {
        return instance;
    }

    public long getFirstCountdown() {
        return firstCountdown;
    }

    /**
     * Overwrites the cached value without notifying listeners. The next tick of the first timer
     * replaces it.
     */
    public void setFirstCountdown(long firstCountdown) {
        this.firstCountdown = firstCountdown;
    }

    public long getSecondCountdown() {
        return secondCountdown;
    }

    public void setSecondCountdown(long secondCountdown) {
        this.secondCountdown = secondCountdown;
    }

    /**
     * Cancelling first makes a restart replace the old sequence instead of running two in
     * parallel. Each tick stores the value and then notifies all listeners.
     */
    public void startSecondCountdown(long l) {
        secondTimer.cancel();
        secondTimer.start(l, this::updateSecondCountdown);
    }

    public void startFirstCountdown(long l) {
        firstTimer.cancel();
        firstTimer.start(l, this::updateFirstCountdown);
    }

    private void updateSecondCountdown(long countdown) {
        this.secondCountdown = countdown;
        for (CountdownListener listener : listeners) {
            listener.onSecondCountdownTick(secondCountdown);
        }
    }

    private void updateFirstCountdown(long countdown) {
        this.firstCountdown = countdown;
        for (CountdownListener listener : listeners) {
            listener.onFirstCountdownTick(firstCountdown);
        }
    }

    public void addListener(CountdownListener l) {
        if (l != null)
            this.listeners.add(l);
    }

    public interface CountdownListener {

        void onSecondCountdownTick(long second);

        void onFirstCountdownTick(long first);
    }
}
