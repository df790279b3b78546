// Stand-in for the app's API servers: comments of articles and galleries — lists, posts and replies, who praised,
// deletes and reports (/comment/*, /my/delComment) — and the replies under a reply to a topic post.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the comment endpoints; data from {@code comments.json} (a comment of article "articleId"; a reply also
 * has "parentCmtId", the comment it is under, and a reply to a reply "toId", the reply it answers) and
 * {@code praises.json} (who praised what, written by /comment/praise in {@link VideoApi}: "type" 1 a comment, "id",
 * "who" a user or a device).
 */
final class CommentApi {

    static final int COMMENT_PAGE = 8;
    static final int PRAISE_PAGE = 20;
    /** A comment with at least this many praises is a hot one; the first page leads with the hottest. */
    static final int HOT_PRAISES = 10;
    static final int HOT_MAX = 3;
    /** Replies that a comment of a list carries (the rest are on its detail page). */
    static final int LIST_REPLIES = 3;
    /** What the comment page calls the kind of item that a comment is on, by article type. */
    static final Map<String, String> TYPE_NAMES = Map.of("1", "文章", "2", "图集", "3", "视频", "12", "原创视频");

    private CommentApi() {
    }

    static void register() {
        // CommentListView, ImageDetailCommentActivity: page "page" of an article's comments, newest first, the first
        // page with its hot comments (CommentList, CommentList1)
        on("/comment/newCmtList", q -> {
            List<JsonObject> top = replies(q.store, str(article(q), "articleId"), "");
            JsonArray hot = new JsonArray();
            if (q.i("page", 1) == 1) {
                List<JsonObject> byPraise = new ArrayList<>(top);
                byPraise.sort((a, b) -> Long.compare(num(b, "praiseNum"), num(a, "praiseNum")));
                byPraise.stream().filter(c -> num(c, "praiseNum") >= HOT_PRAISES).limit(HOT_MAX)
                        .forEach(c -> hot.add(item(q.store, c, LIST_REPLIES)));
            }
            JsonArray normal = new JsonArray();
            for (JsonObject c : Store.page(top, q.i("page", 1), COMMENT_PAGE)) {
                normal.add(item(q.store, c, LIST_REPLIES));
            }
            JsonObject data = new JsonObject();
            data.add("hotCmtList", hot);
            data.add("normalCmtList", normal);
            data.add("commentAdInfo", new JsonArray());
            return data;
        });

        // CommentEditor, CommentInputManager, GameCommentActivity: a comment of article "articleId" ("type" 0), or a
        // reply to comment "commentId" (1) or to a reply (2); answers the new comment with the comment task's reward of
        // the day's first (CommentResult, NormalComment)
        on("/comment/publishComment", q -> {
            String uid = q.uid();
            if (uid.isEmpty()) {
                throw new StubServer.Fail("1", "请先登录");
            }
            // the app sends the text URL-encoded (EncodedParams) inside the form
            String content = URLDecoder.decode(q.p("content"), StandardCharsets.UTF_8).trim();
            if (content.isEmpty()) {
                throw new StubServer.Fail("1", "评论内容不能为空");
            }
            JsonObject news = article(q);
            // a game's comment carries the user's rating of the game
            if (!q.p("star").isEmpty() && q.store.find("games", "articleId", str(news, "articleId")) == news) {
                GameApi.rate(q, str(news, "articleId"), q.i("star", 0));
            }
            JsonObject c = new JsonObject();
            long id = 1;
            for (JsonObject other : q.store.table("comments")) {
                id = Math.max(id, num(other, "id") + 1);
            }
            c.addProperty("id", String.valueOf(id));
            c.addProperty("articleId", str(news, "articleId"));
            if (!"0".equals(q.p("type"))) {
                JsonObject to = comment(q.store, q.p("commentId"));
                c.addProperty("parentCmtId", str(to, "parentCmtId").isEmpty() ? str(to, "id") : str(to, "parentCmtId"));
                if ("2".equals(q.p("type"))) {
                    c.addProperty("toId", str(to, "id"));
                }
                // the author of the comment replied to hears of it: a reply to a reply names that author (@我的)
                if (q.store.table("news").contains(news)) {
                    UserApi.message(q.store, str(to, "uid"), q.p("type"), uid,
                            ("1".equals(q.p("type")) ? "回复了你的评论：" : "@了你：") + content, "comment", content,
                            "articleType", str(news, "articleType"), "articleId", str(news, "articleId"),
                            "commentId", str(c, "id"), "cmtType", q.p("type"), "parentCmtId", str(c, "parentCmtId"),
                            "parentContent", str(to, "content"));
                }
            }
            c.addProperty("uid", uid);
            c.addProperty("content", content);
            c.addProperty("star", q.p("star"));
            c.addProperty("praiseNum", 0);
            c.addProperty("ts", Store.now());
            q.store.table("comments").add(c);
            news.addProperty("commentNum", num(news, "commentNum") + 1);
            JsonObject o = item(q.store, c, 0);
            o.add("task", TaskApi.daily(q.store, uid, "comment"));
            return o;
        });

        // CommentDetailActivity, SecondaryCommentDetailActivity: a comment with its article, who praised it and page
        // "page" of its replies, newest first (CommentDetail, CommentSecondaryBean)
        on("/comment/commentDetail", q -> {
            JsonObject c = comment(q.store, q.p("commentId"));
            JsonObject o = item(q.store, c, 0);
            JsonObject news = q.store.find("news", "articleId", str(c, "articleId"));
            o.addProperty("articleTitle", str(news, "articleTitle"));
            o.addProperty("articleType", str(news, "articleType"));
            o.addProperty("commentTypeName", TYPE_NAMES.getOrDefault(str(news, "articleType"), "文章"));
            o.add("articleThumb", news == null ? new JsonArray() : news.getAsJsonArray("articleThumb"));
            o.add("praiseList", praisers(q.store, str(c, "id"), 1));
            JsonArray list = new JsonArray();
            for (JsonObject r : Store.page(replies(q.store, str(c, "articleId"), str(c, "id")), q.i("page", 1), COMMENT_PAGE)) {
                list.add(item(q.store, r, 0));
            }
            o.add("childList", list);
            o.add("childCmtList", list);
            return o;
        });

        // SecondaryCommentDetailActivity: a reply to topic post "topicId" with its post, who praised it and page "page"
        // of the replies under it, newest first (PostCmtSecondaryBean; the replies are those of TopicApi)
        on("/topic/secondCmtDetail", q -> {
            JsonObject r = q.store.find("replies", "id", q.p("commentId"));
            JsonObject post = r == null ? null : TopicApi.post(q.store, str(r, "postId"));
            if (post == null) {
                throw new StubServer.Fail("1", "评论不存在或已删除");
            }
            JsonObject info = TopicApi.reply(q.store, r);
            info.addProperty("articleType", "21");
            info.addProperty("title", str(post, "title"));
            JsonArray images = post.getAsJsonArray("imgList");
            info.addProperty("thumb", images == null || images.size() == 0 ? "" : images.get(0).getAsString());
            info.add("praiseList", praisers(q.store, str(r, "id"), 1));
            List<JsonObject> under = new ArrayList<>();
            for (int i = -1; i < under.size(); i++) {
                String parent = i < 0 ? str(r, "id") : str(under.get(i), "id");
                under.addAll(q.store.where("replies", c -> parent.equals(str(c, "parentId"))));
            }
            under.sort(Store.NEWEST);
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.page(under, q.i("page", 1), COMMENT_PAGE)) {
                JsonObject o = TopicApi.reply(q.store, c);
                if (!str(r, "id").equals(str(c, "parentId"))) {
                    JsonObject replied = q.store.find("replies", "id", str(c, "parentId"));
                    o.addProperty("type", "2");
                    o.addProperty("pUid", str(replied, "uid"));
                    o.addProperty("pNickName", str(UserApi.author(q.store, str(replied, "uid")), "nickName"));
                }
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("cmtInfo", info);
            data.add("childList", list);
            return data;
        });

        // CommentPariseActivity: page "page" of the users who praised comment (or post) "commentId", latest first (PariseList)
        on("/comment/praiseList", q -> {
            JsonObject data = new JsonObject();
            String id = q.store.find("posts", "id", q.p("commentId")) != null ? q.p("commentId") : str(comment(q.store, q.p("commentId")), "id");
            data.add("praiseList", praisers(q.store, id, q.i("page", 1)));
            return data;
        });

        // CommentEditor, CommentInputManager: deletes the user's own comment "commentId" with its replies
        on("/my/delComment", q -> {
            JsonObject c = comment(q.store, q.p("commentId"));
            if (q.uid().isEmpty() || !q.uid().equals(str(c, "uid"))) {
                throw new StubServer.Fail("1", "只能删除自己的评论");
            }
            String id = str(c, "id");
            int before = q.store.table("comments").size();
            q.store.table("comments").removeIf(r -> r == c || id.equals(str(r, "parentCmtId")));
            JsonObject news = q.store.find("news", "articleId", str(c, "articleId"));
            if (news != null) {
                news.addProperty("commentNum", Math.max(0, num(news, "commentNum") - (before - q.store.table("comments").size())));
            }
            return null;
        });

        // ReportDialog: the user reports "operatorId" (of kind "type": an article, a comment, a post, a user) for
        // reason "reportType" ("content" its words); once per user and item
        on("/comment/report", q -> {
            String uid = q.uid();
            if (uid.isEmpty()) {
                throw new StubServer.Fail("1", "请先登录");
            }
            if (!q.store.where("reports", r -> uid.equals(str(r, "uid")) && q.p("type").equals(str(r, "type"))
                    && q.p("operatorId").equals(str(r, "operatorId"))).isEmpty()) {
                throw new StubServer.Fail("1", "您已经举报过了");
            }
            JsonObject r = new JsonObject();
            r.addProperty("uid", uid);
            r.addProperty("type", q.p("type"));
            r.addProperty("operatorId", q.p("operatorId"));
            r.addProperty("reportType", q.p("reportType"));
            r.addProperty("content", URLDecoder.decode(q.p("content"), StandardCharsets.UTF_8));
            r.addProperty("ts", Store.now());
            q.store.table("reports").add(r);
            return null;
        });
    }

