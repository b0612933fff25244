/*
 * Builds the home room list in three sections (featured, newcomer, recommended), each led by an
 * entity that holds only a title, and looks up titles in such lists. One shared instance keeps
 * state between the steps. buildRoomList filters the recommend list first, then the featured step
 * clears usedRoomIds, and the later steps read that set and the filtered list, so the section
 * methods only work in that order. Rooms placed in the first two sections are recorded by rid so
 * that the recommended section skips them. The three counts hold the raw section sizes from the
 * last build.
 */
package com.normemex.voice.livehall.util;

import android.text.TextUtils;

import com.normemex.voice.livehall.data.model.HomeIndexEntity;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * @Description : 对房间进行排列，如分类名称， 排序
 */
public class HallRoomArranger {

    /**
     * Raw size of the featured list from the last build, set even when it is zero.
     */
    private int featuredCount;
    private int newcomerCount;
    private int recommendCount;
    /**
     * Rids already placed in the current build; the featured step clears it at the start of each
     * build.
     */
    private HashSet<String> usedRoomIds = new HashSet<>();
    /**
     * Recommend rooms whose rid is in neither the featured nor the newcomer list. They are used as
     * filler when a section has only one room.
     */
    private List<HomeRoomEntity> filteredRecommendRooms;

    private HallRoomArranger() {

    }

    public static HallRoomArranger instance = null;

    /**
     * Creates the single instance on first use and checks again inside the class lock before
     * creating it.
     */
    public static HallRoomArranger getInstance() {
        if (instance == null) {
            synchronized (HallRoomArranger.class) {
                if (instance == null) {
                    instance = new HallRoomArranger();
                }
            }

        }

        return instance;
    }

    public List<HomeRoomEntity> buildRoomList(HomeIndexEntity gameHomeEntity) {
        // Must run before the section steps, because they read this list.
        filteredRecommendRooms = filterRecommendRooms(gameHomeEntity);
        List<HomeRoomEntity> newList = new ArrayList<>();
        //精选
        addFeaturedRooms(gameHomeEntity, newList);
        //新人
        addNewcomerRooms(gameHomeEntity, newList);
        //推荐
        addRecommendRooms(gameHomeEntity, newList);
        return newList;
    }

