// Stand-in for the app's API servers: app start-up configuration, channels, versions and promotions (/sys/*).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.on;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Handlers of the app's configuration endpoints; data from {@code app.json}, {@code channels.json}, {@code versions.json}. */
final class SysApi {

    private SysApi() {
    }

    static void register() {
        // LunchActivity: records the device and its push tokens, answers the start-up configuration (AppControl)
        on("/sys/appStartUp", q -> {
            String imei = q.p("imei");
            if (!imei.isEmpty()) {
                JsonObject device = q.store.find("devices", "imei", imei);
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("imei", imei);
                    q.store.table("devices").add(device);
                }
                for (String k : new String[]{"version", "terminal", "umengToken", "xiaomiToken", "spushToken"}) {
                    device.addProperty(k, q.p(k));
                }
                device.addProperty("ts", Store.now());
            }
            return q.store.doc("app").getAsJsonObject("startUp").deepCopy();
        });

        // LunchActivity, HomeFragment: the news channels (Channel)
        on("/sys/channel", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : q.store.table("channels")) {
                list.add(Store.pick(c, "id", "title", "type"));
            }
            return list;
        });

        // UpdateChecker: status "0" up to date, "1" newer version, "2" newer version that must be installed (AppVersion)
        on("/sys/versionInfo", q -> {
            int mine = q.i("versioncode", 0);
            JsonObject newest = null;
            boolean force = false;
            for (JsonObject v : q.store.table("versions")) {
                if (num(v, "versionCode") > mine) {
                    force |= Store.flag(v, "force");
                    if (newest == null || num(v, "versionCode") > num(newest, "versionCode")) {
                        newest = v;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", newest == null ? "0" : force ? "2" : "1");
            if (newest != null) {
                answer.addProperty("varsionNum", str(newest, "versionName"));
                answer.addProperty("updateLog", str(newest, "updateLog"));
                answer.addProperty("url", str(newest, "url"));
            }
            return answer;
        });

        // MainActivity: the app to download silently (NativeAd); no data when there is none running
        on("/sys/appSilentAd", q -> {
            for (JsonElement ad : q.store.doc("app").getAsJsonArray("silentAds")) {
                if (running(ad.getAsJsonObject())) {
                    return ad;
                }
            }
            return null;
        });

        // PopupManager: the promotions running now (List<ServiceDeliveryData>); the app picks by login state
        on("/user/userActivity", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement a : q.store.doc("app").getAsJsonArray("activities")) {
                if (running(a.getAsJsonObject())) {
                    list.add(Store.pick(a.getAsJsonObject(), "activityId", "positionType", "displayType", "showFrequency",
                            "thumb", "articleId", "articleType", "jumpUrl", "extraData", "isLogin"));
                }
            }
            return list;
        });
    }

    /** Whether a promotion's optional {@code startTs}..{@code endTs} window holds now. */
    private static boolean running(JsonObject o) {
        long now = Store.now();
        return (!o.has("startTs") || num(o, "startTs") <= now) && (!o.has("endTs") || now <= num(o, "endTs"));
    }
}
