// Part of the backend stand-in (stubs/server): the resource lists the app downloads in the background
// (badge pictures); the files themselves are served by the image host as placeholder pictures.
package standin;

class ResourceArea {
    static void register(StandInServer s) {
        // The badge service and the badge job service ask two hosts of the app for the same list.
        for (String host : new String[]{"api.badge-host.example", "api.example"}) {
            s.route("GET", host, "/common/appResource/getSourceList", r -> StandInServer.obj(
                    "baseUrl", StandInServer.IMG_URL + "/badge/", "version", r.state.badge_version, "badgeList", r.state.badges));
        }
    }
}
