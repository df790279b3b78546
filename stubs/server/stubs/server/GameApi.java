// Stand-in for the app's API servers: the game centre, games with their scores, guides, rankings and downloads
// (/game/*, /news/gameDetail, /my/gameDownload, /sys/downLog).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static stubs.server.StubServer.on;
import static stubs.server.Store.ago;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the game endpoints; data from {@code games.json} (a game's {@code classType}, {@code downloadNum}, its
 * apk under {@code static/games/}), {@code gameCenter.json} (classes, banners, where the ranking entry stands),
 * {@code gameRatings.json} (each user's stars for a game, 1-5) and the guides in {@code news.json} (types 24 and 25 with
 * a {@code gameId}). A game's comments are those of {@link CommentApi}, on the game's "articleId"; a comment's stars
 * are the user's rating too.
 */
final class GameApi {

    static final int GAME_PAGE = 10;
    static final int RANK_PAGE = 3;
    static final int STRATEGY_PAGE = 10;
    /** Guides that a game's detail shows; "more" opens the whole list. */
    static final int DETAIL_STRATEGIES = 2;
    static final int LIKE_GAMES = 8;

    private GameApi() {
    }

    static void register() {
        // GameCenterFragment: classes, banners, the ranking entry and page "page" of the games (GameCenterList)
        on("/game/gameCenter", q -> {
            JsonObject center = q.store.doc("gameCenter");
            JsonObject data = new JsonObject();
            data.add("classList", center.get("classes").deepCopy());
            data.add("gameBannerList", center.get("banners").deepCopy());
            data.add("rankListPosition", center.get("rankListPosition"));
            data.add("rankList", games(q.store, Store.page(ranked(q.store, "1"), 1, RANK_PAGE)));
            data.add("randPosition", new JsonArray());
            data.add("gameList", games(q.store, Store.page(q.store.table("games"), q.i("page", 1), GAME_PAGE)));
            return data;
        });

        // GameDownloadActivity (Retrofit): "guess you like" — games on sale that the user has not downloaded yet
        on("/game/getGameCenterList", q -> {
            List<JsonObject> rows = q.store.where("games", g -> num(g, "status") != 4 && q.store.where("downLogs",
                    d -> !q.uid().isEmpty() && q.uid().equals(str(d, "uid")) && str(g, "articleId").equals(str(d, "articleId"))).isEmpty());
            return games(q.store, Store.page(rows, 1, LIKE_GAMES));
        });

        // GameClassListActivity (Retrofit): page "page" of the games of class "type" (List<GameContent>)
        on("/game/getGameClassList", q -> games(q.store, Store.page(
                q.store.where("games", g -> q.p("type").equals(str(g, "classType"))), q.i("page", 1), GAME_PAGE)));

        // GameDetailActivity: a game (GameContent) with its first guides, related games and the viewer's stars
        on("/news/gameDetail", q -> {
            JsonObject g = game(q, "articleId");
            JsonObject o = gameItem(q.store, g);
            for (String k : new String[]{"appName", "appType", "sourceType", "sourceDesc", "sourceQQ", "editRecommend",
                    "videoContent", "downloadNum"}) {
                o.add(k, g.get(k));
            }
            o.addProperty("perStartNum", ratings(q.store, g).size());
            JsonObject mine = rating(q.store, q.uid(), str(g, "articleId"));
            o.addProperty("latestStar", mine == null ? "0" : str(mine, "star"));
            o.addProperty("articleTime", ago(num(g, "ts")));
            o.addProperty("shareTitle", str(g, "articleTitle"));
            o.addProperty("shareSummary", str(g, "slogan"));
            List<JsonObject> guides = strategies(q.store, str(g, "articleId"));
            o.add("strategyList", strategyItems(Store.page(guides, 1, DETAIL_STRATEGIES)));
            o.addProperty("showStrategyMore", guides.size() > DETAIL_STRATEGIES ? "1" : "0");
            JsonArray related = new JsonArray();
            for (JsonObject r : q.store.where("games", r -> r != g && str(r, "classType").equals(str(g, "classType")))) {
                related.add(Store.pick(r, "articleId", "articleTitle", "appIcon"));
            }
            o.add("relatedGame", related);
            return o;
        });

        // GameDetailActivity, GameScoreActivity: a game's score (1-10) and how many rated it (GameScoreBean); with
        // "star" (1-5) it first stores that as the user's rating of the game
        on("/game/gradeScale", q -> {
            JsonObject g = game(q, "articleId");
            if (!q.p("star").isEmpty()) {
                rate(q, str(g, "articleId"), q.i("star", 0));
            }
            JsonObject data = new JsonObject();
            data.addProperty("gradeScore", score(q.store, g));
            data.addProperty("perStartNum", String.valueOf(ratings(q.store, g).size()));
            return data;
        });

        // GameRaidersListActivity, GameRaidersDetailView: page "page" of a game's guides, newest first (GameRadidersList)
        on("/game/strategyList", q -> {
            JsonObject data = new JsonObject();
            data.add("strategyList", strategyItems(Store.page(strategies(q.store, q.p("gameId")), q.i("page", 1), STRATEGY_PAGE)));
            return data;
        });

        // GameRaidersNewsActivity, GameRaidersVideoActivity: a guide as an article, with its game (GameRaidersContent)
        on("/game/gameStrategy", q -> {
            JsonObject n = q.store.find("news", "articleId", q.p("articleId"));
            if (n == null || str(n, "gameId").isEmpty()) {
                throw new StubServer.Fail("1", "攻略不存在");
            }
            JsonObject o = ReadingApi.articleDetail(q, n);
            JsonObject g = q.store.find("games", "articleId", str(n, "gameId"));
            o.addProperty("gameId", str(g, "articleId"));
            for (String k : new String[]{"appName", "appIcon", "downloadNum", "packageName"}) {
                o.add(k, g.get(k));
            }
            o.addProperty("videoUrl", str(n, "videoUrl"));
            o.addProperty("imgUrl", n.getAsJsonArray("articleThumb").get(0).getAsString());
            return o;
        });

        // RankListFragment, SearchActivity: page "page" of ranking "type" (List<GameCenterEntity>)
        on("/game/rankList", q -> games(q.store, Store.page(ranked(q.store, q.p("type")), q.i("page", 1), RANK_PAGE)));

        // LoadingView: a game download by the user; the first of a day earns the task's reward (GetTaskBean)
        on("/my/gameDownload", q -> ReadingApi.dailyTask(q, "gameDownload"));

        // GameDownloadManager: "type" 1 a download started, 2 finished, 3 the game opened; a start counts as a download
        on("/sys/downLog", q -> {
            JsonObject g = game(q, "articleId");
            JsonObject d = new JsonObject();
            d.addProperty("articleId", str(g, "articleId"));
            d.addProperty("type", q.p("type"));
            d.addProperty("uid", q.uid());
            d.addProperty("ts", Store.now());
            q.store.table("downLogs").add(d);
            if ("1".equals(q.p("type"))) {
                g.addProperty("downloadNum", num(g, "downloadNum") + 1);
            }
            return null;
        });
    }

