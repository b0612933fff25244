/*
 * Holds a count as a String next to a list of UserEntity; nothing here ties the count to the
 * list's size.
 */
package com.normemex.voice.liveroom.data.model;

import com.normemex.voice.common.data.model.UserEntity;
import java.util.List;

public class OnLineUserInfoEntity {
    private String count;
    private List<UserEntity> list;

    public String getCount() {
        return count;
    }

    public List<UserEntity> getList() {
        return list;
    }
}
