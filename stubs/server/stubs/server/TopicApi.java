// Stand-in for the app's API servers: topic posts and questions with their replies, uploads (/topic/*, /question/*).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the topic endpoints; data from {@code posts.json}, {@code questions.json} (asked questions, the same
 * shape as posts) and {@code replies.json} (replies to a post or question, "postId"; a reply to a reply also has
 * "parentId").
 */
final class TopicApi {

    static final int REPLY_PAGE = 10;
    static final int QUESTION_PAGE = 10;
    /** A reply with at least this many praises is a hot one. */
    static final int HOT_PRAISES = 10;

    private TopicApi() {
    }

    static void register() {
        // PostDetailActivity, QuestionDetailActivity: a post or question with its replies (PostDetailEntity)
        on("/topic/firstCmtDetail", q -> {
            JsonObject post = post(q.store, q.p("commentId"));
            if (post == null) {
                throw new StubServer.Fail("1", "帖子不存在或已删除");
            }
            JsonObject o = ContentApi.postItem(q.store, post, q.uid());
            o.add("attentionStatus", o.remove("attType"));
            o.addProperty("type", str(post, "type").isEmpty() ? "1" : str(post, "type"));
            JsonObject news = q.store.find("news", "articleId", str(post, "newsId"));
            if (news != null) {
                o.addProperty("articleId", str(news, "articleId"));
                o.addProperty("articleTitle", str(news, "articleTitle"));
                o.addProperty("articleSummary", str(news, "articleSummary"));
                o.add("articleThumb", news.getAsJsonArray("articleThumb").get(0));
            }
            o.add("praiseList", CommentApi.praisers(q.store, str(post, "id"), 1));
            ShareAdApi.share(o, "post", str(post, "id"), str(post, "title"), str(post, "content"), post.getAsJsonArray("imgList"));
            List<JsonObject> replies = q.store.where("replies",
                    r -> str(r, "postId").equals(str(post, "id")) && str(r, "parentId").isEmpty());
            replies.sort(Store.NEWEST);
            JsonArray hot = new JsonArray();
            if (q.i("page", 1) == 1) {
                replies.stream().filter(r -> num(r, "praiseNum") >= HOT_PRAISES)
                        .forEach(r -> hot.add(reply(q.store, r)));
            }
            JsonArray normal = new JsonArray();
            for (JsonObject r : Store.page(replies, q.i("page", 1), REPLY_PAGE)) {
                normal.add(reply(q.store, r));
            }
            o.add("hotCmtList", hot);
            o.add("normalList", normal);
            return o;
        });

        // CommentInputManager: a reply to a post or question ("commentId"), or to one of its replies (NormalComment)
        on("/topic/leaveWords", q -> {
            user(q);
            // the app URL-encodes each value (EncodedParams) before the form encodes it again
            String content = URLDecoder.decode(q.p("content"), StandardCharsets.UTF_8);
            if (content.isEmpty()) {
                throw new StubServer.Fail("1", "回复内容不能为空");
            }
            JsonObject post = post(q.store, q.p("commentId"));
            JsonObject parent = post == null ? q.store.find("replies", "id", q.p("commentId")) : null;
            if (post == null && parent == null) {
                throw new StubServer.Fail("1", "帖子不存在或已删除");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", "r" + (q.store.table("replies").size() + 1));
            r.addProperty("postId", post != null ? str(post, "id") : str(parent, "postId"));
            if (parent != null) {
                r.addProperty("parentId", str(parent, "id"));
                r.addProperty("toUid", q.p("toUid"));
            }
            r.addProperty("uid", q.uid());
            r.addProperty("content", content);
            r.addProperty("praiseNum", 0);
            r.addProperty("ts", Store.now());
            q.store.table("replies").add(r);
            // the author of the post or reply replied to hears of it: a reply under a reply names that author (@我的)
            JsonObject to = post != null ? post : parent;
            String type = str(to, "parentId").isEmpty() ? "1" : "2";
            UserApi.message(q.store, str(to, "uid"), type, q.uid(),
                    (post != null ? "评论了你的帖子：" : "1".equals(type) ? "回复了你的评论：" : "@了你：") + content,
                    "comment", content, "articleType", "21", "articleId", str(r, "postId"),
                    "commentId", str(post != null ? post : r, "id"), "cmtType", post != null ? "0" : type,
                    "parentCmtId", str(to, "id"), "parentContent", post != null ? "" : str(to, "content"));
            JsonObject replied = post(q.store, str(r, "postId"));
            replied.addProperty("replyNum", num(replied, "replyNum") + 1);
            return reply(q.store, r);
        });

        // PostSendActivity: a post ("type" 1, 2 晒单) or a question ("type" 3) with the urls of its uploaded images
        on("/topic/sendPost", q -> {
            user(q);
            if (q.p("content").isEmpty() && q.p("imgList").isEmpty()) {
                throw new StubServer.Fail("1", "请输入内容");
            }
            boolean question = "3".equals(q.p("type"));
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(6000 + q.store.table("posts").size() + q.store.table("questions").size()));
            p.addProperty("uid", q.uid());
            p.addProperty("type", q.p("type"));
            p.addProperty("gid", q.p("gid"));
            p.addProperty("title", q.p("title"));
            p.addProperty("content", q.p("content"));
            JsonArray images = new JsonArray();
            for (String url : q.p("imgList").split(",")) {
                if (!url.isEmpty()) {
                    images.add(url);
                }
            }
            p.add("imgList", images);
            p.addProperty("ts", Store.now());
            p.addProperty("replyNum", 0);
            p.addProperty("praiseNum", 0);
            q.store.table(question ? "questions" : "posts").add(p);
            return ContentApi.postItem(q.store, p, q.uid());
        });

        // PostSendActivity (Volley), AddQuestionPresenter (Retrofit): keeps the image and answers its url (UploadFileResult)
        StubServer.Handler upload = q -> {
            user(q);
            Object[] file = q.files.isEmpty() ? null : q.files.values().iterator().next();
            if (file == null || ((byte[]) file[1]).length == 0) {
                throw new StubServer.Fail("1", "请选择图片");
            }
            String path = "/upload/" + (q.store.table("uploads").size() + 1) + "-"
                    + String.valueOf(file[0]).replaceAll("[^\\w.-]", "_");
            q.store.putFile(path, (byte[]) file[1]);
            JsonObject row = new JsonObject();
            row.addProperty("uid", q.uid());
            row.addProperty("path", path);
            q.store.table("uploads").add(row);
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://" + q.host + path);
            return data;
        };
        on("/topic/uploadImage", upload);
        on("/question/uploadImage", upload);

        // QuestionListFragment (Retrofit getQuestions): questions, newest first, each with its newest answers (QuestionList)
        on("/question/getQuestions", q -> {
            List<JsonObject> rows = q.store.table("questions");
            rows.sort(Store.NEWEST);
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(rows, q.i("page", 1), QUESTION_PAGE)) {
                JsonObject o = ContentApi.postItem(q.store, p, q.uid());
                o.add("attentionStatus", o.remove("attType"));
                List<JsonObject> answers = q.store.where("replies",
                        r -> str(r, "postId").equals(str(p, "id")) && str(r, "parentId").isEmpty());
                answers.sort(Store.NEWEST);
                JsonArray cmts = new JsonArray();
                for (JsonObject a : Store.page(answers, 1, 2)) {
                    cmts.add(reply(q.store, a));
                }
                o.add("cmtList", cmts);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("cmtList", list);
            data.addProperty("lastGetTime", String.valueOf(Store.now()));
            return data;
        });
    }

