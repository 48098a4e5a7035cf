// Part of the stand-in of the app's web API (see BackendServer): the dashboard (daily summaries,
// hourly charts, sessions, weight / blood pressure / temperature / workout records, baby diaries),
// the self-measure upload and the diary photo upload, all computed from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

/**
 * Computes each dashboard answer on request from the Store's samples, sleeps, activities, PAI
 * entries and JSON record lists, and keeps no summaries of its own. Most GET routes pick their day
 * through day(), falling back to latestDay or latestRecordDay when {interval} gives no time.
 * Record posts pass through addRecord and added, and diary posts through saveDiary.
 */
final class DashboardApi {
    static final String[] WORKOUT_TYPES = {"Jogging", "Running", "Biking", "Treadmill"};
    static final String[] DIARY_KEYS = {"", "MilkBabyDiary", "DiaperBabyDiary", "MedicineBabyDiary", "FeverBabyDiary", "VaccineBabyDiary", "OtherBabyDiary"};

    private DashboardApi() {
    }

    static void register(BackendServer s, Store st) {
        s.on("GET", "/DailyInfo/StatisticSummary/{cusID}/{deviceID}/{interval}", true, r -> {
            String cus = r.p("cusID"), dev = r.p("deviceID");
            return BackendServer.ok(statistic(st, cus, dev, day(r.p("interval"), latestDay(st, cus, dev))));
        });
        s.on("GET", "/SliceDailyInfo/StatisticSummary/{cusId}/{deviceId}/{interval}", true, r -> {
            String cus = r.p("cusId"), dev = r.p("deviceId");
            LocalDate day = day(r.p("interval"), latestDay(st, cus, dev));
            JsonObject o = statistic(st, cus, dev, day);
            List<JsonObject> periods = new ArrayList<>();
            // Seven entries, oldest first, run from six days before the chosen day up to it; a day
            // without PAI gives 0.
            for (int i = 6; i >= 0; i--) {
                Store.Pai p = latestPai(st, cus, dev, day.minusDays(i));
                periods.add(Json.obj("pai", p == null ? 0 : (int) Math.round(p.today()), "recordDate", day.minusDays(i)));
            }
            Store.Pai today = latestPai(st, cus, dev, day);
            o.add("PaiPeriods", Json.arr(periods));
            o.add("TodayPai", Json.tree(today == null ? null : (int) Math.round(today.today())));
            o.add("AccumulatePai", Json.tree(today == null ? null : (int) Math.round(today.total())));
            return BackendServer.ok(o);
        });
        // The cusId segment is ignored: every value comes from the baby's own records and from
        // readings on the device.
        s.on("GET", "/BabyDailyInfo/StatisticSummary/{cusId}/{babyCusId}/{deviceId}/{interval}", true, r -> {
            String baby = r.p("babyCusId"), dev = r.p("deviceId");
            LocalDate day = day(r.p("interval"), latestDay(st, baby, dev));
            JsonObject o = new JsonObject();
            latestValues(st, baby, dev, day, o);
            o.addProperty("AvgHR", Math.round(avg(st.samplesOfDay(baby, dev, 2, day))));
            o.addProperty("AvgBR", round1(avg(st.samplesOfDay(baby, dev, Store.BREATH_RATE, day))));
            o.addProperty("AvgTEMP", round1(avg(st.samplesOfDay(baby, dev, 1, day))));
            o.add("Interval", Json.tree(day));
            return BackendServer.ok(o);
        });
        s.on("GET", "/DailyInfo/HourSummary/{cusID}/{deviceID}/{interval}", true, r -> {
            String cus = r.p("cusID"), dev = r.p("deviceID");
            LocalDate day = day(r.p("interval"), latestDay(st, cus, dev));
            Store.Account a = st.accounts.get(cus);
            List<Store.Sample> stepSamples = st.samplesOfDay(cus, dev, 6, day), calorieSamples = st.samplesOfDay(cus, dev, 7, day);
            int steps = (int) sum(stepSamples), cal = (int) sum(calorieSamples);
            int targetStep = a == null ? 0 : a.targetStep, targetCal = a == null ? 0 : a.targetCal;
            List<Store.Sample> hr = st.samplesOfDay(cus, dev, 2, day);
            // ActivitySummary and SleepSummary are always empty. StepPercent is rounded, e.g. 4321
            // steps against an 8000 target gives 54, and a zero target gives 0.
            return BackendServer.ok(Json.obj("ActivitySummary", "", "SleepSummary", "", "CusID", cus, "INTERVAL", day,
                    "ActualStep", steps, "ActualCal", cal, "TargetStep", targetStep, "TargetCal", targetCal,
                    "StepPercent", targetStep == 0 ? 0 : Math.round(steps * 100.0 / targetStep),
                    "CalPercent", targetCal == 0 ? 0 : Math.round(cal * 100.0 / targetCal),
                    "AvgHR", Math.round(avg(hr)), "MaxHR", (int) max(hr), "MinHR", (int) min(hr),
                    "StepSummarys", hourly(stepSamples, day, "TOTAL_STEP", false),
                    "CaloriesSummarys", hourly(calorieSamples, day, "TOTAL_CALORIES", false),
                    "HRSummarys", hourly(hr, day, "AVG_HR", true),
                    "PrevStepSummarys", hourly(st.samplesOfDay(cus, dev, 6, day.minusDays(1)), day.minusDays(1), "TOTAL_STEP", false),
                    "PrevCaloriesSummarys", hourly(st.samplesOfDay(cus, dev, 7, day.minusDays(1)), day.minusDays(1), "TOTAL_CALORIES", false),
                    "PrevHRSummarys", hourly(st.samplesOfDay(cus, dev, 2, day.minusDays(1)), day.minusDays(1), "AVG_HR", true)));
        });
        s.on("GET", "/DailyInfo/Activity/{cusID}/{deviceID}/{interval}", true, r -> {
            String cus = r.p("cusID"), dev = r.p("deviceID");
            LocalDate day = day(r.p("interval"), latestDay(st, cus, dev));
            List<JsonObject> list = new ArrayList<>();
            for (Store.Activity a : st.activities)
                if (a.cusId().equals(cus) && a.deviceId().equals(dev) && a.start().toLocalDate().equals(day)) list.add(activityJson(st, a));
            return BackendServer.ok(Json.obj("ActivityRecords", list));
        });
        s.on("GET", "/DailyInfo/Sleep/{cusID}/{deviceID}/{interval}", true, r -> {
            String cus = r.p("cusID"), dev = r.p("deviceID");
            LocalDate day = day(r.p("interval"), latestDay(st, cus, dev));
            List<JsonObject> list = new ArrayList<>();
            int light = 0, deep = 0, toss = 0;
            List<Store.Sample> hr = new ArrayList<>();
            for (Store.Sleep sl : st.sleeps) {
                // A sleep counts for the day it ends on, so one from 23:00 to 07:00 belongs to the
                // morning's date.
                if (!sl.cusId().equals(cus) || !sl.deviceId().equals(dev) || !sl.end().toLocalDate().equals(day)) continue;
                List<Store.Sample> sleepHr = st.samples(cus, dev, 2, sl.start(), sl.end());
                JsonObject o = sleepJson(sl, sleepHr);
                list.add(o);
                light += o.get("LIGHT_SLEEP_TIME").getAsInt();
                deep += o.get("DEEP_SLEEP_TIME").getAsInt();
                toss += o.get("TOSS_COUNT").getAsInt();
                hr.addAll(sleepHr);
            }
            return BackendServer.ok(Json.obj("Sleeps", list, "SleepSummary", Json.obj("AVG_HR", Math.round(avg(hr)),
                    "TOTAL_DEEP_SLEEP_TIME", deep, "TOTAL_LIGHT_SLEEP_TIME", light, "TOTAL_SLEEP_TIME", light + deep, "TOTAL_TOSS_COUNT", toss)));
        });

        s.on("GET", "/Blood/ChartData/{cusID}/{interval}", true, r -> {
            String cus = r.p("cusID");
            LocalDate day = day(r.p("interval"), latestRecordDay(st, st.bloods, cus));
            List<JsonObject> list = upTo(st.bloods, cus, day);
            JsonObject last = list.isEmpty() ? new JsonObject() : list.get(list.size() - 1);
            return BackendServer.ok(Json.obj("bloodPressureChartData", Json.obj("Systol", Json.integer(last, "SYSTOL", 0),
                    "Diastol", Json.integer(last, "DIASTOL", 0), "HeartRate", Json.integer(last, "HEART_RATE", 0),
                    "SelectedDate", day, "BloodPressureRecords", list)));
        });
        s.on("GET", "/Temperature/ChartData/{cusID}/{interval}", true, r -> {
            String cus = r.p("cusID");
            LocalDate day = day(r.p("interval"), latestRecordDay(st, st.temperatures, cus));
            List<JsonObject> list = upTo(st.temperatures, cus, day);
            double max = list.stream().mapToDouble(o -> Json.num(o, "TEMPERATURE", 0)).max().orElse(0);
            double min = list.stream().mapToDouble(o -> Json.num(o, "TEMPERATURE", 0)).min().orElse(0);
            return BackendServer.ok(Json.obj("TemperatureChartData", Json.obj("TemperatureRecords", list, "Height", max, "Low", min)));
        });
        s.on("GET", "/Weight/ChartData/{cusID}/{interval}", true, r -> {
            String cus = r.p("cusID");
            LocalDate day = day(r.p("interval"), latestRecordDay(st, st.weights, cus));
            List<JsonObject> list = upTo(st.weights, cus, day);
            JsonObject last = list.isEmpty() ? new JsonObject() : list.get(list.size() - 1);
            double weight = Json.num(last, "WEIGHT", 0);
            double evolution = list.size() < 2 ? 0 : weight - Json.num(list.get(list.size() - 2), "WEIGHT", 0);
            return BackendServer.ok(Json.obj("weightChartData", Json.obj("Weight", weight, "WeightUnit", Json.integer(last, "WEIGHT_UNIT", 1),
                    "BMI", bmi(st, cus, last), "Evolution", round1(evolution), "SelectedDate", day, "WeightRecords", list)));
        });
        s.on("GET", "/Workout/ManualData/{cusID}/{interval}", true, r -> {
            String cus = r.p("cusID");
            LocalDate day = day(r.p("interval"), latestRecordDay(st, st.workouts, cus));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : upTo(st.workouts, cus, day)) if (recordTime(w).toLocalDate().equals(day)) list.add(w);
            return BackendServer.ok(list);
        });

