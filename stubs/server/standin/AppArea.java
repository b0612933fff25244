// Part of the backend stand-in (stubs/server): app start-up endpoints (device registration, activation, launch ads).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AppArea {
    /** The common headers HttpCommonParamInterceptor adds, recorded per device. */
    private static final String[] HEADERS = {"deviceName", "deviceOsVer", "deviceId", "androidId", "imei",
            "carrierType", "networkingType", "versionName", "versionCode", "channel", "appid", "shuMeiDeviceId",
            "mac", "oaid", "pkgChannel", "screenpx"};

    static void register(StandInServer s) {
        s.post("/app/active/device", r -> {
            r.require("os");
            State.Device d = device(r);
            if (d.channel == null) d.channel = r.param("channel", r.state.default_channel);
            d.sub_channel = r.param("sub_channel");
            d.os = r.param("os");
            d.mid = r.param("mid");
            d.idfa = r.param("idfa");
            d.android_id = r.param("android_id");
            d.imei = r.param("imei");
            d.mac = r.param("mac");
            d.oaid = r.param("oaid");
            return StandInServer.obj("channel", d.channel);
        });
        s.post("/app/active/deviceActive", r -> {
            long time = r.longParam("time");
            State.Device d = device(r);
            d.activated_at = time;
            d.active_channel = r.param("channel");
            d.active_mid = r.param("mid");
            return null;
        });
        s.get("/common/mobileartist/openappad", r -> {
            long now = System.currentTimeMillis() / 1000;
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Ad a : r.state.ads) {
                if (a.showingAt(now)) {
                    list.add(StandInServer.obj("down_time", String.valueOf(a.down_time), "ad_type", a.ad_type,
                            "rid", a.rid, "link_url", a.link_url, "pic_url", a.pic_url));
                }
            }
            return list;
        });
    }

    /** The calling device (by its deviceId header, else mid or android_id), recorded on first sight. */
    private static State.Device device(Req r) throws Req.Fail {
        String id = r.header("deviceId");
        if (id == null || id.isEmpty()) id = r.param("mid", r.param("android_id", ""));
        if (id.isEmpty()) throw new Req.Fail(Req.Fail.BAD_REQUEST, "缺少设备标识");
        State.Device d = r.state.devices.computeIfAbsent(id, k -> new State.Device());
        d.id = id;
        for (String h : HEADERS) {
            String v = r.header(h);
            if (v != null) d.headers.put(h, v);
        }
        return d;
    }
}