    /** The user a request speaks for; refused when nobody is logged in. */
    static String user(StubServer.Req q) throws StubServer.Fail {
        if (q.store.find("users", "uid", q.uid()) == null) {
            throw new StubServer.Fail("2", "请先登录");
        }
        return q.uid();
    }

    /** A post or a question by id, or null. */
    static JsonObject post(Store store, String id) {
        JsonObject p = store.find("posts", "id", id);
        return p != null ? p : store.find("questions", "id", id);
    }

    /** A reply row, with its author and its own replies, as the app's NormalComment. */
    static JsonObject reply(Store store, JsonObject r) {
        JsonObject o = Store.pick(r, "id", "uid", "content", "praiseNum");
        o.addProperty("topicId", str(r, "postId"));
        o.addProperty("type", "1");
        o.addProperty("publishTime", ago(num(r, "ts")));
        JsonObject author = UserApi.author(store, str(r, "uid"));
        for (String k : author.keySet()) {
            o.add(k, author.get(k));
        }
        JsonArray children = new JsonArray();
        for (JsonObject c : store.where("replies", c -> str(c, "parentId").equals(str(r, "id")))) {
            JsonObject child = Store.pick(c, "uid", "content");
            child.addProperty("nickName", str(UserApi.author(store, str(c, "uid")), "nickName"));
            child.addProperty("type", "1");
            children.add(child);
        }
        o.add("childList", children);
        o.addProperty("childNum", String.valueOf(children.size()));
        return o;
    }
}
