/*
 * Drives the spb2 loaders and parsers with canned, single-quoted JSON answers and checks what the
 * app's readers get back from the cache files those calls write. Most tests start from pupil(),
 * which writes the pupils file and returns the pupil whose education id e-123 and group g-456 key
 * the later cache paths and URLs. Loader tests first put the answers into CacheStore under the
 * URLs the loader builds. They then read the result from the Result callback right after the call,
 * so they rely on the loader answering from that cache on the calling thread.
 */
package obnotec.com.eldair.dnevnik.spb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cache.CacheStore;
import obnotec.com.eldair.Callback;
import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.Quarters;
import obnotec.com.eldair.SchoolWeek;
import obnotec.com.eldair.SchoolWeek2;
import obnotec.com.eldair.Teachers;
import obnotec.com.eldair.WeekDay;
import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.DatedRecord;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.SaleItem;
import obnotec.com.eldair.dnevnik.SalesReport;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;
import obnotec.com.eldair.dnevnik.core.ScudBase;

/**
 * The spb2 parsers on answers shaped like the server's, each read back through the cache file
 * the way the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Spb2ParsersTest {
    /**
     * One pupil with one education: education_id, group_id and hash_uid come back as the pupil's
     * id, class URL and uuid, and group_name as the class.
     */
    static final String PUPILS = "{'data':{'items':[{'surname':'Иванов','firstname':'Пётр','middlename':'С',"
            + "'hash_uid':'uid-1','educations':[{'education_id':'e-123','group_name':'7 А','group_id':'g-456',"
            + "'institution_name':'Школа 1','institution_id':'789'}]}]}}";
    /**
     * Two quarters (ids 11 and 12, code 1) under the year 13 (code 2), plus a code 30 period 99
     * with no parent; the readers are expected to keep only the first three, in this order, with
     * the year hidden.
     */
    static final String PERIODS = "{'data':{'items':["
            + "{'date_from':'01.09.2024','date_to':'27.10.2024','education_period':{'name':'1 четверть','code':1},'identity':{'id':'11'},'parent':'13'},"
            + "{'date_from':'05.11.2024','date_to':'28.12.2024','education_period':{'name':'2 четверть','code':1},'identity':{'id':'12'},'parent':'13'},"
            + "{'date_from':'01.09.2024','date_to':'31.05.2025','education_period':{'name':'Учебный год','code':2},'identity':{'id':'13'},'parent':null},"
            + "{'date_from':'01.09.2024','date_to':'31.05.2025','education_period':{'name':'x','code':30},'identity':{'id':'99'}}]}}";
    /**
     * Two subjects; the journal tests expect exactly these two.
     */
    static final String SUBJECTS = "{'data':{'items':[{'id':'1','name':'Математика'},{'id':'2','name':'Физика'}]}}";
    /**
     * L1 holds two maths marks (a 5 of type 1058 and a 4 of type 1084), L2 a physics value 401
     * named Н, and L3 a 3002 period mark, which the journal leaves out but the summary keeps.
     */
    static final String ESTIMATES = "{'data':{'items':["
            + est("L1", "1", "Математика", "02.09.2024", "1058", "Работа на уроке", "5", "5")
            + "," + est("L1", "1", "Математика", "02.09.2024", "1084", "Контрольная", "4", "4")
            + "," + est("L2", "2", "Физика", "03.09.2024", "1058", "Работа на уроке", "401", "Н")
            + "," + est("L3", "1", "Математика", "04.09.2024", "3002", "I четверть", "5", "5") + "]}}";
    /**
     * A single lesson, number 2, on Monday 02.09.2024: a homework task with one file, a test task
     * with an empty file list, and one mark shaped like the first of ESTIMATES.
     */
    static final String WEEK = "{'data':{'items':[{'datetime_from':'02.09.2024 08:30:00','datetime_to':'02.09.2024 09:15:00',"
            + "'number':2,'subject_id':'1','subject_name':'Математика','content_name':'Дроби',"
            + "'tasks':[{'task_kind_code':'homework','task_name':'№1-5','files':[{'file_name':'a.pdf','file_type':'application/pdf','uuid':'u-1'}]},"
            + "{'task_kind_code':'test','task_name':'тест','files':[]}],"
            + "'estimates':[" + est("L1", "1", "Математика", "02.09.2024", "1058", "Работа на уроке", "5", "5") + "]}]}}";

    /**
     * Builds one estimate item with a null comment from its eight fields in order; ESTIMATES and
     * WEEK are made of these.
     */
    static String est(String lesson, String subjId, String subj, String date, String type, String typeName, String code, String name) {
        return String.format("{'lesson_id':'%s','subject_id':'%s','subject_name':'%s','date':'%s','estimate_type_code':'%s',"
                + "'estimate_type_name':'%s','estimate_value_code':'%s','estimate_value_name':'%s','estimate_comment':null}",
                lesson, subjId, subj, date, type, typeName, code, name);
    }

    /**
     * Set in setUp before each test: the Robolectric application and its files dir, where tests
     * that name their own cache files write them.
     */
    Context ctx;
    String dir;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        dir = ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * Stores PUPILS under the pupils path of the spb22 key and reads the file back the way the app
     * does, returning the first pupil; its id is what the quarter path and CacheStore keys below
     * use.
     */
    PupilInfo pupil() {
        String path = CacheFileNames.pupilsCachePath(ctx, "spb22");
        PupilsSpb2.loadData(ctx, PUPILS, path);
        return PupilInfoListBase.createFromJSON(FileCache.loadJSONDocument(path)).get(0);
    }

    /**
     * Callback that keeps the last value passed to onResult and whether onFinished ran; tests read
     * value straight after the loader call.
     */
    static class Result implements Callback {
        Object value;
        boolean finished;

        public void onResult(Object o) {
            value = o;
        }

        public void onFinished() {
            finished = true;
        }
    }

    @Test
    public void pupilsAndPeriodsAreReadBackFromTheirFiles() {
        PupilInfo p = pupil();
        assertEquals("e-123", p.getId());
        assertEquals("g-456", p._classUrl);
        assertEquals("uid-1", p.getUuid());
        assertEquals("7 А", p.getPupilClass());

        // The quarters file is kept per pupil id; the marks test writes the same path before the
        // loader needs it.
        String qs = CacheFileNames.qsCachePath(ctx, "spb22", p.getId());
        QuartersSpb2.loadData(ctx, PERIODS, qs);
        QuartersBase q = Quarters.loadFromCache(qs);
        // The code 30 period is left out, so three remain; only the year, third, is hidden.
        assertEquals(3, q.getQuarters().size());
        assertEquals("1 четверть", q.getQuarters().get(0).name);
        assertFalse(q.getQuarters().get(0).hidden);
        assertTrue(q.getQuarters().get(2).hidden);
        // the date lookups read the dates as written
        assertEquals("12", DateUtils.findQuarterByDate(DateUtils.parseDate("10.11.2024"), q).id);
        assertEquals("2 четверть", DateUtils.getQuarterName(DateUtils.parseDate("10.11.2024"), q));
        // the screens pass the id, the worker the name
        assertEquals("11", DateUtils.findQuarterByName("11", q).id);
        assertEquals("11", DateUtils.findQuarterByName("1 четверть", q).id);

        // a pupil without a middle name
        String path = CacheFileNames.pupilsCachePath(ctx, "spb22");
        // loadData also returns the parsed list, so here the return value is checked, and the
        // pupils file is overwritten with the pupil lacking a middle name.
        PupilInfo noMiddle = PupilsSpb2.loadData(ctx, PUPILS.replace("'middlename':'С',", ""), path).get(0);
        assertEquals("e-123", noMiddle.getId());
        assertEquals("uid-1", noMiddle.getUuid());
        assertEquals("7 А", noMiddle.getPupilClass());
    }

    @Test
    public void marksOfAQuarterPickedByIdLoadAndComeBackFromTheCache() {
        PupilInfo p = pupil();
        // The quarters must be cached first: loadMarks gets a period id, and period 11 spans
        // 01.09.2024 to 27.10.2024, the very dates in the journal URL seeded below.
        QuartersSpb2.loadData(ctx, PERIODS, CacheFileNames.qsCachePath(ctx, "spb22", p.getId()));
        // Subjects are keyed by group g-456 and period 11, marks by the period dates, education
        // e-123 and group.
        CacheStore.save(ctx, p.getId(), DnevnikApi.studiedSubjectsUrl("g-456", "11"), SUBJECTS);
        CacheStore.save(ctx, p.getId(), DnevnikApi.journalTableUrl("01.09.2024", "27.10.2024", "e-123", "g-456"), ESTIMATES);
        PupilsLoaderSpb2 loader = new PupilsLoaderSpb2(ctx, p, new Spb2Session("u", "p"));
        Result r = new Result();
        loader.loadMarks("11", r);

        Journal j = (Journal) r.value;
        assertNotNull(j);
        assertEquals(2, j.getSubjects().length);
        ArrayList<Lesson> maths = j.getGradesForSubject("Математика");
        assertEquals(1, maths.size());                      // the 3002 period mark is left out
        assertEquals(2, maths.get(0).grades.size());        // one lesson, two marks
        // The lesson's first grade carries 1.5; with the average below, that is the 4 of type
        // 1084, the 5 of type 1058 weighing 1.0.
        assertEquals(1.5, maths.get(0).grades.get(0).weight, 0.001);
        // Weighted: (5 × 1.0 + 4 × 1.5) / 2.5 = 11 / 2.5 = 4.4; unweighted, on the next line, (5 +
        // 4) / 2 = 4.5.
        assertEquals((5 * 1.0 + 4 * 1.5) / 2.5, j.getGradesForSubjectAverage("Математика", true), 0.001);
        assertEquals(4.5, j.getGradesForSubjectAverage("Математика", false), 0.001);
        // The physics mark of 03.09 shows its value name Н, not the code 401.
        assertEquals("Н", j.getGradesForDate("03.09.2024").get(0).grades.get(0).mark);

        // loadRecord reads back what loadMarks cached, as a GradesSpb2; the lower-case subject
        // name still finds the maths lesson.
        Journal back = loader.loadRecord("11");
        assertEquals(GradesSpb2.class, back.getClass());
        assertEquals(2, back.getGradesForSubject("математика").get(0).grades.size());
        assertEquals(2, back.getSubjects().length);
    }

    @Test
    public void summaryHasAColumnPerPeriod() {
        String qs = dir + "/qs.cache", sum = dir + "/sum.cache";
        QuartersBase q = QuartersSpb2.loadData(ctx, PERIODS, qs);
        // Marks, subjects and the three kept periods go into one summary file; the code 30 period
        // gets no column.
        GradesSummarySpb2.loadData(ctx, ESTIMATES, SUBJECTS, q, sum);
        DatedRecord s = (DatedRecord) GradesSummarySpb2.loadFromCache(ctx, sum);
        assertEquals("[1 четверть, 2 четверть, Учебный год]", s.getDates().toString());
        // The first row is the 3002 period mark, which the journal drops; its type name stands
        // where a lesson row has its date.
        Lesson first = s._arr.get(0);
        assertEquals(3002, first.typeCode);
        assertEquals("I четверть", first.date);
    }

    @Test
    public void weekKeepsHomeworkFilesAndMarksAndMakesATimetable() {
        String path = dir + "/week.cache";
        assertNotNull(SchoolWeekSpb2.loadData(WEEK, path));
        SchoolWeekBase w = SchoolWeek.loadFromCache(path);
        // ISO day 1 is Monday, the weekday of 02.09.2024.
        SchoolWeekBase.SchoolDay monday = w.getDay(WeekDay.fromIsoDay(1));
        // Lesson number 2 goes to slot 1, so slot 0 is empty.
        assertNull(monday.getLesson(0));
        Lesson2 l = monday.getLesson(1);
        assertEquals("Математика", l.getName());
        assertEquals("08:30", l.getStartTime());
        // Homework holds only the homework task's name; the test task's name is not in it.
        assertEquals("№1-5", l._homework);
        assertEquals("u-1", l._files[0].uuid);
        assertEquals("5", l._grade.grades.get(0).mark);

        // the free first slot does not stop the typical week being built
        SchoolWeek2 sw = SchoolWeek2.loadWeek(ctx, "k", new SchoolWeekBase[]{w});
        assertEquals("Математика", sw.getDay(WeekDay.fromIsoDay(1)).getLesson(1).getName());
        // nor does a lesson without a number
        l._idx = -1;
        assertEquals(7, SchoolWeek2.loadWeek(ctx, "k2", new SchoolWeekBase[]{w}).getDayCount());

        // a Sunday lesson and a lesson 0 have no slot; the rest of the week stays
        String more = WEEK.replace("]}}", ",{'datetime_from':'08.09.2024 10:00:00','datetime_to':'08.09.2024 10:45:00',"
                + "'number':1,'subject_id':'2','subject_name':'Физика','content_name':'','tasks':[],'estimates':[]},"
                + "{'datetime_from':'03.09.2024 08:00:00','datetime_to':'03.09.2024 08:30:00',"
                + "'number':0,'subject_id':'2','subject_name':'Физика','content_name':'','tasks':[],'estimates':[]}]}}");
        // Adds a Sunday lesson (08.09.2024) and a number 0 lesson on Tuesday; parsing still
        // succeeds and Monday's maths is kept.
        assertNotNull(SchoolWeekSpb2.loadData(more, dir + "/week2.cache"));
        assertEquals("Математика", SchoolWeek.loadFromCache(dir + "/week2.cache").getDay(WeekDay.fromIsoDay(1)).getLesson(1).getName());
    }

    @Test
    public void subjectHistoryTeachersAndBothEntryLogs() {
        String h = dir + "/h.cache";
        // The history is built from the week answer; the lower-case name still picks up the
        // Математика lesson.
        SubjectHistorySpb2.loadData(ctx, WEEK, "математика", h);
        SubjectHistoryBase hist = SubjectHistoryBase.createFromJSON(FileCache.loadJSONDocument(h));
        assertEquals("02.09.2024", hist._arr.get(0).date);
        // Task names are joined with a newline in answer order, the test task included, unlike the
        // week's homework field.
        assertEquals("№1-5\nтест", hist._arr.get(0).homework);
        assertEquals("a.pdf", hist._arr.get(0).attachments[0].fileName);
        assertEquals("5", hist._arr.get(0).grade.grades.get(0).mark);
        // a task without its file list
        SubjectHistoryBase noFiles = SubjectHistorySpb2.loadData(ctx, WEEK.replace(",'files':[]", ""), "математика", dir + "/h2.cache");
        assertEquals("№1-5\nтест", noFiles._arr.get(0).homework);
        assertEquals("a.pdf", noFiles._arr.get(0).attachments[0].fileName);

        String t = dir + "/t.cache";
        // One teacher with two subjects becomes one entry per subject; the second entry carries
        // Физика.
        TeacherList.loadData(ctx, "{'data':{'items':[{'surname':'Петрова','firstname':'Анна','middlename':'И',"
                + "'subjects':[{'name':'Математика'},{'name':'Физика'}]}]}}", t);
        Teachers teachers = TeacherList.createFromJSON(FileCache.loadJSONDocument(t));
        assertEquals(2, teachers.size());
        assertEquals("Петрова Анна И", teachers.get(1).getName());
        assertEquals("Физика", teachers.get(1).getSubject());

        String s1 = dir + "/s1.cache", s2 = dir + "/s2.cache";
        // This form has ISO timestamps and numeric directions; direction 1 reads back as Out.
        ScudSpb2.loadData(ctx, "{'enterEvents':[{'evtDateTime':'2024-09-02T08:01:00','direction':0},"
                + "{'evtDateTime':'2024-09-02T14:30:00','direction':1}]}", s1);
        ScudBase events = ScudBase.createFromJSON(FileCache.loadJSONDocument(s1));
        assertEquals(2, events._arr.size());
        assertEquals(ScudBase.Direction.Out, events._arr.get(0).getDirection());   // newest first
        assertEquals("14:30", events._arr.get(0).getTime());
        ScudBase noon = ScudSpb2.loadData(ctx, "{'enterEvents':[{'evtDateTime':'2024-09-02T11:30:00','direction':0},"
                + "{'evtDateTime':'2024-09-02T12:15:00','direction':1}]}", dir + "/s3.cache");
        assertEquals("12:15", noon._arr.get(0).getTime());
        // loadData2 reads the other form, with dd.MM.yyyy timestamps and input for In, and keeps
        // the date as written.
        ScudSpb2.loadData2(ctx, "{'data':{'items':[{'datetime':'02.09.2024 08:01:00','direction':'input'}]}}", s2);
        ScudBase acs = ScudBase.createFromJSON(FileCache.loadJSONDocument(s2));
        assertEquals(ScudBase.Direction.In, acs._arr.get(0).getDirection());
        assertEquals("02.09.2024", acs._arr.get(0).getDate());
    }

    @Test
    public void canteenAccountsAndEntryLogWithoutQuartersAndSalesWithTopUps() {
        PupilInfo p = pupil();
        PupilsLoaderSpb2 loader = new PupilsLoaderSpb2(ctx, p, new Spb2Session("u", "p"));
        // The answer is keyed by the accounts URL plus the request body RegId=uid-1, the pupil's
        // uuid, as the loader builds it.
        CacheStore.save(ctx, p.getId(), DnevnikApi.netrikaAccountsUrl() + "RegId=uid-1",
                "{'errorCode':'0','serverTimestamp':'2024-09-02T10:00:00','accounts':["
                + "{'id':'A1','accounttypeid':1,'accounttypename':'Питание','sum':'123.45','customer_name':'x'},"
                + "{'id':'A2','accounttypeid':2,'accounttypename':'Буфет','sum':'7','customer_name':'x'}]}");
        Result r = new Result();
        loader.loadAccounts(r);                            // no quarters are cached
        // loadAccounts writes its result to this pupil's meal cache file, read back here.
        AccountsList acc = AccountsList.fromJSON(FileCache.loadJSONDocument(CacheFileNames.mealCachePath(ctx, "spb22", p.getId())));
        // 123.45 gives 123: the balance comes back as a whole number.
        assertEquals(123, acc.getFirstAccountValue());
        assertEquals(7, acc.getSecondAccountValue());
        assertEquals("2024-09-02T10:00:00", acc.getLastUpdate());
        // the entry log comes from the week list
        CacheStore.save(ctx, p.getId(), DnevnikApi.acsListUrl(p.getId(), 0),
                "{'data':{'items':[{'datetime':'02.09.2024 08:01:00','direction':'input'}]}}");
        // Week 0 with false returns the entry log through the callback, from the list seeded
        // above.
        loader.loadWeekOf(0, false, r);
        assertEquals("08:01", ((ScudBase) r.value)._arr.get(0).getTime());

        Date from = DateUtils.parseDate("02.09.2024"), to = DateUtils.parseDate("03.09.2024");
        // The range in the body runs to the day after to: 03.09.2024 becomes dateTo=2024-09-04,
        // and the same body keys both cached answers.
        String body = "RegId=uid-1&dateFrom=2024-09-02&dateTo=2024-09-04";
        CacheStore.save(ctx, p.getId(), DnevnikApi.netrikaSalesUrl() + body, "{'errorCode':'0','serverTimestamp':'t','sales':["
                + "{'timestamp':'2024-09-02T12:00:00','account_type':1,'account_name':'Питание','sum':'80','productid':'p1',"
                + "'productname':'Обед','quantity':'1','discount':'0','transactionid':'t1'}]}");
        // Transactions hold a top-up t9 of 500 and t1, the same purchase as the sale.
        CacheStore.save(ctx, p.getId(), DnevnikApi.netrikaTransactionsUrl() + body,
                "{'transactions':[{'timestamp':'2024-09-03T09:00:00','accounttypeid':1,'accounttypename':'Питание','sum':'500',"
                + "'id':'t9','transactiontypename':'Пополнение','transactiontypeid':2},"
                + "{'timestamp':'2024-09-02T12:00:00','accounttypeid':1,'accounttypename':'Питание','sum':'80','id':'t1','transactiontypeid':1}]}");
        loader.loadRange(from, to, r);
        String file = CacheFileNames.mealHistoryCachePath(ctx, "spb22", p.getId(), from, to);
        List items = SalesReport.fromJSON(FileCache.loadJSONDocument(file)).getItems();
        assertEquals(2, items.size());                     // t1 is in both answers, shown once
        // The top-up of 03.09 comes first with a plus sign and a name from its type and account;
        // the sale of 02.09 follows with a minus.
        assertEquals("+500", ((SaleItem) items.get(0)).sum);
        assertEquals("Пополнение, Питание", ((SaleItem) items.get(0)).productName);
        assertEquals("-80", ((SaleItem) items.get(1)).sum);
    }

    @Test
    public void malformedBodiesLeaveNoCacheFile() {
        String g = dir + "/bad-grades.cache", w = dir + "/bad-week.cache", h = dir + "/bad-h.cache", q = dir + "/bad-q.cache";
        // Unparsable grades give an empty journal, not null.
        Journal j = GradesSpb2.loadData(ctx, "<html>", "<html>", g);
        assertEquals(0, j._arr.size());
        // A week answer without items gives null.
        assertNull(SchoolWeekSpb2.loadData("{'data':{}}", w));
        assertNull(SubjectHistorySpb2.loadData(ctx, "<html>", "Математика", h));
        // Bad periods give an empty list, and with no file written loadFromCache gives null.
        assertEquals(0, QuartersSpb2.loadData(ctx, "not json", q).getQuarters().size());
        assertNull(Quarters.loadFromCache(q));
        for (String f : new String[]{g, w, h, q})
            assertFalse(new File(f).exists());
    }
}
