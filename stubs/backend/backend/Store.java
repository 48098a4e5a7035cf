// Part of the stand-in of the app's web API (see BackendServer): the in-memory store of what the app
// posts, plus the data that reaches the real server from elsewhere (wearables, health-check
// reports, devices, programs), which whoever runs the server gives through the public methods
// below or through a seed file.
//
// Seed file format (JSON; every list is optional; an account is named by its login, its "ref" or
// its cusId wherever one is expected):
// {
//   "accounts":     [{"login":"ann@mail.example", "password":"secret123", "cusId":"(optional)", "token":"(optional)",
//                     "nickName":"Ann", "gender":"F", "birthday":"1990-04-01", "country":158, "height":165, "weight":55,
//                     "targetStep":8000, "targetCal":2000}],   (with a nickName the profile is complete, else bare like a sign-up)
//   "babies":       [{"ref":"bo", "cusId":"(optional)", "caregiver":"ann@mail.example", "nickName":"Bo", "gender":"M",
//                     "birthday":"2023-01-01", "careRelationship":1}],          (1 manager, 2 guardian, 3 babysitter)
//   "deviceModels": [{"id":1, "brand":"Acme", "model":"Band 2", "type":1, "pic":"http://..."}],  (type 1 wearable, 2 home care, 3 meter)
//   "devices":      [{"deviceId":"W1", "modelId":1, "owner":"ann@mail.example", "user":"ann@mail.example", "mac":"AA:BB:CC:DD:EE:FF",
//                     "managers":["bob@mail.example"]}],
//   "measurements": [{"cus":"ann@mail.example", "deviceId":"W1", "time":"2024-05-01 08:15:00", "type":6, "value":1200}],
//                     (type = MEASURE_TYPE: 1 temperature °C, 2 heart rate, 3 SpO2 %, 6 steps, 7 calories, 8 distance, 10 breath rate)
//   "sleeps":       [{"cus":..., "deviceId":"W1", "start":"2024-04-30 23:00:00", "end":"2024-05-01 07:00:00", "states":[0,1,2,2,1,0]}],
//                     (states: equal slots of the night, 0 awake, 1 light, 2 deep)
//   "activities":   [{"cus":..., "deviceId":"W1", "start":"2024-05-01 18:00:00", "end":"2024-05-01 18:40:00", "distance":"4.2"}],
//   "healthReports":[{"cus":..., "report":{"ReportYear":2019, "ReportHead":{...}, "ReportDetails":[{...}]}}],
//   "programs":     [{"code":"WALK01", "name":"Walking club"}],
//   "friends":      [["ann@mail.example", "bob@mail.example"]],                   (settled friends)
//   "groups":       [{"name":"Family", "members":["ann@mail.example", "bob@mail.example"]}],   (settled members)
//   "caregiverInvites":     [{"from":..., "to":..., "baby":"bo", "careRelationship":2}],
//   "deviceManagerInvites": [{"from":..., "to":..., "deviceId":"W1"}]
// }
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class Store {
    static final String DEFAULT_PIC = "http://images.example:8080//uploadfiles/sys/img/profile-img.jpg";
    static final int[] SHARE_KEYS = {1, 2, 3, 7, 8};
    static final String[] SHARE_TEXTS = {"Activity & sleep", "Workout", "Weight", "Blood pressure", "Temperature"};
    static final String[] RELATIONSHIPS = {"", "Family", "Relative", "Friend", "Colleague", "Other"};
    static final String[] CARE_RELATIONSHIPS = {"", "Manager", "Guardian", "Babysitter"};
    static final int BREATH_RATE = 10;

    static final class Account {
        String cusId, login, salt, hash, ticket, nickName, gender, pic = DEFAULT_PIC, bindingAdAccount;
        LocalDateTime birthday;
        int country, profileType = 1, targetStep, targetCal;
        boolean member;
        final List<JsonObject> biodatas = new ArrayList<>();
    }

    record Model(int id, String brand, String model, int type, String pic) {
    }

    static final class Device {
        String deviceId, mac, owner, service;
        int modelId;
        LocalDateTime since;
        final Set<String> managers = new LinkedHashSet<>();
    }

    record Sample(String cusId, String deviceId, LocalDateTime time, int type, double value, int source) {
    }

    record Sleep(String id, String cusId, String deviceId, LocalDateTime start, LocalDateTime end, int[] states) {
    }

    record Activity(String id, String cusId, String deviceId, LocalDateTime start, LocalDateTime end, String distance) {
    }

    record Pai(String cusId, String deviceId, LocalDateTime time, double today, double total) {
    }

    record OxySleep(String cusId, String deviceId, LocalDateTime start, LocalDateTime end, double odi, double t90) {
    }

    record Report(String cusId, int year, JsonObject report) {
    }

    /** A friend relation: "from" invited "to"; status 1 allowed, 2 to be confirmed. */
    static final class Friendship {
        String from, to;
        int status;
    }

    static final class Group {
        String id, name;
    }

    static final class Member {
        String groupId, cusId, invitedBy;
        int status;
    }

    /** What one account shares with another, and what it calls the other (RELATION_SHIP). */
    static final class Link {
        final Map<Integer, Boolean> shares = new LinkedHashMap<>();
        int relationship;
    }

    static final class Care {
        String baby, cusId;
        int relationship;
    }

    static final class Event {
        String id, evtId, from, to, message, babyCusId, deviceId;
        int type, code, careRelationship;
        LocalDateTime time;
        JsonObject extra;
        boolean shown = true, unread = true;
    }

    Clock clock = Clock.systemDefaultZone();
    String url = "";
    private int seq;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), refs = new HashMap<>();
    final Map<Integer, Model> models = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Sample> samples = new LinkedHashMap<>();
    final List<Sleep> sleeps = new ArrayList<>();
    final List<Activity> activities = new ArrayList<>();
    final List<Pai> pais = new ArrayList<>();
    final List<OxySleep> oxySleeps = new ArrayList<>();
    final List<JsonObject> weights = new ArrayList<>(), bloods = new ArrayList<>(), temperatures = new ArrayList<>(), workouts = new ArrayList<>();
    final List<JsonObject> diaries = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Friendship> friendships = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Member> members = new ArrayList<>();
    final Map<String, Link> links = new HashMap<>();
    final List<Care> cares = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, Integer> eventSettings = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, String> programs = new LinkedHashMap<>();
    final Map<String, Set<String>> userPrograms = new HashMap<>();
    final List<JsonObject> logs = new ArrayList<>(), registerMails = new ArrayList<>();

    // ---------------------------------------------------------------- seeding API

    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** A bare account, as the sign-up makes it (not yet a health-care member). Returns its cusId. */
    public synchronized String addAccount(String login, String password) {
        return createAccount(null, login, password, null, 0).cusId;
    }

    /** An account with a complete profile (height in cm, weight in kg). Returns its cusId. */
    public synchronized String addMember(String login, String password, String nickName, String gender, String birthday,
                                         double heightCm, double weightKg) {
        Account a = createAccount(null, login, password, Json.time(birthday), 158);
        completeProfile(a, nickName, gender, heightCm, weightKg);
        return a.cusId;
    }

    /** A child profile (PROFILE_TYPE 2) in the care of caregiverCusId. Returns the baby's cusId. */
    public synchronized String addBaby(String caregiverCusId, String nickName, String gender, String birthday, int careRelationship) {
        return addBaby(null, caregiverCusId, nickName, gender, birthday, careRelationship);
    }

    public synchronized void addCaregiver(String babyCusId, String cusId, int careRelationship) {
        Care c = care(babyCusId, cusId);
        if (c == null) {
            c = new Care();
            c.baby = babyCusId;
            c.cusId = cusId;
            cares.add(c);
        }
        c.relationship = careRelationship;
    }

    /** Issues a new access token for the account (the raw token; the app sends "Bearer " + it). */
    public synchronized String issueToken(String cusId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, cusId);
        return token;
    }

    public synchronized void addToken(String cusId, String token) {
        tokens.put(token, cusId);
    }

    public synchronized void setTargets(String cusId, int steps, int calories) {
        Account a = accounts.get(cusId);
        a.targetStep = steps;
        a.targetCal = calories;
    }

    public synchronized String cusIdOf(String loginOrRef) {
        return ref(loginOrRef);
    }

    public synchronized void addDeviceModel(int modelId, String brand, String model, int type, String pic) {
        models.put(modelId, new Model(modelId, brand, model, type, pic != null ? pic : ""));
    }

    /** A device of ownerCusId, worn or used by serviceCusId (may be null). */
    public synchronized void addDevice(String deviceId, int modelId, String ownerCusId, String serviceCusId, String mac) {
        Device d = new Device();
        d.deviceId = deviceId;
        d.modelId = modelId;
        d.owner = ownerCusId;
        d.service = serviceCusId;
        d.mac = mac != null ? mac : "";
        d.since = now();
        devices.put(deviceId, d);
    }

    public synchronized void addDeviceManager(String deviceId, String cusId) {
        devices.get(deviceId).managers.add(cusId);
    }

    /** One reading of a device: measureType 1 temperature, 2 heart rate, 3 SpO2, 6 steps, 7 calories, 8 distance, 10 breath rate. */
    public synchronized void addMeasurement(String cusId, String deviceId, String dateTime, int measureType, double value) {
        addSample(cusId, deviceId, Json.time(dateTime), measureType, value, 3);
    }

    /** The values of one type of reading from one member's device that the server holds, oldest first. */
    public synchronized List<Double> getMeasurements(String cusId, String deviceId, int measureType) {
        List<Double> out = new ArrayList<>();
        for (Sample x : samples(cusId, deviceId, measureType, LocalDateTime.MIN, LocalDateTime.MAX)) out.add(x.value());
        return out;
    }

    /** The ODI and T90 of each oxygen sleep record from one member's device that the server holds. */
    public synchronized List<List<Double>> getOxygenSleeps(String cusId, String deviceId) {
        List<List<Double>> out = new ArrayList<>();
        for (OxySleep x : oxySleeps) if (x.cusId().equals(cusId) && x.deviceId().equals(deviceId)) out.add(List.of(x.odi(), x.t90()));
        return out;
    }

    public void addSteps(String cusId, String deviceId, String dateTime, int steps) {
        addMeasurement(cusId, deviceId, dateTime, 6, steps);
    }

    public void addCalories(String cusId, String deviceId, String dateTime, int calories) {
        addMeasurement(cusId, deviceId, dateTime, 7, calories);
    }

    public void addHeartRate(String cusId, String deviceId, String dateTime, int bpm) {
        addMeasurement(cusId, deviceId, dateTime, 2, bpm);
    }

    public void addBreathRate(String cusId, String deviceId, String dateTime, int perMinute) {
        addMeasurement(cusId, deviceId, dateTime, BREATH_RATE, perMinute);
    }

    /** A night's sleep; states are equal slots of it (0 awake, 1 light, 2 deep). Returns its id. */
    public synchronized String addSleep(String cusId, String deviceId, String start, String end, int... states) {
        Sleep s = new Sleep(id("SL"), cusId, deviceId, Json.time(start), Json.time(end), states);
        sleeps.add(s);
        return s.id();
    }

    /** An activity session; its steps, calories and heart rate come from the device's readings in it. Returns its id. */
    public synchronized String addActivity(String cusId, String deviceId, String start, String end, String distance) {
        Activity a = new Activity(id("ACT"), cusId, deviceId, Json.time(start), Json.time(end), distance != null ? distance : "0");
        activities.add(a);
        return a.id();
    }

    /** A health-check report in the shape {ReportYear, ReportHead, ReportDetails}. */
    public synchronized void addHealthReport(String cusId, JsonObject report) {
        Account a = accounts.get(cusId);
        if (a.bindingAdAccount == null) a.bindingAdAccount = a.login;
        reports.add(new Report(cusId, Json.integer(report, "ReportYear", now().getYear()), report.deepCopy()));
    }

    public synchronized void addProgram(String code, String name) {
        programs.put(code, name);
    }

    /** Two accounts that are friends already (as if one had invited the other and been allowed). */
    public synchronized void addFriends(String cusId, String otherCusId) {
        addFriendship(cusId, otherCusId, 1);
    }

    /** An invitation from one account to another to care for a baby (event RH03 for a guardian, RH04 otherwise). */
    public synchronized String inviteCaregiver(String fromCusId, String toCusId, String babyCusId, int careRelationship) {
        Account baby = accounts.get(babyCusId);
        Event e = addEvent(careRelationship == 2 ? "RH03" : "RH04", 1, 3, fromCusId, toCusId,
                "<b>" + Json.html(name(fromCusId)) + "</b> invites you to be a " + CARE_RELATIONSHIPS[careRelationship].toLowerCase()
                        + " of <b>" + Json.html(baby.nickName) + "</b>.",
                eventExtra(brief(babyCusId), null, null));
        e.babyCusId = babyCusId;
        e.careRelationship = careRelationship;
        return e.id;
    }

    /** An invitation from one account to another to manage a device (event RD02). */
    public synchronized String inviteDeviceManager(String fromCusId, String toCusId, String deviceId) {
        Device d = devices.get(deviceId);
        Event e = addEvent("RD02", 1, 4, fromCusId, toCusId,
                "<b>" + Json.html(name(fromCusId)) + "</b> invites you to manage the device <b>" + Json.html(deviceName(d)) + "</b>.",
                eventExtra(null, null, deviceJson(d)));
        e.deviceId = deviceId;
        return e.id;
    }

    /** A group made elsewhere (the app only invites into existing groups), with these members in it. Returns its id. */
    public synchronized String addGroup(String name, String... memberCusIds) {
        Group g = new Group();
        g.id = id("GRP");
        g.name = name;
        groups.put(g.id, g);
        for (String cusId : memberCusIds) addGroupMember(g.id, cusId, 1, null);
        return g.id;
    }

    /** The invitation mails the app asked to send to people who are not members (SendRegisterMail bodies). */
    public synchronized List<JsonObject> getRegisterMails() {
        return new ArrayList<>(registerMails);
    }

    /** The error reports the app posted (Log/ErrorMessage bodies). */
    public synchronized List<JsonObject> getLogs() {
        return new ArrayList<>(logs);
    }

    /** A diary entry of the baby by cusId (category 1 milk .. 6 other) with an optional photo (JPEG bytes). Returns its BDRD_ID. */
    public synchronized String addDiary(String babyCusId, String cusId, int category, String recordDate, String note, byte[] photo) {
        List<JsonObject> infos = new ArrayList<>();
        if (photo != null) {
            String name = id("IMG") + "_photo.jpg";
            files.put(name, photo);
            infos.add(Json.obj("FileName", name, "FilePath", "/files/" + name, "AbsPath", url + "/files/" + name));
        }
        DashboardApi.saveDiary(this, Json.obj("BABY_CusID", babyCusId, "MODIFY_CusID", cusId, "DIARY_CATEGORY", category,
                "RECORD_DATE", recordDate, "NOTE", note, "FileInfos", infos), cusId);
        return Json.str(diaries.get(diaries.size() - 1), "BDRD_ID");
    }

    /** Copies of the records the app saved: kind "Weight", "Blood", "Temperature", "Workout" or "BabyDiary". */
    public synchronized List<JsonObject> getRecords(String kind) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = switch (kind) {
            case "Weight" -> weights;
            case "Blood" -> bloods;
            case "Temperature" -> temperatures;
            case "Workout" -> workouts;
            default -> diaries;
        };
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    /** The bytes of an uploaded file, by its FileName; null if none. */
    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    /** The account's UserProfile as the profile endpoint answers it (null if there is none). */
    public synchronized JsonObject getProfile(String cusId) {
        JsonObject p = profile(cusId);
        return p == null ? null : p.deepCopy();
    }

    /** Reads a seed file (format at the top of this file). */
    public synchronized void load(Path seedFile) throws IOException {
        load(new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public synchronized void load(JsonObject seed) {
        for (JsonObject o : Json.list(seed.get("accounts"))) {
            Account a = createAccount(Json.str(o, "cusId"), Json.str(o, "login"), Json.str(o, "password"),
                    Json.time(Json.str(o, "birthday")), Json.integer(o, "country", 158));
            if (Json.str(o, "nickName") != null)
                completeProfile(a, Json.str(o, "nickName"), Json.str(o, "gender"), Json.num(o, "height", 0), Json.num(o, "weight", 0));
            a.targetStep = Json.integer(o, "targetStep", 0);
            a.targetCal = Json.integer(o, "targetCal", 0);
            if (Json.str(o, "token") != null) tokens.put(Json.str(o, "token"), a.cusId);
            if (Json.str(o, "ref") != null) refs.put(Json.str(o, "ref"), a.cusId);
        }
        for (JsonObject o : Json.list(seed.get("babies"))) {
            String baby = addBaby(Json.str(o, "cusId"), ref(Json.str(o, "caregiver")), Json.str(o, "nickName"), Json.str(o, "gender"),
                    Json.str(o, "birthday"), Json.integer(o, "careRelationship", 1));
            if (Json.str(o, "ref") != null) refs.put(Json.str(o, "ref"), baby);
        }
        for (JsonObject o : Json.list(seed.get("deviceModels")))
            addDeviceModel(Json.integer(o, "id", 0), Json.str(o, "brand"), Json.str(o, "model"), Json.integer(o, "type", 1), Json.str(o, "pic"));
        for (JsonObject o : Json.list(seed.get("devices"))) {
            addDevice(Json.str(o, "deviceId"), Json.integer(o, "modelId", 0), ref(Json.str(o, "owner")), ref(Json.str(o, "user")), Json.str(o, "mac"));
            JsonElement managers = Json.get(o, "managers");
            if (managers != null) for (JsonElement m : managers.getAsJsonArray()) addDeviceManager(Json.str(o, "deviceId"), ref(m.getAsString()));
        }
        for (JsonObject o : Json.list(seed.get("measurements")))
            addMeasurement(ref(Json.str(o, "cus")), Json.str(o, "deviceId"), Json.str(o, "time"), Json.integer(o, "type", 0), Json.num(o, "value", 0));
        for (JsonObject o : Json.list(seed.get("sleeps"))) {
            JsonArray a = Json.get(o, "states").getAsJsonArray();
            int[] states = new int[a.size()];
            for (int i = 0; i < states.length; i++) states[i] = a.get(i).getAsInt();
            addSleep(ref(Json.str(o, "cus")), Json.str(o, "deviceId"), Json.str(o, "start"), Json.str(o, "end"), states);
        }
        for (JsonObject o : Json.list(seed.get("activities")))
            addActivity(ref(Json.str(o, "cus")), Json.str(o, "deviceId"), Json.str(o, "start"), Json.str(o, "end"), Json.str(o, "distance"));
        for (JsonObject o : Json.list(seed.get("healthReports"))) addHealthReport(ref(Json.str(o, "cus")), Json.child(o, "report"));
        for (JsonObject o : Json.list(seed.get("programs"))) addProgram(Json.str(o, "code"), Json.str(o, "name"));
        for (JsonElement f : seed.has("friends") ? seed.getAsJsonArray("friends") : new JsonArray())
            addFriends(ref(f.getAsJsonArray().get(0).getAsString()), ref(f.getAsJsonArray().get(1).getAsString()));
        for (JsonObject o : Json.list(seed.get("groups"))) {
            List<String> cus = new ArrayList<>();
            for (JsonElement m : Json.get(o, "members").getAsJsonArray()) cus.add(ref(m.getAsString()));
            addGroup(Json.str(o, "name"), cus.toArray(new String[0]));
        }
        for (JsonObject o : Json.list(seed.get("caregiverInvites")))
            inviteCaregiver(ref(Json.str(o, "from")), ref(Json.str(o, "to")), ref(Json.str(o, "baby")), Json.integer(o, "careRelationship", 2));
        for (JsonObject o : Json.list(seed.get("deviceManagerInvites")))
            inviteDeviceManager(ref(Json.str(o, "from")), ref(Json.str(o, "to")), Json.str(o, "deviceId"));
    }

    // ---------------------------------------------------------------- accounts

    LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    String id(String prefix) {
        return prefix + (++seq);
    }

    String ref(String s) {
        if (s == null || accounts.containsKey(s)) return s;
        if (refs.containsKey(s)) return refs.get(s);
        Account a = byLogin(s);
        return a != null ? a.cusId : s;
    }

    Account byLogin(String login) {
        for (Account a : accounts.values()) if (a.login != null && a.login.equalsIgnoreCase(login)) return a;
        return null;
    }

    String cusIdOfToken(String authorization) {
        if (authorization == null) return null;
        String t = authorization.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return tokens.get(t);
    }

    Account createAccount(String cusId, String login, String password, LocalDateTime birthday, int country) {
        Account a = new Account();
        a.cusId = cusId != null ? cusId : id("CUS");
        a.login = login;
        a.salt = UUID.randomUUID().toString();
        a.hash = hash(a.salt, password);
        a.ticket = UUID.randomUUID().toString();
        a.nickName = login != null && login.contains("@") ? login.substring(0, login.indexOf('@')) : login;
        a.birthday = birthday;
        a.country = country;
        accounts.put(a.cusId, a);
        return a;
    }

    boolean passwordMatches(Account a, String password) {
        return a.hash != null && a.hash.equals(hash(a.salt, password));
    }

    private static String hash(String salt, String password) {
        if (password == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void completeProfile(Account a, String nickName, String gender, double heightCm, double weightKg) {
        a.nickName = nickName;
        a.gender = gender != null ? gender : "M";
        a.member = true;
        a.biodatas.add(Json.obj("RECORD_TYPE", 1, "UNIT", 1, "VALUE", heightCm, "CusID", a.cusId));
        a.biodatas.add(Json.obj("RECORD_TYPE", 2, "UNIT", 1, "VALUE", weightKg, "CusID", a.cusId));
    }

    private String addBaby(String cusId, String caregiverCusId, String nickName, String gender, String birthday, int careRelationship) {
        Account b = createAccount(cusId, null, null, Json.time(birthday), accounts.get(caregiverCusId).country);
        b.nickName = nickName;
        b.gender = gender != null ? gender : "M";
        b.profileType = 2;
        b.member = true;
        addCaregiver(b.cusId, caregiverCusId, careRelationship);
        return b.cusId;
    }

    String name(String cusId) {
        Account a = accounts.get(cusId);
        return a == null ? "" : a.nickName;
    }

    Care care(String baby, String cusId) {
        for (Care c : cares) if (c.baby.equals(baby) && c.cusId.equals(cusId)) return c;
        return null;
    }

    /** Height in cm from the latest height biodata (unit 2 = inch), 0 if none. */
    double heightCm(String cusId) {
        Account a = accounts.get(cusId);
        JsonObject h = a == null ? null : latestBiodata(a, 1);
        if (h == null) return 0;
        return Json.num(h, "VALUE", 0) * (Json.integer(h, "UNIT", 1) == 2 ? 2.54 : 1);
    }

    JsonObject latestBiodata(Account a, int recordType) {
        JsonObject found = null;
        for (JsonObject b : a.biodatas) if (Json.integer(b, "RECORD_TYPE", 0) == recordType) found = b;
        return found;
    }

    /** A UserProfile without device lists or token (for events, devices, ranks and relations). */
    JsonObject brief(String cusId) {
        Account a = accounts.get(cusId);
        if (a == null) return null;
        return Json.obj("CusID", a.cusId, "NICK_NAME", a.nickName, "LOGIN", a.login, "EMAIL", a.login, "GENDER", a.gender,
                "COUNTRY", a.country, "BIRTHDAY", a.birthday, "PIC", a.pic, "PROFILE_TYPE", a.profileType,
                "IsHealthCareMember", a.member, "UserBiodatas", new ArrayList<>(), "DeviceProfiles", new ArrayList<>(),
                "AssignableDeviceProfiles", new ArrayList<>());
    }

    /** The full UserProfile of the login and profile endpoints (AccessToken is set by the login). */
    JsonObject profile(String cusId) {
        Account a = accounts.get(cusId);
        if (a == null) return null;
        JsonObject p = brief(cusId);
        List<JsonObject> bio = new ArrayList<>();
        for (int type = 1; type <= 2; type++) if (latestBiodata(a, type) != null) bio.add(latestBiodata(a, type));
        p.add("Ticket", Json.tree(a.ticket));
        p.add("UserBiodatas", Json.arr(bio));
        p.add("DeviceProfiles", deviceList(devicesUsedBy(cusId)));
        p.add("AssignableDeviceProfiles", deviceList(assignableDevices(cusId)));
        p.add("BindingAdAccount", Json.tree(a.bindingAdAccount));
        p.add("AccessToken", Json.tree(null));
        p.add("ReportYearsAll", Json.tree(reportYears(cusId)));
        return p;
    }

    String reportYears(String cusId) {
        TreeSet<Integer> years = new TreeSet<>();
        for (Report r : reports) if (r.cusId().equals(cusId)) years.add(r.year());
        StringBuilder sb = new StringBuilder();
        for (Integer y : years.descendingSet()) sb.append(sb.length() > 0 ? "," : "").append(y);
        return sb.toString();
    }

    // ---------------------------------------------------------------- devices

    Model model(Device d) {
        return models.getOrDefault(d.modelId, new Model(d.modelId, "", "", 0, ""));
    }

    String deviceName(Device d) {
        Model m = model(d);
        return (m.brand() + " " + m.model()).trim();
    }

    JsonObject deviceJson(Device d) {
        Model m = model(d);
        Account s = d.service == null ? null : accounts.get(d.service);
        return Json.obj("BLEID", d.mac, "DESCRIPTION", deviceName(d), "DEVICE_ID", d.deviceId,
                "DeviceModel", Json.obj("DEVICE_MODEL_ID", m.id(), "BRAND", m.brand(), "MODEL", m.model(), "PIC", m.pic(), "TYPE", m.type(), "Bind", true),
                "DEVICE_NAME", deviceName(d), "HasDeviceManager", !d.managers.isEmpty(), "MAC", d.mac, "OFFICIAL_URL", "",
                "PURCHASE_URL", "", "RECORD_TIME", d.since, "SERIAL_NO", d.deviceId, "SERVICE_CusID", d.service,
                "SERVICE_NICK_NAME", s == null ? null : s.nickName, "ServiceUserProfile", brief(d.service));
    }

    /** A model alone, as the device list offers it to buy or to pair: no DEVICE_ID, not bound. */
    JsonObject modelJson(Model m) {
        String name = (m.brand() + " " + m.model()).trim();
        return Json.obj("BLEID", null, "DESCRIPTION", name, "DEVICE_ID", null,
                "DeviceModel", Json.obj("DEVICE_MODEL_ID", m.id(), "BRAND", m.brand(), "MODEL", m.model(), "PIC", m.pic(), "TYPE", m.type(), "Bind", false),
                "DEVICE_NAME", name, "HasDeviceManager", false, "OFFICIAL_URL", "", "PURCHASE_URL", "");
    }

    JsonArray deviceList(List<Device> list) {
        JsonArray a = new JsonArray();
        for (Device d : list) a.add(deviceJson(d));
        return a;
    }

    /** The devices whose data is cusId's: the ones it uses, and the ones it owns that nobody else uses. */
    List<Device> devicesUsedBy(String cusId) {
        List<Device> out = new ArrayList<>();
        for (Device d : devices.values())
            if (cusId.equals(d.service) || (d.service == null && cusId.equals(d.owner))) out.add(d);
        return out;
    }

    /** The devices cusId may hand to others: the ones it owns or manages. */
    List<Device> assignableDevices(String cusId) {
        List<Device> out = new ArrayList<>();
        for (Device d : devices.values()) if (cusId.equals(d.owner) || d.managers.contains(cusId)) out.add(d);
        return out;
    }

    // ---------------------------------------------------------------- measurements

    void addSample(String cusId, String deviceId, LocalDateTime time, int type, double value, int source) {
        if (time == null) return;
        samples.put(cusId + "|" + deviceId + "|" + type + "|" + time, new Sample(cusId, deviceId, time, type, value, source));
    }

    /** The readings of one type from one member's device in [from, to), oldest first. */
    List<Sample> samples(String cusId, String deviceId, int type, LocalDateTime from, LocalDateTime to) {
        List<Sample> out = new ArrayList<>();
        for (Sample s : samples.values())
            if (s.type() == type && s.cusId().equals(cusId) && s.deviceId().equals(deviceId) && !s.time().isBefore(from) && s.time().isBefore(to))
                out.add(s);
        out.sort((a, b) -> a.time().compareTo(b.time()));
        return out;
    }

    List<Sample> samplesOfDay(String cusId, String deviceId, int type, LocalDate day) {
        return samples(cusId, deviceId, type, day.atStartOfDay(), day.plusDays(1).atStartOfDay());
    }

    // ---------------------------------------------------------------- relations and events

    Friendship friendship(String a, String b) {
        for (Friendship f : friendships)
            if ((f.from.equals(a) && f.to.equals(b)) || (f.from.equals(b) && f.to.equals(a))) return f;
        return null;
    }

    boolean areFriends(String a, String b) {
        Friendship f = friendship(a, b);
        return f != null && f.status == 1;
    }

    List<String> friendsOf(String cusId) {
        List<String> out = new ArrayList<>();
        for (Friendship f : friendships)
            if (f.status == 1 && (f.from.equals(cusId) || f.to.equals(cusId))) out.add(f.from.equals(cusId) ? f.to : f.from);
        return out;
    }

    /** A friend relation from "from" to "to" (status 1 allowed, 2 to be confirmed). */
    void addFriendship(String from, String to, int status) {
        Friendship f = new Friendship();
        f.from = from;
        f.to = to;
        f.status = status;
        friendships.add(f);
    }

    Member member(String groupId, String cusId) {
        for (Member m : members) if (m.groupId.equals(groupId) && m.cusId.equals(cusId)) return m;
        return null;
    }

    /** cusId in the group: status 1 settled, 2 invited (by invitedBy). */
    void addGroupMember(String groupId, String cusId, int status, String invitedBy) {
        Member m = new Member();
        m.groupId = groupId;
        m.cusId = cusId;
        m.status = status;
        m.invitedBy = invitedBy;
        members.add(m);
    }

    Link link(String from, String to) {
        return links.computeIfAbsent(from + "|" + to, k -> new Link());
    }

    /** The share-setting list of from toward to (every key of the catalogue; unset keys are shared). */
    JsonArray shares(String from, String to) {
        Link l = links.get(from + "|" + to);
        JsonArray a = new JsonArray();
        for (int i = 0; i < SHARE_KEYS.length; i++)
            a.add(Json.obj("Key", SHARE_KEYS[i], "Text", SHARE_TEXTS[i], "Value", l == null || l.shares.getOrDefault(SHARE_KEYS[i], true)));
        return a;
    }

    void setShares(String from, String to, JsonElement list) {
        for (JsonObject s : Json.list(list)) link(from, to).shares.put(Json.integer(s, "Key", 0), Json.bool(s, "Value"));
    }

    static List<JsonObject> enumList(String[] texts) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 1; i < texts.length; i++) out.add(Json.obj("Value", i, "Text", texts[i]));
        return out;
    }

    /**
     * Writes a notification for "to". Joins (type 2) and quits (type 3) are left out when "to" has
     * switched those notifications off (EventSetting ITEM 1 MemberJoin, 2 MemberQuit).
     */
    Event addEvent(String evtId, int type, int code, String from, String to, String message, JsonObject extra) {
        Event e = new Event();
        e.id = id("EVT");
        e.evtId = evtId;
        e.type = type;
        e.code = code;
        e.from = from;
        e.to = to;
        e.message = message;
        e.extra = extra != null ? extra : eventExtra(null, null, null);
        e.time = now();
        Integer item = type == 2 ? Integer.valueOf(1) : type == 3 ? Integer.valueOf(2) : null;
        if (item == null || eventSettings.getOrDefault(to + "|" + item, 1) != 0) events.add(e);
        return e;
    }

    /** An event's ExtraInfo: the baby, group or device it is about (null for the others). */
    static JsonObject eventExtra(JsonObject baby, JsonObject group, JsonObject device) {
        return Json.obj("BabyUserProfile", baby, "UserGroup", group, "ManagedDeviceProfile", device);
    }
}
