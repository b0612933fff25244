package com.normemex.voice.msg.ui.custom;

/**
 * Events of the truth-question game in a chat.
 */
public class TruthEvents {

    /** A question was answered, by the user (isSelf) or by the chat partner. */
    public static class TruthAnswerEvent {
        public String answer;
        public boolean isSelf;
    }
}
