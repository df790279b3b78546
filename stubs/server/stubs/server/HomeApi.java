// Stand-in for the app's API servers: the Home tab's top news and the search page (/news/getTopNewsList,
// /news/hotWords, /news/newsSearch).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static stubs.server.StubServer.on;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Handlers of the Home tab's own endpoints; data from {@code news.json}, {@code channels.json}, {@code hotWords.json}. */
final class HomeApi {

    private HomeApi() {
    }

    static void register() {
        // FocusNewsFragment (Retrofit getTopNewsList): page "page" of the news of the top-news channels (isFocusNews),
        // newest first, grouped by day (List<TopNewsGroup>)
        on("/news/getTopNewsList", q -> {
            List<JsonObject> rows = q.store.where("news", n -> "isFocusNews".equals(
                    str(q.store.find("channels", "id", str(n, "channel")), "type")));
            rows.sort(Store.NEWEST);
            JsonArray groups = new JsonArray();
            JsonArray news = null;
            String day = null;
            for (JsonObject n : Store.page(rows, q.i("page", 1), ContentApi.NEWS_PAGE)) {
                Date time = new Date(num(n, "ts") * 1000);
                if (!new SimpleDateFormat("M月d日").format(time).equals(day)) {
                    day = new SimpleDateFormat("M月d日").format(time);
                    news = new JsonArray();
                    JsonObject group = new JsonObject();
                    group.addProperty("date", day);
                    group.add("news", news);
                    groups.add(group);
                }
                JsonObject child = Store.pick(n, "articleTitle", "articleSummary");
                child.addProperty("articleTime", new SimpleDateFormat("HH:mm").format(time));
                news.add(child);
            }
            return groups;
        });

        // SearchActivity: the words most searched for (SearchHotList)
        on("/news/hotWords", q -> {
            JsonArray words = new JsonArray();
            q.store.table("hotWords").forEach(w -> words.add(str(w, "word")));
            JsonObject data = new JsonObject();
            data.add("hotWordsList", words);
            return data;
        });

        // SearchActivity: page "page" of what holds "keywords" in its title or summary, newest first (NewsList): type 1
        // (the game tab) the games, as the feed's game rows (article type 18), any other type the news
        on("/news/newsSearch", q -> {
            String words = q.p("keywords").trim();
            if (words.isEmpty()) {
                throw new StubServer.Fail("1", "请输入搜索内容");
            }
            boolean games = "1".equals(q.p("type"));
            List<JsonObject> rows = q.store.where(games ? "games" : "news", n -> str(n, "articleTitle").contains(words)
                    || str(n, "articleSummary").contains(words));
            rows.sort(Store.NEWEST);
            JsonArray list = new JsonArray();
            Store.page(rows, q.i("page", 1), ContentApi.NEWS_PAGE).forEach(n -> list.add(games ? gameRow(n) : ContentApi.feedItem(n)));
            JsonObject data = new JsonObject();
            data.add("newsList", list);
            return data;
        });
    }

    /** A game as a row of a news list (NewsEntity of article type 18, which opens the game's page). */
    private static JsonObject gameRow(JsonObject g) {
        JsonObject o = Store.pick(g, "articleId", "articleTitle", "articleSummary", "appName", "packageName", "appSize");
        o.addProperty("articleType", "18");
        o.addProperty("uiType", "0");
        JsonArray thumb = new JsonArray();
        thumb.add(str(g, "appIcon"));
        o.add("articleThumb", thumb);
        return o;
    }
}