    /** The game named by that parameter, or a refusal the app shows. */
    private static JsonObject game(StubServer.Req q, String param) throws StubServer.Fail {
        JsonObject g = q.store.find("games", "articleId", q.p(param));
        if (g == null) {
            throw new StubServer.Fail("1", "游戏不存在");
        }
        return g;
    }

    /** A game row as the app's GameCenterEntity (also the list fields of GameContent). */
    private static JsonObject gameItem(Store store, JsonObject g) {
        JsonObject o = Store.pick(g, "articleId", "articleTitle", "articleSummary", "slogan", "appIcon", "appSize",
                "downloadUrl", "packageName", "gameType", "status");
        o.addProperty("gradeScore", score(store, g));
        o.addProperty("commentNum", str(g, "commentNum"));
        o.addProperty("shareUrl", str(g, "downloadUrl"));
        return o;
    }

    private static JsonArray games(Store store, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject g : rows) {
            list.add(gameItem(store, g));
        }
        return list;
    }

    /** The games of a ranking: "1" most downloaded, "2" newest, any other the best rated. */
    private static List<JsonObject> ranked(Store store, String type) {
        List<JsonObject> rows = store.where("games", g -> num(g, "status") != 4);
        if ("1".equals(type)) {
            rows.sort(Comparator.comparingLong((JsonObject g) -> num(g, "downloadNum")).reversed());
        } else if ("2".equals(type)) {
            rows.sort(Store.NEWEST);
        } else {
            rows.sort(Comparator.comparingDouble((JsonObject g) -> Double.parseDouble(score(store, g))).reversed());
        }
        return rows;
    }

    private static List<JsonObject> ratings(Store store, JsonObject g) {
        return store.where("gameRatings", r -> str(g, "articleId").equals(str(r, "gameId")));
    }

    private static JsonObject rating(Store store, String uid, String gameId) {
        List<JsonObject> mine = store.where("gameRatings", r -> !uid.isEmpty() && uid.equals(str(r, "uid")) && gameId.equals(str(r, "gameId")));
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** A game's score: the mean of its stars on the scale 1-10, one decimal ("0.0" unrated). */
    private static String score(Store store, JsonObject g) {
        List<JsonObject> all = ratings(store, g);
        double sum = 0;
        for (JsonObject r : all) {
            sum += num(r, "star");
        }
        return String.format(java.util.Locale.ROOT, "%.1f", all.isEmpty() ? 0 : sum * 2 / all.size());
    }

    /** Stores the logged-in user's stars (1-5) for a game, replacing an earlier rating: one rating per user. */
    static void rate(StubServer.Req q, String gameId, int star) throws StubServer.Fail {
        String uid = TopicApi.user(q);
        if (star < 1 || star > 5) {
            throw new StubServer.Fail("1", "请打分");
        }
        JsonObject r = rating(q.store, uid, gameId);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("uid", uid);
            r.addProperty("gameId", gameId);
            q.store.table("gameRatings").add(r);
        }
        r.addProperty("star", star);
    }

    /** A game's guides (news of types 24 and 25), newest first. */
    private static List<JsonObject> strategies(Store store, String gameId) {
        List<JsonObject> rows = store.where("news", n -> !gameId.isEmpty() && gameId.equals(str(n, "gameId")));
        rows.sort(Store.NEWEST);
        return rows;
    }

    private static JsonArray strategyItems(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject n : rows) {
            list.add(Store.pick(n, "articleId", "gameId", "articleType", "articleTitle", "articleThumb", "uiType"));
        }
        return list;
    }
}
