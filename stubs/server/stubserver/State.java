// Stand-in for the app's backend, which can't be had here: the server's data, held in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Everything the stand-in server knows: users, their episodes (assigned vitals, schedule, readings,
 * message subjects, calls) and the signed-in tokens. Loaded once from the seed file, then changed
 * only by requests. Times are epoch seconds. Callers synchronize on the instance.
 */
class State {

    /** The six threshold names, in the order they are kept in {@link Measure#limits}. */
    static final String[] LIMITS = {"alert_low_value", "warn_low_value", "normal_low_value",
            "normal_high_value", "warn_high_value", "alert_high_value"};

    static class User {
        int userId;
        String role, id, fullName, email, mobile, password, gender, image, resetCode, pnToken;
        JsonObject group;
        List<Note> notes = new ArrayList<>();
    }

    /** One measurement a vital records: its unit and thresholds, or text without thresholds. */
    static class Measure {
        String name, unit;
        boolean text;
        Float[] limits = new Float[6];
    }

    static class Vital {
        int id;
        String name, deviceId, deviceType;
        Integer deviceOid;
        List<Measure> measures = new ArrayList<>();

        Measure measure(String name) {
            return measures.stream().filter(m -> m.name.equals(name)).findFirst().orElse(null);
        }
    }

    /** A scheduled task. state: "open", "performed" (waiting for its result picture) or "done". */
    static class Entry {
        int id;
        String type, name, instructions, state = "open";
        Vital vital;
        long due, updated;
        List<String> files = new ArrayList<>();
    }

    static class Value {
        String name, text, unit, status;
        float number;
        Measure def;
    }

    static class Reading {
        int id;
        String service, status;
        Vital vital;
        long time;
        Map<String, Value> values = new LinkedHashMap<>();
    }

    static class Message {
        int id;
        User from;
        String text, audio;
        long time;
    }

    static class Subject {
        int id;
        String title;
        Episode episode;
        List<Message> messages = new ArrayList<>();

