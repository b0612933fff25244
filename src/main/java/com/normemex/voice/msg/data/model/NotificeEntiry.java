package com.normemex.voice.msg.data.model;

/**
 * A push message as the push channel delivers it; body.custom holds the app's details as JSON.
 */
public class NotificeEntiry {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String custom;
        private String ticker;
        private boolean play_sound;
        private boolean play_vibrate;

        public String getCustom() {
            return custom;
        }

        public String getTicker() {
            return ticker;
        }

        public boolean getPlay_sound() {
            return play_sound;
        }

        public boolean getPlay_vibrate() {
            return play_vibrate;
        }
    }
}