    private void addRecommendRooms(HomeIndexEntity gameHomeEntity, List<HomeRoomEntity> newList) {
        // Counts every recommend room, including ones skipped later because they were already
        // placed.
        recommendCount = gameHomeEntity.getRecommendRoom().size();
        if (recommendCount > 0) {
            HomeRoomEntity roomEntity = new HomeRoomEntity();
            // An entity with only typeTitle set acts as the section header, and hasTypeTitle
            // detects it.
            roomEntity.setTypeTitle("推荐");
            newList.add(roomEntity);
            for (int i = 0; i < recommendCount; i++) {
                // Skips rooms placed in an earlier section. When usedRoomIds is empty, every
                // recommend room is added.
                if (!usedRoomIds.contains(gameHomeEntity.getRecommendRoom().get(i).getRid())) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(i));
                }
            }
        }
    }

    private void addNewcomerRooms(HomeIndexEntity gameHomeEntity, List<HomeRoomEntity> newList) {
        newcomerCount = gameHomeEntity.getNewcomerRoom().size();
        if (newcomerCount > 0) {
            HomeRoomEntity roomEntity = new HomeRoomEntity();
            roomEntity.setTypeTitle("新人");
            newList.add(roomEntity);
            int[] newcomerIndex = pickTwoRandomIndices(newcomerCount);
            if (newcomerCount == 1) {
                newList.add(gameHomeEntity.getNewcomerRoom().get(0));
                // The filler comes from the filtered recommend list. When featured has exactly one
                // room, the featured step already took filtered item 0, so item 1 is used here;
                // otherwise item 0 is used. The size check asks for at least two filtered rooms in
                // both cases.
                if (filteredRecommendRooms.size() > 1) {
                    if (gameHomeEntity.getFeaturedRoom().size() == 1) {
                        newList.add(filteredRecommendRooms.get(1));
                        usedRoomIds.add(filteredRecommendRooms.get(1).getRid());
                    } else {
                        newList.add(filteredRecommendRooms.get(0));
                        usedRoomIds.add(filteredRecommendRooms.get(0).getRid());
                    }
                }

                usedRoomIds.add(gameHomeEntity.getNewcomerRoom().get(0).getRid());
                // Recommend entries 10 and 11 are added only when the recommend list has them.
                if (gameHomeEntity.getRecommendRoom().size() > 10) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(10));
                    usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(10).getRid());
                }
                if (gameHomeEntity.getRecommendRoom().size() > 11) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(11));
                    usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(11).getRid());
                }
            } else {
                // With two newcomers the indices are 0 and 1. With three or more they are two
                // different random picks.
                newList.add(gameHomeEntity.getNewcomerRoom().get(newcomerIndex[0]));
                newList.add(gameHomeEntity.getNewcomerRoom().get(newcomerIndex[1]));
                usedRoomIds.add(gameHomeEntity.getNewcomerRoom().get(newcomerIndex[0]).getRid());
                usedRoomIds.add(gameHomeEntity.getNewcomerRoom().get(newcomerIndex[1]).getRid());
                if (gameHomeEntity.getRecommendRoom().size() > 10) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(10));
                    usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(10).getRid());
                }
                if (gameHomeEntity.getRecommendRoom().size() > 11) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(11));
                    usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(11).getRid());
                }
            }
        }
    }

    private void addFeaturedRooms(HomeIndexEntity gameHomeEntity, List<HomeRoomEntity> newList) {
        // Starts a new build by dropping the rids placed last time, so this step must be the first
        // to use the set.
        if (usedRoomIds != null && !usedRoomIds.isEmpty()) {
            usedRoomIds.clear();
        }
        featuredCount = gameHomeEntity.getFeaturedRoom().size();
        if (featuredCount > 0) {
            HomeRoomEntity roomEntity = new HomeRoomEntity();
            roomEntity.setTypeTitle("精选");
            newList.add(roomEntity);
            // A featured list of one ignores this pair and reads index 0 directly below.
            int[] featuredIndex = pickTwoRandomIndices(featuredCount);
            if (featuredCount == 1) {
                newList.add(gameHomeEntity.getFeaturedRoom().get(0));
                usedRoomIds.add(gameHomeEntity.getFeaturedRoom().get(0).getRid());
                // A single featured room is padded with the first filtered recommend room, which
                // by construction is not a featured or newcomer room.
                if (filteredRecommendRooms.size() > 0) {
                    newList.add(filteredRecommendRooms.get(0));
                    usedRoomIds.add(filteredRecommendRooms.get(0).getRid());
                }
                // Recommend entries 5 and 6 are added only when present and not already placed.
                if (gameHomeEntity.getRecommendRoom().size() > 5
                        && usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(5).getRid())) {
                    // Reached only when usedRoomIds.add returned true, meaning recommend item 5
                    // had not been placed yet. The add in the condition has already recorded its
                    // rid.
                    newList.add(gameHomeEntity.getRecommendRoom().get(5));
                }
                if (gameHomeEntity.getRecommendRoom().size() > 6
                        && usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(6).getRid())) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(6));
                }
            } else {
                newList.add(gameHomeEntity.getFeaturedRoom().get(featuredIndex[0]));
                newList.add(gameHomeEntity.getFeaturedRoom().get(featuredIndex[1]));
                usedRoomIds.add(gameHomeEntity.getFeaturedRoom().get(featuredIndex[0]).getRid());
                usedRoomIds.add(gameHomeEntity.getFeaturedRoom().get(featuredIndex[1]).getRid());
                if (gameHomeEntity.getRecommendRoom().size() > 5
                        && usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(5).getRid())) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(5));
                }
                if (gameHomeEntity.getRecommendRoom().size() > 6
                        && usedRoomIds.add(gameHomeEntity.getRecommendRoom().get(6).getRid())) {
                    newList.add(gameHomeEntity.getRecommendRoom().get(6));
                }
            }
        }
    }

    /**
     * Returns two indices into a list of totalCount rooms, and totalCount must be at least 1. For
     * 1 it returns {0, 0}. For 2 it returns {0, 1}. For 3 or more it returns two different random
     * indices.
     */
    private int[] pickTwoRandomIndices(int totalCount) {
        int[] newcomerIndex = new int[2];
        if (totalCount <= 2) {
            // With totalCount 2 this sets slot 1 to 1 and leaves slot 0 at its default of 0. With
            // totalCount 1 it sets slot 0 to 0.
            newcomerIndex[totalCount - 1] = totalCount - 1;
        } else {
            Random random = new Random();
            int firstOne = random.nextInt(totalCount);
            int sencondOne = random.nextInt(totalCount);
            // Draws the second index again until it differs from the first. There are at least
            // three choices here, so a different value can always come up.
            while (firstOne == sencondOne) {
                sencondOne = random.nextInt(totalCount);
            }

            newcomerIndex[0] = firstOne;
            newcomerIndex[1] = sencondOne;
        }

        return newcomerIndex;
    }

    /**
     * Collects every featured and newcomer rid, then keeps the recommend rooms whose rid is not
     * among them, in recommend order.
     */
    private List<HomeRoomEntity> filterRecommendRooms(HomeIndexEntity gameHomeEntity) {
        List<HomeRoomEntity> featuredAndNewcomerList = new ArrayList<>();
        List<HomeRoomEntity> filteredRecommendRooms = new ArrayList<>();
        HashSet<String> roomIds = new HashSet<>();
        if (gameHomeEntity.getFeaturedRoom().size() > 0) {
            featuredAndNewcomerList.addAll(gameHomeEntity.getFeaturedRoom());
        }
        if (gameHomeEntity.getNewcomerRoom().size() > 0) {
            featuredAndNewcomerList.addAll(gameHomeEntity.getNewcomerRoom());
        }
        for (HomeRoomEntity room : featuredAndNewcomerList) {
            roomIds.add(room.getRid());
        }
        for (HomeRoomEntity room : gameHomeEntity.getRecommendRoom()) {
            if (!roomIds.contains(room.getRid())) {
                filteredRecommendRooms.add(room);
            }
        }
        return filteredRecommendRooms;
    }


    /**
     * Returns null for a null or empty list. With hasHeader true the index is shifted by one
     * (index 1 reads rooms item 0), so the index must be at least 1.
     */
    public HomeRoomEntity getRoomAt(int index, List<HomeRoomEntity> rooms, boolean hasHeader) {
        if (rooms == null || rooms.isEmpty()) {
            return null;
        }
        if (hasHeader) {
            return rooms.get(index - 1);
        }
        return rooms.get(index);
    }

    public boolean hasTypeTitle(int index, List<HomeRoomEntity> rooms, boolean hasHeader) {
        HomeRoomEntity room = getRoomAt(index, rooms, hasHeader);
        if (room == null) {
            return false;
        }
        // True when the entity carries a typeTitle, which the section headers built above do.
        return !TextUtils.isEmpty(room.getTypeTitle());
    }


    public int getFeaturedCount() {
        return featuredCount;
    }

    public int getNewcomerCount() {
        return newcomerCount;
    }

    public int getRecommendCount() {
        return recommendCount;
    }
}
