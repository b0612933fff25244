// Part of the backend stand-in (stubs/server): the resource lists the app downloads in the background
// (badge pictures); the files themselves are served by the image host as placeholder pictures.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ResourceArea {
    /** The https hosts of the gift resources: the API and the file host (placeholder pictures). */
    static final String GIFT_API_HOST = "api.voiceroom.example", FILE_HOST = "upload.voiceroom.example";

    static void register(StandInServer s) {
        // The gift images' version (read at the top level, setData) and the gift list whose images the app keeps.
        s.route("GET", GIFT_API_HOST, "/common/resourceversion", r -> new StandInServer.Raw(StandInServer.obj(
                "code", 200, "message", "操作成功", "setData", r.state.resource_version)));
        s.route("GET", GIFT_API_HOST, "/common/appResource/getGiftList", r -> {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (int gid : r.state.gift_images) gifts.add(StandInServer.obj("gid", gid));
            return gifts;
        });
        // The badge service and the badge job service ask two hosts of the app for the same list.
        for (String host : new String[]{"api.badge-host.example", "api.example"}) {
            s.route("GET", host, "/common/appResource/getSourceList", r -> StandInServer.obj(
                    "baseUrl", StandInServer.IMG_URL + "/badge/", "version", r.state.badge_version, "badgeList", r.state.badges));
        }
    }
}
