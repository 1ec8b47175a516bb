package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in diary server, data part: reads the stand-in's data file (data/diary.json) and computes
 * the records the diary endpoints answer with. Lessons, marks, final marks, entry events, canteen
 * sales and top-ups are generated from the file's rules for the dates asked, around the current
 * date, so the current week always has lessons and marks.
 */
final class DiaryData {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter ISO_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final File dir;
    final JSONObject root;

    DiaryData(File dir) throws Exception {
        this.dir = dir;
        this.root = new JSONObject(new String(Files.readAllBytes(new File(dir, "diary.json").toPath()), StandardCharsets.UTF_8));
    }

    // ---- accounts and pupils

    JSONObject account(String field, String value) {
        JSONArray arr = root.optJSONArray("accounts");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject a = arr.optJSONObject(i);
            if (value != null && value.equals(a.optString(field))) return a;
        }
        return null;
    }

    List<JSONObject> children(JSONObject account) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = account.optJSONArray("children");
        JSONArray persons = root.optJSONArray("persons");
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < persons.length(); j++) {
                if (ids.optString(i).equals(persons.optJSONObject(j).optString("id"))) list.add(persons.optJSONObject(j));
            }
        }
        return list;
    }

    /** A pupil of the account by the hash_uid the canteen and entry services call RegId. */
    JSONObject childByRegId(JSONObject account, String regId) {
        for (JSONObject p : children(account)) {
            if (p.optString("hash_uid").equals(regId)) return p;
        }
        return null;
    }

    /** Education entries of the account's pupils, each with its person under "_person". */
    List<JSONObject> educations(JSONObject account) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : children(account)) {
            JSONArray edus = p.optJSONArray("educations");
            for (int i = 0; i < edus.length(); i++) {
                JSONObject e = new JSONObject(edus.optJSONObject(i).toString());
                e.put("_person", p);
                list.add(e);
            }
        }
        return list;
    }

    JSONObject subject(String id) {
        JSONArray arr = root.optJSONArray("subjects");
        for (int i = 0; i < arr.length(); i++) {
            if (arr.optJSONObject(i).optString("id").equals(id)) return arr.optJSONObject(i);
        }
        return null;
    }

    /** Subject ids of a group's timetable, in first-seen order. */
    Set<String> groupSubjects(String groupId) {
        Set<String> ids = new LinkedHashSet<>();
        JSONObject tt = root.optJSONObject("timetables").optJSONObject(groupId);
        if (tt == null) return ids;
        for (int d = 1; d <= 7; d++) {
            JSONArray day = tt.optJSONArray(String.valueOf(d));
            if (day == null) continue;
            for (int i = 0; i < day.length(); i++) ids.add(day.optString(i));
        }
        return ids;
    }

    JSONObject file(String uuid) {
        JSONArray arr = root.optJSONArray("files");
        for (int i = 0; i < arr.length(); i++) {
            if (arr.optJSONObject(i).optString("uuid").equals(uuid)) return arr.optJSONObject(i);
        }
        return null;
    }

    // ---- periods

    /** 1 September that opens the school year holding the given day. */
    static LocalDate schoolYearStart(LocalDate day) {
        int year = day.getMonthValue() >= 9 ? day.getYear() : day.getYear() - 1;
        return LocalDate.of(year, 9, 1);
    }

    static final class Period {
        String id, name, parent, finalType;
        int code;
        LocalDate from, to;
    }

    /** The periods of the data file placed in the school year that holds today. */
    List<Period> periods(LocalDate today) {
        LocalDate start = schoolYearStart(today);
        List<Period> list = new ArrayList<>();
        JSONArray arr = root.optJSONArray("periods");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            Period p = new Period();
            p.id = o.optString("id");
            p.name = o.optString("name");
            p.code = o.optInt("code");
            p.parent = o.optString("parent", null);
            p.finalType = o.optString("finalType", null);
            p.from = inSchoolYear(start, o.optString("from"));
            p.to = inSchoolYear(start, o.optString("to"));
            list.add(p);
        }
        return list;
    }

    private static LocalDate inSchoolYear(LocalDate start, String monthDay) {
        MonthDay md = MonthDay.parse("--" + monthDay);
        return md.atYear(md.getMonthValue() >= 9 ? start.getYear() : start.getYear() + 1);
    }

    JSONObject periodJson(Period p) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("date_from", DAY.format(p.from));
        o.put("date_to", DAY.format(p.to));
        o.put("education_period", new JSONObject().put("name", p.name).put("code", p.code));
        o.put("identity", new JSONObject().put("id", p.id));
        o.put("parent", p.parent == null ? JSONObject.NULL : p.parent);
        return o;
    }

    // ---- lessons and marks

    /** Stable spread of a key over non-negative ints, so generated records repeat on every request. */
    static int mix(String key) {
        int h = key.hashCode();
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        return h & 0x7fffffff;
    }

    static boolean isSchoolDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    /**
     * The lessons of one education between two days (both included), as list-by-education items.
     * Marks are given up to the end of the week the app shows as current (on a Sunday that is the
     * coming week, as the app's week starts on Monday of the calendar week of the day).
     */
    List<JSONObject> lessons(JSONObject edu, LocalDate from, LocalDate to, LocalDate today) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        String groupId = edu.optString("group_id");
        JSONObject tt = root.optJSONObject("timetables").optJSONObject(groupId);
        if (tt == null) return list;
        JSONArray bells = root.optJSONArray("bells");
        LocalDate yearStart = schoolYearStart(today);
        LocalDate yearEnd = yearStart.plusYears(1).minusDays(1);
        LocalDate marksUntil = today.plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        for (LocalDate d = from.isBefore(yearStart) ? yearStart : from; !d.isAfter(to) && !d.isAfter(yearEnd); d = d.plusDays(1)) {
            JSONArray day = tt.optJSONArray(String.valueOf(d.getDayOfWeek().getValue()));
            if (day == null || !isSchoolDay(d)) continue;
            long week = ChronoUnit.WEEKS.between(yearStart.with(DayOfWeek.MONDAY), d);
            for (int n = 0; n < day.length() && n < bells.length(); n++) {
                JSONObject subject = subject(day.optString(n));
                String lessonId = edu.optString("education_id") + d.format(DateTimeFormatter.BASIC_ISO_DATE) + (n + 1);
                JSONObject l = new JSONObject();
                l.put("identity", new JSONObject().put("id", lessonId));
                l.put("datetime_from", DAY_TIME.format(d.atTime(LocalTime.parse(bells.optJSONArray(n).optString(0)))));
                l.put("datetime_to", DAY_TIME.format(d.atTime(LocalTime.parse(bells.optJSONArray(n).optString(1)))));
                l.put("number", n + 1);
                l.put("subject_id", subject.optString("id"));
                l.put("subject_name", subject.optString("name"));
                JSONArray topics = subject.optJSONArray("topics");
                l.put("content_name", topics.optString((int) (week % topics.length())));
                JSONArray homework = subject.optJSONArray("homework");
                JSONObject task = new JSONObject();
                task.put("task_kind_code", "homework");
                task.put("task_name", homework.optString((int) ((week + n) % homework.length())));
                task.put("files", lessonFiles(subject.optString("id")));
                l.put("tasks", new JSONArray().put(task));
                JSONArray estimates = new JSONArray();
                if (!d.isAfter(marksUntil)) {
                    JSONObject mark = lessonMark(edu, lessonId, subject, d);
                    if (mark != null) estimates.put(mark);
                }
                l.put("estimates", estimates);
                list.add(l);
            }
        }
        return list;
    }

    private JSONArray lessonFiles(String subjectId) throws JSONException {
        JSONArray files = new JSONArray();
        JSONArray arr = root.optJSONArray("files");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject f = arr.optJSONObject(i);
            if (f.optString("subject_id").equals(subjectId)) {
                files.put(new JSONObject().put("file_name", f.optString("file_name"))
                        .put("file_type", f.optString("file_type")).put("uuid", f.optString("uuid")));
            }
        }
        return files;
    }

    /** Two lessons in five get a mark from the pupil's mark list; about one in 23 is an absence. */
    private JSONObject lessonMark(JSONObject edu, String lessonId, JSONObject subject, LocalDate d) throws JSONException {
        int h = mix(lessonId);
        JSONObject m = new JSONObject();
        m.put("lesson_id", lessonId);
        m.put("subject_id", subject.optString("id"));
        m.put("subject_name", subject.optString("name"));
        m.put("date", DAY.format(d));
        if (h % 23 == 7) {
            JSONObject a = root.optJSONObject("absence");
            m.put("estimate_type_code", a.optString("type_code"));
            m.put("estimate_type_name", a.optString("type_name"));
            m.put("estimate_value_code", a.optString("code"));
            m.put("estimate_value_name", a.optString("name"));
        } else if (h % 5 < 2) {
            JSONArray types = root.optJSONArray("lessonEstimateTypes");
            JSONObject type = types.optJSONObject((h / 7) % types.length());
            JSONArray marks = edu.optJSONObject("_person").optJSONArray("marks");
            String value = marks.optString((h / 5) % marks.length());
            m.put("estimate_type_code", type.optString("code"));
            m.put("estimate_type_name", type.optString("name"));
            m.put("estimate_value_code", value);
            m.put("estimate_value_name", value);
        } else {
            return null;
        }
        m.put("estimate_comment", JSONObject.NULL);
        return m;
    }

    /** Lesson marks of one education between two days, oldest first. */
    List<JSONObject> lessonMarks(JSONObject edu, LocalDate from, LocalDate to, LocalDate today) throws JSONException {
        List<JSONObject> marks = new ArrayList<>();
        for (JSONObject l : lessons(edu, from, to, today)) {
            JSONArray est = l.optJSONArray("estimates");
            for (int i = 0; i < est.length(); i++) marks.add(est.optJSONObject(i));
        }
        return marks;
    }

    JSONObject estimateTypeById(String id) {
        JSONArray arr = root.optJSONArray("estimateTypes");
        for (int i = 0; i < arr.length(); i++) {
            if (arr.optJSONObject(i).optString("id").equals(id)) return arr.optJSONObject(i);
        }
        return null;
    }

    /**
     * Final marks of a finished period: per subject of the group, the rounded mean of the
     * subject's numeric lesson marks in that period.
     */
    List<JSONObject> finalMarks(JSONObject edu, Period p, LocalDate today) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONObject type = p.finalType == null ? null : estimateTypeById(p.finalType);
        if (type == null || !p.to.isBefore(today)) return list;
        List<JSONObject> marks = lessonMarks(edu, p.from, p.to, today);
        for (String sid : groupSubjects(edu.optString("group_id"))) {
            int sum = 0, count = 0;
            for (JSONObject m : marks) {
                if (!m.optString("subject_id").equals(sid)) continue;
                try {
                    int v = Integer.parseInt(m.optString("estimate_value_code"));
                    if (v >= 1 && v <= 5) { sum += v; count++; }
                } catch (NumberFormatException ignore) {
                }
            }
            if (count == 0) continue;
            String value = String.valueOf(Math.round((double) sum / count));
            JSONObject subject = subject(sid);
            JSONObject m = new JSONObject();
            m.put("lesson_id", JSONObject.NULL);
            m.put("subject_id", sid);
            m.put("subject_name", subject.optString("name"));
            m.put("date", DAY.format(p.to));
            m.put("estimate_type_code", type.optString("code"));
            m.put("estimate_type_name", type.optString("name"));
            m.put("estimate_value_code", value);
            m.put("estimate_value_name", value);
            m.put("estimate_comment", JSONObject.NULL);
            list.add(m);
        }
        return list;
    }

    // ---- teachers

    List<JSONObject> teachers(String groupId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        Set<String> studied = groupSubjects(groupId);
        JSONArray arr = root.optJSONArray("teachers");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject t = arr.optJSONObject(i);
            JSONArray subjects = new JSONArray();
            JSONArray ids = t.optJSONArray("subjects");
            for (int j = 0; j < ids.length(); j++) {
                if (studied.contains(ids.optString(j))) {
                    subjects.put(new JSONObject().put("id", ids.optString(j)).put("name", subject(ids.optString(j)).optString("name")));
                }
            }
            if (subjects.length() == 0) continue;
            list.add(new JSONObject().put("surname", t.optString("surname")).put("firstname", t.optString("firstname"))
                    .put("middlename", t.optString("middlename")).put("subjects", subjects));
        }
        return list;
    }

    // ---- school entry events

    static final class Entry {
        LocalDateTime time;
        boolean in;
    }

    /** Entry and exit of every school day from the start of the school year up to now, oldest first. */
    List<Entry> entries(JSONObject person, LocalDateTime now) {
        List<Entry> list = new ArrayList<>();
        LocalTime entryTime = LocalTime.parse(person.optString("entryTime", "08:15"));
        JSONArray bells = root.optJSONArray("bells");
        for (LocalDate d = schoolYearStart(now.toLocalDate()); !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
            if (!isSchoolDay(d)) continue;
            int h = mix(person.optString("id") + d);
            int lessons = 0;
            for (JSONObject edu : eduList(person)) {
                JSONObject tt = root.optJSONObject("timetables").optJSONObject(edu.optString("group_id"));
                JSONArray day = tt == null ? null : tt.optJSONArray(String.valueOf(d.getDayOfWeek().getValue()));
                if (day != null) lessons = Math.max(lessons, Math.min(day.length(), bells.length()));
            }
            if (lessons == 0) continue;
            Entry in = new Entry();
            in.in = true;
            in.time = d.atTime(entryTime).plusMinutes(h % 10);
            Entry out = new Entry();
            out.time = d.atTime(LocalTime.parse(bells.optJSONArray(lessons - 1).optString(1))).plusMinutes(5 + (h / 10) % 15);
            if (!in.time.isAfter(now)) list.add(in);
            if (!out.time.isAfter(now)) list.add(out);
        }
        return list;
    }

    private static List<JSONObject> eduList(JSONObject person) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray edus = person.optJSONArray("educations");
        for (int i = 0; i < edus.length(); i++) list.add(edus.optJSONObject(i));
        return list;
    }

    // ---- canteen

    static final class Operation {
        String id, productId = "", productName = "", quantity = "", discount = "";
        LocalDateTime time;
        int accountType;
        double sum;
        boolean topUp;
    }

    JSONObject canteenAccount(JSONObject person, int type) {
        JSONArray arr = person.optJSONObject("canteen").optJSONArray("accounts");
        for (int i = 0; i < arr.length(); i++) {
            if (arr.optJSONObject(i).optInt("type") == type) return arr.optJSONObject(i);
        }
        return null;
    }

    /**
     * Canteen operations of the school year up to now, oldest first: a lunch every school day on
     * the type 1 account, a buffet purchase every other day or so on the type 2 account, and the
     * pupil's top-ups on the first school day of every few weeks.
     */
    List<Operation> operations(JSONObject person, LocalDateTime now) {
        List<Operation> list = new ArrayList<>();
        LocalDate start = schoolYearStart(now.toLocalDate());
        JSONArray products = root.optJSONArray("products");
        List<JSONObject> lunches = new ArrayList<>(), buffet = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            (products.optJSONObject(i).optInt("account_type") == 1 ? lunches : buffet).add(products.optJSONObject(i));
        }
        JSONArray topups = person.optJSONObject("canteen").optJSONArray("topups");
        for (LocalDate d = start; !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
            if (!isSchoolDay(d)) continue;
            String day = d.format(DateTimeFormatter.BASIC_ISO_DATE);
            int h = mix(person.optString("id") + day);
            if (d.getDayOfWeek() == DayOfWeek.MONDAY || d.equals(start)) {
                long week = ChronoUnit.WEEKS.between(start.with(DayOfWeek.MONDAY), d);
                for (int i = 0; i < topups.length(); i++) {
                    JSONObject t = topups.optJSONObject(i);
                    if (canteenAccount(person, t.optInt("type")) == null || week % t.optInt("everyWeeks", 1) != 0) continue;
                    Operation o = new Operation();
                    o.id = "T" + person.optString("id") + day + t.optInt("type");
                    o.time = d.atTime(7, 30);
                    o.accountType = t.optInt("type");
                    o.sum = Double.parseDouble(t.optString("sum"));
                    o.topUp = true;
                    list.add(o);
                }
            }
            if (!lunches.isEmpty() && canteenAccount(person, 1) != null) {
                list.add(sale(person, day, d, lunches.get(h % lunches.size())));
            }
            if (!buffet.isEmpty() && canteenAccount(person, 2) != null && h % 2 == 0) {
                list.add(sale(person, day, d, buffet.get((h / 2) % buffet.size())));
            }
        }
        list.removeIf(o -> o.time.isAfter(now));
        list.sort(Comparator.comparing(o -> o.time));
        return list;
    }

    private static Operation sale(JSONObject person, String day, LocalDate d, JSONObject product) {
        Operation o = new Operation();
        o.id = "S" + person.optString("id") + day + product.optString("id");
        o.time = d.atTime(LocalTime.parse(product.optString("time", "12:00")));
        o.accountType = product.optInt("account_type");
        o.sum = Double.parseDouble(product.optString("price"));
        o.productId = product.optString("id");
        o.productName = product.optString("name");
        o.quantity = "1";
        o.discount = "0";
        return o;
    }

    /** Opening balance plus top-ups minus purchases on one account, up to now. */
    double balance(JSONObject person, int type, LocalDateTime now) {
        double sum = Double.parseDouble(canteenAccount(person, type).optString("opening", "0"));
        for (Operation o : operations(person, now)) {
            if (o.accountType == type) sum += o.topUp ? o.sum : -o.sum;
        }
        return sum;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- request helpers

    /** Day of a request parameter: dd.MM.yyyy or yyyy-MM-dd; null when missing or malformed. */
    static LocalDate parseDay(String s) {
        if (s == null) return null;
        try {
            return s.contains("-") ? LocalDate.parse(s, ISO_DAY) : LocalDate.parse(s, DAY);
        } catch (Exception e) {
            return null;
        }
    }

    /** One page of a list: p_page counts from 1, p_limit defaults to the given size. */
    static <T> List<T> page(List<T> all, String limit, String page, int defaultLimit) {
        int l = parseInt(limit, defaultLimit), p = parseInt(page, 1);
        if (l <= 0 || p <= 0) return new ArrayList<>();
        int from = (int) Math.min((long) (p - 1) * l, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + l, all.size())));
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JSONObject itemsAnswer(Collection<JSONObject> items, int total) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject o : items) arr.put(o);
        return new JSONObject().put("data", new JSONObject().put("items", arr).put("total", total));
    }
}
