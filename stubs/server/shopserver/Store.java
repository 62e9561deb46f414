// Part of the stand-in for the shop server (the real one is outside and not available): the
// in-memory data, read once per server start from the JSON data file.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's data, keyed by the data file's top-level keys ("config", "shop", "rules", "users",
 * "states", ...). Handlers run under {@code synchronized (store)} (the router takes the lock), so
 * they may read and change it freely.
 *
 * A key read with {@link #list} becomes a live, typed list: that list is the data from then on
 * (add, remove or change its elements to save). A key missing from the file gives an empty list.
 */
public final class Store {

    private final JsonObject data;
    private final Map<String, Typed> lists = new HashMap<>();

    private static final class Typed {
        final Class<?> type;
        final List<?> items;

        Typed(Class<?> type, List<?> items) {
            this.type = type;
            this.items = items;
        }
    }

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject data = ShopServer.GSON.fromJson(r, JsonObject.class);
            if (data == null) throw new IOException("empty data file " + file);
            return new Store(data);
        }
    }

    /** A top-level object, live (for example "shop"). */
    public JsonObject obj(String key) {
        if (!data.has(key) || !data.get(key).isJsonObject()) throw new IllegalStateException("no object '" + key + "' in the data");
        return data.getAsJsonObject(key);
    }

    /** A top-level string (for example "rules"). */
    public String text(String key) {
        if (!data.has(key)) throw new IllegalStateException("no '" + key + "' in the data");
        return data.get(key).getAsString();
    }

    /** A fresh copy of a top-level object as the given class (for example "config" as ClassConfigiguration). */
    public <T> T copy(String key, Class<T> type) {
        return ShopServer.GSON.fromJson(obj(key), type);
    }

    /** The live list under a top-level key, each element read once as {@code type}. */
    public synchronized <T> List<T> list(String key, Class<T> type) {
        Typed t = lists.get(key);
        if (t == null) {
            List<T> items = new ArrayList<>();
            JsonElement arr = data.get(key);
            if (arr != null && arr.isJsonArray()) {
                for (JsonElement e : (JsonArray) arr) items.add(ShopServer.GSON.fromJson(e, type));
            }
            t = new Typed(type, items);
            lists.put(key, t);
        }
        if (t.type != type) throw new IllegalStateException("'" + key + "' is already read as " + t.type.getSimpleName());
        @SuppressWarnings("unchecked")
        List<T> items = (List<T>) t.items;
        return items;
    }
}
