// Stand-in for the TuneIn web API, used by the tests and the app's start: a loopback HTTP server answering
// from stubs/tunein-catalog.json and the accounts, tokens and favorites it holds.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class TuneInApiStub {
    private static final int HOME_LIMIT = 2;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Catalog {
        List<String> home, browse;
        Map<String, Category> categories;
        Map<String, Program> programs;
    }

    static class Category {
        String title, prompt;
        List<String> items;
    }

    static class Program {
        String title, subtitle, description, location;
        int followers;
        boolean premium;
        List<String> related;
    }

    private final Catalog cat;
    private HttpServer server;
    private long tokenLifetime = 60 * 60 * 1000L;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Set<String> premiumUsers = new HashSet<>();

    public TuneInApiStub(File catalogJson) {
        try (Reader r = Files.newBufferedReader(catalogJson.toPath(), StandardCharsets.UTF_8)) {
            cat = GSON.fromJson(r, Catalog.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public TuneInApiStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setPremium(String user, boolean premium) {
        if (premium) premiumUsers.add(user);
        else premiumUsers.remove(user);
    }

    public synchronized void setTokenLifetimeMillis(long millis) {
        tokenLifetime = millis;
    }

    public synchronized void expireAll() {
        long now = System.currentTimeMillis();
        tokenExpiry.replaceAll((t, e) -> Math.min(e, now));
    }

    public synchronized String issueCode(String user) {
        String code = fresh();
        codes.put(code, user);
        return code;
    }

    public synchronized List<String> favorites(String user) {
        return new ArrayList<>(favs(user));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String[] p = ex.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host : baseUrl();
        String user = user(q.get("access_token"));
        boolean token = p[0].equals("token"), favorite = p[0].equals("favorites") && p.length == 2;
        if (!(token ? method.equals("POST") : favorite ? method.matches("POST|DELETE") : method.equals("GET"))) {
            send(ex, 405, error("method_not_allowed"));
            return;
        }
        switch (p[0] + "/" + p.length) {
            case "browse/1": {
                List<Object> groups = new ArrayList<>();
                for (String id : cat.home) {
                    Category c = cat.categories.get(id);
                    List<String> items = c.items.subList(0, Math.min(HOME_LIMIT, c.items.size()));
                    groups.add(o("GuideId", id, "Title", c.title, "Children", children(base, items, user),
                            "ContainerNavigation", c.items.size() > HOME_LIMIT ? o("Url", categoryUrl(base, id)) : null));
                }
                send(ex, 200, page("Home", groups));
                return;
            }
            case "categories/1":
                send(ex, 200, page("Browse", group("Browse", children(base, cat.browse, user))));
                return;
            case "categories/2": {
                Category c = cat.categories.get(p[1]);
                if (c == null) send(ex, 404, error("not_found"));
                else if (c.prompt != null)
                    send(ex, 200, page(c.title, group(c.title, Collections.singletonList(
                            o("Title", c.prompt, "Presentation", o("Layout", "Prompt"))))));
                else send(ex, 200, page(c.title, group(c.title, children(base, c.items, user))));
                return;
            }
            case "profiles/2":
            case "profiles/3": {
                Program pr = cat.programs.get(p[1]);
                if (pr == null || p.length == 3 && !p[2].equals("contents")) send(ex, 404, error("not_found"));
                else if (p.length == 3)
                    send(ex, 200, page(pr.title, group("Related", children(base,
                            pr.related != null ? pr.related : Collections.<String>emptyList(), user))));
                else send(ex, 200, profile(base, p[1], pr, user));
                return;
            }
            case "search/1": {
                String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                List<String> hits = new ArrayList<>();
                for (Map.Entry<String, Program> e : cat.programs.entrySet()) {
                    Program pr = e.getValue();
                    for (String text : new String[]{pr.title, pr.subtitle, pr.description})
                        if (text != null && text.toLowerCase(Locale.ROOT).contains(query) && !hits.contains(e.getKey()))
                            hits.add(e.getKey());
                }
                send(ex, 200, page("Search", group("Results", children(base, hits, user))));
                return;
            }
            case "favorites/1":
            case "favorites/2":
                if (user == null) send(ex, 401, error("unauthorized"));
                else if (p.length == 1)
                    send(ex, 200, page("Favorites", group("Favorites", children(base, new ArrayList<>(favs(user)), user))));
                else if (method.equals("POST") ? cat.programs.containsKey(p[1]) : favs(user).contains(p[1])) {
                    if (method.equals("POST")) favs(user).add(p[1]);
                    else favs(user).remove(p[1]);
                    send(ex, 200, GSON.toJson(o("Status", "ok")));
                } else send(ex, 404, error("not_found"));
                return;
            case "play/2": {
                Program pr = cat.programs.get(p[1]);
                if (user == null) send(ex, 401, error("unauthorized"));
                else if (pr == null) send(ex, 404, error("not_found"));
                else if (!canPlay(pr, user)) send(ex, 403, error("premium_required"));
                else send(ex, 200, "audio/mpegurl", (base + "/streams/" + p[1] + ".mp3\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "login/1":
                html(ex, 200, "<h1>Sign in</h1><form action=\"/login/submit\" method=\"get\">"
                        + "<input name=\"user\" placeholder=\"User name\"><button type=\"submit\">Sign in</button>"
                        + "<button type=\"submit\" name=\"deny\" value=\"1\">Deny</button></form>");
                return;
            case "login/2": {
                String name = q.getOrDefault("user", "").trim();
                if (!p[1].equals("submit")) send(ex, 404, error("not_found"));
                else if (q.containsKey("deny")) redirect(ex, base + "/auth/done?error=access_denied");
                else if (name.isEmpty()) html(ex, 400, "<p>A user name is needed. <a href=\"/login\">Back</a></p>");
                else redirect(ex, base + "/auth/done?code=" + issueCode(name));
                return;
            }
            case "auth/2":
                html(ex, 200, "<p>" + (q.containsKey("code") ? "Signed in." : "Sign-in cancelled.") + "</p>");
                return;
            case "token/1":
                token(ex, parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return;
            case "premium/1":
                html(ex, 200, "<h1>Go Premium</h1><p><a href=\"muzoplayer://premium?premium=true\">Buy Premium</a></p>"
                        + "<p><a href=\"muzoplayer://premium?premium=false\">Not now</a></p>");
                return;
            case "account/2":
                if (!p[1].equals("premium")) send(ex, 404, error("not_found"));
                else if (user == null) send(ex, 401, error("unauthorized"));
                else send(ex, 200, GSON.toJson(o("IsPremium", premiumUsers.contains(user))));
                return;
            case "images/2":
                if (!p[1].endsWith(".png")) send(ex, 404, error("not_found"));
                else send(ex, 200, "image/png", png(p[1].substring(0, p[1].length() - 4)));
                return;
            default:
                send(ex, 404, error("not_found"));
        }
    }

    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        String grant = f.getOrDefault("grant_type", "");
        String user = grant.equals("authorization_code") ? codes.remove(f.getOrDefault("code", ""))
                : grant.equals("refresh_token") ? refreshTokens.remove(f.getOrDefault("refresh_token", "")) : null;
        if (user == null) {
            send(ex, 400, error("invalid_grant"));
            return;
        }
        String access = fresh(), refresh = fresh();
        long expires = System.currentTimeMillis() + tokenLifetime;
        tokenUsers.put(access, user);
        tokenExpiry.put(access, expires);
        refreshTokens.put(refresh, user);
        send(ex, 200, GSON.toJson(o("Auth", o("AccessToken", access, "RefreshToken", refresh, "Expires", expires))));
    }

    private String profile(String base, String id, Program pr, String user) {
        int count = pr.followers;
        for (Set<String> s : favorites.values()) if (s.contains(id)) count++;
        return GSON.toJson(o("Item", o("GuideId", id, "Title", pr.title, "Subtitle", pr.subtitle,
                "Image", imageUrl(base, id), "Description", pr.description,
                "Actions", o("Play", play(id, pr, user),
                        "Follow", o("IsFollowing", user != null && favs(user).contains(id), "FollowerCount", count),
                        "Share", o("ShareUrl", base + "/profiles/" + id, "ShareText", "Listen to " + pr.title)),
                "Properties", pr.location == null ? null : o("Location", o("DisplayName", pr.location)),
                "Pivots", pr.related == null ? null : o("Contents", o("Url", base + "/profiles/" + id + "/contents?render=json")))));
    }

    private List<Object> children(String base, List<String> ids, String user) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Program pr = cat.programs.get(id);
            if (pr == null) {
                list.add(o("GuideId", id, "Title", cat.categories.get(id).title, "Image", imageUrl(base, id),
                        "Actions", o("Browse", o("Url", categoryUrl(base, id))),
                        "Behaviors", o("Default", o("ActionName", "Browse"))));
            } else {
                list.add(o("GuideId", id, "Title", pr.title, "Subtitle", pr.subtitle, "Description", pr.description,
                        "Image", imageUrl(base, id),
                        "Actions", o("Profile", o("Url", base + "/profiles/" + id + "?render=json"), "Play", play(id, pr, user)),
                        "Behaviors", o("Default", o("ActionName", "Profile"))));
            }
        }
        return list;
    }

    private Map<String, Object> play(String id, Program pr, String user) {
        return o("GuideId", id, "CanPlay", canPlay(pr, user));
    }

    private boolean canPlay(Program pr, String user) {
        return !pr.premium || user != null && premiumUsers.contains(user);
    }

    private static String page(String title, List<Object> groups) {
        return GSON.toJson(o("Header", o("Title", title), "Items", groups));
    }

    private static List<Object> group(String title, List<Object> children) {
        return Collections.singletonList(o("Title", title, "Children", children));
    }

    private static String categoryUrl(String base, String id) {
        return base + "/categories/" + id + "?render=json";
    }

    private static String imageUrl(String base, String name) {
        try {
            return base + "/images/" + URLEncoder.encode(name, "UTF-8") + ".png";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String user(String token) {
        Long expires = token == null ? null : tokenExpiry.get(token);
        return expires != null && expires > System.currentTimeMillis() ? tokenUsers.get(token) : null;
    }

    private Set<String> favs(String user) {
        return favorites.computeIfAbsent(user, u -> new LinkedHashSet<>());
    }

    private static String fresh() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String error(String what) {
        return GSON.toJson(o("Error", what));
    }

    private static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    /**
     * Every image is a 16 by 16 PNG of one solid color picked from the name's hash, so it differs
     * per id but carries no artwork, unlike TuneIn, which serves each station's logo.
     */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B1) >>> 16) / 65536f, 0.6f, 0.85f);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
    }

    private static void html(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
