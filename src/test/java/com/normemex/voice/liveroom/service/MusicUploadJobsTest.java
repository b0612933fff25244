/*
 * Runs UploadMusicService as Android would, with a song in its start intent, and checks what it
 * reports and what reaches the server. setUp signs in 10005 and records every MUSIC_UPDATE's
 * upload state into states. upload writes the given text to a temporary mp3, starts the service
 * with it and waits until the service stops itself, so the assertions read a finished upload. An
 * empty file is how the refused case is made.
 */
package com.normemex.voice.liveroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.liveroom.data.model.MusicEntity;
import com.normemex.voice.liveroom.ui.music.MusicEventKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The music upload service as Android starts it with a song: to the cloud store, then onto the recommended list. */
@RunWith(RobolectricTestRunner.class)
public class MusicUploadJobsTest {

    private StandInServer server;
    /** The song's upload state at each MUSIC_UPDATE. */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10005", 1);
        // observeForever keeps the observer active without a lifecycle owner, so each update
        // during the test is recorded.
        LiveBus.get().subscribe(MusicEventKeys.MUSIC_UPDATE, MusicEntity.class).observeForever(m -> states.add(m.getUploadState()));
    }

    private UploadMusicService upload(String content) throws Exception {
        File file = File.createTempFile("song", ".mp3");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        MusicEntity music = new MusicEntity();
        music.setId(7);
        music.setTitle("晴天");
        music.setArtist("歌手");
        // In milliseconds; the recommended entry stores 183, the whole seconds of 183900.
        music.setDuration(183900);
        music.setUrl(file.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadMusicService.class).putExtra("music", music);
        UploadMusicService service = Robolectric.buildService(UploadMusicService.class, intent).create().startCommand(0, 1).get();
        Backend.await(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void anUploadedSongGoesOnTheRecommendedList() throws Exception {
        upload("a song's bytes");
        // A successful run reports 1 first and 2 last; a refused one reports only 3.
        assertEquals(1, (int) states.get(0));
        assertEquals(2, (int) states.get(states.size() - 1));
        assertEquals("晴天上传成功", Backend.toast());
        Map<String, Object> song = server.state().recommend_music.get(0);
        assertEquals("晴天", song.get("music_name"));
        assertEquals(183, song.get("duration"));
        // 14 is the byte length of the UTF-8 text written, "a song's bytes".
        assertEquals(14L, song.get("size"));
    }

    @Test
    public void aRefusedUploadFails() throws Exception {
        upload("");
        assertEquals(List.of(3), states);
        assertEquals("上传失败", Backend.toast());
        assertTrue(server.state().recommend_music.isEmpty());
    }
}