        s.on("POST", "/Blood/BloodPressureRecord", true, r -> {
            JsonObject b = r.obj();
            JsonObject rec = addRecord(st, st.bloods, "BPRD_ID", b, Json.obj("SYSTOL", Json.integer(b, "SYSTOL", 0),
                    "DIASTOL", Json.integer(b, "DIASTOL", 0), "HEART_RATE", Json.integer(b, "HEART_RATE", 0)));
            return added(rec, "BPRD_ID");
        });
        s.on("POST", "/Weight/WeightRecord", true, r -> {
            JsonObject b = r.obj();
            JsonObject rec = addRecord(st, st.weights, "WTRD_ID", b, Json.obj("WEIGHT", Json.num(b, "WEIGHT", 0),
                    "WEIGHT_UNIT", Json.integer(b, "WEIGHT_UNIT", 1), "BMI", Json.num(b, "BMI", 0)));
            return added(rec, "WTRD_ID");
        });
        s.on("POST", "/Temperature/TemperatureRecord", true, r -> {
            JsonObject b = r.obj();
            JsonObject rec = addRecord(st, st.temperatures, "TEMP_ID", b, Json.obj("TEMPERATURE", Json.num(b, "TEMPERATURE", 0), "AD_ACCOUNT", null));
            if (rec != null) rec.add("SelectedDate", rec.get("SELECTED_DATE"));
            return added(rec, "TEMP_ID");
        });
        s.on("POST", "/Workout/ManualRecord", true, r -> {
            JsonObject b = r.obj();
            LocalDateTime start = Json.time(Json.str(b, "RECORD_START_DATETIME")), end = Json.time(Json.str(b, "RECORD_FINISH_DATETIME"));
            // Whole minutes, 0 when a time is missing or the finish comes before the start; e.g.
            // 07:00 to 08:35 gives 95, stored as 1 hour and 35 minutes.
            long minutes = start == null || end == null ? 0 : Math.max(0, Duration.between(start, end).toMinutes());
            int type = Json.integer(b, "WORKOUT_TYPE", 0);
            JsonObject rec = addRecord(st, st.workouts, "WORD_ID", b, Json.obj("WORKOUT_TYPE", type,
                    "WORKOUT_TYPE_NAME", type >= 0 && type < WORKOUT_TYPES.length ? WORKOUT_TYPES[type] : "",
                    "RECORD_START_DATETIME", start, "RECORD_FINISH_DATETIME", end, "RECORD_TIME_LENGTH_HOUR", minutes / 60,
                    "RECORD_TIME_LENGTH_MINUTE", minutes % 60, "CAL_BURN", Math.round(Json.num(b, "CAL_BURN", 0)),
                    "DISTANCE", Math.round(Json.num(b, "DISTANCE", 0)), "DISTANCE_UNIT", Json.integer(b, "DISTANCE_UNIT", 1)));
            return added(rec, "WORD_ID");
        });
        s.on("POST", "/HealthRoomAuto/UploadHealthInfo", true, r -> {
            JsonObject b = r.obj();
            String cus = Json.str(b, "CusID") != null ? Json.str(b, "CusID") : r.cusId;
            // Every reading in this upload is dated with the server's current time, whatever the
            // body holds, and gets SOURCE_TYPE 9 unless it carries SourceType.
            String now = Json.fmt(st.now());
            JsonObject w = Json.child(b, "Weight"), bp = Json.child(b, "BloodPressure"), t = Json.child(b, "Temperature");
            if (w != null) addRecord(st, st.weights, "WTRD_ID", Json.obj("CusID", cus, "RECORD_DATE", now, "SOURCE_TYPE", Json.integer(w, "SourceType", 9)),
                    Json.obj("WEIGHT", Json.num(w, "Value", 0), "WEIGHT_UNIT", Json.integer(w, "Unit", 1), "BMI", 0));
            if (bp != null) addRecord(st, st.bloods, "BPRD_ID", Json.obj("CusID", cus, "RECORD_DATE", now, "SOURCE_TYPE", Json.integer(bp, "SourceType", 9)),
                    Json.obj("SYSTOL", Json.integer(bp, "SystolicValue", 0), "DIASTOL", Json.integer(bp, "DiastolicValue", 0),
                            "HEART_RATE", Json.integer(bp, "HeartRate", 0)));
            if (t != null) {
                JsonObject rec = addRecord(st, st.temperatures, "TEMP_ID", Json.obj("CusID", cus, "RECORD_DATE", now,
                        "SOURCE_TYPE", Json.integer(t, "SourceType", 9)), Json.obj("TEMPERATURE", Json.num(t, "Value", 0), "AD_ACCOUNT", null));
                rec.add("SelectedDate", rec.get("SELECTED_DATE"));
            }
            r.status = 201;
            return BackendServer.ok(null);
        });

