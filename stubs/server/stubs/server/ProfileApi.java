// Stand-in for the app's API servers: user pages, follows and fans, black list, profile edits (/my/*, /user/*).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of a user's page and profile; users from {@code users.json} and the news authors of {@code authors.json},
 * their comments from {@code comments.json} and {@code replies.json}, their posts from {@code posts.json}, the default
 * heads of {@code defaultHeads.json}, and the tables {@code follows} and {@code blacks} ("uid" blocked "toUid") they
 * change.
 */
final class ProfileApi {

    static final int LIST_PAGE = 10;
    static final int BLACK_PAGE = 20;

    private ProfileApi() {
    }

    static void register() {
        // MyHomepageDynamicActivity, UserCommentFragment: the page of user "toUid" as "uid" sees it (UserHomePage),
        // with page "page" of the user's comments and the first page of the user's articles
        on("/my/personalHome", q -> {
            String toUid = q.p("toUid");
            JsonObject user = UserApi.user(q.store, toUid);
            if (user == null) {
                throw new StubServer.Fail("1", "用户不存在");
            }
            List<JsonObject> articles = articles(q.store, toUid, "1");
            JsonObject o = Store.pick(user, "nickName", "headPic", "signature", "rankName", "rankIcon", "gid");
            o.addProperty("militaryTime", AccountApi.militaryTime(user));
            o.addProperty("fans", String.valueOf(q.store.where("follows", f -> toUid.equals(str(f, "toUid"))).size()));
            o.addProperty("follows", String.valueOf(q.store.where("follows", f -> toUid.equals(str(f, "uid"))).size()));
            o.addProperty("isAttention", UserApi.attType(q.store, q.uid(), toUid));
            o.addProperty("isBlack", blocked(q.store, q.uid(), toUid) ? "1" : "0");
            o.addProperty("isAuthor", articles.isEmpty() ? "0" : "1");
            o.addProperty("vip", articles.isEmpty() ? "0" : "1");
            o.addProperty("shareTitle", str(user, "nickName") + "的主页");
            JsonArray medals = new JsonArray();
            for (JsonElement m : user.has("medals") ? user.getAsJsonArray("medals") : new JsonArray()) {
                medals.add(str(m.getAsJsonObject(), "icon"));
            }
            o.add("honourIconList", medals);
            JsonArray nav = new JsonArray();
            if (!articles.isEmpty()) {
                nav.add(nav("文章", "1", "1"));
            }
            nav.add(nav("动态", "0", "0"));
            if (q.store.find("users", "uid", toUid) != null) {
                nav.add(nav("帖子", "5", "5"));
            }
            o.add("navList", nav);
            List<JsonObject> comments = q.store.where("comments", c -> toUid.equals(str(c, "uid")));
            comments.addAll(q.store.where("replies", r -> toUid.equals(str(r, "uid"))));
            o.add("cmtList", list(comments, q.i("page", 1), c -> myComment(q.store, c)));
            o.add("newsList", list(articles, 1, ContentApi::newsItem));
            return o;
        });

        // NewsListFragment: page "page" of the articles of type "type" by author "uid"
        on("/my/authorArcList", q -> {
            JsonObject data = new JsonObject();
            data.add("newsList", list(articles(q.store, q.p("uid"), q.p("type")), q.i("page", 1), ContentApi::newsItem));
            return data;
        });

        // UserTopicFragment: page "page" of the posts of user "uid" (as MyComment)
        on("/my/topicDynamic", q -> {
            JsonObject data = new JsonObject();
            data.add("cmtList", list(q.store.where("posts", p -> q.uid().equals(str(p, "uid"))), q.i("page", 1),
                    p -> myComment(q.store, p)));
            return data;
        });

        // AttentionFansFragment, AttentionAndFansListActivity: page "page" of the follows ("type" 1) or fans (2) of
        // "toUid", each with the follow state of "uid" towards it; the user's own fans are then no longer new
        on("/my/myAttention", q -> {
            String toUid = q.p("toUid");
            boolean fans = "2".equals(q.p("type"));
            List<JsonObject> rows = q.store.where("follows", f -> toUid.equals(str(f, fans ? "toUid" : "uid")));
            if (fans && toUid.equals(q.uid())) {
                UserApi.markRead(q.store, q.uid(), "4");
            }
            return list(rows, q.i("page", 1), f -> {
                String uid = str(f, fans ? "uid" : "toUid");
                JsonObject o = UserApi.author(q.store, uid);
                o.addProperty("uid", uid);
                o.addProperty("signature", str(UserApi.user(q.store, uid), "signature"));
                o.addProperty("status", UserApi.attType(q.store, q.uid(), uid));
                return o;
            });
        });

        // InteractionHelper (all, "getAll" 1), BlacklistActivity (page "page"): the users that "uid" blocked (BlacklistBean)
        on("/my/blackList", q -> {
            List<JsonObject> rows = q.store.where("blacks", b -> q.uid().equals(str(b, "uid")));
            rows.sort(Store.NEWEST);
            JsonArray list = new JsonArray();
            for (JsonObject b : "1".equals(q.p("getAll")) ? rows : Store.page(rows, q.i("page", 1), BLACK_PAGE)) {
                JsonObject o = Store.pick(UserApi.user(q.store, str(b, "toUid")), "uid", "nickName", "headPic", "signature");
                o.addProperty("isBlack", "1");
                list.add(o);
            }
            return list;
        });

        // InteractionHelper.toggleBlacklist: "type" 1 blocks, 2 unblocks "toUid"
        on("/my/operateBlack", q -> {
            String uid = TopicApi.user(q);
            String toUid = q.p("toUid");
            if (UserApi.user(q.store, toUid) == null || uid.equals(toUid)) {
                throw new StubServer.Fail("1", "不能拉黑该用户");
            }
            q.store.table("blacks").removeIf(b -> uid.equals(str(b, "uid")) && toUid.equals(str(b, "toUid")));
            if ("1".equals(q.p("type"))) {
                JsonObject b = new JsonObject();
                b.addProperty("uid", uid);
                b.addProperty("toUid", toUid);
                b.addProperty("ts", Store.now());
                q.store.table("blacks").add(b);
            }
            return null;
        });

        // EditorUserInfoActivity: the user's new nickname, and signature
        on("/user/editNickname", q -> {
            JsonObject user = q.store.find("users", "uid", TopicApi.user(q));
            if (q.p("nickname").isEmpty()) {
                throw new StubServer.Fail("1", "昵称不能为空");
            }
            JsonObject other = q.store.find("users", "nickName", q.p("nickname"));
            if (other != null && other != user) {
                throw new StubServer.Fail("1", "该昵称已被使用");
            }
            user.addProperty("nickName", q.p("nickname"));
            return null;
        });
        on("/user/editSign", q -> {
            q.store.find("users", "uid", TopicApi.user(q)).addProperty("signature", q.p("signature"));
            return null;
        });

        // AvatarActivity: the heads a user may take (AvatarBean), and taking head "headId"
        on("/user/defaultHeadList", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject h : q.store.table("defaultHeads")) {
                list.add(Store.pick(h, "headId", "url"));
            }
            return list;
        });
        on("/user/changeHead", q -> {
            JsonObject user = q.store.find("users", "uid", TopicApi.user(q));
            JsonObject head = q.store.find("defaultHeads", "headId", q.p("headId"));
            if (head == null) {
                throw new StubServer.Fail("1", "头像不存在");
            }
            user.addProperty("headPic", str(head, "url"));
            return Store.pick(head, "headId", "url");
        });
    }

    /** Whether {@code uid} has blocked {@code toUid}. */
    static boolean blocked(Store store, String uid, String toUid) {
        return !store.where("blacks", b -> uid.equals(str(b, "uid")) && toUid.equals(str(b, "toUid"))).isEmpty();
    }

    /** The news of that article type by the author, newest first. */
    private static List<JsonObject> articles(Store store, String authorId, String type) {
        List<JsonObject> rows = store.where("news", n -> authorId.equals(str(n, "authorId")) && type.equals(str(n, "articleType")));
        rows.sort(Store.NEWEST);
        return rows;
    }

    private static JsonObject nav(String name, String navType, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("navType", navType);
        o.addProperty("type", type);
        return o;
    }

    /** Page {@code page} of the rows, newest first, each as {@code item} makes it. */
    private static JsonArray list(List<JsonObject> rows, int page, Function<JsonObject, JsonObject> item) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Store.NEWEST);
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(sorted, page, LIST_PAGE)) {
            list.add(item.apply(r));
        }
        return list;
    }

    /**
     * A comment on an article, a topic post, or a reply to a post (or to one of its replies) as the app's MyComment:
     * its author, what it is on and what it says; "cmtType" 1 for a reply under a comment or reply.
     */
    private static JsonObject myComment(Store store, JsonObject row) {
        JsonObject o = UserApi.author(store, str(row, "uid"));
        JsonObject news = store.find("news", "articleId", str(row, "articleId"));
        String parent = str(row, news != null ? "parentCmtId" : "parentId");
        if (news != null) {
            o.addProperty("articleId", str(news, "articleId"));
            o.addProperty("articleTitle", str(news, "articleTitle"));
            o.addProperty("articleType", str(news, "articleType"));
            o.addProperty("typeName", CommentApi.TYPE_NAMES.getOrDefault(str(news, "articleType"), "文章"));
            o.add("thumbImg", news.getAsJsonArray("articleThumb").get(0));
            o.addProperty("commentId", str(row, "id"));
        } else {
            JsonObject post = row.has("postId") ? TopicApi.post(store, str(row, "postId")) : row;
            o.addProperty("articleId", str(post, "id"));
            o.addProperty("articleTitle", str(post, "title"));
            o.addProperty("articleType", "21");
            o.addProperty("typeName", "话题");
            o.addProperty("commentId", str(post, "id"));
        }
        o.addProperty("cmtType", parent.isEmpty() ? "0" : "1");
        o.addProperty("parentCmtId", parent);
        o.addProperty("comment", str(row, "content"));
        o.addProperty("publishTime", ago(num(row, "ts")));
        if (row.has("imgList")) {
            o.add("contentThumbList", row.get("imgList").deepCopy());
        }
        return o;
    }
}
