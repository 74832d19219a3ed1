// Stand-in for the maker's member services (member*.example, member-api*.example, money.example): e-mail sign-in and
// its web page, e-mail check, registration, profile, and the Facebook/Google/LINE login and binding calls, all against
// the accounts and sign-in identities of data.json. A provider's token is only known when data.json lists it.
// The member site's deletion request page names the signed-in account.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import static server.Data.obj;
import static server.Data.str;

final class Members {
    private final Data data;

    Members(Data data) {
        this.data = data;
    }

    /** Answers the member paths; false for any other path. */
    boolean handle(LocalServer.Call c) throws IOException {
        String p = c.path;
        if (p.equals("/member/login.jsp")) {
            c.html(200, "Sign in", "<form method=\"post\" action=\"wbs/MemberAppLogin\"><input type=\"hidden\" name=\"site\" value=\""
                    + LocalServer.esc(c.p("site", "")) + "\"><p>Account or e-mail <input name=\"account\"></p>"
                    + "<p>Password <input name=\"password\" type=\"password\"></p><p><button type=\"submit\">Sign in</button></p></form>");
        } else if (p.endsWith("/wbs/MemberAppLogin")) {
            c.json(login(c));
        } else if (p.endsWith("/MemberChkEmail")) {
            boolean taken = data.find("accounts", "email", c.p("email", "").trim()) != null;
            c.json(c.p("email", "").trim().isEmpty() ? obj("status", "002", "message", "email missing")
                    : taken ? obj("status", "200", "message", "email is registered") : obj("status", "001", "message", "email is not registered"));
        } else if (p.equals("/member/wbs/MemberRegister")) {
            c.json(register(c));
        } else if (p.equals("/udn_fb_member/member/profile")) {
            JsonObject a = data.accountByUm2(c.p("data", c.cookies.get("um2")));
            c.json(a == null ? obj("status", "401", "message", "not signed in") : obj("status", "200", "account", str(a, "account", ""),
                    "email", str(a, "email", ""), "nickname", str(a, "name", ""), "imgAvatar", Catalog.cover("avatar-" + str(a, "account", "")),
                    "mobile", str(a, "mobile", ""), "gender", str(a, "gender", ""), "birthday", str(a, "birthday", ""),
                    "location", str(a, "location", ""), "blog", ""));
        } else if (p.equals("/udn_fb_member/fb/login") || p.equals("/udn_fb_member/google/login") || p.equals("/udn_fb_member/line/login")) {
            c.json(snsLogin(c, p.split("/")[2]));
        } else if (p.equals("/udn_fb_member/member-binding") || p.equals("/udn_fb_member/google/binding") || p.equals("/udn_fb_member/line/binding")) {
            c.json(snsBind(c, p.contains("google") ? "google" : p.contains("line") ? "line" : "fb"));
        } else if (p.endsWith("/FBLogin")) {
            c.json(fbLogin(c));
        } else if (p.endsWith("/MemberBind")) {
            c.json(bind(c));
        } else if (p.endsWith("/MemberRegBind")) {
            c.json(registerAndBind(c));
        } else if (p.equals("/member/delete_apply.jsp")) {
            deleteApply(c);
        } else {
            return false;
        }
        return true;
    }

    /** Sets the member cookies of an account on the reply; they carry no domain, so they hold for the server's host. */
    private static void setCookies(LocalServer.Call c, JsonObject a) {
        JsonObject k = cookies(a);
        for (String name : new String[]{"um2", "udnmember", "service", "fg_user", "fg_avatar"}) {
            c.ex.getResponseHeaders().add("Set-Cookie", name + "=" + URLEncoder.encode(str(k, name, ""), StandardCharsets.UTF_8).replace("+", "%20") + "; Path=/");
        }
    }

    private static JsonObject cookies(JsonObject a) {
        return obj("um2", str(a, "um2", ""), "udnmember", str(a, "account", ""), "service", "books", "membercenter", str(a, "cas_id", ""),
                "udnemail", str(a, "email", ""), "udngold", "0", "udnland", "0", "fg_user", str(a, "name", ""),
                "fg_avatar", Catalog.cover("avatar-" + str(a, "account", "")));
    }

    private static String tokenForBusiness(JsonObject a) {
        return "tfb-" + str(a, "cas_id", "");
    }

