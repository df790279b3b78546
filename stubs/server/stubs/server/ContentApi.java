// Stand-in for the app's API servers: news, topic posts and arms (/news/*, /topic/*, /arms/*).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Handlers of the content endpoints; data from {@code news.json}, {@code posts.json}, {@code arms.json}. */
final class ContentApi {

    static final int NEWS_PAGE = 10;
    static final int POST_PAGE = 10;

    private ContentApi() {
    }

    static void register() {
        // NewsListFragment2: page "page" of channel "type" (NewsList); channel feed "all" takes every channel. Rows
        // marked "carousel" are the channel's carousel on its first page; a channel with "videoHeader" shows the two
        // newest videos above its first page
        on("/news/newsList", q -> {
            JsonObject channel = q.store.find("channels", "id", q.p("type"));
            if (channel == null) {
                throw new StubServer.Fail("1", "栏目不存在");
            }
            boolean all = "all".equals(str(channel, "feed"));
            List<JsonObject> rows = q.store.where("news", n -> all || str(n, "channel").equals(str(channel, "id")));
            rows.sort(Store.NEWEST);
            boolean first = q.i("page", 1) <= 1;
            JsonArray carousel = new JsonArray();
            rows.stream().filter(n -> first && Store.flag(n, "carousel")).forEach(n -> carousel.add(feedItem(n)));
            rows.removeIf(n -> Store.flag(n, "carousel"));
            JsonArray list = new JsonArray();
            for (JsonObject n : Store.page(rows, q.i("page", 1), NEWS_PAGE)) {
                list.add(feedItem(n));
            }
            JsonObject data = new JsonObject();
            data.add("newsList", list);
            data.add("gameCarouselList", carousel);
            data.add("videoList", first && Store.flag(channel, "videoHeader")
                    ? VideoApi.entries(Store.page(VideoApi.videos(q.store, v -> true), 1, 2)) : new JsonArray());
            data.add("adConfig", new JsonArray());
            data.add("randAdConfig", new JsonArray());
            data.add("adArcList", new JsonArray());
            // the channel's ads (newsAds.json): adConfig at their adPosition, circleAdConfig every circleNum after them,
            // adArcList (ad articles) at theirs
            JsonObject ads = q.store.doc("newsAds").getAsJsonObject(str(channel, "id"));
            if (ads != null) {
                ads.keySet().forEach(k -> data.add(k, ads.get(k)));
            }
            return data;
        });

        // TopicListFragment: posts, "type" 1 all / 2 essence; "mark" 1 = only those newer than "lastGetTime"
        on("/topic/cmtList", q -> {
            boolean essence = "2".equals(q.p("type"));
            long since = "1".equals(q.p("mark")) && !q.p("lastGetTime").isEmpty() ? parseLong(q.p("lastGetTime")) : -1;
            List<JsonObject> rows = q.store.where("posts", p -> (!essence || Store.flag(p, "essence"))
                    && (since < 0 || num(p, "ts") > since));
            rows.sort(Store.NEWEST);
            if (since < 0) {
                rows = Store.page(rows, q.i("page", 1), POST_PAGE);
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : rows) {
                list.add(postItem(q.store, p, q.uid()));
            }
            JsonObject data = new JsonObject();
            data.add("cmtList", list);
            data.addProperty("lastGetTime", String.valueOf(Store.now()));
            return data;
        });

        // ArmoryFragment (Retrofit getArms): the arms (Arms)
        on("/arms/getArms", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : q.store.table("arms")) {
                list.add(Store.pick(a, "id", "name", "icon"));
            }
            JsonObject data = new JsonObject();
            data.add("armsList", list);
            return data;
        });
    }

    /** A news row as the app's NewsEntity. */
    static JsonObject newsItem(JsonObject n) {
        JsonObject o = Store.pick(n, "articleId", "articleType", "articleTitle", "articleSummary", "articleThumb",
                "uiType", "authorId", "authorName", "authorHeadPic", "shareUrl", "gameId", "shopInfo");
        o.addProperty("articleAttr", "0");
        o.addProperty("articleTime", ago(num(n, "ts")));
        o.addProperty("commentNum", str(n, "commentNum"));
        o.addProperty("clickNum", str(n, "clickNum"));
        o.addProperty("praiseNum", str(n, "praiseNum"));
        return o;
    }

    /** A row of a news list (NewsEntity) with what its article type reads: a video's address, a web page's, an ad, a game. */
    static JsonObject feedItem(JsonObject n) {
        JsonObject o = VideoApi.item(n);
        JsonObject more = Store.pick(n, "jumpUrl", "nativeAd", "showPlayBtn", "appName", "packageName", "appSize");
        more.keySet().forEach(k -> o.add(k, more.get(k)));
        return o;
    }

    /** A post row, with its author, as the app's PostItemBean. */
    static JsonObject postItem(Store store, JsonObject p, String viewer) {
        JsonObject o = Store.pick(p, "id", "newsId", "uid", "title", "content", "imgList");
        o.addProperty("ctype", "1");
        o.addProperty("publishTime", ago(num(p, "ts")));
        o.addProperty("replyNum", str(p, "replyNum"));
        o.addProperty("praiseNum", str(p, "praiseNum"));
        JsonObject author = UserApi.author(store, str(p, "uid"));
        for (String k : author.keySet()) {
            o.add(k, author.get(k));
        }
        o.addProperty("attType", UserApi.attType(store, viewer, str(p, "uid")));
        return o;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
