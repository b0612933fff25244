/*
 * Singleton holding two lists of red-pack entries, truelove and welfare, either inside a room
 * entity or in standalone fields. When an entity is set, the getters read from it, and the setters
 * write into it as well as into the fields. Without an entity, the fields are used. The
 * first-element helpers change the list the getter returns in place, so when an entity is present
 * they modify its data directly.
 */
package com.normemex.voice.liveroom.ui.redpack;

import com.blankj.utilcode.util.CollectionUtils;
import com.normemex.voice.liveroom.data.model.RedPackBean;
import com.normemex.voice.liveroom.data.model.RoomRedPackEntity;

import java.util.List;

public class RedPackManager {

    private static final RedPackManager instance = new RedPackManager();

    private RoomRedPackEntity entity;

    private List<RedPackBean.DataBean> welfareList, trueloveList;

    public static RedPackManager getInstance() {
        return instance;
    }

    private RedPackManager() {
    }

    /**
     * Passing null switches reads back to the standalone lists, which hold whatever the setters
     * last stored.
     */
    public void setEntity(RoomRedPackEntity entity) {
        this.entity = entity;
    }

    public void setTrueloveList(List<RedPackBean.DataBean> list) {
        if (entity != null) {
            entity.getTruelove().setData(list);
        }
        this.trueloveList = list;
    }

    public void setWelfareList(List<RedPackBean.DataBean> list) {
        if (entity != null) {
            entity.getWelfare().setData(list);
        }
        this.welfareList = list;
    }

    public List<RedPackBean.DataBean> getWelfareList() {
        return entity != null ? entity.getWelfare().getData() : welfareList;
    }

    public List<RedPackBean.DataBean> getTrueloveList() {
        return entity != null ? entity.getTruelove().getData() : trueloveList;
    }


    public RedPackBean.DataBean getFirstTrueloveBean() {
        List<RedPackBean.DataBean> list = getTrueloveList();
        if (CollectionUtils.isEmpty(list))
            return null;
        return list.get(0);
    }

    /**
     * Replaces the entry at index 0 with the given bean. A null or empty list is left untouched,
     * so nothing is inserted.
     */
    public void replaceFirstTrueloveBean(RedPackBean.DataBean dataBean) {
        List<RedPackBean.DataBean> list = getTrueloveList();
        if (CollectionUtils.isEmpty(list))
            return;
        list.remove(0);
        list.add(0, dataBean);
    }

    public void replaceFirstWelfareBean(RedPackBean.DataBean dataBean) {
        List<RedPackBean.DataBean> list = getWelfareList();
        if (CollectionUtils.isEmpty(list))
            return;
        list.remove(0);
        list.add(0, dataBean);
    }

    /**
     * Drops the head entry, so the next getFirstTrueloveBean returns the following entry, or null
     * once the list is empty.
     */
    public void removeFirstTrueloveBean() {
        List<RedPackBean.DataBean> list = getTrueloveList();
        if (CollectionUtils.isEmpty(list))
            return;
        list.remove(0);
    }
}
