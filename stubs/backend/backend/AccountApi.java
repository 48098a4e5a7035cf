// Part of the stand-in of the app's web API (see BackendServer): accounts and profiles
// (country list, sign-up, log-in, UserProfile/*).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the account and profile routes, reading and writing Account entries in the shared
 * Store. LogIn answers with the profile plus a token from issueToken, which BackendServer maps
 * back to the member from the Authorization header on later calls.
 */
final class AccountApi {
    /** Countries as ISO 3166 numeric code and English name. */
    static final Object[][] COUNTRIES = {{158, "Taiwan"}, {156, "China"}, {344, "Hong Kong"}, {392, "Japan"}, {410, "South Korea"},
            {702, "Singapore"}, {458, "Malaysia"}, {840, "United States"}, {124, "Canada"}, {826, "United Kingdom"}, {276, "Germany"},
            {250, "France"}, {36, "Australia"}};
    static final String[] HEIGHT_UNITS = {"", "cm", "inch"};
    static final String[] WEIGHT_UNITS = {"", "kg", "lb"};

    private AccountApi() {
    }

    static void register(BackendServer s, Store store) {
        // The {lang} segment is ignored, so names are always English.
        s.on("GET", "/Enums/Countries/{lang}", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Object[] c : COUNTRIES) list.add(Json.obj("Code", c[0], "Name", c[1]));
            return BackendServer.ok(list);
        });

        s.on("POST", "/Account/CreateAsusID", false, r -> {
            JsonObject b = r.obj();
            String login = Json.str(b, "Login");
            String password = Json.str(b, "Password");
            if (login == null || !login.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return BackendServer.fail(-2, "The e-mail address is not valid.");
            if (store.byLogin(login.trim()) != null) return BackendServer.fail(-1, "This account is already registered.");
            if (password == null || password.isEmpty()) return BackendServer.fail(0, "A password is required.");
            String country = Json.str(b, "Country");
            store.createAccount(null, login.trim(), password, Json.time(Json.str(b, "Birthday")),
                    country != null && country.matches("\\d+") ? Integer.parseInt(country) : 0);
            return BackendServer.result(1, 1, "The account was created.", null);
        });

        s.on("POST", "/Account/LogIn", false, r -> {
            JsonObject b = r.obj();
            String login = Json.str(b, "Login");
            Store.Account a = login == null ? null : store.byLogin(login.trim());
            if (a == null) return BackendServer.fail(0, "This account does not exist.");
            if (!store.passwordMatches(a, Json.str(b, "Password"))) return BackendServer.fail(0, "The password is wrong.");
            JsonObject p = store.profile(a.cusId);
            p.addProperty("AccessToken", store.issueToken(a.cusId));
            return BackendServer.ok(p);
        });

        s.on("GET", "/UserProfile/UserProfile/{cusId}", true, r -> {
            JsonObject p = store.profile(r.p("cusId"));
            return p == null ? BackendServer.fail(0, "No such member.") : BackendServer.ok(p);
        });

        s.on("GET", "/UserProfile/BaseEnumListForUserProfile/{lang}", true, r -> {
            List<JsonObject> countries = new ArrayList<>();
            for (Object[] c : COUNTRIES) countries.add(Json.obj("Value", c[0], "Text", c[1]));
            return BackendServer.ok(Json.obj("Countries", countries, "HeightUnits", Store.enumList(HEIGHT_UNITS),
                    "WeightUnits", Store.enumList(WEIGHT_UNITS)));
        });

        s.on("POST", "/UserProfile/UserProfileSetting/{lang}/{source}", true, r -> {
            JsonObject b = r.obj();
            Store.Account a = store.accounts.get(Json.str(b, "CusID"));
            if (a == null) a = store.accounts.get(r.cusId);
            if (Json.str(b, "NICK_NAME") != null) a.nickName = Json.str(b, "NICK_NAME");
            if (Json.str(b, "GENDER") != null) a.gender = Json.str(b, "GENDER");
            if (Json.time(Json.str(b, "BIRTHDAY")) != null) a.birthday = Json.time(Json.str(b, "BIRTHDAY"));
            if (Json.integer(b, "COUNTRY", 0) != 0) a.country = Json.integer(b, "COUNTRY", 0);
            if (Json.str(b, "PIC") != null && !Json.str(b, "PIC").isEmpty()) a.pic = Json.str(b, "PIC");
            a.member = true;
            List<JsonObject> bio = Json.list(Json.get(b, "UserBiodatas"));
            if (bio.isEmpty()) {
                bio.add(Json.obj("RECORD_TYPE", 1, "UNIT", Json.integer(b, "heightunit", 1), "VALUE", Json.num(b, "height", 0)));
                bio.add(Json.obj("RECORD_TYPE", 2, "UNIT", Json.integer(b, "weightunit", 1), "VALUE", Json.num(b, "weight", 0)));
            }
            for (JsonObject d : bio) {
                JsonObject rec = Json.obj("RECORD_TYPE", Json.integer(d, "RECORD_TYPE", 0), "UNIT", Json.integer(d, "UNIT", 1),
                        "VALUE", Json.num(d, "VALUE", 0), "CusID", a.cusId);
                JsonObject last = store.latestBiodata(a, Json.integer(d, "RECORD_TYPE", 0));
                // A biodata reading is kept only when it is positive and differs from the latest
                // of its type, so saving unchanged values adds nothing.
                if (Json.num(d, "VALUE", 0) > 0 && !rec.equals(last)) a.biodatas.add(rec);
            }
            return BackendServer.result(1, 1, "The profile was saved.", null);
        });
    }
}
