// Part of the stand-in for the shop server (the real one is outside and not available): the
// start and account endpoints (login by SMS code, site rules, mobile confirmation, user check).
package shopserver;

import com.google.gson.JsonObject;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.Login.ClassConfigiguration;
import com.zallenix.eshopapp.Login.ClassConfirmAccount;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static shopserver.ShopServer.GSON;
import static shopserver.ShopServer.result;

final class AccountApi {

    /** A code sent by SMS and not used yet, with the name typed at login. */
    private static final class Pending {
        final String code;
        final String name;

        Pending(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private final Store store;
    private final Map<String, Pending> pending = new HashMap<>();   // by mobile
    private final SecureRandom random = new SecureRandom();

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(ShopServer s) {
        AccountApi a = new AccountApi(s.store());
        s.on("api/SyncLogin", a::login);
        s.on("api/SyncRuleSite", body -> result(true, a.store.text("rules")));
        s.on("api/SyncConfirmMobile", a::confirmMobile);
        s.on("api/SyncControlUser", a::controlUser);
    }

    // ---------------------------------------------------------------- helpers for every area

    static List<ClassAccountDetail> users(Store store) {
        return store.list("users", ClassAccountDetail.class);
    }

    /** The user with this UserID, or null. */
    static ClassAccountDetail findUser(Store store, int userId) {
        for (ClassAccountDetail u : users(store)) if (u.UserID == userId) return u;
        return null;
    }

    /** ClassConfirmAccount {Result:true, Message, Data: the configuration with this user's AccountDetail}. */
    static ClassConfirmAccount accountReply(Store store, ClassAccountDetail user, String message) {
        ClassConfirmAccount r = new ClassConfirmAccount();
        r.Result = true;
        r.Message = message;
        r.Configiguration = store.copy("config", ClassConfigiguration.class);
        r.Configiguration.AccountDetail = user;
        return r;
    }

    /** Trimmed, with Persian and Arabic-Indic digits turned into 0-9; "" for null. */
    static String latinDigits(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder(s.trim());
        for (int i = 0; i < b.length(); i++) {
            char c = b.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') b.setCharAt(i, (char) ('0' + c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') b.setCharAt(i, (char) ('0' + c - '\u0660'));
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- endpoints

    /** {Onvan, Mobile}: sends a 6-digit code to the mobile and keeps it until it is confirmed. */
    private Object login(JsonObject body) {
        ClassAccountDetail req = GSON.fromJson(body, ClassAccountDetail.class);
        String mobile = latinDigits(req.Mobile);
        String name = req.Onvan == null ? "" : req.Onvan.trim();
        if (!mobile.matches("09[0-9]{9}")) return result(false, "شماره همراه باید ۱۱ رقم باشد و با ۰۹ شروع شود.");
        if (name.isEmpty()) return result(false, "نام و نام خانوادگی را وارد کنید.");

        String code = String.valueOf(100000 + random.nextInt(900000));
        pending.put(mobile, new Pending(code, name));
        SmsGateway.sendCode(mobile, code);
        return result(true, "کد تایید به شماره " + mobile + " پیامک شد.");
    }

    /** {ZoneName: the typed code, Mobile}: a right code (one use) logs in, creating the user if new. */
    private Object confirmMobile(JsonObject body) {
        ClassAccountDetail req = GSON.fromJson(body, ClassAccountDetail.class);
        String mobile = latinDigits(req.Mobile);
        Pending p = pending.get(mobile);
        if (p == null || !p.code.equals(latinDigits(req.ZoneName))) return result(false, "رمز موقت نامعتبر است.");
        pending.remove(mobile);

        ClassAccountDetail user = null;
        for (ClassAccountDetail u : users(store)) if (mobile.equals(u.Mobile)) user = u;
        if (user == null) {
            user = newUser(p.name, mobile);
            users(store).add(user);
            return accountReply(store, user, "ثبت نام " + p.name + " انجام شد.");
        }
        return accountReply(store, user, user.Onvan + " خوش آمدید.");
    }

    /** {UserID, RecordID}: the saved login is still valid only if both match a user. */
    private Object controlUser(JsonObject body) {
        ClassAccountDetail req = GSON.fromJson(body, ClassAccountDetail.class);
        ClassAccountDetail user = findUser(store, req.UserID);
        if (user == null || req.RecordID == null || !req.RecordID.equals(user.RecordID)) {
            return result(false, "کاربر شناخته نشد؛ دوباره وارد شوید.");
        }
        return accountReply(store, user, "");
    }

    private ClassAccountDetail newUser(String name, String mobile) {
        int max = 0;
        for (ClassAccountDetail u : users(store)) max = Math.max(max, u.UserID);
        ClassAccountDetail u = new ClassAccountDetail();
        u.UserID = max + 1;
        u.RecordID = UUID.randomUUID().toString();
        u.Onvan = name;
        u.Mobile = mobile;
        // Empty rather than missing, so the profile screens show blanks.
        u.NationalCode = u.Email = u.CityCode = u.Phone = u.Address = u.Postcode = "";
        u.StateName = u.CityName = u.ZoneName = u.Location = "";
        return u;
    }
}
