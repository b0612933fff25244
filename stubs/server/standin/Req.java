// Part of the backend stand-in (stubs/server): one request as the handlers see it (host, path, params, user).
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    /** An answer with an error code: the app shows the message (4101 asks for sign-in, 4104 logs out). */
    public static class Fail extends Exception {
        public static final int BAD_REQUEST = 400, DENIED = 403, NOT_FOUND = 404;
        public static final int TOKEN_REQUIRED = 4101, FORCE_LOGOUT = 4104;
        public final int code;
        public final Object data;

        public Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }

        public Fail(int code, String message) {
            this(code, message, null);
        }
    }

    public final State state;
    public final String method, host, path, uri;
    public final Headers headers;
    public final Map<String, String> query, form;
    /** The request body as sent (an upload's multipart bytes). */
    public final byte[] raw;

    Req(HttpExchange ex, State state) throws IOException {
        this.state = state;
        URI u = ex.getRequestURI();
        method = ex.getRequestMethod().toUpperCase();
        uri = u.toString();
        headers = ex.getRequestHeaders();
        // Through a proxy the URI is absolute; sent directly, the host is in the Host header.
        String h = u.getHost() != null ? u.getHost() : headers.getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = u.getPath() == null ? "/" : u.getPath();
        query = parse(u.getRawQuery());
        String type = headers.getFirst("Content-Type");
        raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        form = type != null && type.contains("x-www-form-urlencoded") ? parse(body)
                : type != null && type.contains("multipart/form-data") ? parts(body) : new LinkedHashMap<>();
    }

    private static Map<String, String> parse(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** The plain fields of a multipart body (file parts are skipped; their size is kept as name + ".size"). */
    private static Map<String, String> parts(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : body.split("\r\n--")) {
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (!n.find() || start < 0) continue;
            String value = part.substring(start + 4);
            if (n.group(2) != null) m.put(n.group(1) + ".size", String.valueOf(value.length()));
            else m.put(n.group(1), value);
        }
        return m;
    }

    /** A body field, else a query parameter, else null. */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public String require(String name) throws Fail {
        String v = param(name);
        if (v == null || v.isEmpty()) throw new Fail(Fail.BAD_REQUEST, "缺少参数 " + name);
        return v;
    }

    public long longParam(String name) throws Fail {
        String v = require(name);
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(Fail.BAD_REQUEST, "参数错误 " + name);
        }
    }

    public int intParam(String name) throws Fail {
        long v = longParam(name);
        if (v != (int) v) throw new Fail(Fail.BAD_REQUEST, "参数错误 " + name);
        return (int) v;
    }

    public int intParam(String name, int def) throws Fail {
        String v = param(name);
        return v == null || v.isEmpty() ? def : intParam(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The signed-in user, or null when the token is empty or unknown (for endpoints that don't need one). */
    public State.User viewer() {
        String uid = state.tokens.get(param("token", ""));
        return uid == null ? null : state.user(uid);
    }

    /** The signed-in user: 4101 without a token, 4104 (forced logout) for a token the server does not know. */
    public State.User user() throws Fail {
        String token = param("token", "");
        if (token.isEmpty()) throw new Fail(Fail.TOKEN_REQUIRED, "请先登录", StandInServer.obj("token", ""));
        State.User u = viewer();
        if (u == null) throw new Fail(Fail.FORCE_LOGOUT, "登录已失效，请重新登录");
        return u;
    }
}
