// Stand-in for the app's API servers: accounts — SMS codes, logins, passwords, phone numbers (/login/*, /user/*).
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static stubs.server.StubServer.on;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Handlers of the account endpoints; users (with their mobile and password) from {@code users.json}. A code sent by
 * SMS is kept in table {@code sms} and printed as {@code stub SMS to <phone>: <code>}, which is how a user receives it
 * here; it is good for ten minutes and for one use. Each login issues a new token, and a request that carries an older
 * token of its user is refused with {@link #CODE_TOKEN_ERROR} (the user logged in elsewhere).
 */
final class AccountApi {

    /** The answer to a request with a token that is no longer the user's (UserInfoManager.CODE_SOFT_ERROR). */
    static final String CODE_TOKEN_ERROR = "17";
    private static final long CODE_LIFE_SECONDS = 600;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register() {
        // PhoneLogin, ForgetPassword, BindPhoneByCode (sendBindCode, sendSmsCode) and the Volley screens (/user/sendCode):
        // a code to "newMobile" when given (change of phone), else to "mobile"; type 1 and 4 need a registered phone
        StubServer.Handler sendCode = q -> {
            String phone = q.p("newMobile").isEmpty() ? q.p("mobile") : q.p("newMobile");
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.Fail("1", "请输入正确的手机号");
            }
            if (("1".equals(q.p("type")) || "4".equals(q.p("type"))) && q.store.find("users", "mobile", phone) == null) {
                throw new StubServer.Fail("1", "该手机号未注册");
            }
            JsonObject sms = q.store.find("sms", "phone", phone);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("phone", phone);
                q.store.table("sms").add(sms);
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            sms.addProperty("code", code);
            sms.addProperty("ts", Store.now());
            System.out.println("stub SMS to " + phone + ": " + code);
            return null;
        };
        on("/login/sendSmsCode", sendCode);
        on("/login/sendBindCode", sendCode);
        on("/user/sendCode", sendCode);

        // PhoneCodeActivity: the code logs in; a phone new to the server becomes a new user
        on("/login/loginWithCaptcha", q -> {
            checkCode(q.store, q.p("mobile"), q.p("captcha"));
            JsonObject user = q.store.find("users", "mobile", q.p("mobile"));
            if (user == null) {
                user = newUser(q.store, "用户" + q.p("mobile").substring(7));
                user.addProperty("mobile", q.p("mobile"));
            }
            return login(user);
        });

        // AccountLoginActivity: the account (its phone, or its number) and its password
        on("/login/loginWithPassword", q -> {
            JsonObject user = q.store.find("users", "mobile", q.p("mobile"));
            if (user == null) {
                user = q.store.find("users", "uid", q.p("mobile"));
            }
            if (user == null || q.p("password").isEmpty() || !q.p("password").equals(str(user, "password"))) {
                throw new StubServer.Fail("1", "账号或密码错误");
            }
            return login(user);
        });

        // LastLoginActivity: the account last logged in on this device
        on("/login/fetchUserInfo", q -> login(user(q.store, q.p("uid"))));

        // Shanyan's one-key token: no carrier gateway issues one here, so none is known
        on("/login/verifyToken", q -> {
            throw new StubServer.Fail("1", "本机号码校验失败，请使用其他方式登录");
        });

        // Third-party sign-in (QQ, WeChat, Weibo): the account of that open id, made on its first login
        on("/login/loginThirdParty", q -> {
            JsonObject user = q.store.find("users", "openid", q.p("fromType") + ":" + q.p("openid"));
            if (user == null) {
                user = newUser(q.store, q.p("nickname"));
                user.addProperty("headPic", q.p("avatar"));
                user.addProperty("openid", q.p("fromType") + ":" + q.p("openid"));
            }
            return login(user);
        });
        on("/login/registerThirdParty", q -> {
            JsonObject user = newUser(q.store, q.p("nickname"));
            user.addProperty("headPic", q.p("avatar"));
            user.addProperty("openid", q.p("fromType") + ":" + q.p("openid"));
            return login(user);
        });

        // BindPhoneByCodeConfirmActivity: binds the phone; a phone of another account answers both accounts (AccountConflict)
        on("/login/bindAccountCheck", q -> {
            JsonObject user = user(q.store, q.p("uid"));
            checkCode(q.store, q.p("mobile"), q.p("captcha"));
            JsonObject owner = q.store.find("users", "mobile", q.p("mobile"));
            if (owner != null && owner != user) {
                JsonObject conflict = new JsonObject();
                conflict.add("currentUser", accountInfo(user, "当前登录的账号"));
                conflict.add("clashUser", accountInfo(owner, "该手机号已绑定的账号"));
                throw new StubServer.Fail("1", "该手机号已绑定其他账号", conflict);
            }
            user.addProperty("mobile", q.p("mobile"));
            return null;
        });

        // AccountConflictDialog's choice: the master account stays, takes the slave's phone and numbers; the slave is gone
        on("/login/mergeAccounts", q -> {
            JsonObject master = user(q.store, q.p("masterUid"));
            JsonObject slave = user(q.store, q.p("slaveUid"));
            if (master == slave) {
                throw new StubServer.Fail("1", "不能合并同一个账号");
            }
            for (String k : new String[]{"militaryExploit", "militarPay"}) {
                master.addProperty(k, String.valueOf(num(master, k) + num(slave, k)));
            }
            q.store.table("users").remove(slave);
            if (str(master, "mobile").isEmpty()) {
                master.addProperty("mobile", str(slave, "mobile"));
            }
            return login(master);
        });

        // ForgetPasswordConfirmActivity (type 2): a new password for the account of that phone, with the code sent to it
        on("/login/bindNewPhone", q -> {
            checkCode(q.store, q.p("mobile"), q.p("captcha"));
            JsonObject user = q.store.find("users", "mobile", q.p("mobile"));
            if (user == null) {
                throw new StubServer.Fail("1", "该手机号未注册");
            }
            setPassword(user, q.p("password"));
            return null;
        });

        // ChangePassActivity (type 4): the phone must be the user's; ChangePhoneActivity (type 2): the user's, and the new one free
        on("/user/checkMobile", q -> {
            JsonObject user = user(q.store, q.uid());
            if (!q.p("mobile").equals(str(user, "mobile"))) {
                throw new StubServer.Fail("1", "请填写绑定的手机号");
            }
            if ("2".equals(q.p("type")) && q.store.find("users", "mobile", q.p("newMobile")) != null) {
                throw new StubServer.Fail("1", "新手机号已被其他账号绑定");
            }
            return null;
        });

        // PhoneResgiterCodeActivity ("register"): the code sent to the phone is right
        on("/user/checkCaptcha", q -> {
            checkCode(q.store, q.p("mobile"), q.p("captcha"));
            return null;
        });

        // PhoneResgiterCodeActivity ("change"): the new phone, with the code sent to it
        on("/user/changeMobile", q -> {
            JsonObject user = user(q.store, q.uid());
            checkCode(q.store, q.p("mobile"), q.p("captcha"));
            user.addProperty("mobile", q.p("mobile"));
            return null;
        });

        // ResetPwdActivity: type 1 the logged-in user's password, type 2 a forgotten one (the account of that phone)
        on("/user/changePassword", q -> {
            JsonObject user = q.store.find("users", "mobile", q.p("mobile"));
            if (user == null || "1".equals(q.p("type")) && !str(user, "uid").equals(q.uid())) {
                throw new StubServer.Fail("1", "请填写绑定的手机号");
            }
            checkCode(q.store, q.p("mobile"), q.p("captcha"));
            setPassword(user, q.p("password"));
            return null;
        });

        // ResetPwdActivity ("bindphone"): binds the phone to the logged-in user (GetTaskBean)
        on("/user/boundMobile", q -> {
            JsonObject user = user(q.store, q.uid());
            checkCode(q.store, q.p("mobile"), q.p("captcha"));
            if (q.store.find("users", "mobile", q.p("mobile")) != null) {
                throw new StubServer.Fail("1", "该手机号已绑定其他账号");
            }
            user.addProperty("mobile", q.p("mobile"));
            setPassword(user, q.p("password"));
            return task(user);
        });

        // UserInfoManager.refreshLogin: the user's info again (UserInfor), with the token of its login
        on("/user/weiLogin", q -> userInfo(user(q.store, q.uid())));

        // UserInfoManager.refreshTaskCenter: the user's rank and numbers, and the task centre (UserTask)
        on("/taskcenter/fightCenter", q -> {
            JsonObject user = user(q.store, q.uid());
            return TaskApi.center(q.store, user, task(user));
        });
    }

    /**
     * Refuses a request that carries a token of its user other than the user's newest ({@link #CODE_TOKEN_ERROR});
     * logins themselves are not checked, as they are how a refused user logs in again.
     */
    static void checkToken(StubServer.Req q) throws StubServer.Fail {
        String token = q.header("token");
        if (token.isEmpty() || q.path.startsWith("/login/")) {
            return;
        }
        JsonObject user = q.store.find("users", "uid", q.header("uid"));
        if (user != null && !token.equals(str(user, "token"))) {
            throw new StubServer.Fail(CODE_TOKEN_ERROR, "您的账号已在其他设备登录，请重新登录");
        }
    }

    static JsonObject user(Store store, String uid) throws StubServer.Fail {
        JsonObject user = store.find("users", "uid", uid);
        if (user == null) {
            throw new StubServer.Fail("1", "用户不存在，请重新登录");
        }
        return user;
    }

    private static JsonObject newUser(Store store, String nickName) {
        long uid = 10001;
        for (JsonObject u : store.table("users")) {
            uid = Math.max(uid, num(u, "uid") + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid));
        user.addProperty("nickName", nickName);
        user.addProperty("headPic", "http://api.news.example/img/avatar/" + uid + ".png");
        user.addProperty("rankName", "列兵");
        user.addProperty("rankIcon", "http://api.news.example/img/rank/1.png");
        user.addProperty("militaryExploit", "0");
        user.addProperty("militarPay", "0");
        user.addProperty("ts", Store.now());
        store.table("users").add(user);
        return user;
    }

    /** The code sent to the phone, still fresh, is this one; it is used up. */
    private static void checkCode(Store store, String phone, String code) throws StubServer.Fail {
        JsonObject sms = store.find("sms", "phone", phone);
        if (sms == null || code.isEmpty() || !code.equals(str(sms, "code"))
                || Store.now() - num(sms, "ts") > CODE_LIFE_SECONDS) {
            throw new StubServer.Fail("1", "验证码错误或已过期");
        }
        store.table("sms").remove(sms);
    }

    private static void setPassword(JsonObject user, String password) throws StubServer.Fail {
        if (password.length() < 6 || password.length() > 20) {
            throw new StubServer.Fail("1", "请输入6-20位的密码");
        }
        user.addProperty("password", password);
    }

    /** A new login: a new token, which makes the user's older ones invalid. */
    private static JsonObject login(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return userInfo(user);
    }

    /** The user as the app's UserInfor. */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject o = Store.pick(user, "uid", "token", "nickName", "headPic", "signature", "tansImg");
        String mobile = str(user, "mobile");
        o.addProperty("mobile", mobile);
        o.addProperty("jiamiphone", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        o.addProperty("militaryTime", militaryTime(user));
        return o;
    }

    static String militaryTime(JsonObject user) {
        return "入伍" + (Math.max(0, Store.now() - num(user, "ts")) / 86400 + 1) + "天";
    }

    /** The user's rank and numbers as the app's UserTask. */
    static JsonObject task(JsonObject user) {
        JsonObject o = Store.pick(user, "rankName", "rankIcon", "militaryExploit", "militarPay");
        o.addProperty("mobileBind", str(user, "mobile").isEmpty() ? "0" : "1");
        return o;
    }

    /** One side of an AccountConflict. */
    private static JsonObject accountInfo(JsonObject user, String desc) {
        JsonObject o = Store.pick(user, "uid", "headPic", "nickName", "rankIcon", "rankName");
        o.addProperty("militaryTime", militaryTime(user));
        o.addProperty("score", str(user, "militaryExploit"));
        o.addProperty("gold", str(user, "militarPay"));
        o.addProperty("registerTime", Store.ago(num(user, "ts")));
        o.addProperty("clashDesc", desc);
        return o;
    }
}
