/*
 * Reads device audio from the MediaStore and keeps a user song list as JSON in SPUtils' default
 * preferences, all through one lazily built shared instance. The query methods hit the media store
 * on every call. Only the save and load methods touch the cache; merge, remove and format work
 * purely on the values passed in.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normemex.voice.liveroom.data.model.MusicEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicRepository {

    private static MusicRepository instance;

    private MusicRepository() {
    }

    /**
     * Double-checked creation under the class lock; every later call returns the same object.
     */
    public static MusicRepository getInstance() {
        if (instance == null) {
            synchronized (MusicRepository.class) {
                if (instance == null) {
                    instance = new MusicRepository();
                }
            }

        }
        return instance;
    }

    public List<MusicEntity> queryLocalMusic() {
        // Rows come back sorted by the title key. The query uses the application context from
        // Utils.getApp().
        Cursor cursor = Utils.getApp().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);


        List<MusicEntity> list = new ArrayList<>();
        // An empty result skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {

            // Every column is read for each row, whether or not the row is kept.
            for (int i = 0; i < cursor.getCount(); i++) {
                MusicEntity music = new MusicEntity();

                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

                // 去掉小于8000的铃声
                if (isMusic != 0 && duration > 8000) {
                    music.setId(id);
                    music.setTitle(name);
                    music.setArtist(singer);
                    music.setDuration(duration);
                    music.setSize(size);
                    music.setUrl(url);
                    music.setAlbum(album);
                    music.setAlbum_id(album_id);
                    list.add(music);
                }
                // The cursor advances for skipped rows too. If this call sat inside the if, one
                // rejected row would be reread for all remaining iterations.
                cursor.moveToNext();
            }

        }


        // Closed after reading; the returned entities keep no reference to the cursor.
        cursor.close();
        return list;
    }

    private final String cacheKey = "music_key";

    /**
     * Replaces the whole cached list under cacheKey with this one.
     */
    public void saveMusicCache(List<MusicEntity> list) {
        String data = new Gson().toJson(list);
        SPUtils.getInstance().put(cacheKey, data);
    }


    public List<MusicEntity> loadMusicCache() {
        String message = SPUtils.getInstance().getString(cacheKey);
        if (!TextUtils.isEmpty(message)) {
            return new Gson().fromJson(message, new TypeToken<List<MusicEntity>>() {
            }.getType());
        }
        // With nothing stored, the result is Collections.emptyList(), which cannot be added to.
        return Collections.emptyList();
    }


    /**
     * Puts the song in the cached list in place of the entry with its id, or appends it.
     */
    public void saveMusic(MusicEntity music) {
        // Copied into an ArrayList because the cache may return the immutable empty list.
        List<MusicEntity> list = new ArrayList<>(loadMusicCache());
        for (int i = 0; i < list.size(); i++) {
            // Only the first entry with a matching id is replaced, and the list is saved right
            // away.
            if (list.get(i).getId() == music.getId()) {
                list.set(i, music);
                saveMusicCache(list);
                return;
            }
        }
        list.add(music);
        saveMusicCache(list);
    }


    /**
     * Always reads the media store, never the cache.
     */
    public List<MusicEntity> getLocalMusic() {

        return queryLocalMusic();
    }


    /**
     * Runs a fresh media store query on every call; matching is a case-sensitive substring test on
     * title and artist.
     */
    public List<MusicEntity> searchMusic(String key) {

        List<MusicEntity> list = getLocalMusic();
        List<MusicEntity> searchList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MusicEntity item = list.get(i);
            if (item.getTitle().contains(key) && !item.isSelect()
                    ||
                    item.getArtist().contains(key)) {
                searchList.add(item);
            }

        }
        return searchList;

    }


    /**
     * Appends each item of merge that source does not already contain, as judged by MusicEntity
     * equality, and returns source changed in place. An item repeated inside merge is added only
     * once.
     */
    public List<MusicEntity> mergeMusic(List<MusicEntity> source, List<MusicEntity> merge) {
        for (int i = 0; i < merge.size(); i++) {
            if (!source.contains(merge.get(i))) {
                source.add(merge.get(i));
            }
        }
        return source;
    }

    /**
     * Changes source in place. List.remove drops only the first equal element, so any later copies
     * of a duplicate stay in source.
     */
    public List<MusicEntity> removeMusic(List<MusicEntity> source, List<MusicEntity> remove) {
        for (int i = 0; i < remove.size(); i++) {
            if (source.contains(remove.get(i))) {
                source.remove(remove.get(i));
            }
        }
        return source;
    }

    /**
     * Turns milliseconds into minutes plus rounded seconds with unit characters, padding seconds
     * to two digits. 125600 gives 2 minutes and 5600 ms, which rounds to 6, so 2分06秒. 119700
     * rounds 59.7 up to 60, which rolls over to 2分00秒.
     */
    public String formatDuration(long duration) {

        long minute = duration / 60000;
        long second = duration % 60000;
        long seconds = Math.round((float) second / 1000);
        if (seconds == 60) {
            minute++;
            seconds = 0;
        }
        String cache = "";

        cache = minute + "分";
        if (seconds < 10) {
            cache = cache + "0";
        }
        cache = cache + seconds + "秒";

        return cache;
    }
}
