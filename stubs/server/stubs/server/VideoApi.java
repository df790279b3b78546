// Stand-in for the app's API servers: videos, video columns, rankings and praise (/video/*, /news/videoDetail,
// /comment/praise).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the video endpoints. Videos are the rows of {@code news.json} with articleType 3 (video) or 12 (original
 * video); a video of a column ({@code videoColumns.json}: title, icon, seasons) names it in {@code column} and its
 * season in {@code setNum}. Praises are kept in the table {@code praises} (one row per user and item).
 */
final class VideoApi {

    static final int VIDEO_PAGE = 6;
    static final int RANK_PAGE = 10;

    private VideoApi() {
    }

    static void register() {
        // Home's video channel and knowledge channel (Retrofit getVideoList): every video; with "type" (the exclusive
        // channel) the channel's columns and their videos (VideoList)
        on("/video/getVideoList", q -> {
            String channel = q.p("type");
            boolean all = channel.isEmpty() || "0".equals(channel);
            JsonArray columns = new JsonArray();
            for (JsonObject c : q.store.where("videoColumns", c -> !all && channel.equals(str(c, "channel")))) {
                columns.add(Store.pick(c, "id", "title", "thumb"));
            }
            List<JsonObject> rows = videos(q.store, v -> all || inChannel(q.store, v, channel));
            JsonObject data = new JsonObject();
            data.add("newsList", items(Store.page(rows, q.i("page", 1), VIDEO_PAGE)));
            data.add("adList", new JsonArray());
            data.add("columnCateList", columns);
            return data;
        });

        // VideoShowActivity: a column with its seasons and the first page of its first season (VideoRoomNewsList)
        on("/video/svideoList", q -> {
            JsonObject column = column(q);
            JsonArray sets = column.getAsJsonArray("sets");
            JsonObject data = new JsonObject();
            data.add("columnInfo", Store.pick(column, "title", "icon", "desc", "shareUrl"));
            data.add("setList", sets);
            String first = sets.size() == 0 ? "" : str(sets.get(0).getAsJsonObject(), "setNum");
            data.add("newsList", items(Store.page(season(q.store, str(column, "id"), first), 1, VIDEO_PAGE)));
            return data;
        });

        // a season's page in VideoShowActivity, the column's videos in VideoDetailActivity ("setNum" empty: every season)
        on("/video/videoList", q -> items(Store.page(season(q.store, str(column(q), "id"), q.p("setNum")),
                q.i("page", 1), VIDEO_PAGE)));

        // VideoDetailActivity: the video, its author, its column's videos, related videos and the user's praise and favourite (VideoContent)
        on("/news/videoDetail", q -> {
            JsonObject v = q.store.find("news", "articleId", q.p("articleId"));
            if (v == null || !isVideo(v) && !"33".equals(str(v, "articleType"))) {
                throw new StubServer.Fail("1", "视频不存在或已删除");
            }
            v.addProperty("clickNum", num(v, "clickNum") + 1);
            JsonObject o = item(v);
            o.addProperty("articleTime", ago(num(v, "ts")));
            o.addProperty("plotImg", v.getAsJsonArray("articleThumb").get(0).getAsString());
            o.addProperty("cateId", str(v, "column"));
            o.addProperty("shareNum", str(v, "shareNum"));
            ShareAdApi.share(o, "video", str(v, "articleId"), str(v, "articleTitle"), str(v, "articleSummary"),
                    v.getAsJsonArray("articleThumb"));
            o.addProperty("isPraise", praised(q.store, "0", str(v, "articleId"), who(q)) ? "1" : "0");
            o.addProperty("isCollect", ReadingApi.favorite(q.store, q.uid(), str(v, "articleId")) == null ? "0" : "1");
            o.addProperty("status", UserApi.attType(q.store, q.uid(), str(v, "authorId")));
            JsonObject author = UserApi.author(q.store, str(v, "authorId"));
            o.addProperty("authorRankName", str(author, "rankName"));
            o.addProperty("authorRankIcon", str(author, "rankIcon"));
            o.addProperty("honourPic", str(author, "honourPic"));
            o.addProperty("armyGroupInfo", str(author, "armyGroupInfo"));
            o.addProperty("gid", str(author, "gid"));
            JsonObject column = q.store.find("videoColumns", "id", str(v, "column"));
            if (column != null) {
                o.addProperty("setNotice", str(column, "title"));
                o.addProperty("updateNotice", "更新至" + season(q.store, str(column, "id"), "").size() + "集");
                o.add("setVideo", items(season(q.store, str(column, "id"), str(v, "setNum"))));
            }
            o.add("relatedVideo", items(Store.page(videos(q.store, r -> r != v && str(r, "channel").equals(str(v, "channel"))), 1, 4)));
            o.add("topAdInfo", new JsonArray());
            return o;
        });

        // VideoRankListFragment: videos by play count (List<VideoRankEntity>)
        on("/video/rankList", q -> {
            List<JsonObject> rows = videos(q.store, v -> true);
            rows.sort(Comparator.comparingLong((JsonObject v) -> num(v, "clickNum")).reversed());
            return entries(Store.page(rows, q.i("page", 1), RANK_PAGE));
        });

        // VideoTranslateListFragment: each column with its newest original videos, four at most (List<VideoTranslate>)
        on("/video/revisionVideo", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.page(q.store.table("videoColumns"), q.i("mark", 1), RANK_PAGE)) {
                List<JsonObject> originals = originals(q.store, str(c, "id"));
                if (!originals.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("cateId", str(c, "id"));
                    o.addProperty("cateName", str(c, "title"));
                    o.add("videoList", entries(Store.page(originals, 1, 4)));
                    list.add(o);
                }
            }
            return list;
        });

        // VideoTranslateView "换一换": four original videos of the column drawn at random (List<VideoEntity>)
        on("/video/randOriginal", q -> {
            List<JsonObject> originals = originals(q.store, q.p("cateId"));
            Collections.shuffle(originals);
            return entries(Store.page(originals, 1, 4));
        });

        // InteractionHelper.praise, the comment lists (CommentAdapter, CommentDetailActivity): "type" 0 an article or video ("articleId"), 1 a comment or post ("commentId");
        // "operateType" 0 praise, 2 dislike. Each user (a visitor: the device) counts once per item.
        on("/comment/praise", q -> {
            String type = q.p("type");
            String id = "1".equals(type) ? q.p("commentId") : q.p("articleId");
            JsonObject target = "1".equals(type) ? comment(q.store, id) : q.store.find("news", "articleId", id);
            if (target == null) {
                throw new StubServer.Fail("1", "内容不存在或已删除");
            }
            String who = who(q);
            if (who.isEmpty()) {
                throw new StubServer.Fail("1", "请先登录");
            }
            if (praised(q.store, type, id, who)) {
                throw new StubServer.Fail("1", "已经赞过了");
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("type", type);
            praise.addProperty("id", id);
            praise.addProperty("who", who);
            praise.addProperty("operateType", q.p("operateType"));
            q.store.table("praises").add(praise);
            String field = "2".equals(q.p("operateType")) ? "dislikeNum" : "praiseNum";
            target.addProperty(field, num(target, field) + 1);
            // a user's praise of a comment, a topic reply or a post reaches its author (收到的赞)
            JsonObject news = q.store.find("news", "articleId", str(target, "articleId"));
            boolean reply = target.has("postId");
            boolean post = target.has("title");
            if ("1".equals(type) && !q.uid().isEmpty() && !"2".equals(q.p("operateType"))
                    && (news != null || !target.has("articleId"))) {
                UserApi.message(q.store, str(target, "uid"), "6", q.uid(), post ? "赞了你的帖子" : "赞了你的评论",
                        "comment", str(target, post ? "title" : "content"),
                        "articleType", news != null ? str(news, "articleType") : "21",
                        "articleId", news != null ? str(news, "articleId") : str(target, reply ? "postId" : "id"),
                        "commentId", id, "cmtType", reply || target.has("parentCmtId") ? "1" : "0",
                        "parentCmtId", reply ? id : str(target, "parentCmtId"),
                        "parentContent", post ? "" : str(target, "content"));
            }
            return null;
        });
    }

    static boolean isVideo(JsonObject n) {
        return "3".equals(str(n, "articleType")) || "12".equals(str(n, "articleType"));
    }

    /** The videos that match, newest first. */
    static List<JsonObject> videos(Store store, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> rows = store.where("news", n -> isVideo(n) && test.test(n));
        rows.sort(Store.NEWEST);
        return rows;
    }

    private static boolean inChannel(Store store, JsonObject video, String channel) {
        JsonObject column = store.find("videoColumns", "id", str(video, "column"));
        return column != null && channel.equals(str(column, "channel"));
    }

    /** The column named by "id", or a refusal. */
    private static JsonObject column(StubServer.Req q) throws StubServer.Fail {
        JsonObject column = q.store.find("videoColumns", "id", q.p("id"));
        if (column == null) {
            throw new StubServer.Fail("1", "栏目不存在");
        }
        return column;
    }

    /** A column's videos of one season ("" every season), in season order, oldest first. */
    private static List<JsonObject> season(Store store, String column, String setNum) {
        List<JsonObject> rows = videos(store, v -> column.equals(str(v, "column"))
                && (setNum.isEmpty() || setNum.equals(str(v, "setNum"))));
        Collections.reverse(rows);
        return rows;
    }

    private static List<JsonObject> originals(Store store, String column) {
        return videos(store, v -> "12".equals(str(v, "articleType")) && column.equals(str(v, "column")));
    }

    /** A video row as the app's NewsEntity. */
    static JsonObject item(JsonObject v) {
        JsonObject o = ContentApi.newsItem(v);
        for (String k : new String[]{"videoCurl", "videoUrl", "urlStatus", "playTime", "period"}) {
            o.addProperty(k, str(v, k));
        }
        return o;
    }

    private static JsonArray items(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(v -> list.add(item(v)));
        return list;
    }

    /** Video rows as the app's VideoRankEntity / VideoEntity. */
    static JsonArray entries(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject v : rows) {
            list.add(Store.pick(v, "articleId", "articleTitle", "articleThumb", "clickNum", "commentNum", "playTime",
                    "authorId", "authorName", "shareUrl"));
        }
        return list;
    }

    /** A comment, a reply to a topic post, or a topic post (each praised as a comment). */
    private static JsonObject comment(Store store, String id) {
        for (String table : new String[]{"comments", "replies", "posts"}) {
            JsonObject c = store.find(table, "id", id);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static boolean praised(Store store, String type, String id, String who) {
        return !store.where("praises", p -> str(p, "type").equals(type) && str(p, "id").equals(id)
                && str(p, "who").equals(who)).isEmpty();
    }

    /** Who asks: the user, or for a visitor the device (the IMEI in the "ms" header, Base64 of "1#version#imei#..."). */
    static String who(StubServer.Req q) {
        if (!q.uid().isEmpty()) {
            return q.uid();
        }
        try {
            String[] ms = new String(Base64.getDecoder().decode(q.header("ms")), StandardCharsets.UTF_8).split("#");
            return ms.length > 2 && !ms[2].isEmpty() ? "device:" + ms[2] : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
