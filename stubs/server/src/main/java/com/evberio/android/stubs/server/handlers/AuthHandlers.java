// Stand-in replacement for the app's REST server (tests and the starter): sign-up, login,
// sessions, the account and the online status (AuthService, SessionService, AccountService,
// OnlineStatusService of the app).
package com.evberio.android.stubs.server.handlers;

import static com.evberio.android.stubs.server.Store.str;

import com.evberio.android.stubs.server.ApiCall;
import com.evberio.android.stubs.server.ApiError;
import com.evberio.android.stubs.server.Router;
import com.evberio.android.stubs.server.Store;
import com.evberio.android.stubs.server.Views;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.Period;
import java.util.Locale;
import java.util.Set;

public final class AuthHandlers {
    private static final Set<String> ONLINE_STATUSES = Set.of("ONLINE", "DATE", "SEX", "INVISIBLE", "OFFLINE");
    private static final Set<String> TOO_SIMPLE = Set.of("password", "123456", "1234567", "12345678",
            "123456789", "qwerty", "qwertz", "abcdef", "abc123", "111111", "letmein");

    private final Store store;

    public AuthHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.open("POST", "v4/session", this::login);
        r.auth("PUT", "v4/session", this::putSession);
        r.auth("DELETE", "v4/session", this::logout);
        r.open("POST", "v4/account", this::signup);
        r.open("POST", "v4/account/oauth", c -> {
            throw new ApiError(403, "AUTH_INVALID_CREDENTIALS", "sign-up through an OAuth provider is not offered here");
        });
        r.open("POST", "v4/account/validation", this::validate);
        r.auth("GET", "v4/account", c -> Views.account(c.me()));
        r.auth("PUT", "v4/account", this::updateAccount);
        r.auth("DELETE", "v4/account", this::deleteAccount);
        r.auth("DELETE", "v4/account/oauth", c -> {
            throw new ApiError(403, "AUTH_INVALID_CREDENTIALS", "this account was not created through OAuth");
        });
        r.open("GET", "v4/account/password-validation", this::validatePassword);
        r.open("GET", "v4/account/password-reset", this::passwordReset);
        r.auth("POST", "v4/account/email-verification/re-send", c -> {
            store.verificationResends.add(c.me().id);
            return null;
        });
        r.auth("PUT", "v4/online-status/{status}", c -> {
            c.me().onlineStatus = onlineStatus(c.path("status"));
            return null;
        });
    }

    private static String onlineStatus(String s) {
        String v = s == null ? null : s.toUpperCase(Locale.ROOT);
        if (v == null || !ONLINE_STATUSES.contains(v)) throw ApiError.invalid("online_status", "unknown online status " + s);
        return v;
    }

    Object login(ApiCall c) {
        JsonObject body = c.jsonObject();
        Store.Account a = store.findAccount(str(body, "username"));
        String password = str(body, "password");
        if (a == null || password == null || !password.equals(a.password)) {
            throw new ApiError(403, "AUTH_INVALID_CREDENTIALS", "wrong username or password");
        }
        String status = str(body, "online_status");
        if (status != null) a.onlineStatus = onlineStatus(status);
        String sid = store.newSession(a);
        return Views.session(store, a, sid, c);
    }

    Object putSession(ApiCall c) {
        Store.Account me = c.me();
        int unread = 0;
        String lastInbox = null;
        for (JsonObject m : store.messages.values()) {
            if (me.id.equals(str(m, "to_id")) && !deletedFor(m, me.id)) {
                if (m.get("unread").getAsBoolean()) unread++;
                lastInbox = str(m, "date");
            }
        }
        int visitors = 0;
        String lastVisit = null;
        for (JsonObject v : store.visits) {
            if (me.id.equals(str(v, "visited"))) {
                visitors++;
                lastVisit = str(v, "date");
            }
        }
        int likers = LikeCounts.unseenLikers(store, me.id);
        JsonObject messages = new JsonObject();
        messages.addProperty("last_activity", lastInbox);
        messages.addProperty("last_access", me.lastLogin);
        messages.addProperty("counter", unread);
        messages.addProperty("counter_since_last_access", unread);
        messages.addProperty("last_inbox_activity", lastInbox);
        JsonObject vis = new JsonObject();
        vis.addProperty("last_activity", lastVisit);
        vis.addProperty("last_access", me.lastLogin);
        vis.addProperty("counter", visitors);
        vis.addProperty("counter_since_last_access", visitors);
        JsonObject lik = new JsonObject();
        lik.addProperty("counter", likers);
        JsonObject o = new JsonObject();
        o.add("messages", messages);
        o.add("visitors", vis);
        o.add("likers", lik);
        o.addProperty("online_status", me.onlineStatus);
        return o;
    }

    static boolean deletedFor(JsonObject m, String id) {
        for (JsonElement e : m.getAsJsonArray("deleted_for")) if (e.getAsString().equals(id)) return true;
        return false;
    }

    Object logout(ApiCall c) {
        store.sessions.remove(c.sessionId);
        return null;
    }

    Object signup(ApiCall c) {
        JsonObject body = c.jsonObject();
        String name = str(body, "name");
        String email = str(body, "email");
        String password = str(body, "password");
        String birthdate = str(body, "birthdate");
        JsonArray errors = validation(name, email, password, birthdate, true);
        if (errors.size() > 0) {
            JsonObject first = errors.get(0).getAsJsonObject();
            throw new ApiError(400, str(first, "code"), str(first, "message"), str(first, "parameter"), null);
        }
        // the security check's (captcha) answer comes with the sign-up; none is refused
        String token = c.q("security_token");
        if (token == null || token.isEmpty()) throw ApiError.invalid("security_token", "the security check was not answered");
        JsonObject location = body.has("location") && body.get("location").isJsonObject()
                ? body.getAsJsonObject("location") : null;
        Store.Account a = store.addAccount(name, email, password,
                birthdate == null ? null : birthdate.substring(0, 10),
                str(body, "language"), str(body, "type"), location);
        a.confirmed = false; // until the e-mail is verified
        String sid = store.newSession(a);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.id);
        o.addProperty("username", a.name);
        o.addProperty("session_id", sid);
        o.addProperty("online_status", a.onlineStatus);
        o.addProperty("is_plus", a.plus);
        o.addProperty("is_free_plus", false);
        o.addProperty("confirmed_account", a.confirmed);
        return new Router.Reply(201, o);
    }

    Object validate(ApiCall c) {
        JsonObject body = c.jsonObject();
        String birthdate = str(body, "birthdate");
        if (birthdate == null) birthdate = str(body, "account_birthdate");
        JsonObject o = new JsonObject();
        o.add("errors", validation(str(body, "name"), str(body, "email"), str(body, "password"), birthdate, false));
        return o;
    }

    /** The sign-up checks; on validation only, absent fields are not checked. */
    JsonArray validation(String name, String email, String password, String birthdate, boolean all) {
        JsonArray errors = new JsonArray();
        if (name != null || all) {
            String n = name == null ? "" : name.trim();
            if (n.length() < 3) add(errors, "ACCOUNT_USERNAME_TOO_SHORT", "name", name, "The username is too short.");
            else if (n.length() > 30) add(errors, "ACCOUNT_USERNAME_TOO_LONG", "name", name, "The username is too long.");
            else if (!n.matches("[A-Za-z0-9_.\\-]+")) add(errors, "ACCOUNT_USERNAME_INVALID_CHAR", "name", name, "The username has characters that are not allowed.");
            else if (store.findAccount(n) != null) add(errors, "ACCOUNT_USERNAME_IN_USE", "name", name, "This username is taken.");
        }
        if (email != null || all) {
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) add(errors, "ACCOUNT_EMAIL_INVALID", "email", email, "The e-mail address is not valid.");
            else if (store.findAccount(email) != null) add(errors, "ACCOUNT_EMAIL_IN_USE", "email", email, "This e-mail address is already used.");
        }
        if (password != null || all) {
            JsonObject p = passwordCheck(password, name, birthdate);
            if (p != null) errors.add(p);
        }
        if (birthdate != null || all) {
            Integer age = age(birthdate);
            if (age == null) add(errors, "ACCOUNT_AGE_INVALID", "birthdate", birthdate, "The birth date is not valid.");
            else if (age < 18) add(errors, "ACCOUNT_AGE_BELOW_18", "birthdate", birthdate, "You must be 18 or older.");
        }
        return errors;
    }

    static Integer age(String birthdate) {
        if (birthdate == null || birthdate.length() < 10) return null;
        try {
            LocalDate d = LocalDate.parse(birthdate.substring(0, 10));
            if (d.isAfter(LocalDate.now())) return null;
            return Period.between(d, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject passwordCheck(String password, String name, String birthdate) {
        JsonArray e = new JsonArray();
        if (password == null || password.length() < 6) add(e, "ACCOUNT_PASSWORD_TOO_SHORT", "password", null, "The password is too short.");
        else if (name != null && password.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) add(e, "ACCOUNT_PASSWORD_NICKNAME", "password", null, "The password must not contain the username.");
        else if (birthdate != null && birthdate.length() >= 4 && password.contains(birthdate.substring(0, 4))) add(e, "ACCOUNT_PASSWORD_BIRTHDATE", "password", null, "The password must not contain the birth date.");
        else if (TOO_SIMPLE.contains(password.toLowerCase(Locale.ROOT)) || password.chars().distinct().count() < 3) add(e, "ACCOUNT_PASSWORD_TOO_SIMPLE", "password", null, "The password is too simple.");
        return e.size() == 0 ? null : e.get(0).getAsJsonObject();
    }

    private static void add(JsonArray errors, String code, String parameter, String value, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("code", code);
        o.addProperty("parameter", parameter);
        o.addProperty("value", value);
        errors.add(o);
    }

    Object validatePassword(ApiCall c) {
        String username = c.q("username");
        Store.Account a = c.account != null ? c.account : store.findAccount(username);
        JsonObject p = passwordCheck(c.q("password"), username != null ? username : (a == null ? null : a.name),
                a == null ? null : a.birthdate);
        String pw = c.q("password", "");
        JsonObject o = new JsonObject();
        o.addProperty("valid_password", p == null);
        o.addProperty("strength", p != null ? 0 : Math.min(100, pw.length() * 8
                + (pw.matches(".*\\d.*") ? 10 : 0) + (pw.matches(".*[^A-Za-z0-9].*") ? 15 : 0)));
        o.addProperty("message", p == null ? null : str(p, "message"));
        o.addProperty("code", p == null ? null : str(p, "code"));
        return o;
    }

    Object passwordReset(ApiCall c) {
        String login = c.q("email") != null ? c.q("email") : c.q("username");
        if (login == null) throw ApiError.invalid("email", "email or username is required");
        Store.Account a = store.findAccount(login);
        if (a == null) throw ApiError.notFound("account");
        store.passwordResetRequests.add(a.id);
        return null;
    }

    Object updateAccount(ApiCall c) {
        Store.Account me = c.me();
        String current = c.q("password");
        JsonObject body = c.jsonObject();
        String name = str(body, "name");
        String email = str(body, "email");
        String password = str(body, "password");
        boolean sensitive = (name != null && !name.equals(me.name)) || (email != null && !email.equals(me.email)) || password != null;
        if (sensitive && (current == null || !current.equals(me.password))) {
            throw new ApiError(403, "AUTH_INVALID_CREDENTIALS", "the current password is wrong");
        }
        JsonArray errors = validation(name != null && !name.equals(me.name) ? name : null,
                email != null && !email.equals(me.email) ? email : null, password, null, false);
        if (errors.size() > 0) {
            JsonObject first = errors.get(0).getAsJsonObject();
            throw new ApiError(400, str(first, "code"), str(first, "message"), str(first, "parameter"), null);
        }
        if (name != null) {
            me.name = name;
            store.profile(me.id).addProperty("name", name);
        }
        if (email != null && !email.equals(me.email)) {
            me.email = email;
            me.confirmed = false;
        }
        if (password != null) me.password = password;
        if (body.has("is_activated")) me.activated = body.get("is_activated").getAsBoolean();
        return Views.session(store, me, c.sessionId, c);
    }

    Object deleteAccount(ApiCall c) {
        Store.Account me = c.me();
        String password = c.q("password");
        if (password == null || !password.equals(me.password)) {
            throw new ApiError(403, "AUTH_INVALID_CREDENTIALS", "the password is wrong");
        }
        store.deleteAccount(me.id);
        return null;
    }
}
