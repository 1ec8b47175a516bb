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
        back.loadFromString(s.saveToString(true));
        assertEquals("Математика", back._name);
        assertEquals("5 4", back._grade.joinMarks());
        assertEquals("a <b> & \"c\"", back._grade.grades.get(1).comment);
        assertEquals("02.09.2024", back._grade.date);

        ArrayList<Grade> diff = new ArrayList<>();
        assertFalse(lesson("Математика", "5", "4").diffGrades(lesson("Математика", "4", "5"), diff));
        assertTrue(lesson("Математика", "5", "3").diffGrades(lesson("Математика", "5"), diff));
        assertEquals("3", diff.get(0).mark);
        assertTrue(lesson("Физика", "5").diffGrades(lesson("Математика", "5"), new ArrayList<>()));
    }

    @Test
    public void lessonCacheOfAClassWithASlashStaysInTheCacheFolder() {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = CachePaths.getLessonCachePath(ctx, "spb", "41001", "7/А", "Алгебра");
        assertEquals(CachePaths.getCacheDir(ctx, "41001"), new File(path).getParent());
    }

    @Test
    public void journalOfUnknownClassIsNotBuilt() throws Exception {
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
        none.loadSession(path + ".missing");
        assertEquals(LoginCache.ErrorCode.CacheError, none.getResult());
    }

    @Test
    public void storedAnswersExpire() {
        Context ctx = RuntimeEnvironment.getApplication();
        CacheStore.save(ctx, "1", "url", "body");
        assertEquals("body", CacheStore.load(ctx, "1", "url"));
        assertEquals("", CacheStore.load(ctx, "2", "url"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        assertEquals("", CacheStore.load(ctx, "1", "url"));
        CacheStore.save(ctx, "1", "url", "body");
        CacheStore.save(ctx, "1", "url", "");
        assertEquals("", CacheStore.load(ctx, "1", "url"));
    }
}
