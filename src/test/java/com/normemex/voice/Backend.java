package com.normemex.voice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.billy.cc.core.component.CC;

import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.ui.RoomActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test support: the backend stand-in, started once on a free loopback port, with the JVM's HTTP
 * proxy pointed at it; and the app's state between tests.
 */
public final class Backend {

    private static StandInServer server;

    private Backend() {
    }

    /** A fresh server state for each test. */
    public static synchronized StandInServer start() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = StandInServer.start(0, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        resetSession();
        return server;
    }

    /**
     * The https hosts through the server too: a key made now by the JDK's keytool for the app's https
     * hosts, which this JVM trusts, and the server's tunnel port as the https proxy.
     */
    public static void https() throws Exception {
        java.io.File store = java.nio.file.Files.createTempDirectory("standin-tls").resolve("standin.p12").toFile();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=api.voiceroom.example",
                "-ext", "SAN=dns:api.voiceroom.example,dns:upload.voiceroom.example,dns:api.badge-host.example,dns:api.example", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin").inheritIO().start();
        if (keytool.waitFor() != 0) throw new AssertionError("keytool failed");
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.startTls(store.getPath(), "standin".toCharArray())));
    }

    /** A new process: the signed-in user is read again from disk, job work goes to this Application's scheduler. */
    public static void resetSession() {
        try {
            Field f = UserSession.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer"); // each keeps its first context's scheduler
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a seed user in as the login would: the server issues the token. */
    public static UserEntity signIn(String uid, int isPerfect) {
        UserEntity user = new UserEntity();
        user.setUid(uid);
        user.setToken(server.state().issueToken(uid));
        user.setIs_perfect(isPerfect);
        UserSession.getInstance().setUser(user);
        return user;
    }

    /** Past the privacy statement and the permission request, as a returning user. */
    public static void consentGiven() {
        AppConfig.AppCnfSpHelper.getInstance().setPrivacyAgreed(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (network answers come in real time). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The room screen the room component (cp_lroom) opened next: its intent. */
    public static Intent awaitRoom() {
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && RoomActivity.class.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The room a room screen opens: the single room, or the room at the list's position. */
    @SuppressWarnings("unchecked")
    public static int roomRid(Intent room) {
        if (room.getBooleanExtra(RoomActivity.KEY_SINGLE_ROOM, true)) {
            return ((RoomInfoEntity) room.getSerializableExtra(RoomActivity.KEY_ANCHOR)).getRid();
        }
        return ((ArrayList<RoomInfoEntity>) room.getSerializableExtra(RoomActivity.KEY_ANCHOR))
                .get(room.getIntExtra(RoomActivity.KEY_POSITION, 0)).getRid();
    }

    /** The next screen the app opens (permission requests and the like skipped). */
    public static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** The text of the latest toast (the app's toast layout). */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view == null ? null : view.findViewById(R.id.tv_msg);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast(); // a plain toast
    }

    /** A request to the stand-in server as another signed-in user (past the app's proxy): the answer's text. */
    public static String as(String uid, String path) throws IOException {
        String token = server.state().issueToken(uid);
        URL url = new URL("http://127.0.0.1:" + server.port() + path + (path.contains("?") ? "&" : "?") + "token=" + token);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        if (path.startsWith("/room/roomMsg/sendMsg") || path.startsWith("/game/")) c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
