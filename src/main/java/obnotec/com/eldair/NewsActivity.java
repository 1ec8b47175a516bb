/*
 * Shows a dated feed of a pupil's grades and homework, kept per pupil in HistoryStore and
 * refreshed from the session. onCreate first renders the stored history, then refreshNews loads
 * the quarters. Next, on a worker thread, it loads the subject journal and then the school week,
 * each step posting to the next through small callback classes. buildHistory finally gets
 * whichever of the two results arrived, saves them and rebuilds the list. quarterName is written
 * by the worker thread and read later when a row is tapped.
 */
package obnotec.com.eldair;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;

public class NewsActivity
        extends DnevnikActivity
{
    public static int requestCode = 2912;
    public static int resultCode = 210;

    /**
     * Quarter passed to loadSubject and loadLessons; stays "current" until RefreshTask derives a
     * name from the loaded quarters.
     */
    String quarterName = "current";

    /**
     * Row maps backing the list adapter, replaced on every buildHistory call.
     */
    ArrayList historyItems;

    boolean initialized = false;

    /**
     * Merges new week and journal data into the pupil's stored history, then rebuilds the list
     * from it. Either argument may be null; with both null nothing is collected or saved, and the
     * stored history is only shown. It does nothing when the session has no pupil at the current
     * index.
     */
    final void buildHistory(SchoolWeekBase sw, Journal journal)
    {
        PupilInfo pi = getSession().getStudent(getSession().getCurrentIndex());
        if(pi == null)
            return;

        boolean firstFill = false;

        HistoryStore store = HistoryStore.open(this, pi.getId());
        // No stored history for this pupil means a first fill, which collectGrades is told through
        // firstFill.
        if(store == null)
        {
            firstFill = true;
            store = new HistoryStore();
        }

        if(sw != null)
            store.collectHomework(sw);

        if(journal != null)
            store.collectGrades(journal, firstFill);

        // Saving only when new data arrived keeps the initial render from onCreate from writing
        // the store.
        if(sw != null || journal != null)
            store.save(this, pi.getId());

        ListView lv = (ListView) findViewById(R.id.E0);

        // A new list and adapter are set on each call, so rows from an earlier build never remain.
        historyItems = new ArrayList();
        ListAdapter adapter =
                new HistoryAdapter(this, historyItems,
                        R.layout.E,
                        new String[] {"HISTORY_DATE", "HISTORY_SUBJ", "HISTORY_TYPE", "HISTORY_VAL" },
                        new int[] {0, 1 });
        lv.setAdapter(adapter);

        // Today and yesterday are compared below as dd.MM.yyyy strings, so the time of day does
        // not matter.
        Calendar c_now = Calendar.getInstance();
        Calendar c_news = Calendar.getInstance();
        Calendar c_yesterday = Calendar.getInstance();
        c_yesterday.add(Calendar.DAY_OF_YEAR, -1);
        boolean hasAdOnTop = false;

        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        // history is store.entries itself, so the placeholder rows below are added to the store's
        // list after the save above.
        ArrayList history = store.entries;

        HistoryStore.HistoryRecord lastRecord = null;
        // The last entry counts as the newest, since rows are built by walking from the end.
        if(history.size() > 0)
        {
            lastRecord = (HistoryStore.HistoryRecord) history.get(history.size() - 1);
        }

        boolean newsTop = false;
        if(lastRecord != null) {
            try {
                // Formatting and re-parsing today drops the time, so a record dated today is not
                // before it, while one dated yesterday is. If either date fails to parse, newsTop
                // stays false.
                Date today = formatter.parse(formatter.format(new Date()));
                Date lastRecordDate = formatter.parse(lastRecord.date);
                if(lastRecordDate.before(today))
                {
                    newsTop = true;
                }
            } catch (Exception e)
            {

            }
        }

        // With an empty history or no entry from today, an ad row and a "no news" text row dated
        // today are appended. Walked from the end, they show first under today's header, and
        // hasAdOnTop stops a second ad above yesterday's header.
        if(lastRecord == null || newsTop) {
            HistoryStore.HistoryRecord adRecord = new HistoryStore().new HistoryRecord();
            adRecord.type = HistoryStore.EntryType.Ad;
            adRecord.date = formatter.format(new Date());
            adRecord.value = "Реклама";
            history.add(history.size(), adRecord);

            HistoryStore.HistoryRecord noNewsRecord = new HistoryStore().new HistoryRecord();
            noNewsRecord.type = HistoryStore.EntryType.Unknown;
            noNewsRecord.date = formatter.format(new Date());
            noNewsRecord.value = "Новостей нет";
            history.add(history.size(), noNewsRecord);

            hasAdOnTop = true;
        }

        String lastDate = "";

        // Walks from newest to oldest and starts a header whenever a record's date differs,
        // ignoring case, from the previous one. For example, entries dated D1, D2, D2 give: header
        // D2, row, row, header D1, row.
        for(int i = history.size() - 1; i >= 0; i--)
        {
            HistoryStore.HistoryRecord record = (HistoryStore.HistoryRecord) history.get(i);

            if(!lastDate.equalsIgnoreCase(record.date))
            {
                HashMap header = new HashMap();
                header.put("HISTORY_TYPE", HistoryStore.EntryType.Date);

                // Stays -1 if the date cannot be parsed, so the header then shows the raw date
                // string.
                int weekDayIndex = -1;
                String newDate = "";
                try
                {
                    c_news.setTime(formatter.parse(record.date));
                    weekDayIndex = c_news.get(Calendar.DAY_OF_WEEK);

                    // Today and yesterday get the words for "today" and "yesterday" in place of a
                    // date.
                    if(formatter.format(c_now.getTime()).equals(formatter.format(c_news.getTime())))
                        newDate = "Сегодня";
                    else if(formatter.format(c_yesterday.getTime()).equals(formatter.format(c_news.getTime())))
                    {
                        newDate = "Вчера";

                        // The ad goes above yesterday's header unless one is already on top.
                        if(!hasAdOnTop) {
                            HashMap ad_on_top = new HashMap();
                            ad_on_top.put("HISTORY_TYPE", HistoryStore.EntryType.Ad);
                            historyItems.add(ad_on_top);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(newDate.isEmpty())
                {
                    // Other dates read as the weekday's full name from WeekDay.fromCalendarDay, a
                    // comma, then the dd.MM.yyyy date.
                    if(weekDayIndex >= 0)
                        newDate = String.format("%s, %s", WeekDay.fromCalendarDay(weekDayIndex).getFullName(), record.date);
                    else
                        newDate = record.date;
                }

                header.put("HISTORY_VAL", newDate);
                historyItems.add(header);
                lastDate = record.date;
            }

            // HISTORY_CUR_DATE keeps the record's date, while HISTORY_DATE may be replaced below
            // by the lesson's own date, which the click listener sends as LESSON_DATE.
            HashMap row = new HashMap();
            row.put("HISTORY_DATE", record.date);
            row.put("HISTORY_CUR_DATE", record.date);
            row.put("HISTORY_TYPE", record.type);

            // Grade records hold lesson HTML that Lesson parses; its marks are joined into one
            // display value.
            if(record.type == HistoryStore.EntryType.Grade)
            {
                Lesson l = new Lesson();
                l.parseHtml(record.value);
                row.put("HISTORY_SUBJ", l.subject);
                row.put("HISTORY_DATE", l.date);
                row.put("HISTORY_VAL", l.joinMarks());
            }
            else if(record.type == HistoryStore.EntryType.Homework)
            {
                // Homework records are serialized lessons read back through a Subject, which the
                // assignment shows is a Lesson2.
                Lesson2 l = new Subject();
                l.loadFromString(record.value);
                row.put("HISTORY_SUBJ", l._name);
                row.put("HISTORY_DATE", l._date);
                row.put("HISTORY_VAL", l._homework);
            }
            else if(record.type == HistoryStore.EntryType.Unknown)
            {
                // Only Unknown rows show their stored text; ad rows keep just date and type.
                row.put("HISTORY_VAL", record.value);
            }

            historyItems.add(row);
        }

        lv.setVisibility(View.VISIBLE);
        lv.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    @Override
    public boolean isAdEnabled()
    {
        return false;
    }

    /**
     * Requests the current pupil's week containing today's date and reports to refreshCallback.
     * Without a session it returns and the callback is never called.
     */
    final void loadSchoolWeek(Callback refreshCallback)
    {
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        if(getSession() == null)
            return;

        getSession().loadWeek(getSession().getCurrentIndex(), formatter.format(new Date()), false, refreshCallback);
    }

    private void refreshNews()
    {
        if(!NetworkUtils.isNetworkAvailable(this))
        {
            setRefreshing(false);
            return;
        }

        setRefreshing(true);

        // The one-element array lets the anonymous callback hand the quarters to RefreshTask on
        // another thread. Whichever callback method runs first releases the latch, and only
        // onResult fills the slot.
        final QuartersBase[] quarters = new QuartersBase[1];
        final CountDownLatch latch = new CountDownLatch(1);

        // loadQuarters starts before the worker thread, which waits on the latch so the quarter is
        // known before the journal is requested.
        getSession().loadQuarters(getSession().getCurrentIndex(), new Callback() {
            @Override
            public void onFinished() {
                latch.countDown();
            }

            @Override
            public void onResult(Object o) {
                quarters[0] = (QuartersBase) o;
                latch.countDown();
            }
        });

        (new Thread(new RefreshTask(this, latch, quarters))).start();
    }

    /**
     * Posts the change to the swipe layout's view queue, so the worker thread and callbacks can
     * call it as well as the UI thread.
     */
    final void setRefreshing(final boolean refreshing)
    {
        final SwipeRefreshLayout swipeLayout =  (SwipeRefreshLayout) findViewById(R.id.d1);
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k);

        androidx.appcompat.widget.Toolbar tbar = (Toolbar) findViewById(R.id.U1);
        setSupportActionBar(tbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shows the stored history at once, before any network result.
        buildHistory(null, null);

        refreshNews();

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.d1);
        swipeLayout.setProgressViewOffset(false, 0, 100); // Кручилка ниже, иначе не видно.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull without network stops the spinner and shows a toast saying the
                // data cannot be updated because there is no internet connection.
                if(!NetworkUtils.isNetworkAvailable(NewsActivity.this))
                {
                    setRefreshing(false);
                    Toast.makeText(NewsActivity.this, "Невозможно обновить информацию: отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    refreshNews();
                }
            }
        });

        if(!AdActivity.adsDismissed)
        {
            onAdStateChanged(1);
        }
    }

    @Override
    public boolean tryShowAds() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi)
    {
        switch (mi.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate leaves with resultCode as the activity result.
                setResult(resultCode);
                finish();
                return true;
        }

        return(super.onOptionsItemSelected(mi));
    }
}