    /** The member site's deletion request page, for the account of the um2 cookie: it names the account and its e-mail. */
    private void deleteApply(LocalServer.Call c) throws IOException {
        JsonObject a = data.accountByUm2(c.cookies.get("um2"));
        if (a == null) {
            c.html(401, "Delete account", "<p>Sign in to apply for the deletion of your account.</p>");
            return;
        }
        String email = LocalServer.esc(str(a, "email", ""));
        c.html(200, "Delete account", "<h1>Apply for the deletion of account " + LocalServer.esc(str(a, "account", ""))
                + "</h1><p>E-mail: " + email + "</p><p>The service team reviews the request and confirms the deletion by e-mail to "
                + email + ".</p>");
    }

    /** E-mail/password sign-in, from the web form or the app (account may be the account id or the e-mail). */
    private JsonObject login(LocalServer.Call c) {
        JsonObject a = data.accountByName(c.p("account", c.p("email", "")).trim());
        if (a == null || str(a, "password", "").isEmpty() || !str(a, "password", "").equals(c.p("password"))) {
            return obj("status", "001", "message", "wrong account or password");
        }
        setCookies(c, a);
        return obj("status", "200", "message", "signed in", "account", str(a, "account", ""), "email", str(a, "email", ""),
                "uid", str(a, "cas_id", ""), "bindingMember", a.getAsJsonObject("sns").size() > 0 ? "Y" : "N",
                "activeService", "books", "token_for_business", tokenForBusiness(a));
    }

    private JsonObject register(LocalServer.Call c) {
        String email = c.p("email", "").trim(), account = c.p("account", "").trim(), password = c.p("password", "");
        if (!email.contains("@") || account.isEmpty()) return obj("status", "100", "message", "email and account are required");
        if (password.length() < 6 || password.length() > 20) return obj("status", "103", "message", "password must have 6 to 20 characters");
        if (data.find("accounts", "email", email) != null) return obj("status", "101", "message", "email is already registered");
        if (data.accountByName(account) != null) return obj("status", "102", "message", "account is already taken");
        JsonObject a = newAccount(account, email, password);
        a.addProperty("mobile", c.p("mobile", ""));
        return obj("status", "000", "message", "account " + account + " registered", "account", account, "email", email);
    }

    private JsonObject newAccount(String account, String email, String password) {
        JsonObject a = obj("account", account, "email", email, "password", password,
                "um2", "um2-" + account + "-" + UUID.randomUUID().toString().substring(0, 8),
                "cas_id", String.valueOf(100001 + data.root.getAsJsonArray("accounts").size()), "name", account,
                "device_limit", 3, "delete_limit", 2, "deleted", 0, "devices", new JsonArray(),
                "shelf", new JsonArray(), "subscriptions", new JsonArray(), "sns", obj());
        data.root.getAsJsonArray("accounts").add(a);
        return a;
    }

    private JsonObject identity(String provider, String token) {
        for (JsonObject i : data.list("sns_identities")) {
            if (str(i, "provider", "").equals(provider) && str(i, "token", "").equals(token)) return i;
        }
        return null;
    }

    private JsonObject boundAccount(String provider, String token) {
        for (JsonObject a : data.list("accounts")) if (token.equals(str(a.getAsJsonObject("sns"), provider, null))) return a;
        return null;
    }

    private JsonObject memberReply(LocalServer.Call c, JsonObject a, String message) {
        setCookies(c, a);
        return obj("return_code", "000", "return_message", message, "email", str(a, "email", ""), "account", str(a, "account", ""),
                "token_for_business", tokenForBusiness(a), "cookies", cookies(a));
    }

    /** A provider's sign-in: 000 signed in, 001 members with the identity's e-mail to bind, 002 no such member, 003 bad token. */
    private JsonObject snsLogin(LocalServer.Call c, String provider) {
        String token = c.p("access_token", "");
        JsonObject id = identity(provider, token);
        if (id == null) return obj("return_code", "003", "return_message", "the " + provider + " token is not valid");
        JsonObject a = boundAccount(provider, token);
        if (a != null) return memberReply(c, a, "signed in with " + provider);
        JsonArray list = new JsonArray();
        for (JsonObject m : data.list("accounts")) {
            if (str(m, "email", "").equals(str(id, "email", ""))) list.add(obj("email", str(m, "email", ""), "cas_id", str(m, "cas_id", "")));
        }
        if (list.size() == 0) return obj("return_code", "002", "return_message", "no member has the e-mail " + str(id, "email", ""));
        return obj("return_code", "001", "return_message", "bind your " + provider + " sign-in to a member", "member_list", list);
    }

