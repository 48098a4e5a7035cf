// Part of the stand-in of the app's web API (see BackendServer): health-check reports
// (EHM/ExamineReport), step ranks (Rank/*), programs (Program/*) and the error log (Log/ErrorMessage).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ReportApi {
    private ReportApi() {
    }

    static void register(BackendServer s, Store st) {
        s.on("GET", "/EHM/ExamineReport/{cusID}/{year}/{lang}", true, r -> {
            String cus = r.p("cusID");
            int year = r.p("year").matches("\\d+") ? Integer.parseInt(r.p("year")) : Integer.MAX_VALUE;
            List<Store.Report> mine = new ArrayList<>();
            for (Store.Report rep : st.reports) if (rep.cusId().equals(cus) && rep.year() <= year) mine.add(rep);
            mine.sort(Comparator.comparingInt(Store.Report::year).reversed());
            List<JsonObject> reports = new ArrayList<>();
            Map<String, JsonObject> items = new LinkedHashMap<>();
            TreeMap<Integer, JsonObject> types = new TreeMap<>();
            for (Store.Report rep : mine) {
                reports.add(rep.report());
                for (JsonObject d : Json.list(rep.report().get("ReportDetails"))) {
                    JsonObject item = Json.child(d, "ExamineItem");
                    if (item == null) continue;
                    items.putIfAbsent(Json.integer(item, "TYPE_NO", 0) + "_" + Json.integer(item, "ITEM_NO", 0), item);
                    types.putIfAbsent(Json.integer(item, "TYPE_NO", 0), Json.obj("TYPE_NO", Json.integer(item, "TYPE_NO", 0), "TYPE_DESC", ""));
                }
            }
            JsonObject cover = null;
            if (!mine.isEmpty()) {
                JsonObject head = Json.child(mine.get(0).report(), "ReportHead");
                List<JsonObject> flagged = new ArrayList<>();
                for (JsonObject d : Json.list(mine.get(0).report().get("ReportDetails")))
                    if (Json.str(d, "ITEM_LEVEL") != null && !Json.str(d, "ITEM_LEVEL").isEmpty()) flagged.add(d);
                String abnormal = Json.str(head, "ABNORMAL_VALUES");
                cover = Json.obj("AbnormalFlag", abnormal != null && !abnormal.isEmpty(), "BIND_DATE", Json.str(head, "BIND_DATE"),
                        "CoverExamineItems", flagged, "ReportTime", Json.str(head, "CHECK_DATE"));
            }
            return BackendServer.ok(Json.obj("ExamineReportViewModel", Json.obj("Reports", reports, "ReportYearsAll", st.reportYears(cus),
                    "ExamineTypes", new ArrayList<>(types.values()), "ExamineItemsUnion", new ArrayList<>(items.values()), "ReportCover", cover)));
        });

        s.on("GET", "/Rank/StepRank/{cusId}", true, r -> {
            String me = r.p("cusId");
            List<String> people = new ArrayList<>(List.of(me));
            people.addAll(st.friendsOf(me));
            LocalDate today = st.now().toLocalDate(), monday = today.with(DayOfWeek.MONDAY);
            return BackendServer.ok(Json.obj(
                    "RankToday", rank(st, people, today, today.plusDays(1), today.minusDays(1), today),
                    "RankWeek", rank(st, people, monday, today.plusDays(1), monday.minusWeeks(1), monday),
                    "RankLastWeek", rank(st, people, monday.minusWeeks(1), monday, monday.minusWeeks(2), monday.minusWeeks(1))));
        });
        s.on("GET", "/Rank/StepNormalCurveInfo/{cusId}", true, r -> {
            String me = r.p("cusId");
            Store.Account a = st.accounts.get(me);
            if (a == null) return BackendServer.fail(0, "No such member.");
            LocalDate today = st.now().toLocalDate();
            int band = age(st, a) / 10 * 10;
            List<Long> totals = new ArrayList<>();
            for (Store.Account o : st.accounts.values())
                if (o.profileType == 1 && String.valueOf(o.gender).equals(String.valueOf(a.gender)) && age(st, o) / 10 * 10 == band)
                    totals.add(steps(st, o.cusId, today.minusDays(6), today.plusDays(1)));
            totals.sort(null);
            long mine = steps(st, me, today.minusDays(6), today.plusDays(1));
            String[] names = {"Ten", "Twenty", "Thirty", "Fourty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninty"};
            JsonObject o = Json.obj("CusID", me, "CompareSex", a.gender, "IntervalStartAge", band, "IntervalEndAge", band + 9,
                    "UserTotalStep", mine, "AverageStep", Math.round(totals.stream().mapToLong(Long::longValue).average().orElse(0)),
                    "DotLocation", String.valueOf(totals.isEmpty() ? 0 : totals.stream().filter(t -> t < mine).count() * 100 / totals.size()));
            for (int i = 0; i < names.length; i++)
                o.addProperty(names[i] + "PercentThresholdStep", totals.isEmpty() ? 0 : totals.get(Math.max(0, (int) Math.ceil((i + 1) * 10 / 100.0 * totals.size()) - 1)));
            return BackendServer.ok(o);
        });
        s.on("GET", "/Rank/StepReachTargetInfo/{cusId}", true, r -> {
            String me = r.p("cusId");
            Store.Account a = st.accounts.get(me);
            LocalDate today = st.now().toLocalDate(), start = today.minusDays(29);
            int target = a == null ? 0 : a.targetStep, recordDays = 0, reachDays = 0;
            for (LocalDate d = start; !d.isAfter(today); d = d.plusDays(1)) {
                long n = steps(st, me, d, d.plusDays(1));
                if (n > 0) recordDays++;
                if (n > 0 && target > 0 && n >= target) reachDays++;
            }
            return BackendServer.ok(Json.obj("CusID", me, "StaticStartDate", start, "TargetSteps", target, "RecordDays", recordDays,
                    "ReachDays", reachDays, "WeekAvgReachDays", DashboardApi.round1(reachDays * 7 / 30.0),
                    "ResultValue", recordDays == 0 ? "1" : target == 0 ? "2" : "0"));
        });

        s.on("GET", "/Program/UserPrograms/{cusID}", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String code : st.userPrograms.getOrDefault(r.p("cusID"), new LinkedHashSet<>()))
                list.add(Json.obj("ProgramCode", code, "ProgramName", st.programs.get(code)));
            return BackendServer.ok(list);
        });
        s.on("POST", "/Program/RegisterUser", true, r -> {
            List<JsonObject> list = Json.list(r.json());
            for (JsonObject o : list)
                if (!st.programs.containsKey(Json.str(o, "ProgramCode"))) return BackendServer.fail(0, "Unknown program code: " + Json.str(o, "ProgramCode"));
            for (JsonObject o : list) member(st, r, o).add(Json.str(o, "ProgramCode"));
            return BackendServer.result(1, 1, "You joined the program.", null);
        });
        s.on("POST", "/Program/App/switchUsersEnable/{turnOn}", true, r -> {
            boolean on = Boolean.parseBoolean(r.p("turnOn"));
            for (JsonObject o : Json.list(r.json())) {
                String code = Json.str(o, "ProgramCode");
                if (on && st.programs.containsKey(code)) member(st, r, o).add(code);
                else if (!on) member(st, r, o).remove(code);
            }
            return BackendServer.result(1, 1, on ? "The program was switched on." : "The program was switched off.", null);
        });

        s.on("POST", "/Log/ErrorMessage", false, r -> {
            st.logs.add(Json.obj("CusID", r.cusId, "Time", st.now(), "Payload", r.json()));
            return BackendServer.result(1, 1, "Logged.", null);
        });
    }

    private static Set<String> member(Store st, BackendServer.Req r, JsonObject o) {
        String cus = Json.str(o, "MemberID") != null ? Json.str(o, "MemberID") : r.cusId;
        return st.userPrograms.computeIfAbsent(cus, k -> new LinkedHashSet<>());
    }

    static int age(Store st, Store.Account a) {
        return a == null || a.birthday == null ? 30 : Math.max(0, st.now().getYear() - a.birthday.getYear());
    }

    /** Steps of all the member's devices in [from, to). */
    static long steps(Store st, String cusId, LocalDate from, LocalDate to) {
        return (long) st.samples.values().stream().filter(x -> x.type() == 6 && x.cusId().equals(cusId)
                && !x.time().toLocalDate().isBefore(from) && x.time().toLocalDate().isBefore(to)).mapToDouble(Store.Sample::value).sum();
    }

    /** The people ordered by steps in [from, to), with their place in [prevFrom, prevTo) as LastRank. */
    static JsonArray rank(Store st, List<String> people, LocalDate from, LocalDate to, LocalDate prevFrom, LocalDate prevTo) {
        Map<String, Long> stepsNow = new HashMap<>(), stepsBefore = new HashMap<>();
        for (String c : people) {
            stepsNow.put(c, steps(st, c, from, to));
            stepsBefore.put(c, steps(st, c, prevFrom, prevTo));
        }
        List<String> now = new ArrayList<>(people), before = new ArrayList<>(people);
        now.sort(Comparator.comparingLong((String c) -> -stepsNow.get(c)).thenComparing(st::name));
        before.sort(Comparator.comparingLong((String c) -> -stepsBefore.get(c)).thenComparing(st::name));
        JsonArray a = new JsonArray();
        for (int i = 0; i < now.size(); i++)
            a.add(Json.obj("Rank", i + 1, "LastRank", before.indexOf(now.get(i)) + 1, "TotalStep", stepsNow.get(now.get(i)),
                    "UserProfile", st.brief(now.get(i))));
        return a;
    }
}
