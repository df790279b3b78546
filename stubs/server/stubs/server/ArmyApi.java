// Stand-in for the app's API servers: armies (军团) — list, detail, creation, joining, members, positions, messages,
// invitations, medals, sign-in and the army's posts (Retrofit ApiService, /army/*).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static stubs.server.AccountApi.user;
import static stubs.server.StubServer.on;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the army endpoints. An army is a row of {@code armies.json} (its leader, level, gold, medals; status 0
 * waiting for review, 1 approved); a user's army is the user's {@code gid} (with {@code armyGroupInfo}, the army's
 * name, and {@code armyTitle}, the position an officer holds, see {@code armyGrades.json}); applications are in
 * {@code armyApplies.json}, invitations in {@code armyInvites.json}, daily army sign-ins in table {@code armySigns},
 * members removed together with a refusal of their applying again in table {@code armyRefusals}.
 * The Retrofit method names of the app are not always what the endpoint does; each handler says what the app reads.
 */
final class ArmyApi {

    private static final int PAGE = 10;
    private static final String SIGN_GOLD = "10";
    /** Why a user of each status (see {@link #userStatus}) may not apply, as ArmyDetailActivity says it. */
    private static final String[] STATUS_TEXT = {"", "您已是该军团成员", "您已申请其他军团", "您已加入其他军团",
            "已申请，等待通过", "", "您是该军团的团长"};

    private ArmyApi() {
    }