    /** Binds a provider's identity to the member of cas_id and email; without show_pd=false the password must match. */
    private JsonObject snsBind(LocalServer.Call c, String provider) {
        String token = c.p("access_token", "");
        JsonObject id = identity(provider, token);
        if (id == null) return obj("return_code", "003", "return_message", "the " + provider + " token is not valid");
        JsonObject a = data.find("accounts", "cas_id", c.p("cas_id", ""));
        if (a == null || !str(a, "email", "").equals(c.p("email", ""))) return obj("return_code", "001", "return_message", "no such member");
        boolean noPassword = "false".equals(c.p("show_pd"));
        if (noPassword ? !str(a, "email", "").equals(str(id, "email", "")) : !str(a, "password", "").equals(c.p("password"))) {
            return obj("return_code", "002", "return_message", "wrong password");
        }
        JsonObject other = boundAccount(provider, token);
        if (other != null && other != a) return obj("return_code", "004", "return_message", "this sign-in is bound to another member");
        a.getAsJsonObject("sns").addProperty(provider, token);
        return memberReply(c, a, provider + " sign-in bound to " + str(a, "account", ""));
    }

    /** The app's own Facebook login (FBLogin): 200 for a bound identity, 001 for an unbound one, 003 for an unknown token. */
    private JsonObject fbLogin(LocalServer.Call c) {
        String token = c.p("accessToken", c.p("access_token", c.p("token", "")));
        JsonObject id = identity("fb", token);
        if (id == null) return obj("status", "003", "message", "the fb token is not valid");
        JsonObject a = boundAccount("fb", token);
        if (a == null) {
            return obj("status", "001", "message", "fb sign-in is not bound to a member", "uid", str(id, "id", ""),
                    "email", str(id, "email", ""), "access_token", token);
        }
        setCookies(c, a);
        return obj("status", "200", "message", "signed in with fb", "uid", str(id, "id", ""), "appID", c.p("site", ""),
                "token_for_business", tokenForBusiness(a), "account", str(a, "account", ""), "email", str(a, "email", ""),
                "activeService", "books", "access_token", token);
    }

    /** The identity whose id, or the MD5 of it, is openid. */
    private JsonObject identityByOpenId(String openid) {
        for (JsonObject i : data.list("sns_identities")) {
            if (str(i, "id", "").equals(openid) || md5(str(i, "id", "")).equals(openid)) return i;
        }
        return null;
    }

    private JsonObject bind(LocalServer.Call c) {
        JsonObject a = data.find("accounts", "email", c.p("email", "").trim());
        if (a == null) return obj("status", "002", "message", "no member has this e-mail");
        if (!str(a, "password", "").equals(c.p("password"))) return obj("status", "003", "message", "wrong password");
        JsonObject id = identityByOpenId(c.p("openid", ""));
        if (id == null) return obj("status", "004", "message", "unknown openid");
        JsonObject other = boundAccount(str(id, "provider", ""), str(id, "token", ""));
        if (other != null && other != a) return obj("status", "005", "message", "this sign-in is bound to another member");
        a.getAsJsonObject("sns").addProperty(str(id, "provider", ""), str(id, "token", ""));
        setCookies(c, a);
        return obj("status", "200", "message", "bound", "account", str(a, "account", ""), "email", str(a, "email", ""), "activeService", "books");
    }

    private JsonObject registerAndBind(LocalServer.Call c) {
        String email = c.p("email", c.p("memberId", "")).trim();
        if (!email.contains("@")) return obj("status", "001", "message", "email is required");
        if (data.find("accounts", "email", email) != null) return obj("status", "009", "message", "email is already registered");
        JsonObject id = identityByOpenId(c.p("openid", ""));
        if (id == null) return obj("status", "004", "message", "unknown openid");
        if (boundAccount(str(id, "provider", ""), str(id, "token", "")) != null) return obj("status", "005", "message", "this sign-in is bound to another member");
        String account = email.substring(0, email.indexOf('@'));
        while (data.accountByName(account) != null) account = account + "1";
        JsonObject a = newAccount(account, email, "");
        a.getAsJsonObject("sns").addProperty(str(id, "provider", ""), str(id, "token", ""));
        setCookies(c, a);
        return obj("status", "200", "message", "registered and bound", "account", account, "email", email, "activeService", "books",
                "isComplete", "N");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
