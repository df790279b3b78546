// Stand-in for the app's API servers: reading — article and gallery details, special topics, favourites, follows, reads.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the reading endpoints; data from {@code news.json} (an article's {@code content}, a gallery's
 * {@code galleryList}, a special topic's {@code banner}, {@code notice} and {@code articleIds}) and the tables
 * {@code favorites} and {@code follows} that they change.
 */
final class ReadingApi {

    static final int RELATED = 3;
    static final int TOPIC_PAGE = 10;
    static final int FAVORITE_PAGE = 20;
    /** Height in dp that DetailNewsView gives the related-articles list: its title row and one row per article. */
    static final int RELATED_TITLE_DP = 40;
    static final int RELATED_ROW_DP = 110;

    private ReadingApi() {
    }

    static void register() {
        // NewsDetailActivity: the article (NewsContent) with its related articles and the viewer's favourite and follow state
        on("/news/newArcDetail", q -> articleDetail(q, article(q)));

        // ImageDetailActivity: a gallery (ImageDetailBean): its images with captions, the next gallery, related galleries
        on("/news/galleryDetail", q -> {
            JsonObject n = article(q);
            JsonObject o = Store.pick(n, "articleId", "authorId", "authorName", "authorHeadPic", "shareUrl", "galleryList");
            o.addProperty("commentNum", str(n, "commentNum"));
            o.addProperty("shareNum", "0");
            ShareAdApi.share(o, "gallery", str(n, "articleId"), str(n, "articleTitle"), str(n, "articleSummary"),
                    n.getAsJsonArray("articleThumb"));
            o.addProperty("isCollect", favorite(q.store, q.uid(), str(n, "articleId")) == null ? "0" : "1");
            List<JsonObject> others = related(q.store, n, str(n, "articleType"), Integer.MAX_VALUE);
            o.addProperty("nextArticleId", others.isEmpty() ? "" : str(others.get(0), "articleId"));
            o.add("recommendGallery", galleries(others.subList(0, Math.min(others.size(), 4))));
            return o;
        });

        // ImageDetailActivity "换一批": the other galleries, each call starting one further along (List<RecommendGalleryEntity>)
        on("/news/galleryList", q -> {
            JsonObject n = article(q);
            List<JsonObject> others = related(q.store, n, str(n, "articleType"), Integer.MAX_VALUE);
            int turn = (int) num(n, "galleryTurn") + 1;
            n.addProperty("galleryTurn", turn);
            List<JsonObject> batch = new ArrayList<>();
            for (int i = 0; i < Math.min(others.size(), 4); i++) {
                batch.add(others.get((turn + i) % others.size()));
            }
            return galleries(batch);
        });

        // NewsTopicsActivity: a special topic (TopicNewsList): its header and page "page" of its articles, in topic order
        on("/news/specialList", q -> {
            JsonObject topic = q.store.find("news", "articleId", q.p("speicalId"));
            if (topic == null || !"10".equals(str(topic, "articleType"))) {
                throw new StubServer.Fail("1", "专题不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : topic.getAsJsonArray("articleIds")) {
                JsonObject n = q.store.find("news", "articleId", id.getAsString());
                if (n != null) {
                    rows.add(n);
                }
            }
            JsonObject info = Store.pick(topic, "articleId", "banner", "notice", "shareUrl", "authorId", "authorName");
            info.addProperty("articleNum", String.valueOf(rows.size()));
            info.addProperty("shareTitle", str(topic, "articleTitle"));
            JsonArray list = new JsonArray();
            for (JsonObject n : Store.page(rows, q.i("page", 1), TOPIC_PAGE)) {
                list.add(ContentApi.newsItem(n));
            }
            JsonObject data = new JsonObject();
            data.add("articleInfo", info);
            data.add("newsList", list);
            return data;
        });

        // FavoriteNewsManager: favourites the articles "ids" (comma-separated) for the user; answers the last one (NewsEntity)
        on("/my/addFavorite", q -> {
            JsonObject last = null;
            for (String id : q.p("ids").split(",")) {
                JsonObject n = q.store.find("news", "articleId", id.trim());
                if (n == null) {
                    continue;
                }
                last = n;
                if (!q.uid().isEmpty() && favorite(q.store, q.uid(), id.trim()) == null) {
                    JsonObject f = new JsonObject();
                    f.addProperty("uid", q.uid());
                    f.addProperty("articleId", id.trim());
                    f.addProperty("ts", Store.now());
                    q.store.table("favorites").add(f);
                }
            }
            if (last == null) {
                throw new StubServer.Fail("1", "文章不存在");
            }
            return ContentApi.newsItem(last);
        });

        // FavoriteNewsManager: removes the articles "ids" (comma-separated) from the user's favourites
        on("/my/delFavorites", q -> {
            for (String id : q.p("ids").split(",")) {
                q.store.table("favorites").remove(favorite(q.store, q.uid(), id.trim()));
            }
            return null;
        });

        // MyHomePageCollectionActicity: page "page" of the user's favourites, newest first (List<NewsEntity>)
        on("/my/collectionList", q -> {
            List<JsonObject> mine = q.store.where("favorites", f -> !q.uid().isEmpty() && q.uid().equals(str(f, "uid")));
            mine.sort(Store.NEWEST);
            JsonArray list = new JsonArray();
            for (JsonObject f : Store.page(mine, q.i("page", 1), FAVORITE_PAGE)) {
                JsonObject n = q.store.find("news", "articleId", str(f, "articleId"));
                if (n != null) {
                    list.add(ContentApi.newsItem(n));
                }
            }
            return list;
        });

        // DetailNewsView and the user pages: "type" 1 follows, 2 unfollows "toUid"; answers the new state (AttentionStautsBean)
        on("/my/follow", q -> {
            String uid = q.uid();
            String toUid = q.p("toUid");
            if (uid.isEmpty()) {
                throw new StubServer.Fail("1", "请先登录");
            }
            if (uid.equals(toUid) || toUid.isEmpty()) {
                throw new StubServer.Fail("1", "不能关注自己");
            }
            boolean follow = "1".equals(q.p("type"));
            if (follow && !UserApi.follows(q.store, uid, toUid)) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid);
                f.addProperty("toUid", toUid);
                f.addProperty("ts", Store.now());
                q.store.table("follows").add(f);
                // the followed user's message centre has a new fan
                UserApi.message(q.store, toUid, "4", uid, "关注了你");
            } else if (!follow) {
                q.store.table("follows").removeIf(f -> uid.equals(str(f, "uid")) && toUid.equals(str(f, "toUid")));
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", UserApi.attType(q.store, uid, toUid));
            return data;
        });

        // NewsDetailActivity: records that the user read an article through; the first read of a day earns the
        // reading task's reward (GetTaskBean)
        on("/my/read", q -> dailyTask(q, "red"));
    }