    static void register() {
        // ArmyListFragment, JoinArmyListFragment: the user's army (or application, or army waiting for review) and a
        // page of the approved armies (ArmyList)
        on("/army/getArmyList", q -> {
            JsonObject data = new JsonObject();
            JsonObject mine = myArmyGroup(q.store, q.uid());
            if (mine != null) {
                data.add("myArmyGroup", mine);
            }
            JsonArray list = new JsonArray();
            List<JsonObject> approved = q.store.where("armies", a -> "1".equals(str(a, "status")));
            for (JsonObject a : Store.page(approved, q.i("page", 1), PAGE)) {
                JsonObject o = group(q.store, a);
                o.addProperty("gid", str(a, "gid"));
                o.addProperty("memberLimit", memberLimit(a));
                o.add("tag", a.get("tag").deepCopy());
                list.add(o);
            }
            data.add("armyGroupList", list);
            return data;
        });

        // ArmyDetailActivity, ArmyLevelActivity (ArmyPresenter.inviteMember): the army and what "uid" may do
        // (ArmyDetail)
        on("/army/getArmyDetail", q -> {
            JsonObject army = army(q.store, q.p("gid"));
            JsonObject info = groupInfo(q.store, army);
            info.add("honour", army.get("honour").deepCopy());
            JsonArray members = new JsonArray();
            for (JsonObject u : members(q.store, army)) {
                JsonObject m = new JsonObject();
                m.addProperty("uid", str(u, "uid"));
                m.addProperty("avatar", str(u, "headPic"));
                members.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("armyGroupInfo", info);
            data.addProperty("userArmyGroupStatus", userStatus(q.store, army, q.uid()));
            data.add("memberList", members);
            return data;
        });

        // ArmyJoinActivity (sendArmyMessage): applies to join the army with a reason
        onDone("/army/sendArmyMessage", q -> {
            JsonObject user = user(q.store, q.uid());
            JsonObject army = army(q.store, q.p("gid"));
            int status = userStatus(q.store, army, q.uid());
            if (status != 0 && status != 5) {
                throw new StubServer.Fail("1", STATUS_TEXT[status]);
            }
            if (q.p("msg").isEmpty()) {
                throw new StubServer.Fail("1", "请输入申请理由");
            }
            if (!q.store.where("armyRefusals", r -> str(army, "gid").equals(str(r, "gid"))
                    && q.uid().equals(str(r, "uid"))).isEmpty()) {
                throw new StubServer.Fail("1", "该军团已拒绝您再次申请");
            }
            checkRoom(q.store, army);
            JsonObject apply = new JsonObject();
            apply.addProperty("gid", str(army, "gid"));
            apply.addProperty("uid", str(user, "uid"));
            apply.addProperty("msg", q.p("msg"));
            apply.addProperty("status", "0");
            apply.addProperty("ts", Store.now());
            q.store.table("armyApplies").add(apply);
            return null;
        }, "申请已提交，等待军团审核");

        // ArmyMessageListActivity: the user's army messages, newest first — applications to the armies the user manages
        // (1), the user's own applications and armies waiting for review or refused (2), invitations to the user (4);
        // they are read now (the message centre's 军团消息 counts those newer)
        on("/army/getArmyMessages", q -> {
            JsonObject me = user(q.store, q.uid());
            List<JsonObject> rows = messages(q.store, me);
            me.addProperty("armyRead", Store.now());
            JsonArray list = new JsonArray();
            for (JsonObject m : Store.page(rows, q.i("page", 1), PAGE)) {
                m.remove("ts");
                list.add(m);
            }
            return list;
        });

        // ArmyMessageListActivity (sendMessage): type 1 agrees, 2 refuses — an application of "to_uid" (by a manager of
        // the army) or, when "to_uid" is the user, an invitation to the user
        onDone("/army/sendMessage", q -> {
            JsonObject army = army(q.store, q.p("gid"));
            String uid = q.uid();
            String toUid = q.p("to_uid");
            boolean invitation = uid.equals(toUid);
            if (!invitation && !isAdmin(user(q.store, uid), army)) {
                throw new StubServer.Fail("1", "没有权限");
            }
            JsonObject row = null;
            for (JsonObject r : q.store.table(invitation ? "armyInvites" : "armyApplies")) {
                if (str(army, "gid").equals(str(r, "gid")) && toUid.equals(str(r, invitation ? "toUid" : "uid"))
                        && "0".equals(str(r, "status"))) {
                    row = r;
                }
            }
            if (row == null) {
                throw new StubServer.Fail("1", "该消息已处理");
            }
            boolean agree = "1".equals(q.p("type"));
            if (agree) {
                JsonObject member = user(q.store, toUid);
                if (!str(member, "gid").isEmpty()) {
                    throw new StubServer.Fail("1", invitation ? "您已加入其他军团" : "对方已加入其他军团");
                }
                checkRoom(q.store, army);
                setArmy(member, army);
            }
            row.addProperty("status", agree ? "1" : "2");
            return null;
        }, "操作成功");

        // ArmyMemberListActivity (getArmyMembers, via ArmyPresenter2.loadGrades): founder and officers, then soldiers
        on("/army/getArmyMembers", q -> {
            JsonObject army = army(q.store, q.p("gid"));
            JsonArray admins = new JsonArray();
            JsonArray soldiers = new JsonArray();
            for (JsonObject u : members(q.store, army)) {
                JsonObject m = member(q.store, army, u);
                if (isAdmin(u, army)) {
                    m.remove("position");
                    admins.add(m);
                } else {
                    m.addProperty("attentionStatus", UserApi.attType(q.store, q.uid(), str(u, "uid")));
                    soldiers.add(m);
                }
            }
            JsonObject data = new JsonObject();
            data.add("adminList", admins);
            data.add("memberList", soldiers);
            return data;
        });

        // ArmyOfficialPositionSetListActivity (getMemberInfo): the members who may be appointed; "position" 1 holds one
        on("/army/getMemberInfo", q -> {
            JsonObject army = army(q.store, q.p("gid"));
            JsonArray list = new JsonArray();
            for (JsonObject u : members(q.store, army)) {
                if (!isLeader(u, army)) {
                    list.add(member(q.store, army, u));
                }
            }
            JsonObject data = new JsonObject();
            data.add("memberList", list);
            return data;
        });

        // ArmyOfficialPositionListActivity (getArmyGrades, via ArmyPresenter2.loadCurrentMember): the positions, and
        // whether the user may appoint to them (only the founder may)
        on("/army/getArmyGrades", q -> {
            JsonObject me = user(q.store, q.uid());
            JsonObject army = q.store.find("armies", "gid", str(me, "gid"));
            JsonArray list = new JsonArray();
            for (JsonObject g : q.store.table("armyGrades")) {
                JsonObject o = Store.pick(g, "level", "name");
                o.addProperty("permission", army != null && isLeader(me, army) ? 1 : 0);
                list.add(o);
            }
            return list;
        });

        // ArmyOfficialPositionCurrentListActivity (getCurrentMember, via ArmyPresenter2.setMemberLevel): who holds the
        // position "level" and how many the army's level allows
        on("/army/getCurrentMember", q -> {
            JsonObject army = army(q.store, q.p("gid"));
            JsonObject grade = grade(q.store, q.p("level"));
            JsonArray list = new JsonArray();
            for (JsonObject u : members(q.store, army)) {
                if (q.p("level").equals(str(u, "armyTitle"))) {
                    list.add(member(q.store, army, u));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("currentLevel", str(grade, "name"));
            data.addProperty("currentNum", list.size());
            data.addProperty("totleNum", num(grade, "max") * num(army, "level"));
            data.add("memberList", list);
            return data;
        });

        // ArmyOfficialPositionSetListActivity (editMemberTitle): the founder appoints "to_uid" (comma separated) to the
        // position "level"; those who held it and are not listed lose it
        onDone("/army/editMemberTitle", q -> {
            JsonObject army = army(q.store, q.p("gid"));
            if (!isLeader(user(q.store, q.uid()), army)) {
                throw new StubServer.Fail("1", "没有权限");
            }
            JsonObject grade = grade(q.store, q.p("level"));
            List<String> uids = uids(q.p("to_uid"));
            if (uids.size() > num(grade, "max") * num(army, "level")) {
                throw new StubServer.Fail("1", "超出可任命的人数");
            }
            List<JsonObject> appointed = new ArrayList<>();
            for (String uid : uids) {
                JsonObject u = user(q.store, uid);
                if (!str(army, "gid").equals(str(u, "gid")) || isLeader(u, army)) {
                    throw new StubServer.Fail("1", "只能任命本军团的成员");
                }
                appointed.add(u);
            }
            for (JsonObject u : members(q.store, army)) {
                if (q.p("level").equals(str(u, "armyTitle"))) {
                    u.remove("armyTitle");
                }
            }
            appointed.forEach(u -> u.addProperty("armyTitle", q.p("level")));
            return null;
        }, "任命成功");

        // SignOutDialogFragment (removeMember with "to_uid" the user: leaves) and ArmyMemberDelDialog (applyToJoin with
        // the chosen "to_uid", comma separated: a manager removes them; "is_apply" 1 also refuses their applying again)
        StubServer.Handler remove = q -> {
            JsonObject army = army(q.store, q.p("gid"));
            JsonObject me = user(q.store, q.uid());
            for (String uid : uids(q.p("to_uid"))) {
                JsonObject u = user(q.store, uid);
                if (!str(army, "gid").equals(str(u, "gid"))) {
                    throw new StubServer.Fail("1", "该用户不是军团成员");
                } else if (isLeader(u, army)) {
                    throw new StubServer.Fail("1", "团长不能退出军团");
                } else if (u != me && !isAdmin(me, army)) {
                    throw new StubServer.Fail("1", "没有权限");
                }
                for (String k : new String[]{"gid", "armyGroupInfo"}) {
                    u.addProperty(k, "");
                }
                u.remove("armyTitle");
                if ("1".equals(q.p("is_apply"))) {
                    JsonObject refusal = new JsonObject();
                    refusal.addProperty("gid", str(army, "gid"));
                    refusal.addProperty("uid", uid);
                    q.store.table("armyRefusals").add(refusal);
                }
            }
            return null;
        };
        onDone("/army/removeMember", remove, "已退出军团");
        onDone("/army/applyToJoin", remove, "删除成功");

        // ArmyCreateActivity (getArmyCreateInfo): the user's tasks before creating (a phone, a sign-in, a post), the
        // notice, the tags, heads and war zones to choose from
        on("/army/getArmyCreateInfo", q -> {
            JsonObject user = user(q.store, q.uid());
            JsonObject data = q.store.doc("armyCreate").deepCopy();
            data.addProperty("mobileStatus", !str(user, "mobile").isEmpty());
            data.addProperty("signStatus", !q.store.where("dailySigns", s -> q.uid().equals(str(s, "uid"))).isEmpty());
            data.addProperty("postStatus", !q.store.where("posts", p -> q.uid().equals(str(p, "uid"))).isEmpty());
            return data;
        });

        // ArmyCreateActivity (createArmy): a new army led by the user (no one reviews it here, so it is approved)
        onDone("/army/createArmy", q -> {
            JsonObject user = user(q.store, q.uid());
            if (!str(user, "gid").isEmpty() || myArmyGroup(q.store, q.uid()) != null) {
                throw new StubServer.Fail("1", "您已加入或申请了其他军团");
            }
            String name = q.p("armyName");
            if (name.isEmpty() || q.store.find("armies", "title", name) != null) {
                throw new StubServer.Fail("1", name.isEmpty() ? "请输入军团名称" : "军团名称已存在");
            }
            long gid = 3001;
            for (JsonObject a : q.store.table("armies")) {
                gid = Math.max(gid, num(a, "gid") + 1);
            }
            JsonObject army = new JsonObject();
            army.addProperty("gid", String.valueOf(gid));
            army.addProperty("title", name);
            army.addProperty("icon", q.p("armyIcon"));
            army.addProperty("description", q.p("armyDesc"));
            army.addProperty("warZone", q.p("warZone"));
            army.addProperty("level", 1);
            army.addProperty("gold", "0");
            JsonArray tags = new JsonArray();
            uids(q.p("tag")).forEach(tags::add);
            army.add("tag", tags);
            army.addProperty("leader", str(user, "uid"));
            army.addProperty("status", "1");
            army.add("honour", new JsonArray());
            army.addProperty("ts", Store.now());
            q.store.table("armies").add(army);
            setArmy(user, army);
            return null;
        }, "创建成功");

        // ArmyInviteMemberListActivity: the users the user follows (type 1) or its fans (type 2); "isArmyStatus" 1 for
        // those in an army or already invited by the user's army (AttentionAndFansBean)
        on("/army/getAttentionList", q -> {
            String uid = q.uid();
            boolean fans = "2".equals(q.p("type"));
            JsonObject me = user(q.store, uid);
            JsonArray list = new JsonArray();
            List<JsonObject> rows = q.store.where("follows", f -> uid.equals(str(f, fans ? "toUid" : "uid")));
            for (JsonObject f : Store.page(rows, q.i("page", 1), PAGE)) {
                JsonObject u = user(q.store, str(f, fans ? "uid" : "toUid"));
                JsonObject o = Store.pick(u, "uid", "nickName", "headPic", "rankIcon", "rankName", "honourPic",
                        "armyGroupInfo", "signature");
                o.addProperty("status", UserApi.attType(q.store, uid, str(u, "uid")));
                boolean invited = !q.store.where("armyInvites", i -> str(me, "gid").equals(str(i, "gid"))
                        && str(u, "uid").equals(str(i, "toUid")) && "0".equals(str(i, "status"))).isEmpty();
                o.addProperty("isArmyStatus", invited || !str(u, "gid").isEmpty() ? "1" : "0");
                list.add(o);
            }
            return list;
        });

        // FansListFragment, UserFollowListFragment (inviteMember): invites "to_uid" to the user's army "gid"
        onDone("/army/inviteMember", q -> {
            JsonObject army = army(q.store, q.p("gid"));
            if (!str(army, "gid").equals(str(user(q.store, q.uid()), "gid"))) {
                throw new StubServer.Fail("1", "您不是该军团的成员");
            }
            JsonObject to = user(q.store, q.p("to_uid"));
            if (!str(to, "gid").isEmpty()) {
                throw new StubServer.Fail("1", "对方已加入其他军团");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("gid", str(army, "gid"));
            invite.addProperty("uid", q.uid());
            invite.addProperty("toUid", str(to, "uid"));
            invite.addProperty("status", "0");
            invite.addProperty("ts", Store.now());
            q.store.table("armyInvites").add(invite);
            return null;
        }, "邀请已发送");

        // ArmyMemberListActivity (getShareInfo) and the founder's ArmyDetailActivity (dissolveArmy): the share of the
        // user's army (ShareBean), which ShareDialogFragment shares
        StubServer.Handler share = q -> {
            JsonObject user = user(q.store, q.uid());
            JsonObject army = army(q.store, str(user, "gid"));
            JsonObject o = new JsonObject();
            o.addProperty("authorId", str(user, "uid"));
            o.addProperty("authorName", str(user, "nickName"));
            o.addProperty("authorHeadPic", str(user, "headPic"));
            o.addProperty("shareTitle", "快来加入" + str(army, "title") + "军团");
            o.addProperty("shareSummary", str(army, "description"));
            o.addProperty("shareImg", str(army, "icon"));
            o.addProperty("shareUrl", "http://api.sharehub.example/army/" + str(army, "gid"));
            o.addProperty("shareWxurl", "http://api.sharehub.example/army/" + str(army, "gid"));
            return o;
        };
        on("/army/getShareInfo", share);
        on("/army/dissolveArmy", share);

        // ArmyMedalListActivity (HonourPresenter): the medals of user "uid", of its army and of the activities
        // (ArmyHonour)
        on("/army/getArmyHonour", q -> {
            JsonObject user = user(q.store, q.uid());
            JsonObject army = q.store.find("armies", "gid", str(user, "gid"));
            JsonArray userHonour = new JsonArray();
            for (JsonElement m : user.has("medals") ? user.getAsJsonArray("medals") : new JsonArray()) {
                userHonour.add(Store.pick(m.getAsJsonObject(), "id", "name", "icon"));
            }
            JsonArray armyHonour = army == null ? new JsonArray() : army.getAsJsonArray("honour").deepCopy();
            JsonArray activityHonour = new JsonArray();
            for (JsonObject m : q.store.table("activityMedals")) {
                if (m.getAsJsonArray("uids").contains(user.get("uid"))) {
                    activityHonour.add(Store.pick(m, "id", "name", "icon"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("userInfo", Store.pick(user, "uid", "nickName", "headPic"));
            data.add("userHonour", userHonour);
            data.add("armyHonour", armyHonour);
            data.add("activityHonour", activityHonour);
            data.addProperty("userHonourNum", String.valueOf(userHonour.size()));
            data.addProperty("armyHonourNum", String.valueOf(armyHonour.size()));
            data.addProperty("activityNum", String.valueOf(activityHonour.size()));
            return data;
        });

        // ArmyJoinedListFragment (QuestionListPresenter, type 4): the posts of the army's members, with the army, its
        // sign-in and its tasks (QuestionList)
        on("/army/getQuestionList", q -> {
            JsonObject user = user(q.store, q.uid());
            JsonObject army = memberArmy(q.store, user);
            List<JsonObject> rows = q.store.where("posts",
                    p -> str(army, "gid").equals(str(q.store.find("users", "uid", str(p, "uid")), "gid")));
            rows.sort(Store.NEWEST);
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(rows, q.i("page", 1), PAGE)) {
                JsonObject o = ContentApi.postItem(q.store, p, q.uid());
                o.addProperty("attentionStatus", str(o, "attType"));
                list.add(o);
            }
            boolean signed = signedToday(q.store, army, q.uid());
            long posted = rows.stream().filter(p -> q.uid().equals(str(p, "uid")) && today(num(p, "ts"))).count();
            JsonArray missions = new JsonArray();
            missions.add(task("军团签到", "每日签到可获得" + SIGN_GOLD + "军饷", signed ? 1 : 0, 1, signed ? "已签到" : "签到"));
            missions.add(task("发表军团帖子", "每日发表1篇帖子", Math.min(posted, 1), 1, posted > 0 ? "已完成" : "去发帖"));
            JsonObject mission = new JsonObject();
            mission.add("signIn", missions.get(0));
            mission.add("missionList", missions);
            JsonObject data = new JsonObject();
            data.addProperty("lastGetTime", String.valueOf(Store.now()));
            data.add("cmtList", list);
            data.add("armyGroupInfo", groupInfo(q.store, army));
            data.addProperty("armyGroupUpgradeStatus", num(army, "gold") >= num(army, "level") * 1000 ? 1 : 0);
            data.add("mission", mission);
            return data;
        });

        // ArmyHeaderView (QuestionListPresenter.loadArmySign): the army sign-in, once a day, pays the user (ArmySign)
        onDone("/army/getArmySign", q -> {
            JsonObject user = user(q.store, q.uid());
            JsonObject army = memberArmy(q.store, user);
            if (!str(army, "gid").equals(q.p("gid"))) {
                throw new StubServer.Fail("1", "您不是该军团的成员");
            }
            if (signedToday(q.store, army, q.uid())) {
                throw new StubServer.Fail("1", "今天已经签到过了");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("gid", str(army, "gid"));
            sign.addProperty("uid", q.uid());
            sign.addProperty("ts", Store.now());
            q.store.table("armySigns").add(sign);
            user.addProperty("militarPay", String.valueOf(num(user, "militarPay") + Long.parseLong(SIGN_GOLD)));
            JsonObject data = new JsonObject();
            data.addProperty("gold", SIGN_GOLD);
            return data;
        }, "签到成功，军饷+" + SIGN_GOLD);
    }

    /**
     * Registers a handler whose success carries a message that the app shows: the dispatcher sends a {@link
     * StubServer.Fail}'s code, msg and data as they are, and code "0" is a success.
     */
    private static void onDone(String route, StubServer.Handler handler, String msg) {
        on(route, q -> {
            throw new StubServer.Fail("0", msg, handler.handle(q));
        });
    }

    private static String nickName(Store store, String uid) {
        return str(store.find("users", "uid", uid), "nickName");
    }

    private static JsonObject army(Store store, String gid) throws StubServer.Fail {
        JsonObject army = store.find("armies", "gid", gid);
        if (army == null) {
            throw new StubServer.Fail("1", "军团不存在");
        }
        return army;
    }

    /** The army the user is a member of. */
    private static JsonObject memberArmy(Store store, JsonObject user) throws StubServer.Fail {
        JsonObject army = store.find("armies", "gid", str(user, "gid"));
        if (army == null) {
            throw new StubServer.Fail("1", "您还没有加入军团");
        }
        return army;
    }

    /** The members of the army, the founder first. */
    private static List<JsonObject> members(Store store, JsonObject army) {
        List<JsonObject> members = store.where("users", u -> str(army, "gid").equals(str(u, "gid")));
        members.sort((a, b) -> Boolean.compare(isLeader(b, army), isLeader(a, army)));
        return members;
    }

    private static boolean isLeader(JsonObject user, JsonObject army) {
        return str(army, "leader").equals(str(user, "uid"));
    }

    /** The founder and the officers (members holding a position) manage the army. */
    private static boolean isAdmin(JsonObject user, JsonObject army) {
        return army != null && str(army, "gid").equals(str(user, "gid"))
                && (isLeader(user, army) || !str(user, "armyTitle").isEmpty());
    }

    private static JsonObject grade(Store store, String level) throws StubServer.Fail {
        JsonObject grade = store.find("armyGrades", "level", level);
        if (grade == null) {
            throw new StubServer.Fail("1", "官职不存在");
        }
        return grade;
    }

    /** A member as the app's ArmyMember.Member: "grade" 团长 or the position held, "position" 1 when holding one. */
    private static JsonObject member(Store store, JsonObject army, JsonObject user) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", str(user, "uid"));
        m.addProperty("avatar", str(user, "headPic"));
        m.addProperty("nickname", str(user, "nickName"));
        String title = str(user, "armyTitle");
        m.addProperty("grade", isLeader(user, army) ? "团长" : str(store.find("armyGrades", "level", title), "name"));
        m.addProperty("position", title.isEmpty() ? "0" : "1");
        return m;
    }

    private static void setArmy(JsonObject user, JsonObject army) {
        user.addProperty("gid", str(army, "gid"));
        user.addProperty("armyGroupInfo", str(army, "title"));
        user.remove("armyTitle");
    }

    private static long memberLimit(JsonObject army) {
        return 50 * num(army, "level");
    }

    private static void checkRoom(Store store, JsonObject army) throws StubServer.Fail {
        if (members(store, army).size() >= memberLimit(army)) {
            throw new StubServer.Fail("1", "军团人数已满");
        }
    }

    /** The fields that the army's list item, card and header share. */
    private static JsonObject group(Store store, JsonObject army) {
        JsonObject o = Store.pick(army, "icon", "title", "description", "warZone");
        o.addProperty("level", "Lv." + num(army, "level"));
        o.addProperty("member", members(store, army).size());
        return o;
    }

    /** The army as the app's ArmyDetail.ArmyGroupInfo. */
    private static JsonObject groupInfo(Store store, JsonObject army) {
        JsonObject o = group(store, army);
        o.addProperty("id", str(army, "gid"));
        o.addProperty("war_zone", str(army, "warZone"));
        o.addProperty("gold", str(army, "gold"));
        o.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(num(army, "ts") * 1000)));
        o.addProperty("status", num(army, "status"));
        return o;
    }

    /**
     * The user's army card: the army the user is in (status 1), else the newest application still waiting (0) or
     * refused (2), else an army the user founded that waits for review; null when none.
     */
    private static JsonObject myArmyGroup(Store store, String uid) {
        JsonObject user = store.find("users", "uid", uid);
        JsonObject army = user == null ? null : store.find("armies", "gid", str(user, "gid"));
        String status = "1";
        if (army == null) {
            List<JsonObject> applies = store.where("armyApplies",
                    a -> uid.equals(str(a, "uid")) && !"1".equals(str(a, "status")));
            applies.sort(Store.NEWEST);
            if (!applies.isEmpty()) {
                army = store.find("armies", "gid", str(applies.get(0), "gid"));
                status = str(applies.get(0), "status");
            } else {
                army = store.where("armies", a -> uid.equals(str(a, "leader"))).stream().findFirst().orElse(null);
                status = str(army, "status");
            }
        }
        if (army == null) {
            return null;
        }
        JsonObject o = group(store, army);
        o.addProperty("gid", str(army, "gid"));
        o.addProperty("status", status);
        return o;
    }

    /**
     * What the user may do on the army's page (ArmyDetail.userArmyGroupStatus): 0 apply, 1 member, 2 applied to another
     * army, 3 in another army, 4 applied here and waiting, 5 refused here, 6 founder.
     */
    private static int userStatus(Store store, JsonObject army, String uid) {
        JsonObject user = store.find("users", "uid", uid);
        if (user == null) {
            return 0;
        } else if (isLeader(user, army)) {
            return 6;
        } else if (str(army, "gid").equals(str(user, "gid"))) {
            return 1;
        } else if (!str(user, "gid").isEmpty()) {
            return 3;
        }
        List<JsonObject> applies = store.where("armyApplies", a -> uid.equals(str(a, "uid")));
        applies.sort(Store.NEWEST);
        for (JsonObject a : applies) {
            boolean here = str(army, "gid").equals(str(a, "gid"));
            if ("0".equals(str(a, "status"))) {
                return here ? 4 : 2;
            } else if (here && "2".equals(str(a, "status"))) {
                return 5;
            }
        }
        return 0;
    }

    /** The user's army messages (ArmyMessage, with "ts"), newest first. */
    static List<JsonObject> messages(Store store, JsonObject me) {
        String uid = str(me, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.table("armyApplies")) {
            JsonObject army = store.find("armies", "gid", str(a, "gid"));
            if (uid.equals(str(a, "uid"))) {
                rows.add(message(2, a, str(a, "uid"), army, "你申请加入" + str(army, "title")));
            } else if (isAdmin(me, army)) {
                String text = nickName(store, str(a, "uid")) + " 申请加入军团：" + str(a, "msg");
                rows.add(message(1, a, str(a, "uid"), army, text));
            }
        }
        for (JsonObject a : store.where("armies",
                a -> uid.equals(str(a, "leader")) && !"1".equals(str(a, "status")))) {
            rows.add(message(2, a, uid, a, "你创建了军团" + str(a, "title")));
        }
        for (JsonObject i : store.where("armyInvites", i -> uid.equals(str(i, "toUid")))) {
            JsonObject army = store.find("armies", "gid", str(i, "gid"));
            rows.add(message(4, i, uid, army, nickName(store, str(i, "uid")) + " 邀请你加入" + str(army, "title")));
        }
        rows.sort(Store.NEWEST);
        return rows;
    }

    /** An application or invitation as the app's ArmyMessage of that type. */
    private static JsonObject message(int type, JsonObject row, String toUid, JsonObject army, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("gid", num(army, "gid"));
        o.addProperty("to_uid", toUid);
        o.addProperty("status", num(row, "status"));
        o.addProperty("datetime", Store.ago(num(row, "ts")));
        o.addProperty("msg", msg);
        JsonObject info = new JsonObject();
        info.addProperty("title", str(army, "title"));
        info.addProperty("war_zone", str(army, "warZone"));
        info.addProperty("level", "Lv." + num(army, "level"));
        o.add("armyInfo", info);
        o.addProperty("ts", num(row, "ts"));
        return o;
    }

    /** An army task as the app's SignIn. */
    private static JsonObject task(String name, String desc, long done, long all, String button) {
        JsonObject o = new JsonObject();
        o.addProperty("isFinish", done >= all);
        o.addProperty("taskName", name);
        o.addProperty("taskDesc", desc);
        o.addProperty("taskBtn", button);
        o.addProperty("taskCurrentProgress", String.valueOf(done));
        o.addProperty("taskAllProgress", String.valueOf(all));
        o.addProperty("taskGold", SIGN_GOLD);
        o.addProperty("taskIcon", "http://api.news.example/img/army/task.png");
        o.addProperty("type", 1);
        return o;
    }

    private static boolean signedToday(Store store, JsonObject army, String uid) {
        return store.table("armySigns").stream().anyMatch(s -> str(army, "gid").equals(str(s, "gid"))
                && uid.equals(str(s, "uid")) && today(num(s, "ts")));
    }

    private static boolean today(long ts) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        return day.format(new Date(ts * 1000)).equals(day.format(new Date()));
    }

    /** A comma-separated list. */
    private static List<String> uids(String list) {
        List<String> uids = new ArrayList<>(Arrays.asList(list.split(",")));
        uids.removeIf(String::isEmpty);
        return uids;
    }
}
