/*
 * Stand-in for the app's JSON web service (the config.Backend URLs) and for twitter4j's
 * statuses/update endpoint: a local HTTP server answering from the data files in
 * stubs/server/data. Every answer is computed from the request, and every image, icon and video
 * URL is built from the request's Host header as "http://<Host>/files/<name>".
 */
package fr.seltarel.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves both services on a free loopback port from the data loaded at construction, and unlike
 * Twitter's statuses/update it asks for no OAuth credentials: any POST with a status parameter is
 * accepted.
 */
public final class WebServiceStub {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] LIGHT_KEYS = {"id", "catid", "title", "chapo", "mainimage", "type", "pubdate"};
    private static final String[] ICON_KEYS = {"menuicon", "tabbaricon", "tabbariconselect"};

    private final HttpServer server;
    private final File filesDir;
    private final JsonArray categories;
    private final Map<Integer, JsonObject> contents = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> lists;
    private final Map<Integer, JsonObject> videos = new LinkedHashMap<>();
    private final int modDate;
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private long lastStatusId = 1000;
    private volatile boolean down;

    private WebServiceStub(File dataDir) throws IOException {
        filesDir = new File(dataDir, "files");
        categories = read(dataDir, "categories.json").getAsJsonArray();
        int max = 0;
        for (JsonElement e : read(dataDir, "contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            contents.put(c.get("id").getAsInt(), c);
            max = Math.max(max, c.get("moddate").getAsInt());
        }
        for (JsonElement e : read(dataDir, "videos.json").getAsJsonArray()) {
            videos.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        modDate = max;
        lists = new Gson().fromJson(read(dataDir, "lists.json"), new TypeToken<Map<Integer, List<Integer>>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static WebServiceStub start(File dataDir) throws IOException {
        WebServiceStub stub = new WebServiceStub(dataDir);
        stub.server.start();
        return stub;
    }

    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getStatuses() {
        return Collections.unmodifiableList(statuses);
    }

    /** While down, every request gets a 503 answer, as from a service out of order. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonElement read(File dir, String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host != null ? host : getHost();
            JsonElement answer = null;
            if (down) {
                send(exchange, 503, JSON, "{\"error\":\"unavailable\"}".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.equals("/webservice") && method.equals("GET")) {
                answer = webService(query(exchange.getRequestURI().getRawQuery()), host);
            } else if (path.equals("/1.1/statuses/update.json") && method.equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Only the status parameter is read; other parameters Twitter accepts, such as
                // in_reply_to_status_id, are ignored.
                answer = statusUpdate(query(body).get("status"));
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                File file = new File(filesDir, path.substring("/files/".length()));
                if (!path.contains("..") && file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            if (answer == null) {
                send(exchange, 404, JSON, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, JSON, "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private JsonElement webService(Map<String, String> q, String host) {
        String method = q.get("method");
        String type = q.get("type");
        if ("list".equals(method) && "categories".equals(type)) {
            JsonArray out = new JsonArray();
            for (JsonElement e : categories) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                for (String key : ICON_KEYS) {
                    category.addProperty(key, url(host, category.get(key).getAsString()));
                }
                out.add(category);
            }
            JsonObject answer = new JsonObject();
            answer.add("tcateg", out);
            answer.addProperty("moddate", modDate);
            return answer;
        } else if ("list".equals(method) && ("video".equals(type) || "content".equals(type) && "5".equals(q.get("id")))) {
            // The video category's content is its videos, whichever list type is asked
            JsonArray items = new JsonArray();
            for (int id : page(new ArrayList<>(videos.keySet()), q)) {
                JsonObject video = videos.get(id).deepCopy();
                video.addProperty("catid", 5);
                video.addProperty("type", "video");
                video.addProperty("mainimage", url(host, video.get("mainimage").getAsString()));
                video.addProperty("url", url(host, "video-" + id + ".mp4"));
                items.add(video);
            }
            return list("video".equals(type) ? "tvideo" : "tcontent", items, videos.size());
        } else if ("list".equals(method) && "content".equals(type)) {
            List<Integer> ids = lists.get(Integer.parseInt(q.get("id")));
            if (ids == null) {
                return null;
            }
            JsonArray items = new JsonArray();
            for (int id : page(ids, q)) {
                JsonObject item = full(contents.get(id), host);
                item.remove("pages");
                item.remove("diapos");
                item.remove("related");
                items.add(item);
            }
            return list("tcontent", items, ids.size());
        } else if ("get".equals(method) && "article".equals(type)) {
            int id = Integer.parseInt(q.get("id"));
            JsonObject content = contents.get(id);
            if (content == null) {
                return null;
            }
            JsonObject answer = full(content, host);
            JsonArray related = new JsonArray();
            for (JsonElement e : content.getAsJsonArray("related")) {
                related.add(light(e.getAsInt(), host));
            }
            answer.add("related", related);
            // Neighbours in the list of the asked category, else of the item's own category
            List<Integer> ids = lists.getOrDefault(Integer.parseInt(q.getOrDefault("catid", "0")), List.of());
            if (!ids.contains(id)) {
                ids = lists.getOrDefault(content.get("catid").getAsInt(), List.of());
            }
            int index = ids.indexOf(id);
            if (index >= 0 && index + 1 < ids.size()) {
                answer.add("nextcontent", light(ids.get(index + 1), host));
            }
            if (index > 0) {
                answer.add("prevcontent", light(ids.get(index - 1), host));
            }
            return answer;
        }
        return null;
    }

    /** The next numberpp ids, starting right after startid (from the start when absent). */
    private static List<Integer> page(List<Integer> ids, Map<String, String> q) {
        int from = 0;
        if (q.containsKey("startid")) {
            int index = ids.indexOf(Integer.parseInt(q.get("startid")));
            from = index >= 0 ? index + 1 : ids.size();
        }
        int count = Integer.parseInt(q.getOrDefault("numberpp", "20"));
        return ids.subList(from, Math.min(ids.size(), from + count));
    }

    private JsonObject list(String key, JsonArray items, int total) {
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        answer.addProperty("moddate", modDate);
        answer.addProperty("totalNumber", total);
        return answer;
    }

    /** A copy of the item with absolute image URLs and its sharing URL. */
    private static JsonObject full(JsonObject content, String host) {
        JsonObject item = content.deepCopy();
        item.addProperty("mainimage", url(host, item.get("mainimage").getAsString()));
        item.addProperty("smallimage", url(host, item.get("smallimage").getAsString()));
        item.addProperty("sharingurl", "http://" + host + "/" + item.get("type").getAsString() + "-" + item.get("id").getAsInt() + ".html");
        for (String key : new String[] {"pages", "diapos"}) {
            if (item.has(key)) {
                for (JsonElement e : item.getAsJsonArray(key)) {
                    JsonObject part = e.getAsJsonObject();
                    part.addProperty("image", url(host, part.get("image").getAsString()));
                    if (part.has("video")) {
                        part.addProperty("video", url(host, part.get("video").getAsString()));
                    }
                }
            }
        }
        return item;
    }

    private JsonObject light(int id, String host) {
        JsonObject content = full(contents.get(id), host);
        JsonObject light = new JsonObject();
        for (String key : LIGHT_KEYS) {
            light.add(key, content.get(key));
        }
        return light;
    }

    /** Data files store a file name or a "/files/..." path; an empty name stays empty. */
    private static String url(String host, String name) {
        return name.isEmpty() ? name : "http://" + host + "/files/" + name.replaceFirst("^/files/", "");
    }

    /**
     * Every text is accepted and kept, duplicates and texts over Twitter's length limit included,
     * where Twitter rejects both; ids simply count up from 1001 (lastStatusId starts at 1000 and
     * is incremented before use), and every status comes from the same fixed user 42.
     */
    private synchronized JsonElement statusUpdate(String text) {
        if (text == null) {
            return null;
        }
        statuses.add(text);
        long id = ++lastStatusId;
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        String now = format.format(new Date());
        JsonObject user = new JsonObject();
        user.addProperty("id", 42);
        user.addProperty("id_str", "42");
        user.addProperty("name", "Lecteur Santé");
        user.addProperty("screen_name", "lecteur_sante");
        user.addProperty("created_at", now);
        // Carries only a handful of the fields a Twitter status has, with created_at in Twitter's
        // own date format.
        JsonObject status = new JsonObject();
        status.addProperty("id", id);
        status.addProperty("id_str", String.valueOf(id));
        status.addProperty("text", text);
        status.addProperty("created_at", now);
        status.addProperty("source", "web");
        status.add("user", user);
        return status;
    }
}
