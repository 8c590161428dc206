// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
package cn.com.fenvolio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static cn.com.fenvolio.stub.backend.Backend.str;

/**
 * Attendance: 007 today's sign plan and 016 sign in/out, worked out from data "attendance" (the shifts, the
 * workdays of the 长白 type 0, the rotation of teams 1-4) and the records kept in data "signRecords".
 */
final class SignApis {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private SignApis() {
    }

    static void register(Backend b) {
        b.api("007", SignApis::plan);
        b.api("016", SignApis::sign);
    }

    /** One sign-in or sign-out of a shift: its time, and the time of the other end of its pair. */
    private static final class Slot {
        LocalDate day;
        String id, type, time, classTimes;
        LocalDateTime at, pairIn, pairOut;
    }

    /** The employee's class-times code on a day ("21" 早班 ... ), "" for a day off. */
    private static String classTimes(JsonObject att, JsonObject e, LocalDate day) {
        String team = str(e, "Class_Type");
        if ("0".equals(team)) {
            for (JsonElement d : att.getAsJsonArray("workdays")) {
                if (d.getAsInt() == day.getDayOfWeek().getValue()) {
                    return str(e, "Class_Times");
                }
            }
            return "";
        }
        JsonArray cycle = att.getAsJsonArray("rotation");
        long i = ChronoUnit.DAYS.between(LocalDate.parse(str(att, "rotationFrom")), day)
                + att.getAsJsonObject("teamOffset").get(team).getAsInt();
        return cycle.get((int) Math.floorMod(i, (long) cycle.size())).getAsString();
    }

    /** The slots of the employee's shift that starts on the day; times "HH:mm", hours past 24 run into the next day. */
    private static List<Slot> slots(Backend b, JsonObject e, LocalDate day) {
        JsonObject att = b.data().getAsJsonObject("attendance");
        String times = classTimes(att, e, day);
        List<Slot> slots = new ArrayList<>();
        if (times.isEmpty()) {
            return slots;
        }
        JsonArray pairs = att.getAsJsonObject("shifts").getAsJsonArray(times);
        for (int k = 0; k < pairs.size(); k++) {
            JsonArray pair = pairs.get(k).getAsJsonArray();
            LocalDateTime in = at(day, pair.get(0).getAsString()), out = at(day, pair.get(1).getAsString());
            for (int t = 0; t < 2; t++) {
                Slot s = new Slot();
                s.day = day;
                s.type = String.valueOf(t);
                s.time = pair.get(t).getAsString();
                s.classTimes = times;
                s.id = day.toString().replace("-", "") + "-" + times + "-" + (2 * k + t + 1);
                s.at = t == 0 ? in : out;
                s.pairIn = in;
                s.pairOut = out;
                slots.add(s);
            }
        }
        return slots;
    }

    private static LocalDateTime at(LocalDate day, String hhmm) {
        String[] p = hhmm.split(":");
        return day.atStartOfDay().plusHours(Integer.parseInt(p[0])).plusMinutes(Integer.parseInt(p[1]));
    }

    /**
     * Without a record: "2" not yet, "5" sign-in open, "7" sign-in late (until the pair's end), "8" sign-out
     * early (from the pair's start), "6" sign-out open, "1" expired.
     */
    private static String state(JsonObject att, Slot s, LocalDateTime now) {
        if ("0".equals(s.type)) {
            if (now.isBefore(s.at.minusMinutes(att.get("openBeforeMinutes").getAsInt()))) {
                return "2";
            }
            return now.isBefore(s.at.plusMinutes(1)) ? "5" : now.isBefore(s.pairOut) ? "7" : "1";
        }
        if (now.isBefore(s.pairIn)) {
            return "2";
        }
        return now.isBefore(s.at) ? "8" : now.isAfter(s.at.plusMinutes(att.get("closeAfterMinutes").getAsInt())) ? "1" : "6";
    }

    private static JsonObject record(Backend b, JsonObject e, Slot s) {
        for (JsonElement r : b.list("signRecords")) {
            JsonObject o = r.getAsJsonObject();
            if (str(o, "UserGuid").equals(str(e, "UserGuid")) && str(o, "Attendance_ID").equals(s.id)) {
                return o;
            }
        }
        return null;
    }

