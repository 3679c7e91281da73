// Stand-in for the app's backend, which can't be had here: the HTTP server answering every endpoint of ApiService.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's endpoints (all POST, JSON in and out
 * with the app's field names) from {@link State}, seeded from seed.json. Every /api/ call needs
 * the token /auth/Login gave, in the Authorization header. Uploaded files are kept under
 * target/stub-uploads/&lt;folder&gt;/ and served by GET at the file_url the upload answered.
 * Refusals are HTTP 200 with Status "Error" and the reason in ErrorMessage, which the app shows.
 */
public class StubServer {

    /** The upload store; relative to the working directory, like the seed's default path. */
    private static final Path UPLOADS = Paths.get("target", "stub-uploads");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Request, JsonObject>> routes = new HashMap<>();
    private final HttpServer http;
    private final State state;
    private final String fileBase;

    /** One call: its body, and for /api/ calls the user its token belongs to. */
    private static class Request {
        HttpExchange exchange;
        byte[] raw;
        JsonObject body;
        String token;
        State.User user;
    }

    /** A refusal; its message goes to the answer's ErrorMessage. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private StubServer(int port) throws IOException {
        Path seedPath = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8), JsonObject.class);
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        state = new State(seed, dayStart);
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            Path dir = Files.createDirectories(UPLOADS.resolve(State.str(f, "folder")));
            Files.write(dir.resolve(State.str(f, "name")), Base64.getDecoder().decode(State.str(f, "base64")));
        }

        routes.put("/auth/Login", this::login);
        routes.put("/auth/Register", this::register);
        routes.put("/auth/ForgotPassword", this::forgotPassword);
        routes.put("/auth/ResetPassword", this::resetPassword);
        routes.put("/profile/Logout", this::logout);
        routes.put("/api/android/GetPatientInfo", this::patientInfo);
        routes.put("/api/android/GetTodaySchedule", this::todaySchedule);
        routes.put("/api/android/GetTakenVitals", this::takenVitals);
        routes.put("/api/android/GetAssignedVitals", this::assignedVitals);
        routes.put("/api/android/AddObservation", this::addObservation);
        routes.put("/api/android/GetObservations", this::observations);
        routes.put("/api/android/GetSubjects", this::subjects);
        routes.put("/api/android/GetMessages", this::messages);
        routes.put("/api/android/SendMessage", this::sendMessage);
        routes.put("/api/android/GetNotifications", this::notifications);
        routes.put("/api/android/GetVitalGraphs3", this::vitalGraphs);
        routes.put("/api/android/GetECG", this::ecg);
        routes.put("/api/android/UpdateVitalStatus", this::updateVitalStatus);
        routes.put("/api/android/ConfirmMedicine", this::confirmMedicine);
        routes.put("/api/android/AddImageAttachment", this::addImageAttachment);
        routes.put("/api/android/UploadGeneralDocument", this::uploadGeneralDocument);
        routes.put("/api/android/GetDoctorInfo", this::doctorInfo);
        routes.put("/api/android/StartCall", this::startCall);
        routes.put("/api/android/EndCall", this::endCall);
        routes.put("/api/user_files/Upload", this::upload);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.start();
        fileBase = "http://127.0.0.1:" + port() + "/files/";
    }

    /** Starts a server on the port (0: any free one), seeded afresh. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start(Integer.getInteger("stub.port", 9910));
        State.User patient = server.state.users.stream().filter(u -> "patient".equals(u.role)).findFirst().orElse(null);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + server.port());
        System.out.println("Seed patient user name: " + (patient != null ? patient.email : "(none)"));
    }

    // ----------------------------------------------------------------------------- transport

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Function<Request, JsonObject> route = routes.get(path);
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, error("No endpoint " + ex.getRequestMethod() + " " + path));
                return;
            }
            Request r = new Request();
            r.exchange = ex;
            r.raw = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean json = type == null || !type.startsWith("multipart/");
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            r.body = json && !text.isEmpty() ? gson.fromJson(text, JsonObject.class) : new JsonObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            r.token = auth == null ? null : auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth.trim();
            JsonObject answer;
            synchronized (state) {
                r.user = r.token == null ? null : state.tokens.get(r.token);
                if (path.startsWith("/api/") && r.user == null) {
                    answer = error(r.token == null ? "Not signed in: no token sent" : "Not signed in: the token is unknown or ended");
                } else {
                    try {
                        answer = route.apply(r);
                    } catch (Refusal refusal) {
                        answer = error(refusal.getMessage());
                    }
                }
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        Path root = UPLOADS.toAbsolutePath().normalize();
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, error("No file " + relative));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Ok");
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** A list answer: the page and the count of all records it was cut from. */
    private static JsonObject ok(JsonArray page, int total) {
        JsonObject o = ok(page);
        o.addProperty("total_records", total);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Error");
        o.addProperty("ErrorMessage", message);
        return o;
    }

