// Stand-in for the app's API servers: the in-memory store, seeded from the JSON files under stubs/data/.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The data of the server. Every {@code stubs/data/NAME.json} becomes a table {@link #table(String) NAME} (a JSON
 * array of objects) or a document {@link #doc(String) NAME} (a JSON object). A seed field {@code minutesAgo}
 * becomes {@code ts}, the epoch second it stands for, so that the seed always looks recent.
 * Callers hold the store's lock (the dispatcher runs every handler synchronized on it).
 */
public final class Store {

    private final Path dir;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> docs = new HashMap<>();
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    Store(Path dir) throws IOException {
        this.dir = dir.toAbsolutePath().normalize();
        if (!Files.isDirectory(this.dir)) {
            throw new IOException("stub server: no data folder " + this.dir + " (set -Dstub.data)");
        }
        long now = now();
        try (Stream<Path> files = Files.list(this.dir)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".json")).collect(Collectors.toList())) {
                String name = f.getFileName().toString().replaceFirst("\\.json$", "");
                try (Reader in = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    JsonElement root = new JsonParser().parse(in);
                    if (root.isJsonArray()) {
                        List<JsonObject> rows = new ArrayList<>();
                        for (JsonElement e : root.getAsJsonArray()) {
                            rows.add(stamp(e.getAsJsonObject(), now));
                        }
                        tables.put(name, rows);
                    } else {
                        docs.put(name, stamp(root.getAsJsonObject(), now));
                    }
                }
            }
        }
    }

    private static JsonObject stamp(JsonObject o, long now) {
        for (String key : new ArrayList<>(o.keySet())) {
            JsonElement v = o.get(key);
            if (key.equals("minutesAgo")) {
                o.remove(key);
                o.addProperty("ts", now - v.getAsLong() * 60);
            } else if (v.isJsonObject()) {
                stamp(v.getAsJsonObject(), now);
            } else if (v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        stamp(e.getAsJsonObject(), now);
                    }
                }
            }
        }
        return o;
    }

    /** The rows of a table (live list: add to it to store a row); empty when there is no such table. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A document (live object); empty when there is no such document. */
    public JsonObject doc(String name) {
        return docs.computeIfAbsent(name, k -> new JsonObject());
    }

    /** The rows of a table that match, in table order. */
    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    /** The first row whose {@code field} equals {@code value}, or null; an empty value finds none. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && !value.isEmpty() && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** A file under the data folder's {@code static/} (served as /static/...), or null when absent or outside it. */
    Path staticFile(String relative) {
        Path base = dir.resolve("static");
        Path f = base.resolve(relative).normalize();
        return f.startsWith(base) && Files.isRegularFile(f) ? f : null;
    }

    /** Keeps an uploaded file; it is served at {@code path} (under /upload/). */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** An uploaded file, or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    // ------------------------------------------------------------------ helpers shared by the handlers

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A field as a string ("" when absent or null). */
    public static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public static long num(JsonObject o, String field) {
        try {
            return Long.parseLong(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean flag(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v != null && v.isJsonPrimitive() && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : "1".equals(v.getAsString()));
    }

    /** A copy of the named fields of {@code src} (those it has). */
    public static JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (src.has(f)) {
                o.add(f, src.get(f).deepCopy());
            }
        }
        return o;
    }

    /** Newest first, by {@code ts}. */
    public static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject o) -> num(o, "ts")).reversed();

    /** Page {@code page} (from 1) of {@code size} rows; empty past the end. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** How the app shows a time: "刚刚", "N分钟前", "N小时前", "N天前", then the date. */
    public static String ago(long ts) {
        long s = now() - ts;
        if (s < 60) {
            return "刚刚";
        } else if (s < 3600) {
            return s / 60 + "分钟前";
        } else if (s < 86400) {
            return s / 3600 + "小时前";
        } else if (s < 7 * 86400) {
            return s / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ts * 1000));
    }
}
