/*
 * Every tracking method ends in onEvent, which writes one "statistics" log line of channel, page
 * and event joined by spaces. The channel and page are the last values set on the single shared
 * instance. trackPage only records the page and logs nothing.
 */
package com.normemex.voice.common.utils.statistics;

import com.normemex.voice.common.utils.LogUtils;

/**
 * Page and event statistics. No statistics service is wired in; the events go to the log with
 * the install channel.
 */
public class StatisticsTracker {

    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    /**
     * Both stay null until set, and string concatenation then prints "null", as in "null null
     * login".
     */
    private String channel;
    private String page;

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public static void setPage(String page) {
        INSTANCE.page = page;
    }

    public static void trackPage(String page) {
        setPage(page);
    }

    public static void onEvent(String event) {
        LogUtils.log("statistics", INSTANCE.channel + " " + INSTANCE.page + " " + event);
    }

    public static void trackEvent(String event) {
        onEvent(event);
    }

    /**
     * Label and value are appended with spaces: with channel "a" and page "home",
     * trackEvent("click", "btn", "1") logs "a home click btn 1".
     */
    public static void trackEvent(String event, String label, String value) {
        onEvent(event + " " + label + " " + value);
    }

    /**
     * extra1 and extra2 do not reach the log line.
     */
    public static void trackEvent(String event, String label, String value, String extra1, String extra2) {
        trackEvent(event, label, value);
    }

    public static void onEventWithParam(String event, String label, String value) {
        trackEvent(event, label, value);
    }

    public static void track(String event) {
        onEvent(event);
    }

    public static void trackStep(String step) {
        onEvent(step);
    }

    public static void trackCustomEvent(String event) {
        track(event);
    }

    /** An event with one named value. */
    public static void track(String event, String key, String value) {
        // Joined as event:key=value, so track("pay", "amount", "6") logs the event "pay:amount=6".
        track(event + ":" + key + "=" + value);
    }
}
