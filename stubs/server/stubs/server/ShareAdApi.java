// Stand-in for the app's API servers: share reports and their task reward, and the reports of the app's own ads.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.on;
import static stubs.server.Store.str;

/** Handlers of the share and ad report endpoints; rewards from {@code app.json} ({@code startUp.mission}). */
final class ShareAdApi {

    private ShareAdApi() {
    }

    static void register() {
        // ShareManager: records a share (uid, shareType = platform, operatorType, articleId); a logged-in user's first
        // share of a day earns the share task's gold and exploit, added to the user's account (GetTaskBean)
        on("/my/share", q -> {
            String uid = q.uid();
            JsonObject share = new JsonObject();
            for (String k : new String[]{"articleId", "shareType", "operatorType"}) {
                share.addProperty(k, q.p(k));
            }
            share.addProperty("uid", uid);
            share.addProperty("ts", Store.now());
            q.store.table("shares").add(share);
            return TaskApi.daily(q.store, uid, "share");
        });

        // AdUtils.reportAdClick: an own ad tapped (serialId, adType; type 1 opened, 2 its app launched, 3 downloaded)
        on("/sys/adLog", q -> {
            JsonObject log = new JsonObject();
            for (String k : new String[]{"serialId", "type", "adType"}) {
                log.addProperty(k, q.p(k));
            }
            log.addProperty("ts", Store.now());
            q.store.table("adLogs").add(log);
            return null;
        });
    }

    /**
     * Adds a ShareBean's fields to a detail answer: the title, summary and picture that a share sends, and the link
     * to the shared page ({@code kind}/{@code id} on the share host) for the web and for WeChat.
     */
    static void share(JsonObject o, String kind, String id, String title, String summary, JsonArray pictures) {
        String url = "http://api.sharehub.example/" + kind + "/" + id;
        o.addProperty("shareTitle", title);
        o.addProperty("shareSummary", summary);
        o.addProperty("shareImg", pictures == null || pictures.size() == 0 ? "" : pictures.get(0).getAsString());
        o.addProperty("shareUrl", url);
        o.addProperty("shareWxurl", url);
    }
}