    /** The game (see {@link GameApi}; its video in a feed has its id) or the news row named by "articleId", or a refusal the app shows. */
    private static JsonObject article(StubServer.Req q) throws StubServer.Fail {
        JsonObject n = q.store.find("games", "articleId", q.p("articleId"));
        if (n == null) {
            n = q.store.find("news", "articleId", q.p("articleId"));
        }
        if (n == null) {
            throw new StubServer.Fail("1", "文章不存在");
        }
        return n;
    }

    private static JsonObject comment(Store store, String id) throws StubServer.Fail {
        JsonObject c = store.find("comments", "id", id);
        if (c == null) {
            throw new StubServer.Fail("1", "评论不存在或已删除");
        }
        return c;
    }

    /** The comments of an article under comment {@code parent} ("" its own comments), newest first. */
    private static List<JsonObject> replies(Store store, String articleId, String parent) {
        List<JsonObject> rows = store.where("comments",
                c -> articleId.equals(str(c, "articleId")) && parent.equals(str(c, "parentCmtId")));
        rows.sort(Store.NEWEST);
        return rows;
    }

    /** A comment as the app's NewsComment / NormalComment, with its author, and up to {@code withReplies} replies. */
    private static JsonObject item(Store store, JsonObject c, int withReplies) {
        JsonObject o = Store.pick(c, "id", "articleId", "uid", "content", "star");
        o.addProperty("toUid", str(c, "uid"));
        o.addProperty("parentCmtId", str(c, "parentCmtId").isEmpty() ? "0" : str(c, "parentCmtId"));
        o.addProperty("type", str(c, "parentCmtId").isEmpty() ? "0" : str(c, "toId").isEmpty() ? "1" : "2");
        JsonObject replied = store.find("comments", "id", str(c, "toId"));
        if (replied != null) {
            o.addProperty("pUid", str(replied, "uid"));
            o.addProperty("pNickName", str(UserApi.author(store, str(replied, "uid")), "nickName"));
        }
        JsonObject author = UserApi.author(store, str(c, "uid"));
        for (String k : author.keySet()) {
            o.add(k, author.get(k));
        }
        o.addProperty("publishTime", ago(num(c, "ts")));
        o.addProperty("praiseNum", str(c, "praiseNum"));
        List<JsonObject> replies = replies(store, str(c, "articleId"), str(c, "id"));
        o.addProperty("childNum", String.valueOf(replies.size()));
        if (withReplies > 0) {
            JsonArray list = new JsonArray();
            replies.stream().limit(withReplies).forEach(r -> list.add(item(store, r, 0)));
            o.add("childList", list);
        }
        return o;
    }

    /** Page {@code page} of the users who praised a comment, latest first (PariseBean). */
    static JsonArray praisers(Store store, String commentId, int page) {
        List<JsonObject> rows = store.where("praises", p -> "1".equals(str(p, "type")) && commentId.equals(str(p, "id"))
                && store.find("users", "uid", str(p, "who")) != null);
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject p : Store.page(rows, page, PRAISE_PAGE)) {
            JsonObject u = Store.pick(UserApi.author(store, str(p, "who")), "nickName", "headPic");
            u.addProperty("uid", str(p, "who"));
            list.add(u);
        }
        return list;
    }
}
