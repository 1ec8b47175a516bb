/*
 * Exercises the diary's model, parser and cache classes directly, with no server and a plain
 * Application in place of the app's own. Pages and JSON answers are built inline and fed to the
 * parsers. Results are written under the app's cache paths and read back. The Robolectric clock is
 * moved forward so that stored answers expire. The lesson helper gives every grade a comment
 * containing markup, an ampersand and quotes, so each round trip shows whether that text comes
 * back unchanged.
 */
package obnotec.com.eldair.dnevnik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.cache.CachePaths;
import cache.CacheStore;
import obnotec.com.eldair.WeekDay;
import obnotec.com.eldair.dnevnik.ru.GradesDR;
import obnotec.com.eldair.dnevnik.ru.QuartersDR;
import obnotec.com.eldair.dnevnik.ru.SchoolWeekDR;
import obnotec.com.eldair.dnevnik.ru.SubjectDR;
import obnotec.com.eldair.dnevnik.spb2.CacheFileNames;
import obnotec.com.eldair.dnevnik.spb2.Spb2Session;
import obnotec.com.eldair.dnevnik.spb2.SubjectSpb2;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiaryModelTest {

    static Lesson lesson(String subject, String... marks) {
        Lesson l = new Lesson();
        l.subject = subject;
        l.date = "02.09.2024";
        // Each mark becomes one Grade, kept in the order given, and every lesson gets the same
        // date.
        for (String m : marks) {
            Grade g = new Grade();
            g.mark = m;
            g.comment = "a <b> & \"c\"";
            l.grades.add(g);
        }
        return l;
    }

    @Test
    public void marksSurviveTheLessonTextAndTheDiff() {
        Lesson2 s = new SubjectSpb2();
        s._name = "Математика";
        s._grade = lesson("Математика", "5", "4");
        Lesson2 back = new SubjectSpb2();
        // saveToString(true) followed by loadFromString must bring back the name, the marks in
        // order, the comment with <, & and quotes, and the date.
        back.loadFromString(s.saveToString(true));
        assertEquals("Математика", back._name);
        assertEquals("5 4", back._grade.joinMarks());
        assertEquals("a <b> & \"c\"", back._grade.grades.get(1).comment);
        assertEquals("02.09.2024", back._grade.date);

        ArrayList<Grade> diff = new ArrayList<>();
        // The same marks in another order count as no change, so diffGrades answers false.
        assertFalse(lesson("Математика", "5", "4").diffGrades(lesson("Математика", "4", "5"), diff));
        // Comparing marks 5 and 3 with a lesson that has only 5 answers true, and the 3 that the
        // argument lacks is put into diff.
        assertTrue(lesson("Математика", "5", "3").diffGrades(lesson("Математика", "5"), diff));
        assertEquals("3", diff.get(0).mark);
        // A different subject counts as a change even when the marks are the same.
        assertTrue(lesson("Физика", "5").diffGrades(lesson("Математика", "5"), new ArrayList<>()));
    }

    @Test
    public void lessonCacheOfAClassWithASlashStaysInTheCacheFolder() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The class name 7/А contains a slash, yet the file must sit directly in the pupil's cache
        // folder rather than in a subfolder.
        String path = CachePaths.getLessonCachePath(ctx, "spb", "41001", "7/А", "Алгебра");
        assertEquals(CachePaths.getCacheDir(ctx, "41001"), new File(path).getParent());
    }

    /**
     * One table row: a link with a %d id and the %s subject, the %d lesson number in the light
     * div, then four empty cells.
     */
    static final String ROW = "<tr><td><a href='/s/%d'>%s</a><div class='light'>%d урок</div></td><td></td><td></td><td></td><td></td></tr>";

    @Test
    public void petersburgeduPagesKeepEveryLessonAndMarkOnce() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // a group split: two subjects carry lesson 1
        SchoolWeekBase w = SchoolWeekDR.loadData(ctx, "<div id='diarydays'><div class='panel'><h3>Понедельник, 2 сентября</h3>"
                + "<table class='marks'>" + String.format(ROW, 1, "Английский язык", 1) + String.format(ROW, 2, "Информатика", 1)
                + String.format(ROW, 3, "Физика", 2) + "</table></div></div>", "dr-week.cache");
        // WeekDay.fromIsoDay(1) is Monday in ISO numbering.
        SchoolWeekBase.SchoolDay monday = w.getDay(WeekDay.fromIsoDay(1));
        assertEquals("Английский язык", monday.getLesson(0).getName());
        assertEquals("Физика", monday.getLesson(1).getName());
        // All three lessons are kept: the second subject of lesson 1 comes after the lesson-2
        // subject.
        assertEquals("Информатика", monday.getLesson(2).getName());

        // an answer without days is an empty week that is not kept
        SchoolWeekBase none = SchoolWeekDR.loadData(ctx, new JSONObject("{'Type':'Error'}"), null, "dr-week2.cache");
        // The error answer still gives six days, but nothing is written under dr-week2.cache, so
        // loading from that cache gives null.
        assertEquals(6, none.size());
        assertNull(SchoolWeekDR.loadFromCache(ctx, "dr-week2.cache"));
        // The same error answer gives no quarters.
        assertEquals(0, QuartersDR.loadData3(ctx, new JSONObject("{'Type':'Error'}"), "dr-qs.cache").getQuarters().size());

        // the classwork panel's marks once; a homework cell of plain text
        Lesson2 lesson = SubjectDR.loadData("<div id='content'><div class='panel'><h3>Оценки за работу на уроке</h3>"
                + "<table class='marks'><tr><th>Работа</th><th>Оценки</th></tr>"
                + "<tr><td>Ответ у доски</td><td><span class='mark'>5</span></td></tr></table></div>"
                + "<div class='panel'><h3>Домашние задания</h3><table><tr><th>Задание</th></tr><tr><td>Упр. 5</td></tr></table></div></div>");
        // Only the classwork panel's single 5 is read as a mark, and the text of the homework cell
        // becomes _homework.
        assertEquals("5", lesson._grade.joinMarks());
        assertEquals("Упр. 5", lesson._homework);

        // a spanning row among the subjects
        Journal j = GradesDR.loadData(ctx, "<table class='marks'><tr><td colspan='3'>1 четверть</td></tr>"
                + "<tr><td>1</td><td><a href='/s/1'>Математика</a></td><td><span class='mark' title='Ответ у доски'>4</span></td></tr></table>",
                "dr-grades.cache");
        // The spanning quarter row is not taken as a subject, which leaves one subject with its
        // single mark of 4.
        assertEquals(1, j._arr.size());
        assertEquals("4", j._arr.get(0).grades.get(0).mark);
    }

    @Test
    public void journalOfUnknownClassIsNotBuilt() throws Exception {
        // createFromJSON builds by class_id, and an unknown class, a missing class_id and the name
        // x.Y each give null instead of throwing.
        assertNull(Journal.createFromJSON(new JSONObject("{'class_id':'obnotec.com.eldair.dnevnik.spb2.NoSuchJournal','_arr':[]}")));
        assertNull(Journal.createFromJSON(new JSONObject("{'_arr':[]}")));
        assertNull(SubjectHistoryBase.createFromJSON(new JSONObject("{'class_id':'x.Y'}")));
    }

    @Test
    public void sessionIsSavedAndLoadedFromItsFile() {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = CacheFileNames.cacheFilePath(ctx, "spb22");
        Spb2Session s = new Spb2Session("user", "pw");
        s.setPath(path);
        // Both calls write to path: updateLoginSession stores the login cookie and rotateSession
        // the SSO cookies, so a fresh Spb2Session that loads the file must get both back.
        s.updateLoginSession("session=abc", path);
        s.rotateSession("sso-key=K;X-JWT-Token=J", path);

        Spb2Session loaded = new Spb2Session("", "");
        loaded.loadSession(path);
        assertEquals(LoginCache.ErrorCode.NoError, loaded.getResult());
        assertEquals("sso-key=K;X-JWT-Token=J", loaded.getSessionOrRefresh(false));
        assertEquals("session=abc", loaded.getLoginSession());
        // the session file is the one the refresh names from the directory and the title
        assertEquals(path, CacheFileNames.joinCachePath(loaded.getParentDirectory(), loaded.getTitle()));

        Spb2Session none = new Spb2Session("", "");
        // Loading from a file that does not exist sets CacheError.
        none.loadSession(path + ".missing");
        assertEquals(LoginCache.ErrorCode.CacheError, none.getResult());
    }

    @Test
    public void storedAnswersExpire() {
        Context ctx = RuntimeEnvironment.getApplication();
        CacheStore.save(ctx, "1", "url", "body");
        // Answers are keyed by id and url, so the same url under id 2 reads as an empty string.
        assertEquals("body", CacheStore.load(ctx, "1", "url"));
        assertEquals("", CacheStore.load(ctx, "2", "url"));
        // Six minutes later the stored body reads as empty, so an answer expires within that time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        assertEquals("", CacheStore.load(ctx, "1", "url"));
        CacheStore.save(ctx, "1", "url", "body");
        // Saving an empty body over a stored one leaves nothing to read.
        CacheStore.save(ctx, "1", "url", "");
        assertEquals("", CacheStore.load(ctx, "1", "url"));
    }
}
