package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** News of new marks and homework, and the entry log in the news screen and in its own screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends StandInTest {

    private static int count(HistoryStore store, HistoryStore.EntryType type) {
        int n = 0;
        // The entries are read as Object and cast, so any entry that is not a HistoryRecord would
        // throw here.
        for (Object e : store.entries)
            if (((HistoryStore.HistoryRecord) e).type == type)
                n++;
        return n;
    }

    /** The texts an entry-log list shows, row by row. */
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            TextView direction = h.itemView.findViewById(R.id.h1);
            // A row whose layout contains the first looked-up view is taken as an entry and gives
            // its two texts joined. Any other row is taken as a day header and gets a "# " prefix.
            out.add(direction != null ? direction.getText() + " " + ((TextView) h.itemView.findViewById(R.id.i1)).getText()
                    : "# " + ((TextView) h.itemView.findViewById(R.id.g1)).getText());
        }
        return out;
    }

    private static void assertEntryLog(List<String> rows) {
        // At least three rows, the first a day header. Every row is either a header or
        // "Вход"/"Выход" followed by an HH:mm time.
        assertTrue(rows.toString(), rows.size() > 2);
        assertTrue(rows.toString(), rows.get(0).startsWith("# "));
        for (String r : rows)
            assertTrue(r, r.matches("# .+|(Вход|Выход) \\d\\d:\\d\\d"));
    }

    @Test
    public void aSyncWithNewMarksAndHomeworkShowsThemAsNewsOnce() {
        DnevnikApplication app = GradesActivityTest.signIn("ivanova", "parol-1");
        String pupil = app.getSession().getStudent(0).getId();
        // the marks and homework were not there at the last sync
        new HistoryStore().save(app, pupil);

        ActivityController<NewsActivity2> first = Robolectric.buildActivity(NewsActivity2.class).setup();
        HostSupport.settle();
        HistoryStore store = HistoryStore.open(app, pupil);
        // These counts, taken after the first sync, are the baseline for the second.
        int grades = count(store, HistoryStore.EntryType.Grade), homework = count(store, HistoryStore.EntryType.Homework);
        assertTrue(grades > 0);
        assertTrue(homework > 0);

        ViewPager pager = first.get().findViewById(R.id.W0);
        ListView news = pager.getChildAt(0).findViewById(R.id.E0);
        Map<?, ?> header = (Map<?, ?>) news.getItemAtPosition(0);
        assertEquals("Сегодня", header.get("HISTORY_VAL"));
        // One "Сегодня" header plus one row for each grade and homework record.
        assertEquals(grades + homework + 1, news.getCount());
        // The first activity is torn down so that only the second one syncs.
        first.pause().stop().destroy();

        // a second sync with the same data brings nothing new
        Robolectric.buildActivity(NewsActivity2.class).setup();
        HostSupport.settle();
        store = HistoryStore.open(app, pupil);
        assertEquals(grades, count(store, HistoryStore.EntryType.Grade));
        assertEquals(homework, count(store, HistoryStore.EntryType.Homework));
    }

    @Test
    public void aNewsRowDoesNotReuseARecycledAdRow() {
        // a day without news: the ad's place, then the "no news" row
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(new HashMap<>(Map.of("HISTORY_TYPE", HistoryStore.EntryType.Ad)));
        items.add(new HashMap<>(Map.of("HISTORY_TYPE", HistoryStore.EntryType.Unknown, "HISTORY_VAL", "Новостей нет")));
        HistoryAdapter adapter = new HistoryAdapter(RuntimeEnvironment.getApplication(), items, R.layout.E,
                new String[]{"HISTORY_DATE", "HISTORY_SUBJ", "HISTORY_TYPE", "HISTORY_VAL"}, new int[]{0, 1});
        ListView list = new ListView(RuntimeEnvironment.getApplication());

        // The ad row built for position 0 is passed back as convertView for position 1. The
        // adapter must still produce a row that shows the "no news" text.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("Новостей нет", ((TextView) row.findViewById(R.id.history_title)).getText().toString());
    }

    @Test
    public void entryEventsInBothViewsAndASecondPage() {
        GradesActivityTest.signIn("ivanova", "parol-1");

        NewsActivity2 news = Robolectric.buildActivity(NewsActivity2.class).setup().get();
        HostSupport.settle();
        ViewGroup entries = (ViewGroup) ((ViewPager) news.findViewById(R.id.W0)).getChildAt(1);
        // In the news activity's second page, the list is shown and the other view is hidden when
        // the load succeeds.
        assertEquals(View.VISIBLE, entries.findViewById(R.id.l1).getVisibility());
        assertEquals(View.GONE, entries.findViewById(R.id.k1).getVisibility());
        List<String> inNews = rows(entries.findViewById(R.id.l1));
        assertEntryLog(inNews);

        ScudActivity scud = Robolectric.buildActivity(ScudActivity.class).setup().get();
        HostSupport.settle();
        RecyclerView list = scud.findViewById(R.id.l1);
        List<String> firstPage = rows(list);
        // The entry-log activity's first page must match the news page row for row.
        assertEquals(inNews, firstPage);

        // scrolling to the end asks for the next page (page = items shown / 10); the quarter's log
        // it brings replaces the list, so nothing shows twice
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling the main looper lets the scroll listener run and queue the service start.
        // peekNextStartedService reads that request without removing it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("scud", request.getStringExtra("jid"));
        // Integer division: for example, 23 rows shown asks for page 2.
        assertEquals(firstPage.size() / 10, request.getIntExtra("page", -1));
        HostSupport.settle();
        // After the page arrives the rows are the same, so the list was replaced rather than
        // appended to.
        assertEquals(firstPage, rows(list));
    }

    @Test
    public void aFailedEntryLoadShowsTheErrorView() throws Exception {
        GradesActivityTest.signIn("ivanova", "parol-1");
        // the diary server cannot be reached
        HostSupport.stopServer();
        NewsActivity2 news;
        // finally restarts the server even when the activity setup throws, so later tests have it
        // again.
        try {
            news = Robolectric.buildActivity(NewsActivity2.class).setup().get();
            HostSupport.settle();
        } finally {
            HostSupport.startServer();
        }

        ViewGroup entries = (ViewGroup) ((ViewPager) news.findViewById(R.id.W0)).getChildAt(1);
        // The reverse of the success case: the other view is shown and the list is hidden.
        assertEquals(View.VISIBLE, entries.findViewById(R.id.k1).getVisibility());
        assertEquals(View.GONE, entries.findViewById(R.id.l1).getVisibility());
    }
}
