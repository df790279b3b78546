// Stand-in for the Getui GTC SDK (com.getui.gtc.storage.RequestCounter): per key, how many requests were made and
// when the counting period began, kept in memory.
package com.getui.gtc.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestCounter {
    public final Store store = new Store();

    public static final class Holder {
        private static final RequestCounter INSTANCE = new RequestCounter();

        public static RequestCounter getInstance() {
            return INSTANCE;
        }
    }

    public static final class Store {
        private final Map<String, Integer> counts = new ConcurrentHashMap<>();
        private final Map<String, Long> times = new ConcurrentHashMap<>();

        public int getCount(String key) {
            Integer count = counts.get(key);
            return count == null ? 0 : count;
        }

        public long getTime(String key) {
            Long time = times.get(key);
            return time == null ? 0L : time;
        }

        public void save(String key, long time, int count) {
            times.put(key, time);
            counts.put(key, count);
        }
    }
}
