// Part of the stand-in of the app's web API (see BackendServer): BLE readings and gateway uploads
// (Measuring/Sync/*) and the summaries computed from them (Measuring/Summaries, OCarePro/RawData).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MeasuringApi {
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MeasuringApi() {
    }

    static void register(BackendServer s, Store st) {
        s.on("GET", "/Measuring/Summaries/{cusId}/{deviceId}", true, r -> summaries(st, r.p("cusId"), r.p("deviceId"), ""));
        s.on("GET", "/Measuring/Summaries/{cusId}/{deviceId}/{interval}", true, r -> summaries(st, r.p("cusId"), r.p("deviceId"), r.p("interval")));

        s.on("POST", "/Measuring/Sync/Summaries", true, r -> {
            int n = 0;
            for (JsonObject o : Json.list(r.json())) {
                st.addSample(Json.str(o, "CusID"), Json.str(o, "DEVICE_ID"), Json.time(Json.str(o, "INTERVAL")),
                        Json.integer(o, "MEASURE_TYPE", 0), Json.num(o, "VALUE", 0), Json.integer(o, "SOURCE_TYPE", 3));
                n++;
            }
            return BackendServer.result(0, 1, n + " readings were stored.", null);
        });

        s.on("POST", "/Measuring/Sync/GatewayRawDatas", true, r -> {
            List<JsonObject> list = Json.list(r.json());
            for (JsonObject o : list) {
                long zero = (long) Json.num(o, "TIMESTAMP_ZERO", 0);
                JsonElement payload = Json.get(o, "JSON_PAYLOAD");
                if (payload != null && payload.isJsonPrimitive()) payload = new JsonParser().parse(payload.getAsString());
                ingest(st, Json.str(o, "CUS_ID"), Json.str(o, "DEVICE_ID"), payload, zero, zone(Json.str(o, "TIME_ZONE")));
            }
            return BackendServer.result(0, 1, list.size() + " payloads were stored.", null);
        });

        s.on("GET", "/Measuring/OCarePro/RawData/{cusId}/{deviceId}/{interval}", true, r -> {
            String cus = r.p("cusId"), dev = r.p("deviceId");
            LocalDateTime latest = latest(st, cus, dev);
            for (Store.OxySleep x : st.oxySleeps) if (x.cusId().equals(cus) && x.deviceId().equals(dev)) latest = DashboardApi.later(latest, x.end());
            LocalDate day = DashboardApi.day(r.p("interval"), latest == null ? st.now().toLocalDate() : latest.toLocalDate());
            JsonObject o = summary(st, cus, dev, day);
            TreeMap<LocalDateTime, Integer[]> byTime = new TreeMap<>();
            for (Store.Sample x : st.samplesOfDay(cus, dev, 3, day)) byTime.computeIfAbsent(x.time(), k -> new Integer[2])[0] = (int) Math.round(x.value());
            for (Store.Sample x : st.samplesOfDay(cus, dev, 2, day)) byTime.computeIfAbsent(x.time(), k -> new Integer[2])[1] = (int) Math.round(x.value());
            List<Object> times = new ArrayList<>(), spo2 = new ArrayList<>(), hr = new ArrayList<>();
            for (Map.Entry<LocalDateTime, Integer[]> e : byTime.entrySet()) {
                times.add(e.getKey().format(CLOCK));
                spo2.add(e.getValue()[0]);
                hr.add(e.getValue()[1]);
            }
            List<Object> starts = new ArrayList<>(), ends = new ArrayList<>(), odi = new ArrayList<>(), t90 = new ArrayList<>();
            for (Store.OxySleep x : st.oxySleeps)
                if (x.cusId().equals(cus) && x.deviceId().equals(dev) && x.start().isBefore(day.plusDays(1).atStartOfDay()) && x.end().isAfter(day.atStartOfDay())) {
                    starts.add(x.start().format(SHOWN));
                    ends.add(x.end().format(SHOWN));
                    odi.add(x.odi());
                    t90.add(x.t90());
                }
            o.add("history", Json.obj("INTERVAL", times, "SpO2", spo2, "HR", hr));
            o.add("sleep", Json.obj("startTime", starts, "endTime", ends, "ODI", odi, "T90", t90));
            return BackendServer.ok(o);
        });
    }

    private static JsonObject summaries(Store st, String cus, String dev, String interval) {
        LocalDateTime latest = latest(st, cus, dev);
        return BackendServer.ok(summary(st, cus, dev, DashboardApi.day(interval, latest == null ? st.now().toLocalDate() : latest.toLocalDate())));
    }

    /** The newest temperature, heart-rate or SpO2 reading of the device. */
    private static LocalDateTime latest(Store st, String cus, String dev) {
        LocalDateTime max = null;
        for (Store.Sample x : st.samples.values())
            if (x.cusId().equals(cus) && x.deviceId().equals(dev) && x.type() >= 1 && x.type() <= 3) max = DashboardApi.later(max, x.time());
        return max;
    }

    /** Day figures and 15-minute buckets of temperature (1), heart rate (2) and SpO2 (3) readings. */
    private static JsonObject summary(Store st, String cus, String dev, LocalDate day) {
        JsonObject o = Json.obj("CusID", cus, "DEVICE_ID", dev, "INTERVAL", day);
        DashboardApi.latestValues(st, cus, dev, day, o);
        String[][] names = {{"Min", "Max", "Avg", "MeasuringSummaries"}, {"HR_MIN", "HR_MAX", "HR_AVG", "HR_MeasuringSummaries"},
                {"BO_MIN", "BO_MAX", "BO_AVG", "BO_MeasuringSummaries"}};
        int[] units = {1, 3, 2};
        for (int type = 1; type <= 3; type++) {
            List<Store.Sample> list = st.samplesOfDay(cus, dev, type, day);
            String[] n = names[type - 1];
            o.addProperty(n[0], DashboardApi.min(list));
            o.addProperty(n[1], DashboardApi.max(list));
            o.addProperty(n[2], DashboardApi.round1(DashboardApi.avg(list)));
            TreeMap<LocalDateTime, List<Store.Sample>> buckets = new TreeMap<>();
            for (Store.Sample x : list)
                buckets.computeIfAbsent(x.time().withSecond(0).withMinute(x.time().getMinute() / 15 * 15), k -> new ArrayList<>()).add(x);
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<LocalDateTime, List<Store.Sample>> b : buckets.entrySet())
                rows.add(Json.obj("ID", cus + "|" + dev + "|" + type + "|" + Json.fmt(b.getKey()), "CusID", cus, "DEVICE_ID", dev,
                        "INTERVAL", b.getKey(), "AVG_VALUE", DashboardApi.round1(DashboardApi.avg(b.getValue())),
                        "LOW_VALUE", DashboardApi.min(b.getValue()), "HIGH_VALUE", DashboardApi.max(b.getValue()),
                        "MEASURE_UNIT", units[type - 1], "MEASURE_TYPE", type, "SOURCE_TYPE", b.getValue().get(0).source(), "SYNC_TIME", null));
            o.add(n[3], Json.arr(rows));
        }
        o.add("history", Json.obj("INTERVAL", List.of(), "SpO2", List.of(), "HR", List.of()));
        o.add("sleep", Json.obj("startTime", List.of(), "endTime", List.of(), "ODI", List.of(), "T90", List.of()));
        return o;
    }

    /**
     * Reads a gateway payload whatever its wrapping: every object in it that has the fields of an
     * oCare Pro 100 reading (timestamp, spO2, heartRate), an oxygen sleep record
     * (startMeasurementTime, measurementTotalSeconds, ODI, T90), a SLICE day summary
     * (paiEarnedToday, paiTotalToday, timeTag) or a SLICE workout (startTimestamp, steps, calories)
     * becomes readings of the device. Times are epoch milliseconds, epoch seconds, or seconds
     * after TIMESTAMP_ZERO.
     */
    private static void ingest(Store st, String cus, String dev, JsonElement e, long zero, ZoneOffset zone) {
        if (e == null || cus == null || dev == null) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) ingest(st, cus, dev, x, zero, zone);
            return;
        }
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (Json.get(o, "spO2") != null || Json.get(o, "heartRate") != null) {
            LocalDateTime t = at((long) Json.num(o, "timestamp", 0), zero, zone);
            if (Json.get(o, "spO2") != null) st.addSample(cus, dev, t, 3, Json.num(o, "spO2", 0), 3);
            if (Json.get(o, "heartRate") != null) st.addSample(cus, dev, t, 2, Json.num(o, "heartRate", 0), 3);
        } else if (Json.get(o, "startMeasurementTime") != null) {
            LocalDateTime t = at((long) Json.num(o, "startMeasurementTime", 0), zero, zone);
            st.oxySleeps.add(new Store.OxySleep(cus, dev, t, t.plusSeconds((long) Json.num(o, "measurementTotalSeconds", 0)),
                    Json.num(o, "ODI", 0), Json.num(o, "T90", 0)));
        } else if (Json.get(o, "paiEarnedToday") != null || Json.get(o, "paiTotalToday") != null) {
            st.pais.add(new Store.Pai(cus, dev, at((long) Json.num(o, "timeTag", 0), zero, zone),
                    Json.num(o, "paiEarnedToday", 0), Json.num(o, "paiTotalToday", 0)));
        } else if (Json.get(o, "steps") != null && Json.get(o, "startTimestamp") != null) {
            LocalDateTime t = at((long) Json.num(o, "startTimestamp", 0), zero, zone);
            st.addSample(cus, dev, t, 6, Json.num(o, "steps", 0), 3);
            st.addSample(cus, dev, t, 7, Json.num(o, "calories", 0), 3);
        }
        for (Map.Entry<String, JsonElement> x : o.entrySet()) if (!x.getValue().isJsonPrimitive()) ingest(st, cus, dev, x.getValue(), zero, zone);
    }

    private static LocalDateTime at(long v, long zero, ZoneOffset zone) {
        long seconds = v > 100_000_000_000L ? v / 1000 : v > 1_000_000_000L ? v : (zero > 100_000_000_000L ? zero / 1000 : zero) + v;
        return LocalDateTime.ofEpochSecond(seconds, 0, zone);
    }

    /** "+08:00", "GMT+8", "Asia/Taipei" or minutes such as "480"; +08:00 when it is none of these. */
    private static ZoneOffset zone(String s) {
        if (s != null) {
            String t = s.trim().replaceFirst("^(GMT|UTC)", "");
            try {
                if (t.matches("[+-]?\\d+")) {
                    int n = Integer.parseInt(t);
                    return Math.abs(n) > 14 ? ZoneOffset.ofTotalSeconds(n * 60) : ZoneOffset.ofHours(n);
                }
                return t.matches("[+-].*") ? ZoneOffset.of(t) : ZoneId.of(s.trim()).getRules().getOffset(Instant.now());
            } catch (RuntimeException ignored) {
                // falls back to the app's fixed offset
            }
        }
        return ZoneOffset.ofHours(8);
    }
}
