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

/**
 * Handlers of the user endpoints; data from {@code users.json}, {@code msgEntries.json}, {@code messages.json} (a message
 * to "uid" of entry "type", from "fromUid", about "articleId" of "articleType"; an editor's pick is a message of type 7).
 */
final class UserApi {

    static final int MSG_PAGE = 10;

    private UserApi() {
    }

    static void register() {
        // MainActivity, MsgCenterFragment: the message-centre entries with the user's unread count and latest message;
        // 军团消息 (type 9) those of ArmyMessageListActivity, unread when newer than the user last saw them
        on("/my/msgPage", q -> {
            String uid = q.uid();
            JsonObject me = q.store.find("users", "uid", uid);
            JsonArray list = new JsonArray();
            for (JsonObject e : q.store.table("msgEntries")) {
                boolean army = "9".equals(str(e, "type")) && me != null;
                List<JsonObject> mine = army ? ArmyApi.messages(q.store, me) : q.store.where("messages",
                        m -> !uid.isEmpty() && uid.equals(str(m, "uid")) && str(e, "type").equals(str(m, "type")));
                mine.sort(Store.NEWEST);
                JsonObject o = Store.pick(e, "type", "name", "icon", "jumpUrl");
                o.addProperty("num", String.valueOf(mine.stream()
                        .filter(m -> army ? num(m, "ts") > num(me, "armyRead") : !Store.flag(m, "read")).count()));
                o.addProperty("content", mine.isEmpty() ? str(e, "hint") : str(mine.get(0), army ? "msg" : "content"));
                o.addProperty("time", mine.isEmpty() ? "" : ago(num(mine.get(0), "ts")));
                list.add(o);
            }
            return list;
        });

        // MsgCenterListActivity, MsgNoticeListActivity: page "page" of the user's messages of entry "type" (UserMessage),
        // newest first; they are read now
        on("/my/informMsg", q -> {
            List<JsonObject> mine = q.store.where("messages",
                    m -> !q.uid().isEmpty() && q.uid().equals(str(m, "uid")) && q.p("type").equals(str(m, "type")));
            mine.sort(Store.NEWEST);
            markRead(q.store, q.uid(), q.p("type"));
            JsonArray list = new JsonArray();
            for (JsonObject m : Store.page(mine, q.i("page", 1), MSG_PAGE)) {
                JsonObject o = author(q.store, str(m, "fromUid"));
                o.addProperty("uid", str(m, "fromUid"));
                o.addProperty("publishTime", ago(num(m, "ts")));
                o.addProperty("comment", str(m, "comment"));
                for (String k : new String[]{"commentId", "cmtType", "parentCmtId", "parentContent"}) {
                    o.addProperty(k, str(m, k));
                }
                o.add("contentThumbList", new JsonArray());
                JsonObject a = article(q.store, m);
                for (String k : a.keySet()) {
                    o.add(k, a.get(k));
                }
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("msgList", list);
            return data;
        });

        // EditorRecommendActivity: the articles the editors picked for the user (List<NewEditorRmdBean>); they are read now
        on("/news/newEditorCmd", q -> {
            List<JsonObject> picks = q.store.where("messages", m -> q.uid().equals(str(m, "uid")) && "7".equals(str(m, "type")));
            picks.sort(Store.NEWEST);
            markRead(q.store, q.uid(), "7");
            JsonArray list = new JsonArray();
            for (JsonObject m : picks) {
                JsonObject o = article(q.store, m);
                o.addProperty("exactTime", str(m, "ts"));
                o.addProperty("summary", str(m, "comment"));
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

    /** A user, or a news author (who has a page but no account), or null. */
    static JsonObject user(Store store, String uid) {
        JsonObject user = store.find("users", "uid", uid);
        return user != null ? user : store.find("authors", "uid", uid);
    }

    /**
     * A message to {@code uid} of entry {@code type} from {@code fromUid}, "NICKNAME text", with more fields as
     * name-value pairs; none to oneself.
     */
    static void message(Store store, String uid, String type, String fromUid, String text, String... fields) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("type", type);
        m.addProperty("fromUid", fromUid);
        m.addProperty("content", str(author(store, fromUid), "nickName") + " " + text);
        m.addProperty("ts", Store.now());
        for (int i = 0; i < fields.length; i += 2) {
            m.addProperty(fields[i], fields[i + 1]);
        }
        if (!uid.equals(fromUid)) {
            store.table("messages").add(m);
        }
    }

    /** The user's messages of that entry type are read. */
    static void markRead(Store store, String uid, String type) {
        for (JsonObject m : store.where("messages", m -> uid.equals(str(m, "uid")) && type.equals(str(m, "type")))) {
            m.addProperty("read", true);
        }
    }

    /** What a message is about: the article or topic post "articleId" (of "articleType" 21), or nothing. */
    private static JsonObject article(Store store, JsonObject m) {
        JsonObject o = new JsonObject();
        if ("21".equals(str(m, "articleType"))) {
            JsonObject post = TopicApi.post(store, str(m, "articleId"));
            o.addProperty("articleTitle", str(post, "title"));
            o.addProperty("typeName", "话题");
        } else if (!str(m, "articleId").isEmpty()) {
            JsonObject n = store.find("news", "articleId", str(m, "articleId"));
            o.addProperty("articleTitle", str(n, "articleTitle"));
            o.add("articleThumb", n.getAsJsonArray("articleThumb").get(0));
            o.addProperty("typeName", "文章");
        }
        if (o.size() > 0) {
            o.addProperty("articleId", str(m, "articleId"));
            o.addProperty("articleType", str(m, "articleType"));
        }
        return o;
    }

    /** The public face of a user, as the app's lists show an author. */
    static JsonObject author(Store store, String uid) {
        JsonObject user = user(store, uid);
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