        s.on("GET", "/BabyDailyInfo/HourSummary/{cusId}/{deviceId}/{interval}", true, r -> babyDaily(st, r, false));
        // The BT variant leaves heart rate and breath rate empty, so their averages, maxima,
        // minima and hourly values come out 0.
        s.on("GET", "/BabyDailyInfo/BTHourSummary/{cusId}/{deviceId}/{interval}", true, r -> babyDaily(st, r, true));

        s.on("POST", "/BabyDiary/BabyDiaryRecord", true, r -> saveDiary(st, r.obj(), r.cusId));
        s.on("DELETE", "/BabyDiary/BabyDiaryRecord/{BDRD_ID}", true, r -> {
            JsonObject rec = find(st.diaries, "BDRD_ID", r.p("BDRD_ID"));
            if (rec == null) return BackendServer.fail(0, "No such diary record.");
            removePhotos(st, rec);
            st.diaries.remove(rec);
            return BackendServer.result(1, 1, "The diary was deleted.", null);
        });
        s.on("DELETE", "/BabyDiary/RemoveBabyDiaryPhoto/{BDRD_ID}", true, r -> {
            JsonObject rec = find(st.diaries, "BDRD_ID", r.p("BDRD_ID"));
            if (rec == null) return BackendServer.fail(0, "No such diary record.");
            removePhotos(st, rec);
            return BackendServer.result(1, 1, "The photo was removed.", null);
        });
        s.on("GET", "/BabyDiary/SpecificDiaries/{cusID}/{baby_cusID}/{diaryCategory}/{interval}", true, r -> {
            String baby = r.p("baby_cusID");
            int cat = Integer.parseInt(r.p("diaryCategory"));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject d : st.diaries) if (baby.equals(Json.str(d, "BABY_CusID")) && Json.integer(d, "DIARY_CATEGORY", 0) == cat) all.add(d);
            // The cusID segment is ignored. Without an interval, the latest day holding a diary of
            // this baby and category is used, or today when there is none.
            LocalDate day = day(r.p("interval"), all.stream().map(DashboardApi::recordTime).max(Comparator.naturalOrder()).map(LocalDateTime::toLocalDate).orElse(st.now().toLocalDate()));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : all) if (recordTime(d).toLocalDate().equals(day)) list.add(d);
            list.sort(Comparator.comparing(DashboardApi::recordTime).reversed());
            return BackendServer.ok(list);
        });
        s.on("GET", "/BabyDiary/LatestDiaries/{cusID}/{baby_cusID}", true, r -> {
            JsonObject o = new JsonObject();
            for (int cat = 1; cat < DIARY_KEYS.length; cat++) {
                JsonObject latest = null;
                for (JsonObject d : st.diaries)
                    if (r.p("baby_cusID").equals(Json.str(d, "BABY_CusID")) && Json.integer(d, "DIARY_CATEGORY", 0) == cat
                            && (latest == null || !recordTime(d).isBefore(recordTime(latest)))) latest = d;
                o.add(DIARY_KEYS[cat], Json.tree(latest));
            }
            return BackendServer.ok(o);
        });

        s.on("POST", "/File/Upload/BabyDiaryImg", true, r -> {
            JsonObject b = r.obj();
            byte[] bytes = Base64.getMimeDecoder().decode(Json.str(b, "CONTENT") == null ? "" : Json.str(b, "CONTENT"));
            if (Json.bool(b, "HAS_COMPRESS")) {
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    return BackendServer.fail(1, "The content is not gzip data.");
                }
            }
            String name = st.id("IMG") + "_" + (Json.str(b, "FILE_NAME") == null ? "photo.jpg" : Json.str(b, "FILE_NAME").replaceAll("[^A-Za-z0-9._-]", ""));
            st.files.put(name, bytes);
            String path = "/files/" + name, url = r.base + path;
            JsonObject info = Json.obj("FileName", name, "FilePath", path, "AbsPath", url);
            // No thumbnails are made: all three thumbnail paths point at the uploaded file itself.
            return BackendServer.result(0, 1, "The file was uploaded.", Json.obj("FileName", name, "FilePath", path,
                    "ThumbLargeFilePath", url, "ThumbMediumFilePath", url, "ThumbSmallFilePath", url, "UPLOAD_FILES_INFO", List.of(info)));
        });
        // No token is needed here; an unknown name gives null, which the server answers with 404.
        s.on("GET", "/files/{name}", false, r -> st.files.get(r.p("name")));
    }

    // ---------------------------------------------------------------- shared computations

    /** The day of an {interval} path segment; an empty one means the latest day with data. */
    static LocalDate day(String interval, LocalDate latest) {
        LocalDateTime t = Json.time(interval);
        return t != null ? t.toLocalDate() : latest;
    }

    /** The latest day with any data of the member (records) or of the member's device; today if none. */
    static LocalDate latestDay(Store st, String cusId, String deviceId) {
        LocalDateTime max = null;
        for (Store.Sample x : st.samples.values()) if (x.cusId().equals(cusId) && x.deviceId().equals(deviceId)) max = later(max, x.time());
        for (Store.Sleep x : st.sleeps) if (x.cusId().equals(cusId) && x.deviceId().equals(deviceId)) max = later(max, x.end());
        for (Store.Activity x : st.activities) if (x.cusId().equals(cusId) && x.deviceId().equals(deviceId)) max = later(max, x.start());
        for (Store.Pai x : st.pais) if (x.cusId().equals(cusId) && x.deviceId().equals(deviceId)) max = later(max, x.time());
        for (List<JsonObject> list : List.of(st.weights, st.bloods, st.temperatures, st.workouts)) max = latestRecord(max, list, cusId);
        return max == null ? st.now().toLocalDate() : max.toLocalDate();
    }

    static LocalDate latestRecordDay(Store st, List<JsonObject> list, String cusId) {
        LocalDateTime max = latestRecord(null, list, cusId);
        return max == null ? st.now().toLocalDate() : max.toLocalDate();
    }

    /** The later of max and the time of the member's latest record in list. */
    private static LocalDateTime latestRecord(LocalDateTime max, List<JsonObject> list, String cusId) {
        for (JsonObject o : list) if (cusId.equals(Json.str(o, "CusID"))) max = later(max, recordTime(o));
        return max;
    }

    static LocalDateTime later(LocalDateTime a, LocalDateTime b) {
        return a == null || b.isAfter(a) ? b : a;
    }

    static LocalDateTime recordTime(JsonObject o) {
        return Json.time(Json.str(o, "RECORD_DATE"));
    }

    /** The member's records up to the end of day, oldest first. */
    static List<JsonObject> upTo(List<JsonObject> list, String cusId, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (cusId.equals(Json.str(o, "CusID")) && recordTime(o).isBefore(day.plusDays(1).atStartOfDay())) out.add(o);
        out.sort(Comparator.comparing(DashboardApi::recordTime));
        return out;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (value != null && value.equals(Json.str(o, key))) return o;
        return null;
    }

    /**
     * Adds a manual record (CusID, RECORD_DATE, COMMENT, SOURCE_TYPE from the body plus the given
     * values) and returns it; a repeated post of the same values returns the record already held.
     */
    static JsonObject addRecord(Store st, List<JsonObject> list, String idKey, JsonObject body, JsonObject values) {
        LocalDateTime time = Json.time(Json.str(body, "RECORD_DATE"));
        if (time == null) return null;
        String cus = Json.str(body, "CusID");
        for (JsonObject o : list) {
            boolean same = cus != null && cus.equals(Json.str(o, "CusID")) && time.equals(recordTime(o));
            // A post repeats a held record only when the member, the time and every given value
            // match. COMMENT and SOURCE_TYPE take no part, so the first comment stays.
            for (String k : values.keySet()) same = same && values.get(k).equals(o.get(k));
            if (same) return o;
        }
        JsonObject rec = Json.obj(idKey, st.id(idKey.substring(0, idKey.indexOf('_'))), "CusID", cus, "RECORD_DATE", time,
                "SELECTED_DATE", time.toLocalDate(), "COMMENT", Json.str(body, "COMMENT"), "SOURCE_TYPE", Json.integer(body, "SOURCE_TYPE", 3),
                "CREATE_DATE", st.now(), "MODIFY_DATE", st.now());
        for (String k : values.keySet()) rec.add(k, values.get(k));
        list.add(rec);
        return rec;
    }

    /** The answer to a record post: the record's id and day, or the refusal when addRecord found no RECORD_DATE (rec null). */
    private static JsonObject added(JsonObject rec, String idKey) {
        return rec == null ? BackendServer.fail(0, "RECORD_DATE is missing.")
                : BackendServer.result(2, 1, "The record was added.", Json.obj(idKey, rec.get(idKey), "SelectedDate", rec.get("SELECTED_DATE")));
    }

    static double sum(List<Store.Sample> list) {
        return list.stream().mapToDouble(Store.Sample::value).sum();
    }

    static double avg(List<Store.Sample> list) {
        return list.stream().mapToDouble(Store.Sample::value).average().orElse(0);
    }

    static double max(List<Store.Sample> list) {
        return list.stream().mapToDouble(Store.Sample::value).max().orElse(0);
    }

    static double min(List<Store.Sample> list) {
        return list.stream().mapToDouble(Store.Sample::value).min().orElse(0);
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** 24 hourly buckets of the day (sum, or whole-number average), 0 where there is no reading. */
    static List<JsonObject> hourly(List<Store.Sample> list, LocalDate day, String key, boolean average) {
        // Sums are truncated and averages rounded, so readings of 70 and 71 in one hour average to
        // 71.
        return hourly(list, day, key, in -> average ? Math.round(avg(in)) : (long) sum(in));
    }

    /** 24 hourly buckets of the day, each the aggregate of the hour's readings. */
    static List<JsonObject> hourly(List<Store.Sample> list, LocalDate day, String key, Function<List<Store.Sample>, Object> aggregate) {
        List<JsonObject> out = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            final int hour = h;
            List<Store.Sample> in = list.stream().filter(x -> x.time().getHour() == hour).toList();
            out.add(Json.obj("INTERVAL", day.atTime(h, 0), key, aggregate.apply(in)));
        }
        return out;
    }

    static Store.Pai latestPai(Store st, String cusId, String deviceId, LocalDate day) {
        Store.Pai found = null;
        for (Store.Pai p : st.pais)
            if (p.cusId().equals(cusId) && p.deviceId().equals(deviceId) && p.time().toLocalDate().equals(day)
                    && (found == null || !p.time().isBefore(found.time()))) found = p;
        return found;
    }

    /** Weight, temperature, blood pressure (latest up to the end of day) and the day's activity minutes. */
    static void latestValues(Store st, String cusId, String deviceId, LocalDate day, JsonObject o) {
        List<JsonObject> w = upTo(st.weights, cusId, day), t = upTo(st.temperatures, cusId, day), bp = upTo(st.bloods, cusId, day);
        JsonObject lw = w.isEmpty() ? null : w.get(w.size() - 1), lt = t.isEmpty() ? null : t.get(t.size() - 1), lb = bp.isEmpty() ? null : bp.get(bp.size() - 1);
        o.addProperty("Weight", Json.num(lw, "WEIGHT", 0));
        o.addProperty("WeightUnit", Json.integer(lw, "WEIGHT_UNIT", 1));
        o.add("WeightInterval", Json.tree(Json.str(lw, "RECORD_DATE")));
        o.addProperty("Temperature", Json.num(lt, "TEMPERATURE", 0));
        o.add("TemperatureInterval", Json.tree(Json.str(lt, "RECORD_DATE")));
        o.addProperty("Systole", Json.integer(lb, "SYSTOL", 0));
        o.addProperty("Diastol", Json.integer(lb, "DIASTOL", 0));
        o.addProperty("HeartRate", Json.integer(lb, "HEART_RATE", 0));
        o.add("BloodpressureInterval", Json.tree(Json.str(lb, "RECORD_DATE")));
        long minutes = 0;
        LocalDateTime last = null;
        for (JsonObject x : st.workouts) {
            if (!cusId.equals(Json.str(x, "CusID")) || !recordTime(x).toLocalDate().equals(day)) continue;
            minutes += 60L * Json.integer(x, "RECORD_TIME_LENGTH_HOUR", 0) + Json.integer(x, "RECORD_TIME_LENGTH_MINUTE", 0);
            last = later(last, Json.time(Json.str(x, "RECORD_START_DATETIME")) != null ? Json.time(Json.str(x, "RECORD_START_DATETIME")) : recordTime(x));
        }
        for (Store.Activity a : st.activities) {
            if (!a.cusId().equals(cusId) || !a.deviceId().equals(deviceId) || !a.start().toLocalDate().equals(day)) continue;
            minutes += Duration.between(a.start(), a.end()).toMinutes();
            last = later(last, a.start());
        }
        o.addProperty("ActTotalTime", minutes);
        o.add("ActInterval", Json.tree(last));
    }

    static JsonObject statistic(Store st, String cusId, String deviceId, LocalDate day) {
        JsonObject o = new JsonObject();
        latestValues(st, cusId, deviceId, day, o);
        Store.Account a = st.accounts.get(cusId);
        List<Store.Sample> hr = st.samplesOfDay(cusId, deviceId, 2, day);
        List<JsonObject> hrs = new ArrayList<>();
        for (JsonObject h : hourly(hr, day, "AVG_HR", true)) if (h.get("AVG_HR").getAsInt() > 0) hrs.add(h);
        int sleep = 0;
        for (Store.Sleep sl : st.sleeps)
            if (sl.cusId().equals(cusId) && sl.deviceId().equals(deviceId) && sl.end().toLocalDate().equals(day)) {
                int[] m = sleepMinutes(sl);
                sleep += m[1] + m[2];
            }
        o.addProperty("TotalStep", (long) sum(st.samplesOfDay(cusId, deviceId, 6, day)));
        o.addProperty("TotalCal", (long) sum(st.samplesOfDay(cusId, deviceId, 7, day)));
        o.addProperty("TargetStep", a == null ? 0 : a.targetStep);
        o.addProperty("TargetCal", a == null ? 0 : a.targetCal);
        o.addProperty("AvgHR", Math.round(avg(hr)));
        o.add("HRSummarys", Json.arr(hrs));
        o.addProperty("SleepTotalTime", sleep);
        o.add("Interval", Json.tree(day));
        // Always empty here; the SliceDailyInfo route replaces it with seven days.
        o.add("PaiPeriods", new JsonArray());
        return o;
    }

    /** Awake, light and deep minutes of a sleep: its length shared out over its equal state slots. */
    static int[] sleepMinutes(Store.Sleep sl) {
        long total = Duration.between(sl.start(), sl.end()).toMinutes();
        int[] count = new int[3];
        for (int state : sl.states()) if (state >= 0 && state < 3) count[state]++;
        int n = Math.max(1, sl.states().length);
        // Each state gets its share of the length by slot count, truncated: a 420-minute sleep
        // with states 1, 1, 2 gives 0 awake, 280 light and 140 deep minutes.
        return new int[]{(int) (total * count[0] / n), (int) (total * count[1] / n), (int) (total * count[2] / n)};
    }

    /** A sleep with its heart rate from hr, the device's heart-rate readings in [start, end) of the sleep. */
    static JsonObject sleepJson(Store.Sleep sl, List<Store.Sample> hr) {
        int[] m = sleepMinutes(sl);
        int n = sl.states().length, toss = 0, wake = 0;
        long slot = n == 0 ? 0 : Duration.between(sl.start(), sl.end()).getSeconds() / n;
        List<JsonObject> states = new ArrayList<>(), hrs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int state = sl.states()[i];
            if (i > 0 && state != sl.states()[i - 1]) {
                // Entering state 0 counts as a wake-up, and a change between two nonzero states
                // counts as a toss; leaving state 0 counts as neither.
                if (state == 0) wake++;
                else if (sl.states()[i - 1] != 0) toss++;
            }
            states.add(Json.obj("State", state));
            LocalDateTime from = sl.start().plusSeconds(slot * i), to = from.plusSeconds(slot);
            hrs.add(Json.obj("HeartRate", Math.round(avg(hr.stream().filter(x -> !x.time().isBefore(from) && x.time().isBefore(to)).toList()))));
        }
        return Json.obj("SLEEP_ID", sl.id(), "CusID", sl.cusId(), "DEVICE_ID", sl.deviceId(), "START_TIME", sl.start(), "END_TIME", sl.end(),
                "SOBER_TIME", m[0], "LIGHT_SLEEP_TIME", m[1], "DEEP_SLEEP_TIME", m[2], "TOSS_COUNT", toss, "WAKE_UP_COUNT", wake,
                "AVG_HR", Math.round(avg(hr)),
                "SleepStateLists", states, "SleepHeartrateLists", hrs);
    }

    /** An activity session with its steps, calories and heart rate taken from the device's readings in it. */
    static JsonObject activityJson(Store st, Store.Activity a) {
        List<Store.Sample> hr = st.samples(a.cusId(), a.deviceId(), 2, a.start(), a.end());
        int age = ReportApi.age(st, st.accounts.get(a.cusId()));
        // Readings at or above 60% of 205 minus half the age count toward EFFECTIVE_TIME, one per
        // distinct minute; e.g. age 30 gives (205 - 15) * 0.6 = 114.
        int aerobic = (int) ((205 - age / 2) * 0.6);
        Set<LocalDateTime> effective = new HashSet<>();
        List<JsonObject> hrList = new ArrayList<>();
        for (Store.Sample x : hr) {
            hrList.add(Json.obj("ACTIVITY_ID", a.id(), "HR", (int) Math.round(x.value()), "RECORD_TIME", x.time()));
            if (x.value() >= aerobic) effective.add(x.time().withSecond(0));
        }
        long minutes = Duration.between(a.start(), a.end()).toMinutes();
        // CUSID_ON_DEVICE repeats CusID, and ActStateLists is always empty.
        return Json.obj("ACTIVITY_ID", a.id(), "CusID", a.cusId(), "CUSID_ON_DEVICE", a.cusId(), "DEVICE_ID", a.deviceId(),
                "START_TIME", a.start(), "QryStartTime", a.start(), "QryEndTime", a.end(), "TOTAL_TIME", minutes, "TOTAL_ACTIVITY_TIME", minutes,
                "EFFECTIVE_TIME", effective.size(), "STEPS", (long) sum(st.samples(a.cusId(), a.deviceId(), 6, a.start(), a.end())),
                "CALORIES", (long) sum(st.samples(a.cusId(), a.deviceId(), 7, a.start(), a.end())), "DISTANCE", a.distance(),
                "AVG_HR", Math.round(avg(hr)), "ActHRLists", hrList, "ActStateLists", new JsonArray());
    }

    /** BMI from the weight record and the member's latest height; the posted BMI when no height is held. */
    static double bmi(Store st, String cusId, JsonObject weightRecord) {
        // Weight unit 2 is converted from pounds; e.g. 70 kg at 175 cm gives 70 / 1.75² ≈ 22.86,
        // rounded to 22.9.
        double cm = st.heightCm(cusId), kg = Json.num(weightRecord, "WEIGHT", 0) * (Json.integer(weightRecord, "WEIGHT_UNIT", 1) == 2 ? 0.45359237 : 1);
        return cm > 0 && kg > 0 ? round1(kg / Math.pow(cm / 100, 2)) : Json.num(weightRecord, "BMI", 0);
    }

    private static JsonObject babyDaily(Store st, BackendServer.Req r, boolean temperatureOnly) {
        String cus = r.p("cusId"), dev = r.p("deviceId");
        LocalDate day = day(r.p("interval"), latestDay(st, cus, dev));
        List<Store.Sample> hr = temperatureOnly ? List.of() : st.samplesOfDay(cus, dev, 2, day);
        List<Store.Sample> br = temperatureOnly ? List.of() : st.samplesOfDay(cus, dev, Store.BREATH_RATE, day);
        List<Store.Sample> temp = st.samplesOfDay(cus, dev, 1, day);
        return BackendServer.ok(Json.obj("CusID", cus, "DEVICE_ID", dev, "INTERVAL", day,
                "AvgHR", Math.round(avg(hr)), "MaxHR", (int) max(hr), "MinHR", (int) min(hr),
                "AvgBR", round1(avg(br)), "MaxBR", (int) max(br), "MinBR", (int) min(br),
                "AvgTEMP", round1(avg(temp)), "MaxTEMP", max(temp), "MinTEMP", min(temp),
                "HRSummaries", hourly(hr, day, "AVG_HR", true), "BRSummaries", hourly(br, day, "AVG_BR", true),
                "TEMPSummaries", hourly(temp, day, "AVG_TEMP", DashboardApi::max), "TEMPMinSummaries", hourly(temp, day, "AVG_TEMP", DashboardApi::min)));
    }

    /** Adds (no BDRD_ID) or updates a baby diary record from a BabyDiaryRecordPostParams body. */
    static JsonObject saveDiary(Store st, JsonObject b, String cusId) {
        String id = Json.str(b, "BDRD_ID");
        boolean add = id == null || id.isEmpty();
        JsonObject rec = add ? new JsonObject() : find(st.diaries, "BDRD_ID", id);
        String baby = Json.str(b, "BABY_CusID"), by = Json.str(b, "MODIFY_CusID") != null ? Json.str(b, "MODIFY_CusID") : cusId;
        LocalDateTime time = Json.time(Json.str(b, "RECORD_DATE"));
        if (rec == null) return BackendServer.fail(1, "No such diary record.");
        if (baby == null || time == null) return BackendServer.fail(add ? 3 : 1, "BABY_CusID and RECORD_DATE are needed.");
        List<JsonObject> files = Json.list(Json.get(b, "FileInfos"));
        if (files.isEmpty()) files = Json.list(Json.get(b, "UPLOAD_FILES_INFO"));
        if (add) {
            rec.addProperty("BDRD_ID", st.id("BDRD"));
            rec.addProperty("CusID", by);
            rec.add("CREATE_DATE", Json.tree(st.now()));
            rec.addProperty("IS_READED", false);
            st.diaries.add(rec);
        }
        // An update sets every one of these fields from the body, keeping none of the earlier
        // values.
        for (String k : new String[]{"REMIND_EMAIL", "REMIND_ME", "REMIND_MOBILE", "REMIND_VIVOWATCH", "REMIND_WEB"}) rec.addProperty(k, Json.bool(b, k));
        rec.addProperty("BABY_CusID", baby);
        rec.addProperty("DIARY_CATEGORY", Json.integer(b, "DIARY_CATEGORY", 6));
        rec.add("NOTE", Json.tree(Json.str(b, "NOTE")));
        rec.add("RECORD_DATE", Json.tree(time));
        rec.add("REMIND_TIME", Json.tree(Json.fmt(Json.time(Json.str(b, "REMIND_TIME")))));
        rec.add("FileInfos", Json.arr(files));
        rec.add("MODIFY_DATE", Json.tree(st.now()));
        rec.add("RecorderUserProfile", Json.obj("CusID", Json.str(rec, "CusID"), "NICK_NAME", st.name(Json.str(rec, "CusID"))));
        rec.addProperty("LastedModifyNickName", st.name(by));
        return BackendServer.result(add ? 2 : 0, 1, add ? "The diary was added." : "The diary was updated.", null);
    }

    private static void removePhotos(Store st, JsonObject diary) {
        // Each listed photo is deleted from the Store's files and the list is emptied; the diary
        // record itself stays.
        for (JsonObject f : Json.list(diary.get("FileInfos"))) st.files.remove(Json.str(f, "FileName"));
        diary.add("FileInfos", new JsonArray());
    }
}