    private static <T> JsonArray page(List<T> all, JsonObject body, Function<T, JsonObject> toJson) {
        int start = Math.max(0, intOf(body, "start", 0));
        int limit = intOf(body, "limit", 0);
        int end = limit > 0 ? Math.min(all.size(), start + limit) : all.size();
        JsonArray a = new JsonArray();
        for (int i = start; i < end; i++) {
            a.add(toJson.apply(all.get(i)));
        }
        return a;
    }

    private static String text(JsonObject o, String key) {
        return State.str(o, key);
    }

    private static Integer integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        Integer i = integer(o, key);
        return i == null ? fallback : i;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(s -> list.add(s.getAsString()));
        }
        if (list.isEmpty()) {
            throw new Refusal("No " + key + " sent");
        }
        return list;
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    /** An absolute URL for a stored file path (seed data holds paths relative to the store). */
    private String url(String path) {
        return path == null || path.startsWith("http") ? path : fileBase + path;
    }

    /** The request's episode_id, which must be the signed-in patient's; absent: their latest. */
    private State.Episode episode(Request r) {
        Integer id = integer(r.body, "episode_id");
        State.Episode ep = state.episode(r.user, id);
        if (ep == null) {
            throw new Refusal(id == null ? "No episode for this patient" : "Episode " + id + " is not this patient's");
        }
        return ep;
    }

    private State.Entry openEntry(State.User user, Integer id) {
        State.Entry en = id == null ? null : state.entry(user, id);
        if (en == null) {
            throw new Refusal("No task " + id + " for this patient");
        }
        if (!"open".equals(en.state)) {
            throw new Refusal("Task " + id + " (" + en.name + ") is already " + en.state);
        }
        return en;
    }

    // ------------------------------------------------------------------------------ accounts

    private JsonObject login(Request r) {
        State.User u = state.userByName(text(r.body, "user_name"));
        if (u == null || !"patient".equals(u.role) || !u.password.equals(text(r.body, "password"))) {
            throw new Refusal("Wrong user name or password");
        }
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, u);
        u.pnToken = text(r.body, "pn_token");
        JsonObject data = new JsonObject();
        data.addProperty("Token", token);
        return ok(data);
    }

    private JsonObject register(Request r) {
        String email = text(r.body, "email");
        String password = text(r.body, "password");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new Refusal("E-mail and password are required");
        }
        if (state.users.stream().anyMatch(u -> email.trim().equalsIgnoreCase(u.email))) {
            throw new Refusal("An account with the e-mail " + email.trim() + " already exists");
        }
        State.User u = new State.User();
        u.userId = state.nextId();
        u.role = "patient";
        u.id = "MRN-" + u.userId;
        u.email = email.trim();
        u.password = password;
        u.fullName = text(r.body, "full_name");
        u.mobile = text(r.body, "mobile");
        u.gender = text(r.body, "gender");
        state.users.add(u);
        // A new patient starts with an empty episode under the first doctor, so the app has an
        // episode to ask about.
        State.Episode ep = new State.Episode();
        ep.id = state.nextId();
        ep.patient = u;
        ep.doctor = state.users.stream().filter(d -> "doctor".equals(d.role)).findFirst().orElse(null);
        state.episodes.add(ep);
        JsonObject answer = ok();
        answer.addProperty("ErrorMessage", "Account created for " + u.email + ". You can sign in now.");
        return answer;
    }

    private JsonObject forgotPassword(Request r) {
        String name = text(r.body, "user_name");
        State.User u = state.userByName(name);
        if (u == null) {
            throw new Refusal("No account for " + name);
        }
        u.resetCode = String.format("%04d", random.nextInt(10000));
        // Stands in for the message that would carry the code to the patient.
        System.out.println("Password reset code for " + u.email + ": " + u.resetCode);
        return ok();
    }

    private JsonObject resetPassword(Request r) {
        String name = text(r.body, "user_name");
        String code = text(r.body, "code");
        String password = text(r.body, "password");
        State.User u = state.userByName(name);
        if (u == null) {
            throw new Refusal("No account for " + name);
        }
        if (u.resetCode == null || code == null || !u.resetCode.equals(code.trim())) {
            throw new Refusal("The code is wrong or was not requested");
        }
        if (password == null || password.isEmpty()) {
            throw new Refusal("The new password is empty");
        }
        u.password = password;
        u.resetCode = null;
        return ok();
    }

    private JsonObject logout(Request r) {
        if (r.token == null || state.tokens.remove(r.token) == null) {
            throw new Refusal("Not signed in");
        }
        return ok();
    }

    private JsonObject patientInfo(Request r) {
        State.User u = r.user;
        State.Episode ep = state.episode(u, null);
        JsonObject d = new JsonObject();
        d.addProperty("episode_id", ep != null ? ep.id : null);
        d.addProperty("user_id", u.userId);
        d.addProperty("id", u.id);
        d.addProperty("full_name", u.fullName);
        d.add("group", u.group);
        d.addProperty("image", url(u.image));
        d.addProperty("gender", u.gender);
        d.addProperty("phone", u.mobile);
        return ok(d);
    }

    // ---------------------------------------------------------------------- schedule, vitals

    private JsonObject measureJson(State.Measure m) {
        JsonObject o = new JsonObject();
        o.addProperty("measurement_name", m.name);
        o.addProperty("measurement_unit", m.unit);
        for (int i = 0; i < State.LIMITS.length; i++) {
            o.addProperty(State.LIMITS[i], m.limits[i]);
        }
        return o;
    }

    /** A vital as a ScheduleEntry: its device and measurements with their thresholds. */
    private JsonObject vitalJson(State.Vital v) {
        JsonObject o = new JsonObject();
        o.addProperty("reference_name", "Vital");
        o.addProperty("service_name", v.name);
        o.addProperty("episode_vital_id", v.id);
        o.addProperty("assigned", true);
        o.addProperty("device_id", v.deviceId);
        o.addProperty("device_type", v.deviceType);
        o.addProperty("device_oid", v.deviceOid);
        JsonArray ms = new JsonArray();
        v.measures.forEach(m -> ms.add(measureJson(m)));
        o.add("measurements", ms);
        return o;
    }

    private JsonObject entryJson(State.Entry en, long now) {
        JsonObject o = en.vital != null ? vitalJson(en.vital) : new JsonObject();
        o.addProperty("entry_id", en.id);
        o.addProperty("reference_name", en.type);
        o.addProperty("service_name", en.name);
        o.addProperty("due_time", en.due);
        o.addProperty("status", en.due < now ? "Overdue" : "Upcoming");
        o.addProperty("instructions", en.instructions);
        if (en.vital == null) {
            o.add("measurements", new JsonArray());
        }
        return o;
    }

    private JsonObject todaySchedule(Request r) {
        State.Episode ep = episode(r);
        long from = r.body.has("due_date") ? r.body.get("due_date").getAsLong() : 0;
        int days = intOf(r.body, "days", 0);
        String status = text(r.body, "status");
        long now = now();
        List<State.Entry> list = ep.entries.stream()
                .filter(en -> "open".equals(en.state))
                .filter(en -> days <= 0 || (en.due >= from && en.due < from + days * 86400L))
                .filter(en -> status == null || status.equalsIgnoreCase("All")
                        || status.equalsIgnoreCase(en.due < now ? "Overdue" : "Upcoming"))
                .sorted(Comparator.comparingLong(en -> en.due))
                .collect(Collectors.toList());
        return ok(page(list, new JsonObject(), en -> entryJson(en, now)), list.size());
    }

    private JsonObject takenVitals(Request r) {
        List<State.Entry> list = episode(r).entries.stream()
                .filter(en -> "performed".equals(en.state))
                .sorted(Comparator.comparingLong((State.Entry en) -> en.updated).reversed())
                .collect(Collectors.toList());
        return ok(page(list, new JsonObject(), en -> {
            JsonObject o = new JsonObject();
            o.addProperty("episode_task_id", en.id);
            o.addProperty("test_name", en.name);
            o.addProperty("test_type", en.type);
            o.addProperty("date_updated", en.updated);
            o.addProperty("status", "Performed");
            return o;
        }), list.size());
    }

    private JsonObject assignedVitals(Request r) {
        State.Episode ep = episode(r);
        return ok(page(ep.vitals, new JsonObject(), this::vitalJson), ep.vitals.size());
    }

    private JsonObject addObservation(Request r) {
        State.Episode ep = episode(r);
        Integer entryId = integer(r.body, "entry_id");
        State.Entry en = entryId == null ? null : openEntry(r.user, entryId);
        Integer vitalId = integer(r.body, "episode_vital_id");
        State.Vital vital = vitalId != null ? ep.vitals.stream().filter(v -> v.id == vitalId).findFirst().orElse(null)
                : en != null && en.vital != null ? en.vital : ep.vital(text(r.body, "vital_name"));
        if (vital == null) {
            throw new Refusal("The vital " + (vitalId != null ? vitalId : text(r.body, "vital_name"))
                    + " is not assigned to episode " + ep.id);
        }
        JsonElement sent = r.body.get("measurements");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            throw new Refusal("No measurements sent");
        }
        State.Reading reading = state.newReading(vital, vital.name, now());
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            String value = text(m, "text_value") != null ? text(m, "text_value") : text(m, "data_value");
            float number = m.has("numeric_value") ? m.get("numeric_value").getAsFloat() : 0;
            state.addValue(reading, text(m, "name"), number, value);
        }
        ep.readings.add(reading);
        if (en != null) {
            en.state = "done";
            en.updated = reading.time;
        }
        return ok();
    }

    private JsonObject readingJson(State.Reading reading) {
        JsonObject o = new JsonObject();
        o.addProperty("observation_id", reading.id);
        o.addProperty("status", reading.status);
        o.addProperty("service", reading.service);
        o.addProperty("reading_time", reading.time);
        JsonObject ms = new JsonObject();
        for (State.Value v : reading.values.values()) {
            JsonObject m = v.def != null ? measureJson(v.def) : new JsonObject();
            m.addProperty("measurement_name", v.name);
            m.addProperty("measurement_unit", v.unit);
            m.addProperty("numeric_value", v.number);
            m.addProperty("text_value", v.text);
            m.addProperty("status", v.status);
            ms.add(v.name, m);
        }
        o.add("measurements", ms);
        return o;
    }

    private JsonObject observations(Request r) {
        List<State.Reading> list = episode(r).readings.stream().sorted(State.NEWEST_FIRST).collect(Collectors.toList());
        return ok(page(list, r.body, this::readingJson), list.size());
    }

    /**
     * One item per reading of the vital in [from, to], oldest first; each item holds one series per
     * measurement that all those readings have, with x in epoch milliseconds (a text measurement's
     * series has no y, min or max).
     */
    private JsonObject vitalGraphs(Request r) {
        State.Episode ep = episode(r);
        String name = text(r.body, "vital_name");
        long from = r.body.has("from") ? r.body.get("from").getAsLong() : 0;
        long to = r.body.has("to") ? r.body.get("to").getAsLong() : Long.MAX_VALUE;
        State.Vital vital = ep.vital(name);
        List<State.Reading> readings = ep.readings.stream()
                .filter(x -> x.service.equalsIgnoreCase(name) && x.time >= from && x.time <= to)
                .sorted(State.NEWEST_FIRST.reversed()).collect(Collectors.toList());
        List<State.Measure> series = vital == null ? new ArrayList<>() : vital.measures.stream()
                .filter(m -> readings.stream().allMatch(x -> x.values.containsKey(m.name)))
                .collect(Collectors.toList());
        JsonArray items = new JsonArray();
        for (State.Reading reading : series.isEmpty() ? new ArrayList<State.Reading>() : readings) {
            JsonArray sets = new JsonArray();
            for (State.Measure m : series) {
                JsonObject set = measureJson(m);
                set.remove("measurement_name");
                set.remove("measurement_unit");
                set.addProperty("label", m.name);
                JsonObject point = new JsonObject();
                point.addProperty("x", reading.time * 1000L);
                if (!m.text) {
                    set.addProperty("min", readings.stream().map(x -> x.values.get(m.name).number).min(Float::compare).get());
                    set.addProperty("max", readings.stream().map(x -> x.values.get(m.name).number).max(Float::compare).get());
                    point.addProperty("y", reading.values.get(m.name).number);
                }
                JsonArray points = new JsonArray();
                points.add(point);
                set.add("data", points);
                sets.add(set);
            }
            JsonObject item = new JsonObject();
            item.add("data", sets);
            items.add(item);
        }
        JsonObject answer = ok(items);
        answer.addProperty("label", vital != null ? vital.name : name);
        return answer;
    }

    /**
     * The ECG reading at offset / 2, newest first (the app steps offset by 2 per reading); past the
     * end, an empty sample list.
     */
    private JsonObject ecg(Request r) {
        List<State.Reading> list = episode(r).readings.stream().filter(x -> x.service.equalsIgnoreCase("ECG"))
                .sorted(State.NEWEST_FIRST).collect(Collectors.toList());
        int offset = intOf(r.body, "offset", 0);
        JsonObject d = new JsonObject();
        JsonArray samples = new JsonArray();
        if (offset >= 0 && offset / 2 < list.size()) {
            State.Reading reading = list.get(offset / 2);
            State.Value graph = reading.values.get("Graph");
            State.Value disease = reading.values.get("Disease");
            d.addProperty("time", reading.time);
            d.addProperty("disease", disease != null ? disease.text : null);
            if (graph != null && graph.text != null) {
                for (String s : graph.text.split(",")) {
                    if (!s.trim().isEmpty()) {
                        samples.add(Float.parseFloat(s.trim()));
                    }
                }
            }
        }
        d.add("data", samples);
        return ok(d);
    }

    private JsonObject updateVitalStatus(Request r) {
        State.Episode ep = episode(r);
        State.Entry en = openEntry(r.user, integer(r.body, "entry_id"));
        if (!ep.entries.contains(en)) {
            throw new Refusal("Task " + en.id + " is not in episode " + ep.id);
        }
        en.state = "performed";
        en.updated = now();
        return ok();
    }

    /** Marks the medicine taken and records the intake as a Medication reading. */
    private JsonObject confirmMedicine(Request r) {
        State.Entry en = openEntry(r.user, integer(r.body, "entry_id"));
        if (!"Medicine".equals(en.type)) {
            throw new Refusal("Task " + en.id + " (" + en.name + ") is not a medicine");
        }
        en.state = "done";
        en.updated = now();
        State.Reading reading = state.newReading(null, "Medication", en.updated);
        state.addValue(reading, "Medication", 0, en.name);
        state.episodes.stream().filter(e -> e.entries.contains(en)).findFirst().get().readings.add(reading);
        return ok();
    }

    private JsonObject addImageAttachment(Request r) {
        Integer id = integer(r.body, "episode_task_id");
        State.Entry en = id == null ? null : state.entry(r.user, id);
        if (en == null) {
            throw new Refusal("No task " + id + " for this patient");
        }
        en.files.addAll(strings(r.body, "file_url"));
        en.state = "done";
        en.updated = now();
        return ok();
    }

    private JsonObject uploadGeneralDocument(Request r) {
        State.Episode ep = episode(r);
        ep.documents.addAll(strings(r.body, "file_url"));
        return ok();
    }

    // ------------------------------------------------------------------ messages, notifications

    private JsonObject subjects(Request r) {
        List<State.Subject> list = state.episodesOf(r.user).stream().flatMap(e -> e.subjects.stream())
                .sorted(Comparator.comparingLong(State.Subject::lastTime).reversed()).collect(Collectors.toList());
        return ok(page(list, r.body, s -> {
            JsonObject o = new JsonObject();
            o.addProperty("subject_id", s.id);
            o.addProperty("title", s.title);
            o.addProperty("last_message", s.messages.isEmpty() ? "" : s.messages.get(s.messages.size() - 1).text);
            o.addProperty("last_time", s.lastTime());
            return o;
        }), list.size());
    }

    private JsonObject messages(Request r) {
        Integer id = integer(r.body, "subject_id");
        State.Subject s = id == null ? null : state.subject(r.user, id);
        if (s == null) {
            throw new Refusal("No subject " + id + " for this patient");
        }
        return ok(page(s.messages, r.body, m -> {
            JsonObject o = new JsonObject();
            o.addProperty("message_id", m.id);
            o.addProperty("user_id", m.from.userId);
            o.addProperty("full_name", m.from.fullName);
            o.addProperty("image_url", url(m.from.image));
            o.addProperty("message_text", m.text);
            o.addProperty("message_audio", url(m.audio));
            o.addProperty("message_time", m.time);
            o.addProperty("message_type", m.from == r.user ? "SENT" : "RECEIVED");
            return o;
        }), s.messages.size());
    }

    /** Adds the message to its subject, or to a new subject of the title when subject_id is null. */
    private JsonObject sendMessage(Request r) {
        State.Episode ep = episode(r);
        String body = text(r.body, "message_text");
        if (body == null || body.trim().isEmpty()) {
            throw new Refusal("The message is empty");
        }
        Integer id = integer(r.body, "subject_id");
        State.Subject s;
        if (id == null) {
            String title = text(r.body, "title");
            if (title == null || title.trim().isEmpty()) {
                throw new Refusal("A new subject needs a title");
            }
            s = new State.Subject();
            s.id = state.nextId();
            s.title = title.trim();
            s.episode = ep;
            ep.subjects.add(s);
        } else {
            s = state.subject(r.user, id);
            if (s == null) {
                throw new Refusal("No subject " + id + " for this patient");
            }
        }
        State.Message m = new State.Message();
        m.id = state.nextId();
        m.from = r.user;
        m.text = body;
        m.audio = text(r.body, "message_audio");
        m.time = now();
        s.messages.add(m);
        return ok();
    }

    private JsonObject notifications(Request r) {
        List<State.Note> list = r.user.notes.stream()
                .sorted(Comparator.comparingLong((State.Note n) -> n.time).reversed()).collect(Collectors.toList());
        return ok(page(list, r.body, n -> {
            JsonObject o = new JsonObject();
            o.addProperty("notification_id", n.id);
            o.addProperty("title", n.title);
            o.addProperty("message", n.message);
            o.addProperty("name", n.name);
            o.addProperty("time", n.time);
            return o;
        }), list.size());
    }

    // ------------------------------------------------------------------------ doctor and calls

    /** The doctor, with the patient's latest episode under that doctor. */
    private JsonObject doctorInfo(Request r) {
        Integer id = integer(r.body, "doctor_id");
        State.User doctor = id == null ? null : state.user(id);
        if (doctor == null || !"doctor".equals(doctor.role)) {
            throw new Refusal("No doctor " + id);
        }
        List<State.Episode> shared = state.episodesOf(r.user).stream().filter(e -> e.doctor == doctor).collect(Collectors.toList());
        if (shared.isEmpty()) {
            throw new Refusal(doctor.fullName + " is not this patient's doctor");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", doctor.id);
        d.addProperty("episode_id", shared.get(shared.size() - 1).id);
        d.addProperty("full_name", doctor.fullName);
        d.addProperty("image", url(doctor.image));
        return ok(d);
    }

    private JsonObject startCall(Request r) {
        State.Episode ep = episode(r);
        State.CallRecord call = new State.CallRecord();
        call.doctor = ep.doctor;
        call.start = now();
        ep.calls.add(call);
        return ok();
    }

    /** Ends the episode's open call; a call declined before it started is recorded as it ends. */
    private JsonObject endCall(Request r) {
        State.Episode ep = episode(r);
        State.CallRecord call = ep.calls.stream().filter(c -> c.end == 0).reduce((a, b) -> b).orElse(null);
        if (call == null) {
            call = new State.CallRecord();
            Integer doctorId = integer(r.body, "doctor_id");
            call.doctor = doctorId != null ? state.user(doctorId) : ep.doctor;
            call.start = now();
            ep.calls.add(call);
        }
        call.end = now();
        call.rejected = r.body.has("is_reject_call") && r.body.get("is_reject_call").getAsBoolean();
        return ok();
    }

    // --------------------------------------------------------------------------------- upload

    /** Stores the multipart file part under its folder_name and answers where it is served. */
    private JsonObject upload(Request r) {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = null;
        for (String p : type == null ? new String[0] : type.split(";")) {
            if (p.trim().startsWith("boundary=")) {
                boundary = p.trim().substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new Refusal("The upload is not multipart/form-data");
        }
        String folder = "files";
        String fileName = null;
        byte[] content = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(r.raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(r.raw, delimiter, start);
            int headersEnd = next < 0 ? -1 : indexOf(r.raw, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(r.raw, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] part = java.util.Arrays.copyOfRange(r.raw, headersEnd + 4, next - 2);
            String name = header(headers, "name");
            String partFile = header(headers, "filename");
            if (partFile != null) {
                fileName = partFile;
                content = part;
            } else if ("folder_name".equals(name)) {
                folder = new String(part, StandardCharsets.UTF_8).trim();
            }
            at = next;
        }
        if (content == null) {
            throw new Refusal("No file part in the upload");
        }
        folder = safe(folder.isEmpty() ? "files" : folder);
        int id = state.nextId();
        String stored = id + "-" + safe(fileName.isEmpty() ? "file" : fileName);
        try {
            Path dir = Files.createDirectories(UPLOADS.resolve(folder));
            Files.write(dir.resolve(stored), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject d = new JsonObject();
        d.addProperty("file_id", id);
        d.addProperty("file_name", stored);
        d.addProperty("file_url", url(folder + "/" + stored));
        return ok(d);
    }

    /** A quoted parameter of the Content-Disposition header, e.g. name or filename. */
    private static String header(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String safe(String name) {
        String s = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.startsWith(".") ? "_" + s : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