        long lastTime() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time;
        }
    }

    static class Note {
        int id;
        String title, message, name;
        long time;
    }

    static class CallRecord {
        User doctor;
        long start, end;
        boolean rejected;
    }

    static class Episode {
        int id;
        User patient, doctor;
        List<Vital> vitals = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        List<Reading> readings = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<String> documents = new ArrayList<>();
        List<CallRecord> calls = new ArrayList<>();

        Vital vital(String name) {
            return vitals.stream().filter(v -> v.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        }
    }

    final List<User> users = new ArrayList<>();
    final List<Episode> episodes = new ArrayList<>();
    final Map<String, User> tokens = new LinkedHashMap<>();
    /** The largest id given so far; every new record takes the next one. */
    private int lastId;

    /**
     * Builds the state from the seed. Every "offset" in it is seconds from dayStart, the local
     * midnight that begins the day the server started.
     */
    State(JsonObject seed, long dayStart) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.userId = seen(o.get("user_id").getAsInt());
            u.role = str(o, "role");
            u.id = str(o, "id");
            u.fullName = str(o, "full_name");
            u.email = str(o, "email");
            u.mobile = str(o, "mobile");
            u.password = str(o, "password");
            u.gender = str(o, "gender");
            u.image = str(o, "image");
            u.group = o.getAsJsonObject("group");
            if (o.has("notifications")) {
                for (JsonElement n : o.getAsJsonArray("notifications")) {
                    JsonObject no = n.getAsJsonObject();
                    Note note = new Note();
                    note.id = seen(no.get("notification_id").getAsInt());
                    note.title = str(no, "title");
                    note.message = str(no, "message");
                    note.name = str(no, "name");
                    note.time = dayStart + no.get("offset").getAsLong();
                    u.notes.add(note);
                }
            }
            users.add(u);
        }
        for (JsonElement e : seed.getAsJsonArray("episodes")) {
            JsonObject o = e.getAsJsonObject();
            Episode ep = new Episode();
            ep.id = seen(o.get("episode_id").getAsInt());
            ep.patient = user(o.get("patient_id").getAsInt());
            ep.doctor = user(o.get("doctor_id").getAsInt());
            for (JsonElement ve : o.getAsJsonArray("vitals")) {
                JsonObject vo = ve.getAsJsonObject();
                Vital v = new Vital();
                v.id = seen(vo.get("episode_vital_id").getAsInt());
                v.name = str(vo, "service_name");
                v.deviceId = str(vo, "device_id");
                v.deviceType = str(vo, "device_type");
                v.deviceOid = vo.has("device_oid") ? vo.get("device_oid").getAsInt() : null;
                for (JsonElement me : vo.getAsJsonArray("measurements")) {
                    JsonObject mo = me.getAsJsonObject();
                    Measure m = new Measure();
                    m.name = str(mo, "measurement_name");
                    m.unit = str(mo, "measurement_unit");
                    m.text = mo.has("text") && mo.get("text").getAsBoolean();
                    for (int i = 0; i < LIMITS.length; i++) {
                        m.limits[i] = mo.has(LIMITS[i]) ? mo.get(LIMITS[i]).getAsFloat() : null;
                    }
                    v.measures.add(m);
                }
                ep.vitals.add(v);
            }
            for (JsonElement se : o.getAsJsonArray("schedule")) {
                JsonObject so = se.getAsJsonObject();
                Entry en = new Entry();
                en.id = seen(so.get("entry_id").getAsInt());
                en.type = str(so, "reference_name");
                en.name = str(so, "service_name");
                en.instructions = str(so, "instructions");
                en.vital = "Vital".equals(en.type) ? ep.vital(en.name) : null;
                en.due = dayStart + so.get("offset").getAsLong();
                if (so.has("performed") && so.get("performed").getAsBoolean()) {
                    en.state = "performed";
                    en.updated = en.due;
                }
                ep.entries.add(en);
            }
            for (JsonElement re : o.getAsJsonArray("observations")) {
                JsonObject ro = re.getAsJsonObject();
                String service = str(ro, "service");
                Reading r = newReading(ep.vital(service), service, dayStart + ro.get("offset").getAsLong());
                for (Map.Entry<String, JsonElement> v : ro.getAsJsonObject("values").entrySet()) {
                    boolean number = v.getValue().getAsJsonPrimitive().isNumber();
                    addValue(r, v.getKey(), number ? v.getValue().getAsFloat() : 0,
                            number ? null : v.getValue().getAsString());
                }
                ep.readings.add(r);
            }
            for (JsonElement se : o.getAsJsonArray("subjects")) {
                JsonObject so = se.getAsJsonObject();
                Subject s = new Subject();
                s.id = seen(so.get("subject_id").getAsInt());
                s.title = str(so, "title");
                s.episode = ep;
                for (JsonElement me : so.getAsJsonArray("messages")) {
                    JsonObject mo = me.getAsJsonObject();
                    Message m = new Message();
                    m.id = seen(mo.get("message_id").getAsInt());
                    m.from = user(mo.get("user_id").getAsInt());
                    m.text = str(mo, "message_text");
                    m.audio = str(mo, "message_audio");
                    m.time = dayStart + mo.get("offset").getAsLong();
                    s.messages.add(m);
                }
                ep.subjects.add(s);
            }
            episodes.add(ep);
        }
    }

    int nextId() {
        return ++lastId;
    }

    private int seen(int id) {
        lastId = Math.max(lastId, id);
        return id;
    }

    User user(int userId) {
        return users.stream().filter(u -> u.userId == userId).findFirst().orElse(null);
    }

    /** The user whose e-mail or mobile number is the given user name, ignoring case. */
    User userByName(String name) {
        return users.stream().filter(u -> name != null
                && (name.equalsIgnoreCase(u.email) || name.equalsIgnoreCase(u.mobile))).findFirst().orElse(null);
    }

    List<Episode> episodesOf(User patient) {
        return episodes.stream().filter(e -> e.patient == patient).collect(Collectors.toList());
    }

    /** The patient's episode with that id, or the latest one for a null id; null if not theirs. */
    Episode episode(User patient, Integer id) {
        List<Episode> own = episodesOf(patient);
        if (id == null) {
            return own.isEmpty() ? null : own.get(own.size() - 1);
        }
        return own.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    Entry entry(User patient, int entryId) {
        return episodesOf(patient).stream().flatMap(e -> e.entries.stream())
                .filter(en -> en.id == entryId).findFirst().orElse(null);
    }

    Subject subject(User patient, int subjectId) {
        return episodesOf(patient).stream().flatMap(e -> e.subjects.stream())
                .filter(s -> s.id == subjectId).findFirst().orElse(null);
    }

    /** A reading of no values yet, status Normal until values are added. */
    Reading newReading(Vital vital, String service, long time) {
        Reading r = new Reading();
        r.id = nextId();
        r.vital = vital;
        r.service = vital != null ? vital.name : service;
        r.time = time;
        r.status = "Normal";
        return r;
    }

    /**
     * Adds one value, rated against the vital's thresholds of that measurement. The reading's
     * status becomes the worst of its values' statuses.
     */
    void addValue(Reading r, String name, float number, String text) {
        Value v = new Value();
        v.name = name;
        v.number = number;
        v.text = text;
        v.def = r.vital != null ? r.vital.measure(name) : null;
        v.unit = v.def != null && v.def.unit != null ? v.def.unit : "";
        v.status = v.def == null || v.def.text || text != null ? "Normal" : rate(v.def.limits, number);
        r.values.put(name, v);
        if (severity(v.status) > severity(r.status)) {
            r.status = v.status;
        }
    }

    /**
     * Critical outside the alert limits, Normal inside the normal limits and inside the warning
     * limits, Warning otherwise. A missing limit does not bound.
     */
    static String rate(Float[] l, float x) {
        if (outside(x, l[0], l[5])) {
            return "Critical";
        }
        if (outside(x, l[1], l[4]) || outside(x, l[2], l[3])) {
            return "Warning";
        }
        return "Normal";
    }

    private static boolean outside(float x, Float low, Float high) {
        return (low != null && x < low) || (high != null && x > high);
    }

    private static int severity(String status) {
        return "Critical".equals(status) ? 2 : "Warning".equals(status) ? 1 : 0;
    }

    static final Comparator<Reading> NEWEST_FIRST =
            Comparator.comparingLong((Reading r) -> r.time).thenComparingInt(r -> r.id).reversed();

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
