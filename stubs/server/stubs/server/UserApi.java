// Stand-in for the app's API servers: the user's own data — message centre, medals, red dots (/my/*).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Handlers of the user endpoints; data from {@code users.json}, {@code msgEntries.json}, {@code messages.json}. */
final class UserApi {

    private UserApi() {
    }

    static void register() {
        // MainActivity, MsgCenterFragment: the message-centre entries with the user's unread count and latest message
        on("/my/msgPage", q -> {
            String uid = q.uid();
            JsonArray list = new JsonArray();
            for (JsonObject e : q.store.table("msgEntries")) {
                List<JsonObject> mine = q.store.where("messages",
                        m -> !uid.isEmpty() && uid.equals(str(m, "uid")) && str(e, "type").equals(str(m, "type")));
                mine.sort(Store.NEWEST);
                JsonObject o = Store.pick(e, "type", "name", "icon", "jumpUrl");
                o.addProperty("num", String.valueOf(mine.stream().filter(m -> !Store.flag(m, "read")).count()));
                o.addProperty("content", mine.isEmpty() ? str(e, "hint") : str(mine.get(0), "content"));
                o.addProperty("time", mine.isEmpty() ? "" : ago(num(mine.get(0), "ts")));
                list.add(o);
            }
            return list;
        });

        // MainActivity: whether the user has a medal not yet seen (MsgHonourRed)
        on("/my/medal", q -> {
            JsonObject user = q.store.find("users", "uid", q.uid());
            boolean unseen = false;
            if (user != null && user.has("medals")) {
                for (JsonElement m : user.getAsJsonArray("medals")) {
                    unseen |= !Store.flag(m.getAsJsonObject(), "seen");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", unseen);
            return data;
        });

        // MainActivity: time (epoch seconds) of the newest original video, for the video red dot (MsgRed)
        on("/my/redHot", q -> {
            long latest = 0;
            for (JsonObject n : q.store.where("news", n -> "12".equals(str(n, "articleType")))) {
                latest = Math.max(latest, num(n, "ts"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("latestOriginTime", latest == 0 ? "" : String.valueOf(latest));
            return data;
        });
    }

    /** The public face of a user, as the app's lists show an author. */
    static JsonObject author(Store store, String uid) {
        JsonObject user = store.find("users", "uid", uid);
        return user == null ? new JsonObject()
                : Store.pick(user, "headPic", "nickName", "rankIcon", "rankName", "honourPic", "armyGroupInfo", "gid");
    }

    /** Follow state of {@code viewer} towards {@code uid}: "0" none, "1" follows, "2" both follow each other. */
    static String attType(Store store, String viewer, String uid) {
        if (viewer.isEmpty() || viewer.equals(uid)) {
            return "0";
        }
        if (!follows(store, viewer, uid)) {
            return "0";
        }
        return follows(store, uid, viewer) ? "2" : "1";
    }

    static boolean follows(Store store, String uid, String toUid) {
        return !store.where("follows", f -> uid.equals(str(f, "uid")) && toUid.equals(str(f, "toUid"))).isEmpty();
    }
}
