/*
 * Shows a two-tab screen for the current pupil: a news history built from saved and freshly loaded
 * grades and homework, and a scud list loaded page by page with one header row per date.
 * NewsPagerAdapter builds both tabs and holds the state they share, including the period key used
 * by later requests. The history tab first draws what HistoryStore already holds, then runs a
 * refresh chain. The chain waits on a latch for the quarters on a background thread, loads the
 * subject journal for the chosen key, then today's week, and hops to the UI thread through a small
 * Runnable between steps. The last step merges both into HistoryStore and redraws the list;
 * tapping a grade or homework row loads lessons and opens LessonActivity.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.core.ScudBase;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.Lesson2;

public class NewsActivity2 extends DnevnikActivity {

    /**
     * Banner ads are enabled only for the BannerAD and BannerYD types from getAdType. tryShowAds
     * below returns true only for the two native types, so the two methods never both return true
     * for one type.
     */
    @Override
    public boolean isAdEnabled() {
        AdActivity.AdType2 adType = getAdType();
        return (adType == AdActivity.AdType2.BannerAD || adType == AdActivity.AdType2.BannerYD);
    }

    @Override
    public boolean tryShowAds() {
        AdActivity.AdType2 adType = getAdType();
        if (adType == AdActivity.AdType2.NativeAD || adType == AdActivity.AdType2.NativeYD) { return true; }
        return false;
    }

    /**
     * Pager adapter with exactly two pages: position 0 is the history tab and position 1 the scud
     * tab. It also holds state the outer callbacks read and write: currentKey, the view list for
     * history rows, and the day keys relativeDay compares against.
     */
    public class NewsPagerAdapter extends PagerAdapter {

        Context context;
        EndlessScrollListener scrollListener;
        ItemsUpdatable scudAdapter;
        private RecyclerView recyclerView;
        private RecyclerView.Adapter recyclerAdapter;
        private RecyclerView.LayoutManager layoutManager;
        /**
         * Rows backing the history ListView, each a Map keyed by the HISTORY_* names; loadHistory
         * replaces it with a new list on every call.
         */
        ArrayList historyItems;
        private String todayKey;
        private String yesterdayKey;
        /**
         * Period key passed to loadSubject and loadLessons; it stays "current" unless the quarters
         * arrive for HistoryLoadTask, which then replaces it with a quarter name.
         */
        String currentKey = "current";

        public NewsPagerAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Each page's root view is added to the pager and also returned as the page key, which
         * isViewFromObject relies on when it compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);

            ViewGroup layout;
            if (position == 0) {
                layout = (ViewGroup) inflater.inflate(R.layout.Q, collection, false);
                initHistoryTab(layout);
            }
            else {
                layout = (ViewGroup) inflater.inflate(R.layout.R, collection, false);
                initScudTab(layout);
            }

            collection.addView(layout);
            return layout;
        }

        private void initScudTab(final ViewGroup page) {
            recyclerView = page.findViewById(R.id.l1);
            layoutManager = new LinearLayoutManager(context);
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
            recyclerAdapter = (RecyclerView.Adapter) (scudAdapter = new ScudAdapter());
            recyclerView.setAdapter(recyclerAdapter);

            // This second LinearLayoutManager replaces the one set above and is the one
            // EndlessScrollListener is built with, so the scroll tracking watches the manager that
            // actually lays out the list.
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(llm);

            // The load-more offset is the item count divided by 60 with integer division, so 120
            // items give offset 2 and 59 items give 0; the first load and pull-to-refresh use -1
            // instead.
            scrollListener = new EndlessScrollListener(llm) {

                @Override
                public void onLoadMore(int pageNumber, int totalItemsCount, RecyclerView view) {
                    // Triggered when new data needs to be appended to the list
                    loadScud(page, totalItemsCount / 60);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);

            // Today and yesterday keys are computed once, when the tab is created, and relativeDay
            // keeps using them for every later load.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            todayKey = DateUtils.formatDate(cal.getTime());
            // Steps back one calendar day to build the key that relativeDay shows as "Вчера".
            cal.add(Calendar.DAY_OF_YEAR, -1);
            yesterdayKey = DateUtils.formatDate(cal.getTime());

            // Scud data the session already holds for the current pupil is drawn at once, so the
            // list is not empty while the network load below runs.
            ScudBase scudBase = getSession().getScud(getSession().getCurrentIndex(), -1);
            if (scudBase != null) {
                showScud(scudBase);
            }

            SwipeRefreshLayout swipe = page.findViewById(R.id.d1);
            swipe.setProgressViewOffset(false, 0, 100);
            swipe.setColorSchemeColors(getResources().getColor(R.color.a));
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh() {
                    // Without a network the spinner is stopped and a toast explains why; otherwise
                    // the list reloads from offset -1, the same as the first load.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        setRefreshing(page, R.id.d1, false);
                        Toast.makeText(context, "Невозможно обновить информацию: отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    loadScud(page, -1);
                }
            });

            // The first load runs regardless of network state, unlike the pull-to-refresh path
            // above.
            loadScud(page, -1);
        }

        private void initHistoryTab(final ViewGroup page) {
            // Saved history is drawn first with no week or journal, so nothing is merged or saved;
            // refreshHistory then fetches fresh data, and its chain ends by calling loadHistory
            // again with that data.
            loadHistory(page, null, null);
            refreshHistory(page);

            SwipeRefreshLayout swipe = page.findViewById(R.id.e1);
            swipe.setProgressViewOffset(false, 0, 100);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh() {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        setRefreshing(page, R.id.e1, false);
                        Toast.makeText(context, "Невозможно обновить информацию: отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    refreshHistory(page);
                }
            });
        }

        /**
         * Turns the spinner on before the request. onResult shows the entries, hides view k1 and
         * shows the list l1, while onFinished stops the spinner and does the reverse.
         * setRefreshing posts to the view, so those calls work from whatever thread the session
         * callback uses.
         */
        protected void loadScud(final ViewGroup page, int offset) {
            setRefreshing(page, R.id.d1, true);

            getSession().loadScud(getSession().getCurrentIndex(), offset, false, new Callback() {
                @Override
                public void onResult(Object o) {
                    ScudBase scud = (ScudBase)o;
                    showScud(scud);
                    setRefreshing(page, R.id.d1, false);
                    page.findViewById(R.id.k1).setVisibility(View.GONE);
                    page.findViewById(R.id.l1).setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinished() {
                    setRefreshing(page, R.id.d1, false);
                    page.findViewById(R.id.k1).setVisibility(View.VISIBLE);
                    page.findViewById(R.id.l1).setVisibility(View.GONE);
                }
            });
        }

        /**
         * Runs on the UI thread because the callback from loadScud may arrive on another thread. A
         * header entry is inserted in front of the first entry of each new date. After an insert
         * at i, the next pass sees the original entry at i+1, whose date now equals lastDate, so
         * each date gets exactly one header. For example, dates [A, A, B] become [hA, A, A, hB,
         * B].
         */
        void showScud(final ScudBase scud) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The entries are copied into a new list, so the header inserts below change
                    // only what the adapter receives, not scud._arr.
                    ArrayList<ScudBase.JournalEntry> list = new ArrayList<>();
                    list.addAll(scud._arr);

                    String lastDate = "";
                    // Insert a header entry before each new date
                    for (int i = 0; i < list.size(); i++)
                        if (!lastDate.equalsIgnoreCase(list.get(i).getDate())) {
                            lastDate = list.get(i).getDate();
                            // A header is an ordinary JournalEntry with direction In, the
                            // relativeDay label in place of a date and an empty third argument.
                            list.add(i, scud.new JournalEntry(ScudBase.Direction.In,
                                    relativeDay(lastDate), ""));
                        }

                    scudAdapter.setItems(list);
                }
            });
        }

        /**
         * Case-insensitive match against the keys fixed in initScudTab: today's key gives
         * "Сегодня", yesterday's gives "Вчера", and any other date is returned unchanged.
         */
        private String relativeDay(String date) {
            if (date.equalsIgnoreCase(todayKey)) {
                return "Сегодня";
            }
            else if (date.equalsIgnoreCase(yesterdayKey)) {
                return "Вчера";
            }
            else {
                return date;
            }
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "НОВОСТИ";
            else
                return "ПРОХОДЫ";
        }

        /**
         * Merges new data into the pupil's HistoryStore, then rebuilds the history list from it.
         * With no pupil it returns before touching the view. A week adds homework and a journal
         * adds grades, and the store is saved only when at least one of them is given. When no
         * store could be opened, a new one is used and collectGrades receives first as true.
         */
        final void loadHistory(final ViewGroup container, final SchoolWeekBase journalWeek, final Journal semester) {
            final Context ctx = context;
            PupilInfo pupil = getSession().getStudent(getSession().getCurrentIndex());
            if (pupil == null) return;

            HistoryStore instance = HistoryStore.open(ctx, pupil.getId());
            boolean first = false;
            if (instance == null) {
                first = true;
                instance = new HistoryStore();
            }

            if (journalWeek != null) instance.collectHomework(journalWeek);
            if (semester != null) instance.collectGrades(semester, first);

            if (journalWeek != null || semester != null)
                instance.save(context, pupil.getId());

            // The adapter is bound to the new, still empty historyItems list, and rows are added
            // to that same list object afterwards.
            ListView list = container.findViewById(R.id.E0);

            historyItems = new ArrayList();
            HistoryAdapter adapter = new HistoryAdapter(ctx, historyItems, R.layout.E,
                    new String[] { "HISTORY_DATE", "HISTORY_SUBJ", "HISTORY_TYPE", "HISTORY_VAL" },
                    new int[] { 0, 1 });

            list.setAdapter(adapter);
            Calendar today = Calendar.getInstance(),
                     record = Calendar.getInstance(),
                     yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

            HistoryStore.HistoryRecord lastRecord = null;
            if (instance.entries.size() > 0) {
                lastRecord = (HistoryStore.HistoryRecord) instance.entries.get(instance.entries.size() - 1);
            }
            boolean lastRecordIsOld = false;
            // The last entry counts as old when its dd.MM.yyyy date parses to a day before today.
            // If parsing fails, lastRecordIsOld stays false, so no placeholder is added for that
            // record.
            if (lastRecord != null) {
                String todayText = format.format(new Date());
                try {
                    Date oldDate = format.parse(lastRecord.date),
                         todayDate = format.parse(todayText);
                    lastRecordIsOld = oldDate.before(todayDate);
                }
                catch (Exception e)
                {}
            }

            if (lastRecord != null && !lastRecordIsOld) {

            }
            else {
                // Add empty
                HistoryStore.HistoryRecord empty = new HistoryStore().new HistoryRecord();

                // A placeholder Unknown record dated today with the "Новостей нет" text is
                // appended when the store is empty or its last entry is from an earlier day. It is
                // added after the save above, so this call does not write it, and being last it is
                // shown first.
                empty.type = HistoryStore.EntryType.Unknown;
                empty.date = format.format(new Date());
                empty.value = "Новостей нет";
                instance.entries.add(instance.entries.size(), empty);
            }

            String lastDate = "";

            // Entries are walked from last to first, so the most recently appended appear at the
            // top, and a Date header row is emitted whenever the date differs from the previous
            // row's. Entries dated [D1, D2, D2] become rows [hD2, D2, D2, hD1, D1].
            for (int i = instance.entries.size() - 1; i >= 0; i--) {
                HistoryStore.HistoryRecord r = (HistoryStore.HistoryRecord) instance.entries.get(i);
                if (!lastDate.equalsIgnoreCase(r.date)) {
                    // Date
                    Map<String, Object> date = new HashMap<>();
                    date.put("HISTORY_TYPE", HistoryStore.EntryType.Date);
                    String text = "", str_wday = "";
                    int wday = -1;
                    try {
                        // Today and yesterday are compared through their formatted strings, so the
                        // time of day is ignored. If parsing fails, wday stays -1 and the header
                        // shows the raw date; a parsed date that is neither day gets "weekday,
                        // date" from WeekDay.
                        record.setTime(format.parse(r.date));
                        wday = record.get(Calendar.DAY_OF_WEEK);
                        if (format.format(today.getTime()).equals(format.format(record.getTime())))
                            text = "Сегодня";
                        else if (format.format(yesterday.getTime()).equals(format.format(record.getTime())))
                            text = "Вчера";
                    }
                    catch (Exception e) {
                    }
                    if (text.isEmpty()) {
                        if (wday >= 0) {
                            str_wday = WeekDay.fromCalendarDay(wday).getFullName();
                            text = String.format("%s, %s", str_wday, r.date);
                        } else text = r.date;
                    }

                    date.put("HISTORY_VAL", text);
                    historyItems.add(date);
                    lastDate = r.date;
                }

                // Grade | homework
                Map<String, Object> map = new HashMap<>();
                // HISTORY_DATE starts as the record date, but grade and homework rows overwrite it
                // with the lesson's own date, which the click listener sends as LESSON_DATE;
                // HISTORY_CUR_DATE keeps the record date.
                map.put("HISTORY_DATE", r.date);
                map.put("HISTORY_CUR_DATE", r.date);
                map.put("HISTORY_TYPE", r.type);

                // Grade values are read with Lesson.parseHtml and homework values with
                // loadFromString; Unknown rows carry only their text. Date header rows never get
                // HISTORY_SUBJ or HISTORY_DATE.
                if (r.type == HistoryStore.EntryType.Grade) {
                    Lesson subj = new Lesson();
                    subj.parseHtml(r.value);
                    map.put("HISTORY_SUBJ", subj.subject);
                    map.put("HISTORY_DATE", subj.date);
                    map.put("HISTORY_VAL", subj.joinMarks());
                }
                else if (r.type == HistoryStore.EntryType.Homework) {
                    Lesson2 subj = new Subject();
                    subj.loadFromString(r.value);
                    map.put("HISTORY_SUBJ", subj._name);
                    map.put("HISTORY_DATE", subj._date);
                    map.put("HISTORY_VAL", subj._homework);
                }
                else if (r.type == HistoryStore.EntryType.Unknown) {
                    map.put("HISTORY_VAL", r.value);
                }

                historyItems.add(map);
            }

            list.setVisibility(View.VISIBLE);
            // The listener gets this pager adapter so it can read context and currentKey when a
            // row is tapped.
            list.setOnItemClickListener(new HistoryItemClickListener(this));
        }

        /**
         * The change is posted to the SwipeRefreshLayout rather than applied directly, so callers
         * on a session callback thread can use it and the change runs from the view's UI-thread
         * queue.
         */
        final void setRefreshing(ViewGroup page, int itemId, final boolean refreshing) {
            final SwipeRefreshLayout swipe = page.findViewById(itemId);
            swipe.post(new Runnable() {
                @Override
                public void run() {
                    swipe.setRefreshing(refreshing);
                }
            });
        }

        /**
         * Starts the history refresh chain. Offline it only stops the spinner, with no toast, so
         * the first load from initHistoryTab stays silent. Otherwise it requests the quarters and
         * hands the latch and a one-slot holder to HistoryLoadTask on a new thread, which waits
         * there instead of blocking the UI thread.
         */
        private void refreshHistory(final ViewGroup page) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                setRefreshing(page, R.id.e1, false);
                return;
            }
            else {
                setRefreshing(page, R.id.e1, true);
            }

            final QuartersBase[] quarter = new QuartersBase[1];

            // The latch is released by onResult or onFinished, whichever the session calls first;
            // the one-element array lets the anonymous callback pass the quarters back to the
            // waiting thread.
            final CountDownLatch latch = new CountDownLatch(1);
            getSession().loadQuarters(getSession().getCurrentIndex(), new Callback()
            {
                @Override
                public void onResult(Object o) {
                    quarter[0] = (QuartersBase)o;
                    latch.countDown();
                }

                @Override
                public void onFinished() {
                    latch.countDown();
                }
            });

            Thread t = new Thread(new HistoryLoadTask(this, latch, quarter, page));
            t.start();
        } // private void refreshHistory()

        /**
         * Requests the week for today's date, formatted dd.MM.yyyy, for the current pupil. With no
         * session it returns without calling the callback.
         */
        final void loadDay(final Callback callback) {
            final Date dat = new Date();
            final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

            if (getSession() == null) { return; }
            getSession().loadWeek(getSession().getCurrentIndex(), format.format(dat), false, callback);
        } // final void loadDay()
    }

    private Date selectedDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l);

        Toolbar toolbar = (Toolbar) findViewById(R.id.U1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.h0));

        NewsPagerAdapter adapter = new NewsPagerAdapter(this);

        ViewPager pager = (ViewPager) findViewById(R.id.W0);
        // With two pages and a limit of 1, both tabs are instantiated at start, so both begin
        // loading as soon as the screen opens.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.B1);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.k);
            }
        });

        tabs.setCustomTabView(R.layout.u, 0);
        tabs.setViewPager(pager);
    }

    /**
     * Runs on the UI thread with the Journal from loadLessons. The intent gets the id of the
     * subject whose name matches case-insensitively, the last match winning if several do, and the
     * activity starts even when none matches and LESSON_ID is absent.
     */
    class OpenLessonRunnable implements Runnable {

        final SubjectLessonCallback callback;
        final Object result;

        OpenLessonRunnable(final SubjectLessonCallback callback,
                            final Object result) {
            this.callback = callback;
            this.result = result;
        }
        @Override
        public void run() {
            Journal journal = (Journal) result;
            for (Lesson2 l: journal.getSubjects()) {
                if (l._name.equalsIgnoreCase(callback.subjectName)) {
                    callback.intent.putExtra("LESSON_ID", l.getId());
                }
            }

            startActivity(callback.intent);
        }
    }

    /**
     * Opens the lesson screen for grade and homework rows only. Date headers and placeholder rows
     * do nothing. Sessions that are AdFreeUser return before any handling.
     */
    class HistoryItemClickListener implements AdapterView.OnItemClickListener {

        final NewsPagerAdapter adapter;

        HistoryItemClickListener(final NewsPagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, final long id) {
            if (getSession() instanceof adfree.AdFreeUser) return;

            // Every row is a Map built in loadHistory; date header and placeholder rows have types
            // other than Grade or Homework and fall through with no action.
            Map<String, Object> map = (Map<String, Object>) adapterView.getItemAtPosition(position);
            final HistoryStore.EntryType type = (HistoryStore.EntryType)map.get("HISTORY_TYPE");

            if (type == HistoryStore.EntryType.Grade || type == HistoryStore.EntryType.Homework) {
                final String subj = (String) map.get("HISTORY_SUBJ");
                final Intent intent = new Intent(adapter.context, LessonActivity.class);
                intent.putExtra("LESSON_DATE", (String) map.get("HISTORY_DATE"));
                intent.putExtra("LESSON_NAME", subj);
                intent.putExtra("LESSON_FROM_HISTORY", "");
                // Lessons are loaded for adapter.currentKey, either "current" or the quarter name
                // HistoryLoadTask set. SubjectLessonCallback opens the screen only from onResult,
                // since its onFinished does nothing.
                getSession().loadLessons(getSession().getCurrentIndex(), adapter.currentKey, new SubjectLessonCallback(this, subj, intent));
            }
        }
    }

    /**
     * Carries the subject name and prepared intent from the tap to OpenLessonRunnable, and moves
     * the session's result onto the UI thread.
     */
    class SubjectLessonCallback implements Callback {

        final Intent intent;
        final HistoryItemClickListener listener;
        final String subjectName;

        SubjectLessonCallback(final HistoryItemClickListener listener,
                            final String subj, final Intent intent) {
            this.listener = listener;
            this.subjectName = subj;
            this.intent = intent;
        }

        @Override
        public void onResult(Object o) {
            runOnUiThread(
                    new OpenLessonRunnable
                    (this, o)
            );
        }

        @Override
        public void onFinished() {}
    }

    /**
     * SuccessRunnable and FailureRunnable move LoadCallback's outcome onto the UI thread. The
     * failure path continues with a null journal instead of stopping, so today's week can still be
     * merged.
     */
    class SuccessRunnable implements Runnable {

        final LoadCallback callback;
        final Object result;

        SuccessRunnable(final LoadCallback callback,
                        final Object result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            callback.continueLoading(result);
        }
    }

    class FailureRunnable implements Runnable {

        final LoadCallback callback;

        FailureRunnable(final LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.continueLoading(null);
        }
    }

    /**
     * Second link of the refresh chain, receiving the journal from loadSubject. Both outcomes hop
     * to the UI thread and then call loadDay with a DayLoadCallback that carries the journal, or
     * null on failure.
     */
    class LoadCallback implements Callback {

        final HistoryLoadTask task;

        LoadCallback(final HistoryLoadTask task) {
            this.task = task;
        }
        final void continueLoading(final Object o) {
            task.adapter.loadDay(new DayLoadCallback
                    (this, o)
            );
        }

        @Override
        public void onResult(Object o) {
            runOnUiThread(
                    new SuccessRunnable
                    (this, o)
            );
        }

        @Override
        public void onFinished() {
            runOnUiThread(
                    new FailureRunnable
                    (this)
            );
        }
    }

    /**
     * First link of the refresh chain, run on its own thread. If the quarters arrived, currentKey
     * becomes the quarter name for today; otherwise it keeps its previous value.
     */
    class HistoryLoadTask implements Runnable {

        final NewsPagerAdapter adapter;
        final CountDownLatch latch;
        final QuartersBase[] quarters;
        final ViewGroup container;

        HistoryLoadTask(final NewsPagerAdapter adapter, final CountDownLatch latch,
                        final QuartersBase[] quarters, final ViewGroup container) {
            this.adapter = adapter;
            this.latch = latch;
            this.quarters = quarters;
            this.container = container;
        }

        @Override
        public void run() {
            try {
                // Waits up to 20000 ms, that is 20 seconds. A timeout, an interrupt or any other
                // exception is swallowed, and loadSubject below runs anyway with whatever
                // currentKey holds.
                latch.await(20000, TimeUnit.MILLISECONDS);
                if (quarters[0] != null) {
                    adapter.currentKey = DateUtils.getQuarterName
                            (new Date(), quarters[0]);
                }

            }
            catch (Exception e)
            {}
            getSession().loadSubject(getSession().getCurrentIndex(), adapter.currentKey, false,
            new LoadCallback(this));
        }
    }

    /**
     * Last link of the chain: it holds the journal from the previous step and receives today's
     * week. Both outcomes hop to the UI thread and call showPage, with a null week on failure.
     */
    class DayLoadCallback implements Callback {

        final LoadCallback loadCallback;
        final Object journal;

        DayLoadCallback(final LoadCallback loadCallback, final Object journal) {
            this.loadCallback = loadCallback;
            this.journal = journal;
        }

        /**
         * Stops the history spinner, then calls loadHistory with the week and journal. A null one
         * of them is skipped when merging; with both null nothing is saved and the saved history
         * is simply redrawn.
         */
        final void showPage(final Object oJournal, final Object oWeek) {
            loadCallback.task.adapter.setRefreshing(loadCallback.task.container,
                    R.id.e1, false);
            loadCallback.task.adapter.loadHistory(loadCallback.task.container,
                    (SchoolWeekBase)oWeek, (Journal)oJournal);
        }

        @Override
        public void onResult(Object o) {
            runOnUiThread(new DayLoadSuccessRunnable
                    (this, o));
        }

        @Override
        public void onFinished() {
            runOnUiThread(new DayLoadFailureRunnable
                    (this));
        }
    }

    class DayLoadSuccessRunnable implements Runnable {

        final DayLoadCallback callback;
        final Object week;

        DayLoadSuccessRunnable(final DayLoadCallback callback, final Object week) {
            this.callback = callback;
            this.week = week;
        }

        @Override
        public void run() {
            callback.showPage(callback.journal, week);
        }
    }

    class DayLoadFailureRunnable implements Runnable {

        final DayLoadCallback callback;

        DayLoadFailureRunnable(final DayLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.showPage(callback.journal, null);
        }
    }

    /**
     * Up navigation closes this screen; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
