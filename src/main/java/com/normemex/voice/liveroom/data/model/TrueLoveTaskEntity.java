package com.normemex.voice.liveroom.data.model;

import java.util.List;

public class TrueLoveTaskEntity {
    private List<TaskBean> list;

    public List<TaskBean> getList() {
        return list;
    }

    /** A task of a true-love fan: what to do, the intimacy it gives, whether it is done today. */
    public static class TaskBean {
        private String name;
        private int exper;
        private boolean done;

        public String getName() {
            return name;
        }

        public int getExper() {
            return exper;
        }

        public boolean isDone() {
            return done;
        }
    }
}
