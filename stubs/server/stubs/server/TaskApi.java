// Stand-in for the app's API servers: the task centre — sign-in, rewards, invite codes, conscription (/taskcenter/*).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubs.server.StubServer.on;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the task endpoints; the rules (sign-in gold of each day of the week, rewards, conscription tiers, ranks,
 * adjutant quotes, task pages) from {@code task.json}. Every reward a user gets is a row of table {@code credits}
 * (uid, what, exploit, pay, ts) and is added to the user's 军功 ({@code militaryExploit}) and 军饷/金币
 * ({@code militarPay}): a sign-in is "sign", a claimed reward "reward:TYPE" or "levy:N", a day's task its name
 * ("login", "red" reading...), so today's tasks, the days signed in a row and what was claimed all come from it.
 * Table {@code invites} holds who entered whose invite code (a user's invite code is its number).
 */
final class TaskApi {

    private TaskApi() {
    }

    static void register() {
        // UserTaskActivity: today's sign-in, once a day (TaskSignBean)
        on("/taskcenter/daySign", q -> {
            JsonObject user = user(q);
            if (doneToday(q.store, user, "sign")) {
                throw new StubServer.Fail("1", "今天已经签到过了");
            }
            String gold = signGold(q.store, signDays(q.store, user) + 1);
            credit(q.store, user, "sign", "0", gold);
            JsonObject o = new JsonObject();
            o.addProperty("isGetTask", "1");
            o.addProperty("reward", gold);
            return o;
        });

        // UserTaskActivity (type 1 bind phone, 2 seven days, 3 thirty days, 4 ten friends), RewardItemView (type 6, a
        // conscription tier "inviteNum"): a finished task's reward, once (GetTaskBean); 127 when already claimed
        on("/taskcenter/getReward", q -> {
            JsonObject user = user(q);
            String type = q.p("type");
            JsonObject reward;
            String what;
            boolean finished;
            if ("6".equals(type)) {
                reward = levyTier(q.store, q.i("inviteNum", 0));
                what = "levy:" + q.p("inviteNum");
                finished = reward != null && invites(q.store, user) >= num(reward, "invateNum");
            } else {
                reward = rules(q.store).getAsJsonObject("rewards").getAsJsonObject(type);
                what = "reward:" + type;
                finished = reward != null && ("1".equals(type) ? !str(user, "mobile").isEmpty()
                        : signDays(q.store, user) >= num(reward, "signDays") && invites(q.store, user) >= num(reward, "invites"));
            }
            if (reward == null) {
                throw new StubServer.Fail("1", "没有这项奖励");
            }
            if (!q.store.where("credits", c -> str(c, "uid").equals(str(user, "uid")) && str(c, "what").equals(what)).isEmpty()) {
                throw new StubServer.Fail("127", "已领取");
            }
            if (!finished) {
                throw new StubServer.Fail("1", "任务还未完成，不能领取");
            }
            return credit(q.store, user, what, str(reward, "rewardScore"), str(reward, "rewardGold"));
        });

        // UserTaskActivity: the conscription tiers, "0" not reached, "1" to claim, "2" claimed (RewardConscription)
        on("/taskcenter/levySoldier", q -> {
            JsonObject user = q.store.find("users", "uid", q.uid());
            JsonArray list = new JsonArray();
            for (JsonElement e : rules(q.store).getAsJsonArray("levy")) {
                JsonObject tier = e.getAsJsonObject().deepCopy();
                String what = "levy:" + str(tier, "invateNum");
                boolean claimed = user != null && !q.store.where("credits",
                        c -> str(c, "uid").equals(str(user, "uid")) && str(c, "what").equals(what)).isEmpty();
                tier.addProperty("rewardStatus", claimed ? "2" : user != null && invites(q.store, user) >= num(tier, "invateNum") ? "1" : "0");
                list.add(tier);
            }
            return list;
        });

        // UserTaskActivity: the adjutant's saying number "type" (AdjutantMsg)
        on("/taskcenter/randTaskMsg", q -> {
            JsonArray quotes = rules(q.store).getAsJsonArray("quotes");
            JsonObject o = new JsonObject();
            o.addProperty("quoteInfo", quotes.get(Math.floorMod(q.i("type", 1) - 1, quotes.size())).getAsString());
            return o;
        });

        // UserTaskActivity after the sign-in dialog's reward video: the sign-in gold once more, once a day (SignGold)
        on("/task/getSignGold", q -> {
            JsonObject user = user(q);
            if (!doneToday(q.store, user, "sign") || doneToday(q.store, user, "signGold")) {
                throw new StubServer.Fail("1", "今日的签到奖励已领取");
            }
            String gold = signGold(q.store, signDays(q.store, user));
            credit(q.store, user, "signGold", "0", gold);
            JsonObject o = new JsonObject();
            o.addProperty("gold", gold);
            return o;
        });

        // InvicodeActivity: the code of the user who invited this one (or the official code), once (GetTaskBean)
        on("/user/submitInviteCode", q -> {
            JsonObject user = user(q);
            String code = q.p("inviteCode");
            if (q.store.find("invites", "uid", str(user, "uid")) != null) {
                throw new StubServer.Fail("1", "您已经填写过邀请码了");
            }
            if (code.equals(str(user, "uid"))) {
                throw new StubServer.Fail("1", "不能填写自己的邀请码");
            }
            boolean official = code.equals(str(q.store.doc("app").getAsJsonObject("startUp"), "officialInviteCode"));
            if (!official && q.store.find("users", "uid", code) == null) {
                throw new StubServer.Fail("1", "邀请码不存在");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("uid", str(user, "uid"));
            invite.addProperty("inviter", official ? "" : code);
            invite.addProperty("ts", Store.now());
            q.store.table("invites").add(invite);
            JsonObject reward = rules(q.store).getAsJsonObject("inviteCode");
            return credit(q.store, user, "inviteCode", str(reward, "rewardScore"), str(reward, "rewardGold"));
        });

        // ConscriptionRewardH5Activity, WebActivity: the user shared an invitation ("channelType"); today's invite task
        on("/my/inviteFriends", q -> {
            JsonObject user = user(q);
            if (doneToday(q.store, user, "inviteFriends")) {
                JsonObject o = new JsonObject();
                o.addProperty("isGetTask", "0");
                return o;
            }
            JsonObject reward = rules(q.store).getAsJsonObject("inviteFriends");
            return credit(q.store, user, "inviteFriends", str(reward, "rewardScore"), str(reward, "rewardGold"));
        });
    }

    /** The task centre's part of the app's UserTask, added to the user's rank and numbers {@code o}. */
    static JsonObject center(Store store, JsonObject user, JsonObject o) {
        JsonObject rules = rules(store);
        // a user who asks for the task centre has logged in: the day's first login earns the login dialog's reward
        if (!doneToday(store, user, "login")) {
            credit(store, user, "login", str(mission(store), "login_score"), str(mission(store), "login_gold"));
            o = AccountApi.task(user);
        }
        long exploit = num(user, "militaryExploit");
        JsonObject next = nextRank(store, user);
        if (next != null) {
            o.addProperty("nextRankName", str(next, "name"));
            o.addProperty("nextRankIcon", str(next, "icon"));
            o.addProperty("militaryDiff", String.valueOf(Math.max(0, num(next, "exploit") - exploit)));
            o.addProperty("militaryExploitDiff", String.valueOf(Math.min(1f, exploit / (float) num(next, "exploit"))));
        }
        long dayExploit = 0;
        long dayPay = 0;
        for (JsonObject c : today(store, user, null)) {
            dayExploit += num(c, "exploit");
            dayPay += num(c, "pay");
        }
        JsonObject max = rules.getAsJsonObject("dayMax");
        o.addProperty("dayExploit", String.valueOf(dayExploit));
        o.addProperty("dayExploitMax", String.valueOf(Math.max(0, num(max, "exploit") - dayExploit)));
        o.addProperty("dayPay", String.valueOf(dayPay));
        o.addProperty("dayPayMax", String.valueOf(Math.max(0, num(max, "pay") - dayPay)));

        boolean signedToday = doneToday(store, user, "sign");
        int days = signDays(store, user);
        int week = days == 0 ? 0 : signedToday ? (days - 1) % 7 + 1 : days % 7;
        JsonArray signList = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("day", d + "天");
            day.addProperty("gold", signGold(store, d));
            day.addProperty("isSign", d <= week ? "1" : "0");
            signList.add(day);
        }
        o.add("signList", signList);
        o.addProperty("signIn", signedToday ? "1" : "0");
        o.addProperty("signDays", String.valueOf(days));
        o.addProperty("signNotice", (signedToday ? "明天" : "今天") + "签到可得" + signGold(store, days + 1) + "金币");
        o.addProperty("rewardSignSeven", days >= 7 ? "1" : "0");
        o.addProperty("firstLogin", doneToday(store, user, "login") ? "1" : "0");
        o.addProperty("isInvited", store.find("invites", "uid", str(user, "uid")) != null ? "1" : "0");
        o.addProperty("inviteState", doneToday(store, user, "inviteFriends") ? "1" : "0");
        for (String task : new String[]{"comment", "share", "red", "gameDownload"}) {
            o.addProperty(task + "State", doneToday(store, user, task) ? "1" : "0");
        }
        for (String url : new String[]{"rewardUrl", "scoreUrl", "goldUrl", "exchangeUrl"}) {
            o.addProperty(url, str(rules.getAsJsonObject("urls"), url));
        }
        if (user.has("prevRankName")) {
            o.addProperty("isLevelUp", "1");
            o.add("prevRankName", user.remove("prevRankName"));
        }
        return o;
    }

    /**
     * The user's deed {@code what} ("red" reading, "gameDownload", "share", "comment"): the day's first earns the
     * mission's {@code what_currency} 军功 and {@code what_gold} 金币 of {@code app.json}, later ones nothing (GetTaskBean).
     */
    static JsonObject daily(Store store, String uid, String what) {
        JsonObject user = store.find("users", "uid", uid);
        if (user == null || doneToday(store, user, what)) {
            JsonObject o = new JsonObject();
            o.addProperty("isGetTask", "0");
            return o;
        }
        return credit(store, user, what, str(mission(store), what + "_currency"), str(mission(store), what + "_gold"));
    }

    private static JsonObject mission(Store store) {
        return store.doc("app").getAsJsonObject("startUp").getAsJsonObject("mission");
    }

    /** The rank after the user's, or null. */
    private static JsonObject nextRank(Store store, JsonObject user) {
        JsonArray ranks = rules(store).getAsJsonArray("ranks");
        for (int i = 0; i < ranks.size() - 1; i++) {
            if (str(ranks.get(i).getAsJsonObject(), "name").equals(str(user, "rankName"))) {
                return ranks.get(i + 1).getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject rules(Store store) {
        return store.doc("task");
    }

    private static JsonObject user(StubServer.Req q) throws StubServer.Fail {
        JsonObject user = q.store.find("users", "uid", q.uid());
        if (user == null) {
            throw new StubServer.Fail("1", "请先登录");
        }
        return user;
    }

    private static String day(long ts) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(ts), ZoneId.systemDefault()).toString();
    }

    /** The user's credits of today ({@code what} null: all of them). */
    private static List<JsonObject> today(Store store, JsonObject user, String what) {
        String today = day(Store.now());
        return store.where("credits", c -> str(c, "uid").equals(str(user, "uid"))
                && (what == null || str(c, "what").equals(what)) && day(num(c, "ts")).equals(today));
    }

    private static boolean doneToday(Store store, JsonObject user, String what) {
        return !today(store, user, what).isEmpty();
    }

    /** Days signed in a row, up to today (or yesterday when not yet signed today). */
    private static int signDays(Store store, JsonObject user) {
        Set<String> days = new HashSet<>();
        for (JsonObject c : store.where("credits", c -> str(c, "uid").equals(str(user, "uid")) && str(c, "what").equals("sign"))) {
            days.add(day(num(c, "ts")));
        }
        LocalDate d = LocalDate.now();
        if (!days.contains(d.toString())) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (days.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** The gold of the n-th day signed in a row (the week's days repeat). */
    private static String signGold(Store store, int n) {
        JsonArray gold = rules(store).getAsJsonArray("signGold");
        return gold.get((Math.max(n, 1) - 1) % gold.size()).getAsString();
    }

    private static int invites(Store store, JsonObject user) {
        return store.where("invites", i -> str(i, "inviter").equals(str(user, "uid"))).size();
    }

    private static JsonObject levyTier(Store store, int inviteNum) {
        for (JsonElement e : rules(store).getAsJsonArray("levy")) {
            if (num(e.getAsJsonObject(), "invateNum") == inviteNum) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Gives the user a reward: a row of {@code credits}, the user's numbers, and the next rank when its 军功 reach it
     * (the next task centre then tells of the promotion); answers the app's GetTaskBean.
     */
    private static JsonObject credit(Store store, JsonObject user, String what, String exploit, String pay) {
        JsonObject c = new JsonObject();
        c.addProperty("uid", str(user, "uid"));
        c.addProperty("what", what);
        c.addProperty("exploit", exploit);
        c.addProperty("pay", pay);
        c.addProperty("ts", Store.now());
        store.table("credits").add(c);
        user.addProperty("militaryExploit", String.valueOf(num(user, "militaryExploit") + num(c, "exploit")));
        user.addProperty("militarPay", String.valueOf(num(user, "militarPay") + num(c, "pay")));
        JsonObject next = nextRank(store, user);
        if (next != null && num(user, "militaryExploit") >= num(next, "exploit")) {
            user.addProperty("prevRankName", str(user, "rankName"));
            user.addProperty("rankName", str(next, "name"));
            user.addProperty("rankIcon", str(next, "icon"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("isGetTask", "1");
        o.addProperty("militaryExploit", exploit);
        o.addProperty("militarPay", pay);
        return o;
    }
}