    /** The user's deed {@code what} of a day's task: the first of a day earns the task's reward (GetTaskBean). */
    static JsonObject dailyTask(StubServer.Req q, String what) {
        String uid = q.uid();
        JsonObject data = TaskApi.daily(q.store, uid, what);
        JsonObject user = q.store.find("users", "uid", uid);
        data.addProperty("isArmy", user != null && !str(user, "gid").isEmpty());
        return data;
    }

    /** An article (news row {@code n}) as NewsContent, with its related articles and the viewer's favourite and follow state. */
    static JsonObject articleDetail(StubServer.Req q, JsonObject n) {
        String viewer = q.uid();
        JsonObject o = ContentApi.newsItem(n);
        String content = str(n, "content");
        o.addProperty("articleContent", content.isEmpty() ? "<p>" + str(n, "articleSummary") + "</p>" : content);
        o.addProperty("articleTime", ago(num(n, "ts")));
        o.addProperty("articleLaud", str(n, "praiseNum"));
        o.addProperty("dislikeNum", "0");
        o.addProperty("shareNum", "0");
        ShareAdApi.share(o, "article", str(n, "articleId"), str(n, "articleTitle"), str(n, "articleSummary"),
                n.getAsJsonArray("articleThumb"));
        o.addProperty("status", UserApi.attType(q.store, viewer, str(n, "authorId")));
        o.addProperty("isCollect", favorite(q.store, viewer, str(n, "articleId")) == null ? "0" : "1");
        JsonArray about = new JsonArray();
        for (JsonObject r : related(q.store, n, str(n, "articleType"), RELATED)) {
            about.add(ContentApi.newsItem(r));
        }
        o.add("aboutList", about);
        o.addProperty("aboultNewsHeight", about.size() == 0 ? 0 : RELATED_TITLE_DP + RELATED_ROW_DP * about.size());
        return o;
    }

    /** The news row named by "articleId", or a refusal the app shows. */
    private static JsonObject article(StubServer.Req q) throws StubServer.Fail {
        JsonObject n = q.store.find("news", "articleId", q.p("articleId"));
        if (n == null) {
            throw new StubServer.Fail("1", "文章不存在");
        }
        return n;
    }

    /** Up to {@code max} other news of that type, same channel first, newest first. */
    private static List<JsonObject> related(Store store, JsonObject n, String type, int max) {
        List<JsonObject> rows = store.where("news", r -> type.equals(str(r, "articleType")) && r != n);
        rows.sort(Store.NEWEST);
        rows.sort((a, b) -> Boolean.compare(!str(a, "channel").equals(str(n, "channel")), !str(b, "channel").equals(str(n, "channel"))));
        return rows.subList(0, Math.min(rows.size(), max));
    }

    private static JsonArray galleries(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject g : rows) {
            JsonObject o = Store.pick(g, "articleId", "articleTitle");
            o.addProperty("articleThumb", g.getAsJsonArray("articleThumb").get(0).getAsString());
            list.add(o);
        }
        return list;
    }

    static JsonObject favorite(Store store, String uid, String articleId) {
        for (JsonObject f : store.table("favorites")) {
            if (!uid.isEmpty() && uid.equals(str(f, "uid")) && articleId.equals(str(f, "articleId"))) {
                return f;
            }
        }
        return null;
    }
}