    /** 007: the rows of today's shift, and of yesterday's when it runs into today; none -> msg "今天休班". */
    private static Object plan(Request r) {
        Backend b = r.backend;
        JsonObject att = b.data().getAsJsonObject("attendance");
        LocalDateTime now = LocalDateTime.now(b.clock);
        LocalDate today = now.toLocalDate();
        List<Slot> slots = slots(b, r.user, today.minusDays(1));
        if (slots.isEmpty() || slots.get(slots.size() - 1).at.toLocalDate().isBefore(today)) {
            slots.clear();
        }
        slots.addAll(slots(b, r.user, today));
        JsonArray rows = new JsonArray();
        for (Slot s : slots) {
            JsonObject rec = record(b, r.user, s);
            JsonObject row = new JsonObject();
            row.addProperty("Attendance_Date", s.day.toString());
            row.addProperty("Attendance_ID", s.id);
            row.addProperty("Attendance_Time", s.time);
            row.addProperty("Attendance_Type", s.type);
            row.addProperty("Class_Times", s.classTimes);
            row.addProperty("Class_Type", str(r.user, "Class_Type"));
            row.addProperty("DayType", String.valueOf(Math.max(-1, Math.min(1, ChronoUnit.DAYS.between(today, s.at.toLocalDate())))));
            row.addProperty("IsIP", str(r.user, "IsIP").isEmpty() ? "0" : str(r.user, "IsIP"));
            row.addProperty("RecordState", str(rec, "RecordState"));
            row.addProperty("RecordTime", str(rec, "RecordTime"));
            row.addProperty("State", rec != null ? ("0".equals(s.type) ? "3" : "4") : state(att, s, now));
            row.addProperty("Time_Deviate", rec != null ? String.valueOf(ChronoUnit.MINUTES.between(s.at,
                    LocalDateTime.parse(str(rec, "RecordTime"), STAMP))) : "0");
            rows.add(row);
        }
        return rows.size() == 0 ? new Reply(rows, "今天休班") : rows;
    }

    /** 016: SignParam; late or early without Attendance_Memo answers 0007/0008. */
    private static Object sign(Request r) throws ApiError {
        Backend b = r.backend;
        JsonObject p = r.params();
        JsonObject att = b.data().getAsJsonObject("attendance");
        LocalDateTime now = LocalDateTime.now(b.clock).withNano(0);
        Slot slot = null;
        try {
            for (Slot s : slots(b, r.user, LocalDate.parse(str(p, "Attendance_Date")))) {
                if (s.id.equals(str(p, "Attendance_ID"))) {
                    slot = s;
                }
            }
        } catch (DateTimeParseException e) {
            throw new ApiError("0004", "考勤日期有误！");
        }
        if (slot == null) {
            throw new ApiError("0009", "没有找到对应的考勤安排！");
        }
        boolean in = "0".equals(slot.type);
        if (record(b, r.user, slot) != null) {
            throw new ApiError("0009", in ? "已签到，请勿重复签到！" : "已签退，请勿重复签退！");
        }
        String state = state(att, slot, now);
        String memo = str(p, "Attendance_Memo").trim();
        if ("2".equals(state)) {
            throw new ApiError("0009", in ? "还未到签到时间！" : "还未到签退时间！");
        } else if ("1".equals(state)) {
            throw new ApiError("0009", in ? "已超过签到时间！" : "已超过签退时间！");
        } else if ("7".equals(state) && memo.isEmpty()) {
            throw new ApiError("0007", "您已迟到，请填写迟到原因！");
        } else if ("8".equals(state) && memo.isEmpty()) {
            throw new ApiError("0008", "现在签退属于早退，请填写早退原因！");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("UserGuid", str(r.user, "UserGuid"));
        rec.addProperty("Attendance_ID", slot.id);
        rec.addProperty("Attendance_Date", slot.day.toString());
        rec.addProperty("Attendance_Type", slot.type);
        rec.addProperty("Attendance_Time", slot.time);
        rec.addProperty("Class_Times", slot.classTimes);
        rec.addProperty("RecordState", "7".equals(state) ? "1" : "8".equals(state) ? "2" : "0");
        rec.addProperty("RecordTime", now.format(STAMP));
        rec.addProperty("Attendance_Memo", memo);
        rec.addProperty("GPSLatitude", str(p, "GPSLatitude"));
        rec.addProperty("GPSLongitude", str(p, "GPSLongitude"));
        rec.addProperty("GPSName", str(p, "GPSName"));
        rec.addProperty("Via", r.path);
        b.list("signRecords").add(rec);
        JsonObject result = new JsonObject();
        result.addProperty("RecordState", str(rec, "RecordState"));
        result.addProperty("RecordTime", str(rec, "RecordTime"));
        return result;
    }
}
