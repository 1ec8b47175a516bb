/*
 * Shows one pupil's school diary as a pager with one page per date and a six-column weekday grid
 * holding that week's grades, both fed by the session that getSession() returns. Each page loads
 * in a chain of steps. The schedule fills the lesson rows, then the week's data fills homework,
 * themes and grades, and small callback objects carry the page view and date between steps and
 * switch to the UI thread. The selected date is kept as the tag of a TextView, and loadedWeekStart
 * with loadedWeekNumber decide whether a date change only moves the grid's selection or fetches
 * the week on a new thread. A sync refreshes a copy of the session and swaps it in only if the
 * active pupil did not change meanwhile, while three Timers run a delayed sync, a rating reminder
 * and a sign-on check.
 */
package obnotec.com.eldair;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import io.appmetrica.analytics.AppMetrica;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import adfree.AdFreeUser;
import app.grades.SampleGradesLoader;
import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.Attachment;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.Schedule;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.spb2.DnevnikApi;

/**
 * Serves as the Callback that showDate hands to getSession().getSchedule, whose onResult and
 * onFinished here do nothing, and as the drawer's item listener. Most state sits in fields shared
 * by the UI thread, Timer threads and the thread that updateWeekDays starts.
 */
public class MainActivity extends DnevnikActivity implements Callback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set true by SyncLoader.showLoading and false by hideLoading. While it is true, startSync and
     * the delayed task from scheduleSync both return at once.
     */
    private boolean loading = false;
    /**
     * Six bundles from Monday to Saturday, with no Sunday. fillGrades clones this array shallowly,
     * so these same bundle objects are reused on every fill, and WeekGridRunnable uses the array
     * length as the grid's column count.
     */
    PupilBundle weekDays[] = new PupilBundle[]  {
            new PupilBundle(WeekDay.Monday, null),
            new PupilBundle(WeekDay.Tuesday, null),
            new PupilBundle(WeekDay.Wednesday, null),
            new PupilBundle(WeekDay.Thursday, null),
            new PupilBundle(WeekDay.Friday, null),
            new PupilBundle(WeekDay.Saturday, null),
    };

    /**
     * Created in setupPager from the session's time. shiftDate, fillHomework and loadDayLessons
     * all overwrite its time, so it holds whatever date was set last, and those last two methods
     * need setupPager to have run first.
     */
    Calendar calendar = null;
    /**
     * Passed as extras to LessonActivity by both lesson-row click handlers.
     */
    String pupilLogin;
    String pupilPassword;
    /**
     * Registered in onResume and unregistered in onPause. On the worker's update broadcast it
     * calls logout2 on the session and then rebuilds the pager on the UI thread, so every page
     * reloads.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with a null action is ignored, and the action is matched ignoring case.
            if (intent.getAction() != null &&
                    intent
                            .getAction()
                            .equalsIgnoreCase(ElDairJobWorker.UPDATE_ACTION)) {
                getSession().logout2();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ViewPager viewPager = (CustomViewPager) findViewById(R.id.d2);
                        // A new adapter makes the pager drop its old pages and instantiate fresh
                        // ones, each of which asks the session for its schedule again.
                        SchoolWeekPagerAdapter adapter = new DayPagerAdapter(MainActivity.this);
                        viewPager.setAdapter(adapter);
                        // The position is set from the stored selected date so the rebuilt pager
                        // lands back on the day the user was viewing.
                        viewPager.setCurrentItem(adapter.getPositionForDate(getSelectedDate()));
                        viewPager.setOffscreenPageLimit(1);
                        // Null and -1 mean that no week is loaded. This makes updateWeekDays
                        // fetch again instead of only reselecting the weekday.
                        loadedWeekStart = null;
                        loadedWeekNumber = -1;

                        updateWeekDays(getSelectedDate());
                    }
                });
            }

        }
    };
    /**
     * promptTimer runs scheduleStartupPrompt's task, ssoCheckTimer runs checkSession's task and
     * loadTimer runs scheduleSync's task. onStop cancels promptTimer and loadTimer and sets them
     * to null, after which their schedule methods return without scheduling.
     */
    Timer promptTimer = new Timer();
    Timer ssoCheckTimer = new Timer();
    Timer loadTimer = new Timer();

    /**
     * Guards startSync against being entered again. It is set and cleared inside one call by a
     * finally block, so it only covers the time until refreshLesson returns.
     */
    private boolean syncing = false;

    /**
     * Pager adapter whose pages are single dates. The mapping between positions and dates comes
     * from the inherited getDateForPosition and getPositionForDate.
     */
    public class DayPagerAdapter extends SchoolWeekPagerAdapter {

        public DayPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public DiaryBase getDiary() {
            // Reads the session on each call, so after a sync replaces it with setSession, later
            // page loads use the new diary.
            return getSession();
        }

        public String getDayTitle(WeekDay weekDay) {
            return getDayName(weekDay);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated from the layout with id T, and the date for the page decides
            // both its label and which schedule day it loads.
            final ViewGroup view = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.T, container, false);

            final Date date = getDateForPosition(position);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Uses the device's default locale, so the month name follows the system language. For
            // example, the 5th of March formats as "5 March" in English.
            String strDate = new SimpleDateFormat("d MMMM").format(date);

            WeekDay  weekDay = WeekDay.fromCalendarDay(cal.get(Calendar.DAY_OF_WEEK));
            // The weekday name and the date are joined with two spaces, e.g. "<name of day>  5
            // March".
            String todayString = String.format("%s  %s", getDayTitle(weekDay), strDate);

            TextView tvWeekDay = (TextView) view.findViewById(R.id.M);

            tvWeekDay.setText(todayString);

            final SwipeRefreshLayout refresher = (SwipeRefreshLayout) view.findViewById(R.id.s1);
            // The pull-to-refresh spinner is dismissed at once, and reloadData then checks the
            // network before starting a sync.
            refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Without this call the SwipeRefreshLayout would keep showing its spinner.
                    refresher.setRefreshing(false);
                    reloadData();
                }
            });

            // Comparing formatted strings rather than Date values makes the time of day
            // irrelevant. Only the page for the selected date shows the view with id X0, which
            // DayHomeworkTask or DayHideLoaderTask hides again when its load step ends.
            if(DateUtils.formatDate(date).equals(DateUtils.formatDate(getSelectedDate()))) {
                view.findViewById(R.id.X0).setVisibility(View.VISIBLE);
            }
            Log.d(this.getClass().getSimpleName(), String.format("progress - START (%s)", strDate));
            // Sunday pages send no schedule request, so they keep the freshly inflated contents.
            // For other days this starts the chain: getSchedule, then DayLoadCallback, then
            // DayRenderTask, then loadDayLessons with LessonRowsCallback, then DayRenderCallback,
            // then loadWeekOf back into the same DayLoadCallback, and finally DayHomeworkTask.
            if(WeekDay.fromCalendarDay(cal.get(Calendar.DAY_OF_WEEK)) != WeekDay.Sunday) {
                getDiary().getSchedule(getPupilId(), new DayLoadCallback(this, MainActivity.this, strDate, view, date));
            }
            // The "viewpager_<position>" tag lets highlightToday find this page later through
            // findViewWithTag.
            view.setTag("viewpager_" + position);
            container.addView(view);

            return view;
        }
    }

    /**
     * Forwards to highlightDayView with -1 as the colour, the same value LessonRowsCallback
     * passes.
     */
    private void highlightDay(Date selectedDate, final View rootView) { this.highlightDayView(selectedDate, rootView, -1); }

    final void highlightDayView(Date selectedDate, final View rootView, int color) {
        // No highlighting is applied.
    }

    /**
     * Shows the current pupil in the header. If no student exists at the current index, the first
     * one is selected first.
     */
    final void updateActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar == null)
            return;

        if(getSession().getStudent(this.getPupilId()) == null)
            getSession().selectStudent(0);

        // A pupil with an empty short name is shown as "Ученик" followed by the index and the
        // class. For example, index 1 in class "5А" gives "Ученик1, 5А". Any other pupil shows
        // their alias, and the subtitle is empty if there is still no student.
        String subtitle = getSession().getStudent(this.getPupilId()) != null ? (getSession().getStudent(this.getPupilId()).getShortName().isEmpty()
                ? String.format("Ученик%d, %s", this.getPupilId(), getSession().getStudent(this.getPupilId()).getPupilClass())
                : getSession().getStudent(this.getPupilId()).getAlias()) : "";

        this.setSubtitle(subtitle);

        // The view with id G is shown only when the session lists more than one pupil, and is
        // hidden otherwise.
        if(this.findViewById(R.id.G) != null)
            this.findViewById(R.id.G).setVisibility(getSession().getStudentList().size() > 1 ? View.VISIBLE : View.GONE);

        if(this.findViewById(R.id.V1) != null)
        {
            TextView titleView = this.findViewById(R.id.V1);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(Object result) {

    }

    /**
     * Fills the balance row for a pupil. It first blanks the text with eleven spaces while the
     * reports load, then writes the amounts once loadReports answers with a loaded AccountsList.
     */
    final void loadBalance(int pupilIndex)
    {
        View balanceRow = this.findViewById(R.id.C);

        final TextView balanceView = (TextView) this.findViewById(R.id.L0);

        if(balanceView != null) {
            balanceView.setText(String.format("%11s", ""));
        }

        if(balanceRow != null) {
            balanceRow.setVisibility(View.VISIBLE);
        }

        // A two-element array lets the anonymous callback store values, since it can only capture
        // effectively final locals.
        final int balance[] = new int[2];

        this.getSession().loadReports(pupilIndex, new Callback() {

            @Override
            public void onFinished() {

            }

            @Override
            public void onResult(Object result) {

                AccountsList accountsList = (AccountsList) result;

                if(AccountsList.isLoaded(accountsList)) {

                    StringBuilder sb = new StringBuilder();

                    balance[0] = accountsList.getSecondAccountValue();

                    // Negative values are left out. Each amount is right-aligned to three places
                    // and followed by "р".
                    if (balance[0] >= 0) {
                        sb.append(String.format("%3d", balance[0]));
                        sb.append("р");
                    }

                    balance[1] = accountsList.getFirstAccountValue();

                    if (balance[1] >= 0) {
                        // With both values present the result reads "second / first". For example,
                        // 150 and 20 give "150р / 20р", and a second value of -1 with a first
                        // value of 5 gives "  5р".
                        if(sb.length() > 0)
                            sb.append(" /");
                        sb.append(String.format("%3d", balance[1]));
                        sb.append("р");
                    }

                    if(balanceView != null) {
                        balanceView.setText(sb.toString());
                    }

                    // The click handler that opens MealActivity is attached only after a
                    // successful load.
                    balanceRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this,
                                    MealActivity.class);

                            // Limits the intent to this app's own package.
                            intent.setPackage(MainActivity.this.getPackageName());

                            MainActivity.this.startActivity(intent);
                        }
                    });
                }
            }
        });

    }

    /**
     * Brings the weekday grid in line with forDate. If a week is already loaded and forDate has
     * the same WEEK_OF_YEAR, only the grid selection moves. For example, with Monday the 10th
     * loaded, Thursday the 13th just selects Thursday. Otherwise the grid is cleared and the week
     * is fetched on a new thread.
     */
    final void updateWeekDays(Date forDate) {

        final String dateStr = DateUtils.formatDate(forDate);
        Log.d("MainActivity", String.format("updateWeekDays(%s)", dateStr));
        final Calendar calendar = Calendar.getInstance();

        if(loadedWeekStart != null)
        {
            calendar.setTime(loadedWeekStart);

            int loadedWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            calendar.setTime(forDate);
            if(loadedWeek == calendar.get(Calendar.WEEK_OF_YEAR))
            {
                selectWeekday(WeekDay.fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK)));
                return;
            }
        }
        else
            calendar.setTime(forDate);

        // The week number is recorded before the fetch starts. WeekLoadCallback compares against
        // it, so a result for a week the user has already left is dropped.
        loadedWeekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        // Redraws the grid at once with empty grade lists and the new day selected, until the
        // fetched week arrives.
        this.fillGrades(forDate, null);

        // The task gets this calendar, whose time is currently forDate, and WeekLoadCallback
        // resets it to the date before reading the week number.
        final FetchWeekTask fetchWeekTask = new FetchWeekTask(this, dateStr, calendar, forDate);

        new Thread(fetchWeekTask).start();
    }

    /**
     * Moves the selection to the bundle for weekDay. A Sunday matches no bundle, so nothing stays
     * marked.
     */
    private void selectWeekday(WeekDay weekDay) {
        // Expects the grid to already hold a SubjectAdapter, which fillGrades installs through
        // WeekGridRunnable.
        GridView grid = this.findViewById(R.id.t0);
        final SubjectAdapter adapter = (SubjectAdapter)grid.getAdapter();

        for(int i=0; i < adapter.getCount(); ++i) {
            PupilBundle bundle = adapter.getItem(i);
            if(bundle != null)
                bundle.selected = bundle.owner == weekDay;
        }

        // The bundles are changed in place, so the adapter has to be told before the grid redraws
        // the selection.
        adapter.notifyDataSetChanged();
        grid.invalidate();
    }

    /**
     * Returns true when the session needs no login. Otherwise it posts the login dialog to the UI
     * thread and returns false, which makes startSync stop. Because it posts the dialog, it can be
     * called from a Timer thread.
     */
    private boolean ensureAllowed()
    {
        if(!getSession().needsLogin())
            return true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showLoginDialog(MainActivity.this, R.string.l, R.string.k);
            }
        });

        return false;
    }

    @Override
    public void onFinished() {

    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Only closes the drawer and reports the item as handled, without acting on the selected
        // item.
        DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(R.id.O);
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Handles results from the news, lesson, login and schedule screens. The NewsActivity branch
     * stands on its own, so the chain below is still checked for the same call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Date selectedDate = null;

        // The news screen is started with this request code from openNews, and coming back from it
        // rebuilds the pager and forces a fresh week fetch.
        if(requestCode == NewsActivity.requestCode) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    SchoolWeekPagerAdapter adapter = new DayPagerAdapter(MainActivity.this);

                    final CustomViewPager viewPager = (CustomViewPager) MainActivity.this.findViewById(R.id.d2);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(adapter.getPositionForDate(getSelectedDate()));
                    viewPager.setOffscreenPageLimit(1);
                    loadedWeekStart = null;
                    loadedWeekNumber = -1;
                    updateWeekDays(getSelectedDate());

                }
            });
        }

        // The value 911 is the request code that starts LessonActivity, but here it is compared
        // against the result code. The returned "LESSON_RESULT_DATE" extra is parsed, and a parse
        // failure leaves the date null.
        if(resultCode == 911 && data != null)
        {
            String strResult = data.getStringExtra("LESSON_RESULT_DATE");
            try
            {
                selectedDate = DateUtils.parseDate(strResult);
            } catch(Exception e) {

             }

            // Returns before super.onActivityResult is reached when no usable date came back.
            if(selectedDate == null)
                return;

            final CustomViewPager viewPager = (CustomViewPager) this.findViewById(R.id.d2);
            DayPagerAdapter adapter = (DayPagerAdapter) viewPager.getAdapter();

            // Moves the pager to the returned date, and updateWeekDays then moves or reloads the
            // grid to match.
            viewPager.setCurrentItem(adapter.getPositionForDate(selectedDate));

            updateWeekDays(selectedDate);
        }
        else if(requestCode == LoginActivity.loginRequestCode)
        {
            // After a login the pager is set up and a sync starts. resultStay keeps the activity
            // as it is, and any other result closes it.
            if(resultCode == LoginActivity.resultLoggedIn)
            {
                this.setupPager();
                this.startSync();
            }
            else if(resultCode == LoginActivity.resultStay)
            { }
            else
            {
                this.finish();
            }
        }
        else if(requestCode == 920)
        {
            if(resultCode == 9)
            {
                final CustomViewPager viewPager = (CustomViewPager) this.findViewById(R.id.d2);
                SchoolWeekPagerAdapter adapter = new DayPagerAdapter(MainActivity.this);

                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(1);
                viewPager.setCurrentItem(adapter.getPositionForDate(this.getSelectedDate()));

                loadedWeekStart = null;
                loadedWeekNumber = -1;
                updateWeekDays(getSelectedDate());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The week the grid currently shows grades for. Null and -1 mean none, which forces the next
     * updateWeekDays to fetch.
     */
    Date loadedWeekStart = null;
    /**
     * Set by updateWeekDays before each fetch and checked by WeekLoadCallback to drop results for
     * weeks the user has left.
     */
    int loadedWeekNumber = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.U1);
        // The toolbar becomes the action bar, and its own title is hidden because setTitle below
        // writes into a separate TextView.
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A SampleGradesLoader session gets a demo title, and both remaining branches set the same
        // text.
        if(getSession().getClass() == SampleGradesLoader.class)
            setTitle("Дневник (демо)");
        else if(getSession().needsLogin())
            setTitle("Дневник");
        else
            setTitle("Дневник");

        if(getSession() != null) {
            this.setupPager();

            // Any launch intent that carries extras is handled here. If a pupil's id matches the
            // "PUPIL" extra ignoring case, the first such pupil is switched to, and an "OPEN_NEWS"
            // action then opens the news screen.
            if(getIntent().getExtras() != null) {
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();

                String action = bundle.getString("ACTION");
                String pupil = bundle.getString("PUPIL");

                for(int i = 0; i < getSession().getStudentList().size(); i++)
                {
                    if(getSession().getStudent(i).getId().equalsIgnoreCase(pupil))
                    {
                        switchPupil(i);
                        break;
                    }
                }

                if(action != null && action.equalsIgnoreCase("OPEN_NEWS"))
                    openNews();
                try
                {
                    // Sends a "FromNotification" event to AppMetrica with no attributes. Any
                    // exception is swallowed so the analytics call cannot stop startup.
                    AppMetrica.reportEvent("FromNotification", new HashMap<String, Object>());
                }
                catch (Exception e) { }
            }

            // From Android 13 (TIRAMISU) onward, POST_NOTIFICATIONS has to be requested at
            // runtime, so it is asked for here with request code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.requestPermission(Manifest.permission.POST_NOTIFICATIONS, 0);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when a session with a student list exists, but true is
        // returned in every case. The balance row is made visible together with the menu.
        if(getSession()!= null && getSession().getStudentList() != null) {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(R.menu.b, menu);

            View balanceView = this.findViewById(R.id.C);
            if(balanceView != null)
                balanceView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // Uses reflection to call setOptionalIconsVisible(true) on the action bar's menu so that
        // overflow items show their icons. The class is matched by its simple name "MenuBuilder".
        if (featureId == Window.FEATURE_ACTION_BAR
                && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try
                {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e)
                {
                    Log.e("MainActivity", "onMenuOpened", e);
                } catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Item d starts a sync, g opens preferences, f opens ScudActivity, a shows the menu dialog
        // and c shows the account dialog. Items in group 1 are treated as pupils, with the item id
        // used as the pupil index.
        if(id == R.id.d)
        {
            startSync();
        }
        else if(id == R.id.g)
        {

            Intent intent = new Intent(this, DnevnikPreferencesActivity.class);

            this.startActivity(intent);

        }
        else if(id == R.id.f)
        {

            Intent intent = new Intent(this, ScudActivity.class);

            this.startActivity(intent);

        }
        else if(id == R.id.a) {
            this.showMenuDialog();
        }
        else if(id == R.id.c) {
            this.showAccountDialog();
        }
        else if(item.getGroupId() == 1)
        {

            final ViewPager viewPager = (ViewPager) this.findViewById(R.id.d2);
            PagerAdapter adapter = viewPager.getAdapter();

            // Setting the same adapter again makes the pager recreate its pages.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(((DayPagerAdapter) adapter).getPositionForDate(this.getSelectedDate()));
            viewPager.setOffscreenPageLimit(1);

            ((DnevnikApplication)getApplication()).setActivePupil(item.getItemId());

            updateWeekDays(getSelectedDate());

        }

        // The superclass is called after every branch, including handled ones.
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        try
        {
            // Both calls share one try block, so if unregisterReceiver throws, for example because
            // registration in onResume failed, cancelRefreshTimer is skipped here. onStop calls it
            // again.
            this.unregisterReceiver(syncReceiver);
            this.cancelRefreshTimer();
        }
        catch(Exception ex)
        {

        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ElDairJobWorker.UPDATE_ACTION);

        try
        {
            // Registration goes through ReceiverRegistrar, and a failure is ignored, leaving sync
            // broadcasts unheard until the next resume.
            ReceiverRegistrar.register(this, syncReceiver, filter);
        } catch (Exception e)
        {

        }

        // Runs on each resume so that the highlight follows the device date.
        highlightToday();
    }

    protected void onStop() {
        super.onStop();

        // A cancelled java.util.Timer rejects new tasks with IllegalStateException, so the timers
        // are set to null. scheduleSync and scheduleStartupPrompt check for null and then schedule
        // nothing.
        if(promptTimer != null) {
            promptTimer.cancel();
            promptTimer.purge();
            promptTimer = null;
        }

        if(loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
        cancelRefreshTimer();
    }

    /**
     * Looks up a string resource by name. It returns 0 when the name does not exist, which is how
     * getIdentifier reports a miss, and -1 only if the lookup throws.
     */
    public int getStringId(String uri, String packageName)
    {
        try
        {
            return getResources().getIdentifier(uri, "string", packageName);
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * Overrides Activity.setTitle to write into the TextView with id W1 instead of the window
     * title. It does nothing if that view is absent and never calls the superclass.
     */
    public void setTitle(CharSequence title) {
        View view = this.findViewById(R.id.W1);
        if(view != null)
        {
            ((TextView)view).setText(title);
        }
    }

    public void setSubtitle(String text) {
        View view = this.findViewById(R.id.V1);
        if(view != null)
        {
            ((TextView)view).setText(text);
        }
    }

    /**
     * The subtitle, the arrow and the title all open the pupil popup. A tap on the title anchors
     * the popup at the subtitle when that view exists.
     */
    protected void setupHeaderClicks() {
        View subtitle = this.findViewById(R.id.V1);
        if(subtitle != null) {
            subtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPupilMenu(v);
                }
            });
        }

        View arrow = this.findViewById(R.id.G);
        if(arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPupilMenu(v);
                }
            });
        }

        View title = this.findViewById(R.id.W1);
        if(title != null) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View anchor = MainActivity.this.findViewById(R.id.V1);
                    showPupilMenu(anchor != null ? anchor : v);
                }
            });
        }
    }

    /**
     * Builds a popup with one item per pupil. Each item is in group X, and both its item id and
     * its order equal the pupil's index. The current pupil gets an icon.
     */
    protected void showPupilMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.f, popup.getMenu());

        for(int i = 0; i < getSession().getStudentList().size(); i++) {
            PupilInfo pupil = getSession().getStudent(i);
            MenuItem item = popup.getMenu().add(R.id.X, i, i, pupil.getAlias());
            item.setCheckable(false);
            if(i == getSession().getCurrentIndex()) {
                item.setIcon(this.getResources().getDrawable(R.drawable.c));
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only items added in group X switch pupils, so items inflated from the menu
                // resource are ignored by this listener.
                if(item.getGroupId() == R.id.X) {
                    switchPupil(item.getItemId());
                }
                return true;
            }
        });

        popup.show();
    }

    private String getDayName(WeekDay weekDay) {
        // Looks up a string named "day" followed by the weekday's getIsoDay value. For example, a
        // value of 3 reads the string named day3. A missing name makes getStringId return 0, and
        // getString then throws Resources.NotFoundException.
        int dayId = getStringId("day" + weekDay.getIsoDay(), this.getPackageName());
        String dayName = this.getResources().getString(dayId);
        return dayName;
    }

    /**
     * Uses the device clock, unlike getSession().getNow(), which setupPager starts from.
     */
    final Date today() {
        return new Date();
    }

    final int getPupilId() {
        // Returns index 0 when there is no session.
        return getSession() == null ? 0 : getSession().getCurrentIndex();
    }

    final String formatDate(Date date) {
        return DateUtils.formatDate(date);
    }

    /**
     * The selected date lives in the tag of the TextView with id D1. setupPager, showDate and the
     * page listener set it, and this returns null before the first of these has run.
     */
    final Date getSelectedDate() {
        TextView textView = this.findViewById(R.id.D1);
        return (Date)textView.getTag();
    }

    /**
     * When offline, shows a long Snackbar saying the data cannot be refreshed without an internet
     * connection, with a retry action that calls this method again. Otherwise it starts a sync.
     */
    private void reloadData() {
        if(!NetworkUtils.isNetworkAvailable(this))
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.t0),
                    "Невозможно обновить информацию: отсутствует интернет соединение", Snackbar.LENGTH_LONG);
            snackbar.setAction("Повтор", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            snackbar.show();
            return;
        }

        startSync();
    }

    /**
     * Moves the stored selected date by a number of weeks, keeping the weekday, e.g. Wednesday the
     * 10th plus 1 gives Wednesday the 17th. The time in the calendar beforehand is ignored.
     */
    private void shiftDate(Calendar calendar, int weeks) {
        TextView textView = this.findViewById(R.id.D1);
        calendar.setTime((Date)textView.getTag());
        if(weeks != 0)
            calendar.add(Calendar.WEEK_OF_YEAR, weeks);

        // showDate stores the shifted date as the new selected date.
        showDate(calendar);
    }

    /**
     * Writes the date text and tag, then the weekday name, and then asks the session for the
     * schedule with this activity as the callback. Exceptions in the view updates are only
     * printed, and the schedule request still runs.
     */
    private void showDate(Calendar calendar) {
        try
        {
            TextView textView = this.findViewById(R.id.D1);
            textView.setText(DateUtils.formatDate(calendar.getTime()));
            textView.setTag(calendar.getTime());

            textView = this.findViewById(R.id.M);

            WeekDay weekDay = WeekDay.fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK));
            String day = this.getDayName(weekDay);


            textView.setText(day);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        getSession().getSchedule(this.getPupilId(), this);
    }

    private void openNews() {
        Intent intent = new Intent(this, NewsActivity2.class);
        // The news screen is NewsActivity2, but it is started with NewsActivity.requestCode, which
        // is the value onActivityResult checks to rebuild the pager.
        intent.putExtras(new Bundle());

        startActivityForResult(intent, NewsActivity.requestCode);
    }

    /**
     * Wires the whole screen, starting from the session's getNow date rather than the device
     * clock. It installs the pager with two page listeners, the week buttons, the feature buttons
     * and logout, then starts the first week fetch, a forced sync and the delayed prompt and
     * sign-on checks.
     */
    private void setupPager() {

        setupHeaderClicks();

        Date currentDate = getSession().getNow();

        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        String todayString = DateUtils.formatDate(calendar.getTime());

        final CustomViewPager viewPager = (CustomViewPager) this.findViewById(R.id.d2);
        viewPager.setOffscreenPageLimit(1);

        final SchoolWeekPagerAdapter adapter = new DayPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // This first listener does nothing in any of its callbacks.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(adapter.getPositionForDate(currentDate));

        final TextView textView = this.findViewById(R.id.D1);
        textView.setText(todayString);
        textView.setTag(currentDate);

        ImageView nextWeekButton = (ImageView) this.findViewById(R.id.n);

        nextWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the stored date forward one week. The grid is then updated and the pager
                // moved, and the pager's page change also reaches the listener below.
                MainActivity.this.shiftDate(MainActivity.this.calendar, 1);

                Date date = (Date) ((TextView)MainActivity.this.findViewById(R.id.D1)).getTag();

                MainActivity.this.updateWeekDays(date);
                CustomViewPager viewPager = (CustomViewPager) MainActivity.this.findViewById(R.id.d2);
                viewPager.setCurrentItem(adapter.getPositionForDate(date));
            }
        });

        // A page change stores the page's date as the selected date, updates the grid and then
        // checks the today highlight.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                Date date = adapter.getDateForPosition(position);

                String todayString = DateUtils.formatDate(date);

                TextView textView = (TextView) MainActivity.this.findViewById(R.id.D1);
                textView.setText(todayString);
                textView.setTag(date);

                MainActivity.this.updateWeekDays(date);
                MainActivity.this.highlightToday();
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        ((DnevnikApplication) getApplication()).setActivePupil(this.getPupilId());

        // Starts the grid's first week fetch, and scheduleSync(true) forces a sync about two
        // seconds later.
        this.updateWeekDays(currentDate);

        scheduleSync(true);

        ImageView previousWeekButton = (ImageView) MainActivity.this.findViewById(R.id.k);
        previousWeekButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same flow as the next-week button, going back one week.
                MainActivity.this.shiftDate(MainActivity.this.calendar, -1);

                Date date = (Date) ((TextView)MainActivity.this.findViewById(R.id.D1)).getTag();

                MainActivity.this.updateWeekDays(date);
                CustomViewPager viewPager = (CustomViewPager) MainActivity.this.findViewById(R.id.d2);
                viewPager.setCurrentItem(adapter.getPositionForDate(date));
            }
        });

        Button gradesButton = (Button) this.findViewById(R.id.p);

        gradesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GradesActivity.class);
                Bundle bundle = new Bundle();

                // Grades and homework receive the selected date as epoch milliseconds under
                // "CUR_DATE", while the schedule screen receives it as a formatted string under
                // "Date".
                bundle.putLong("CUR_DATE", MainActivity.this.getSelectedDate().getTime());

                intent.putExtras(bundle);

                MainActivity.this.startActivity(intent);
            }
        });

        Button newsButton = (Button) this.findViewById(R.id.u);

        newsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.openNews();
            }
        });

        Button scheduleButton = (Button) this.findViewById(R.id.z);

        scheduleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ScheduleActivity.class);

                intent.putExtra("Date", MainActivity.this.formatDate(MainActivity.this.getSelectedDate()));

                // Request code 920 brings back a result that onActivityResult uses to rebuild the
                // pager.
                MainActivity.this.startActivityForResult(intent, 920);
            }
        });

        Button homeworkButton = (Button) this.findViewById(R.id.q);

        // Sessions that are AdFreeUser instances get no homework button, so no listener is
        // attached for them.
        if(this.getSession() instanceof AdFreeUser)
            homeworkButton.setVisibility(View.GONE);
        else
            homeworkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HomeworkActivity.class);
                Bundle bundle = new Bundle();

                bundle.putLong("CUR_DATE", MainActivity.this.getSelectedDate().getTime());

                intent.putExtras(bundle);

                MainActivity.this.startActivity(intent);
            }
        });

        Button teachersButton = (Button) this.findViewById(R.id.A);

        teachersButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TeachersActivity.class);

                MainActivity.this.startActivity(intent);
            }
        });

        Button updateButton = (Button) this.findViewById(R.id.N);

        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refreshes the live session directly, unlike startSync, which refreshes a copy.
                MainActivity.this.getSession().refreshLesson(MainActivity.this.getPupilId());
            }
        });

        View refreshButton = this.findViewById(R.id.y);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reloadData();
            }
        });

        View showLoginButton = this.findViewById(R.id.r);
        showLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logout logs out the session, clears the application's session and the
                // LoginActivity preferences, and cancels updates. commit writes the preferences
                // before the login screen starts, and finish removes this screen.
                if(getSession() != null)
                    getSession().logout();

                ((DnevnikApplication)getApplication()).clearSession();
                getSharedPreferences(LoginActivity.class.getName(), MODE_PRIVATE).edit().clear().commit();

                Intent intent = new Intent(MainActivity.this, LoginActivity.class);

                MainActivity.this.startActivity(intent);

                ((DnevnikApplication)getApplication()).cancelUpdates();

                MainActivity.this.finish();
            }
        });

        // The rating reminder and the sign-on check both run later on their own Timers.
        scheduleStartupPrompt();

        checkSession();
    }

    /**
     * Cancels refreshTimer, purges it and sets it to null. It does nothing when the timer is
     * already null.
     */
    private void cancelRefreshTimer()
    {
        if(refreshTimer == null)
            return;

        refreshTimer.cancel();
        refreshTimer.purge();
        refreshTimer = null;
    }

    private void highlightToday()
    {
        // Returns unless the selected date, compared as a formatted string, equals the device's
        // current date.
        Date date = (Date) ((TextView)this.findViewById(R.id.D1)).getTag();
        Date today = this.today();

        if(formatDate(date).equalsIgnoreCase(formatDate(today)) == false)
            return;

        final CustomViewPager viewPager = (CustomViewPager) this.findViewById(R.id.d2);
        SchoolWeekPagerAdapter adapter = (DayPagerAdapter) viewPager.getAdapter();

        int curIdx = viewPager.getCurrentItem();
        int todayIdx = adapter.getPositionForDate(today);
        // Finds today's page by the tag that instantiateItem set. The view is null when that page
        // is not currently instantiated.
        final String tag = String.format("viewpager_%d", todayIdx);

        View view = viewPager.findViewWithTag(tag);
        highlightDay(date, view);
    }

    Timer refreshTimer;

    /**
     * Resets a page's table to ten freshly inflated rows, each with a click listener that does
     * nothing. LessonRowsCallback and fillHomework add more rows when a day has more lessons.
     */
    final void clearHomeworkRows(ViewGroup rootView) {
        final TableLayout tableLayout = (TableLayout)rootView.findViewById(R.id.t1);
        tableLayout.removeAllViews();

        for(int j = 0; j < 10; ++j)
        {
            TableRow row = (TableRow)View.inflate(this, R.layout.K, null);
            tableLayout.addView(row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Places the day's lessons onto the page's rows. A lesson first goes to the row that already
     * shows its subject, as the schedule step filled them. Any lesson left over goes into the
     * first row with an empty name, which gets the lesson's name.
     */
    final void fillHomework(Date date, SchoolWeekBase schoolWeek, ViewGroup rootView) {
        Log.d("MainActivity", String.format("fillHomework - START (%s)", date));

        // Uses the shared calendar only to find the weekday of date.
        calendar.setTime(date);
        WeekDay currentWeekday = WeekDay.fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK));
        SchoolWeekBase.SchoolDay day = schoolWeek.getDay(currentWeekday);

        final TableLayout tableLayout = (TableLayout)rootView.findViewById(R.id.t1);

        // The lessons are cloned so that marking them as placed touches only this copy and not the
        // SchoolWeekBase. A missing day gives an empty array, and nothing is filled.
        Lesson2 lessons[] = day != null ? day.getLessons().clone() : new Lesson2[0];

        // Ensuring rows

        int currentCount = 0;

        for(int i = 0; i < tableLayout.getChildCount(); ++i) {
            View tableRow = tableLayout.getChildAt(i);
            if(tableRow instanceof TableRow)
                ++currentCount;
        }

        if(currentCount < lessons.length) {
            for(int i = 0; i < lessons.length - currentCount; i++) {
                TableRow row = (TableRow) View.inflate(this, R.layout.K, null);
                tableLayout.addView(row);
            }
        }

        // Only TableRow children are collected, so rows[j] follows row order and skips any other
        // views in the table.
        ArrayList<View> rows = new ArrayList<View>();

        for(int i = 0; i < tableLayout.getChildCount(); ++i) {
            View tableRow = tableLayout.getChildAt(i);
            if(tableRow instanceof TableRow)
                rows.add(tableRow);
        }

        // Filling rows
        for(int i = 0; i < lessons.length; ++i) {
            if (lessons[i] == null)
                continue;

            {
                for(int j = 0; j < rows.size(); ++j) {
                    if (rows.get(j) == null)
                        continue;

                    View tableRow = rows.get(j);
                    TextView textView = (TextView)tableRow.findViewById(R.id.I1);

                    // isSubjEqual compares the lesson with the name text the schedule step wrote
                    // into the row.
                    if(textView != null && lessons[i].isSubjEqual(textView.getText().toString())) {
                        bindLessonRow(date, lessons[i], textView, tableRow);

                        // Nulling both the lesson and the row pairs each of them at most once. For
                        // example, two Math lessons and two Math rows pair up in order instead of
                        // both landing on the first row.
                        lessons[i] = null;
                        rows.set(j, null);
                        break;
                    }
                }
            }
        }

        for(int i = 0; i < lessons.length; ++i) {
            if (lessons[i] == null)
                continue;
            if(rows.size() < i && rows.get(i) != null) {
                View tableRow = rows.get(i);
                TextView textView = (TextView) tableRow.findViewById(R.id.I1);

                if (textView.getText().length() == 0) {
                    bindLessonRow(date, lessons[i], textView, tableRow);

                    lessons[i] = null;
                }
            }
        }

        // Remaining lessons go into the first empty rows

        for(int i = 0; i < lessons.length; ++i) {
            if (lessons[i] == null)
                continue;

            for(int j = 0; j < rows.size(); ++j) {
                if (rows.get(j) == null)
                    continue;

                View tableRow = rows.get(j);
                TextView textView = (TextView)tableRow.findViewById(R.id.I1);

                // Rows that already show a name are skipped, so leftover lessons never overwrite a
                // lesson placed earlier.
                if(textView.getText().length() > 0)
                    continue;

                textView.setText(lessons[i].getName());

                bindLessonRow(date, lessons[i], textView, tableRow);

                lessons[i] = null;
                break;
            }
        }

        Log.d("MainActivity", "fillHomework - END");
    }

    /**
     * Sets the shared calendar to date to get the weekday, then loads the schedule into the rows.
     * parseCallback is passed on to LessonRowsCallback.
     */
    final void loadDayLessons(Date date, ViewGroup rootView, Callback parseCallback) {
        calendar.setTime(date);
        WeekDay currentWeekday = WeekDay.fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK));

        this.getSession().getSchedule(this.getPupilId(), new LessonRowsCallback(this, currentWeekday, rootView, date, parseCallback));
    }

    /**
     * Writes one lesson's homework, attachments, theme, grades and time into a row, emphasises the
     * row when it has content, and makes rows with a name open LessonActivity.
     */
    private void bindLessonRow(final Date date, Lesson2 lesson, TextView textView, View tableRow) {
        if((lesson._homework != null && lesson._homework.isEmpty() == false)
            || (lesson._files != null && lesson._files.length > 0))
        {
            TextView homeworkView = (TextView)tableRow.findViewById(R.id.H1);

            String text = lesson._homework != null ? lesson._homework : "";
            // Each file adds a line break and an HTML link built from getFileUrl, and
            // Html.fromHtml turns the text into clickable markup. Rows without homework or files
            // have their homework block hidden.
            if(lesson._files != null && lesson._files.length > 0)
            {
                for (Attachment file : lesson._files) {
                    text += String.format("<br/><a href=\"%s\">%s</a>", lesson.getFileUrl(file), file.fileName);
                }
            }

            homeworkView.setText(Html.fromHtml(text));

            tableRow.findViewById(R.id.m0).setVisibility(View.VISIBLE);
        }
        else
            tableRow.findViewById(R.id.m0).setVisibility(View.GONE);

        tableRow.findViewById(R.id.j).setVisibility(lesson._attachment ? View.VISIBLE : View.GONE);

        if(lesson._theme != null && lesson._theme.isEmpty() == false) {
            TextView themeView = (TextView)tableRow.findViewById(R.id.N1);
            themeView.setText(lesson._theme);

            tableRow.findViewById(R.id.Q1).setVisibility(View.VISIBLE);
        }
        else
            tableRow.findViewById(R.id.Q1).setVisibility(View.GONE);

        if(lesson._grade != null) {
            TextView gradesView = (TextView) tableRow.findViewById(R.id.J1);
            StringBuilder grades = new StringBuilder();
            // Marks are joined with commas. For example, marks "5" and "4" show as "5,4".
            for(Grade grade : lesson._grade.grades) {
                if(grades.length() > 0)
                    grades.append(",");
                grades.append(grade.mark);
            }

           gradesView.setText(grades.toString());
        }

        TextView timeView = (TextView)tableRow.findViewById(R.id.O1);

        timeView.setVisibility(lesson.getTimes() != null ? View.VISIBLE : View.GONE);
        timeView.setText(lesson.getTimes() != null ? lesson.getTimes() : "");

        // Homework, a theme or at least one grade emphasises the row, while files alone do not.
        // The card takes the height from the dimen a resource and the full width, the name turns
        // bold, and the card colour is also stored under tag key H.
        if((lesson._homework != null && lesson._homework.isEmpty() == false)
                || (lesson._theme != null && lesson._theme.isEmpty() == false)
                || (lesson._grade != null && lesson._grade.grades.size() > 0)) {
            CardView cardView = (CardView)tableRow.findViewById(R.id.E);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)cardView.getLayoutParams();
            params.height = (int)getResources().getDimension(R.dimen.a);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            cardView.setLayoutParams(params);

            textView.setTextColor(getResources().getColor(R.color.e));
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            cardView.setCardBackgroundColor(getResources().getColor(R.color.d));
            tableRow.setTag(R.id.H, getResources().getColor(R.color.d));
        }


        // The lesson is kept as the row tag so that the click handler reads the lesson bound at
        // click time.
        tableRow.setTag(lesson);

        // setOnClickListener replaces the LessonRowClickListener that LessonRowsCallback set, so
        // bound rows open the lesson with full details.
        if(textView.getText().length() > 0)
        {
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Lesson2 lesson = (Lesson2)v.getTag();
                    String lessonName = ((TextView)v.findViewById(R.id.I1)).getText().toString();
                    Intent intent = new Intent(MainActivity.this, obnotec.com.eldair.LessonActivity.class);

                    intent.putExtra("LESSON_DATE", MainActivity.this.formatDate(date));
                    intent.putExtra("LESSON_NAME", lessonName);

                    if(lesson != null)
                    {
                        intent.putExtra("LESSON_THEME", lesson._theme);
                        String homework = lesson._homework;

                        if(lesson._files != null && lesson._files.length > 0)
                        {
                            for (Attachment file : lesson._files) {
                                // For the lesson screen, file links use the session's
                                // getAttachmentUrl and an image tag, unlike the getFileUrl links
                                // shown in the row.
                                homework += String.format("<br/><a href=\"%s\"><img alt=\"Файл\" src=\"drawable/ic_attach_file.png\"/>%s</a>", MainActivity.this.getSession().getAttachmentUrl(file), file.fileName);
                            }
                        }

                        intent.putExtra("LESSON_HOMEWORK", homework);
                        intent.putExtra("LESSON_ID", lesson.getId());
                        intent.putExtra("LESSON_URL", lesson.getLessonUrl());

                        // Grades are passed as XML text from toXml.
                        if( lesson._grade != null )
                            intent.putExtra("LESSON_GRADES", lesson._grade.toXml());
                    }

                    intent.putExtra("LESSON_USER", MainActivity.this.pupilLogin);
                    intent.putExtra("LESSON_PASSWORD", MainActivity.this.pupilPassword);

                    // Request code 911 matches the value onActivityResult checks to jump to a
                    // returned date.
                    MainActivity.this.startActivityForResult(intent, 911);
                }
            });
        }
    }

    /**
     * Builds the six-day grid for the week that contains date. Each day's grades are flattened so
     * that a mark like "5,4" becomes two entries, "5" and "4". Only the bundle whose date equals
     * date is marked selected. A null weekBase gives every day an empty grade list.
     */
    final void fillGrades(Date date, SchoolWeekBase weekBase) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // A shallow clone. The PupilBundle objects are the same ones held in weekDays, so grades
        // and selected are overwritten on the shared bundles.
        PupilBundle[] items = this.weekDays.clone();

        for(int i = 0; i < items.length; i++) {
            // Setting DAY_OF_WEEK moves within the calendar week of date, and which week that is
            // depends on the calendar's first day of week.
            calendar.set(Calendar.DAY_OF_WEEK, items[i].owner.getCalendarDay());
            String strDate = DateUtils.formatDate(calendar.getTime());
            SchoolWeekBase.SchoolDay dnevnikDay = weekBase != null ? weekBase.getDay(items[i].owner) : null;

            ArrayList<Grade> grades = new ArrayList<Grade>();
            if (dnevnikDay != null) {
                for (Lesson2 lesson : dnevnikDay.getLessons()) {
                    if (lesson != null && lesson._grade != null) {
                        for (Grade grade : lesson._grade.grades) {
                            String gradeString = grade.mark;

                            // A mark with no comma gives a single entry with the same text.
                            for (String value : gradeString.split(",")) {
                                Grade splitGrade = new Grade();

                                splitGrade.mark = value;
                                grades.add(splitGrade);
                            }
                        }
                    }
                }
            }

            items[i].grades = grades.toArray(new Grade[grades.size()]);
            // Dates are compared as formatted strings, so the time of day of date does not matter.
            items[i].selected = strDate.compareTo(DateUtils.formatDate(date)) == 0;
        }

        SubjectAdapter adapter = new SubjectAdapter(this, R.layout.e0, items);

        // fillGrades can be reached from the FetchWeekTask path off the UI thread, so the adapter
        // is installed on the UI thread.
        this.runOnUiThread(new WeekGridRunnable(this, adapter, calendar));
    }

    /**
     * Switches every view to another pupil. It selects the student, rebuilds the pager so pages
     * reload, updates the application, balance and header, and clears the loaded week so the grid
     * fetches again before a forced sync.
     */
    private void switchPupil(int pupilIndex) {
        this.getSession().selectStudent(pupilIndex);

        final ViewPager viewPager = (ViewPager) this.findViewById(R.id.d2);
        SchoolWeekPagerAdapter adapter = new DayPagerAdapter(MainActivity.this);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.getPositionForDate(this.getSelectedDate()));

        ((DnevnikApplication)getApplication()).setActivePupil(pupilIndex);

        this.loadBalance(pupilIndex);

        this.updateActionBar();

        this.loadedWeekStart = null;
        loadedWeekNumber = -1;
        updateWeekDays(this.getSelectedDate());

        scheduleSync(true);
    }

    private void scheduleSync(final boolean force) {

        if(this.loadTimer == null || this.getSession() == null)
            return;

        // Runs about two seconds later on loadTimer's thread, and does nothing if the session is
        // gone or a sync is already loading.
        this.loadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MainActivity.this.getSession() == null || MainActivity.this.loading)
                    return;

                Date lastUpdate = MainActivity.this.getSession().getLastUpdate();
                Date nowDate = MainActivity.this.getSession().getNow();

                long diff = nowDate.getTime() - lastUpdate.getTime();

                // The minutes since the last update are diff divided by 60000. For example, 200
                // minutes or more starts a sync and 199 does not, unless force is set.
                if (diff / 60000 >= 200 || force) {
                    MainActivity.this.startSync();
                }

                // A diff of exactly zero calls logout2 on the session.
                if (diff == 0)
                    MainActivity.this.getSession().logout2();

            }
        }, 2000);
    }

    private void scheduleStartupPrompt() {
        if(this.promptTimer == null)
            return;

        // About ten seconds later, RateDialogs.checkRateReminder runs on the UI thread.
        this.promptTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RateDialogs.checkRateReminder(MainActivity.this);
                    }
                });

            }
        }, 10000);
    }

    private void showNotificationPrompt() {
        NetworkUtils.isRussianNetwork(this);

        // When NetworkUtils reports a VPN connection, a message dialog is shown on the UI thread.
        if(NetworkUtils.isVpnConnected(this)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showMessageDialog(MainActivity.this, R.string.n0, R.string.m0);
                }
            });
        }
    }

    private void checkSession() {

        if(this.ssoCheckTimer == null)
            return;

        // About three seconds later, on ssoCheckTimer's thread, requests the diary service's
        // sign-on key URL as JSON and reads data.url from it.
        this.ssoCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                try {
                    String response = DnevnikApi.loadUrlFull("https://dnevnik2.petersburgedu.ru/api/journal/esa/sso-key-url?p_redirect_url=https://dnevnik2.petersburgedu.ru", null, "", null, null, true, 10000, 5000);

                    JSONObject jObj = new JSONObject(response);

                    JSONObject dataObj = jObj.getJSONObject("data");

                    String urlStr = dataObj.getString("url");

                    // The SSO service answered with a link, so no prompt is needed
                    if (!urlStr.isEmpty())
                        return;
                } catch(Exception ex) {

                }

                // Reached when the request fails, the JSON lacks the fields, or the url is empty,
                // and it then checks the VPN.
                showNotificationPrompt();

            }
        }, 3000);
    }

    /**
     * Refreshes a copy of the session so the shown data stays in place until the refresh finishes.
     * The copy is swapped in only if the active pupil stayed the same.
     */
    private void startSync()
    {
        // Either flag stops a second sync. syncing only lasts until refreshLesson returns, so if
        // the refresh goes on after that, loading, set in onSecond, is what blocks it.
        if(loading || syncing)
            return;

        if(this.getSession() == null)
            return;

        try {
            syncing = true;

            // Offline, a short toast with string A is shown and the finally block still clears
            // syncing.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.A), Toast.LENGTH_SHORT).show();
                    }
                });

                return;
            }

            if (!this.ensureAllowed()) {
                return;
            }

            // The copy collects the refreshed data while the live session keeps serving the pages.
            final DiaryBase diary = this.getSession().createCopy();

            // Receives the copy's progress. onSecond shows the spinner, while onFirst and onThird
            // hide it and clear loading, and onThird decides whether to keep the copy.
            class SyncLoader implements Callbacks {

                int startIndex;

                SyncLoader(int activeIndex)
                {
                    this.startIndex = activeIndex;
                }

                @Override
                public void onFirst() { hideLoading(); }

                @Override
                public void onSecond() { showLoading(); }

                @Override
                public void onThird() {
                    hideLoading();

                    if (getSession() == null)
                        return;

                    // If the user switched pupils since the sync began, the live session's cache
                    // is cleared and the copy is dropped. If the copy itself ended on another
                    // pupil, its own cache is cleared instead.
                    if (startIndex != getSession().getCurrentIndex()) {
                        getSession().clearCache();
                        return;
                    } else if (startIndex != diary.getCurrentIndex()) {
                        diary.clearCache();
                        return;
                    }

                    // Only reached when both indexes still match the index captured at start, and
                    // the copy then becomes the session.
                    setSession(diary);

                    getSession().logout2();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final ViewPager viewPager = (CustomViewPager) MainActivity.this.findViewById(R.id.d2);

                            PagerAdapter adapter = viewPager.getAdapter();
                            // Setting the same adapter again makes the pages recreate and load
                            // from the new session. The loaded week is cleared so the grid
                            // refetches.
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(((DayPagerAdapter)adapter).getPositionForDate(MainActivity.this.getSelectedDate()));

                            viewPager.setOffscreenPageLimit(1);
                            loadedWeekStart = null;
                            loadedWeekNumber = -1;

                            updateWeekDays(MainActivity.this.getSelectedDate());
                        }
                    });
                }

                @Override
                public void onFourth() {

                }

                private void showLoading() {

                    loading = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View view = MainActivity.this.findViewById(R.id.Y0);
                            if (view != null) {
                                ProgressBar progressBar = (ProgressBar) view;

                                // Tints the spinner drawable white with SRC_ATOP.
                                progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                private void hideLoading() {

                    loading = false;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View view = MainActivity.this.findViewById(R.id.Y0);
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            // The pupil index at this moment is what onThird compares against.
            diary.setCallback(new SyncLoader(getSession().getCurrentIndex()));

            try {
                // Exceptions from the refresh are ignored, and syncing is cleared by the finally
                // block.
                diary.refreshLesson(this.getPupilId());
            } catch (Exception e) {

            }
        }
        finally
        {
            syncing = false;
        }
    }

    /**
     * Installs a prepared SubjectAdapter on the grid with one column per weekday bundle, which
     * gives six. It keeps the calendar so that WeekDayClickListener can reuse it.
     */
    class WeekGridRunnable implements Runnable {
        final MainActivity activity;
        final SubjectAdapter adapter;
        final Calendar calendar;
        WeekGridRunnable(MainActivity activity, SubjectAdapter adapter, Calendar calendar) {
            this.activity = activity;
            this.adapter = adapter;
            this.calendar = calendar;
        }

        @Override
        public void run() {
            adapter.setItemClickListener(new WeekDayClickListener(this));
            GridView grid = (GridView) activity.findViewById(R.id.t0);
            grid.setNumColumns(activity.weekDays.length);
            grid.setAdapter(adapter);
            grid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The one callback for a page. It first receives the Schedule from instantiateItem and later
     * the SchoolWeekBase from DayRenderCallback's loadWeekOf, and routes each to the UI thread by
     * result type. Results that arrive after the activity is destroyed are ignored.
     */
    class DayLoadCallback implements Callback {
        final DayPagerAdapter adapter;
        final MainActivity activity;
        final String dateLabel;
        final ViewGroup container;
        final Date date;

        DayLoadCallback(DayPagerAdapter adapter, MainActivity activity, String dateLabel, ViewGroup container, Date date) {
            this.adapter = adapter;
            this.activity = activity;
            this.dateLabel = dateLabel;
            this.container = container;
            this.date = date;
        }

        @Override
        public void onResult(Object result) {
            if(activity.hasBeenDestroyed())
                return;

            if (result instanceof Schedule) {
                Log.d(this.getClass().getSimpleName(), String.format("DnevnikListener - onLoaded - ScheduleBase (%s)", this.dateLabel));
                activity.runOnUiThread(new DayRenderTask(this));
            } else if (result instanceof Grades) {
            } else if (result instanceof SchoolWeekBase) {
                Log.d(this.getClass().getSimpleName(), "DnevnikListener - onLoaded - SchoolWeekBase");
                activity.runOnUiThread(new DayHomeworkTask(this, result));
            } else {
                Log.d(this.getClass().getSimpleName(), "DnevnikListener - onLoaded - Unknown");
            }
        }

        @Override
        public void onFinished() {
            if(activity.hasBeenDestroyed())
                return;
            // When a load step finishes, the view with id X0 on the page is hidden.
            activity.runOnUiThread(new DayHideLoaderTask(this));
        }
    }

    /**
     * Resets the page to ten blank rows and then loads the schedule again to write lesson names
     * into them, chaining on to DayRenderCallback.
     */
    class DayRenderTask implements Runnable {
        final DayLoadCallback loadCallback;
        DayRenderTask(DayLoadCallback loadCallback) {
            this.loadCallback = loadCallback;
        }

        @Override
        public void run() {
            loadCallback.activity.clearHomeworkRows(loadCallback.container);
            loadCallback.activity.loadDayLessons(loadCallback.date, loadCallback.container, new DayRenderCallback(this));
        }
    }

    /**
     * Hides the view with id X0 and fills homework, themes and grades from the loaded week into
     * the page's rows.
     */
    class DayHomeworkTask implements  Runnable {
        final DayLoadCallback loadCallback;
        final Object homeworkResult;

        DayHomeworkTask(DayLoadCallback loadCallback, Object homeworkResult) {
            this.loadCallback = loadCallback;
            this.homeworkResult = homeworkResult;
        }

        @Override
        public void run() {
            loadCallback.container.findViewById(R.id.X0).setVisibility(View.GONE);
            loadCallback.activity.fillHomework(loadCallback.date, (SchoolWeekBase)homeworkResult, loadCallback.container);
        }
    }

    class DayHideLoaderTask implements Runnable {
        final DayLoadCallback loadCallback;
        DayHideLoaderTask(DayLoadCallback loadCallback) {
            this.loadCallback = loadCallback;
        }

        @Override
        public void run() {
            loadCallback.container.findViewById(R.id.X0).setVisibility(View.GONE);
        }
    }

    /**
     * Either callback refreshes the header and balance and then loads the week for the page's date
     * back into the page's DayLoadCallback, which leads to DayHomeworkTask.
     */
    class DayRenderCallback implements Callback {
        final DayRenderTask task;

        DayRenderCallback(DayRenderTask task) {
            this.task = task;
        }

        @Override
        public void onFinished() {
            if(task.loadCallback.activity.hasBeenDestroyed())
                return;
            task.loadCallback.activity.updateActionBar();
            task.loadCallback.activity.loadBalance(task.loadCallback.activity.getPupilId());

            DiaryBase diary = task.loadCallback.adapter.getDiary();
            diary.loadWeekOf(task.loadCallback.activity.getPupilId(), task.loadCallback.activity.formatDate(task.loadCallback.date), task.loadCallback);
        }

        @Override
        public void onResult(Object result) {
            if(task.loadCallback.activity.hasBeenDestroyed())
                return;

            task.loadCallback.activity.updateActionBar();
            task.loadCallback.activity.loadBalance(task.loadCallback.activity.getPupilId());

            DiaryBase diary = task.loadCallback.adapter.getDiary();
            diary.loadWeekOf(task.loadCallback.activity.getPupilId(), task.loadCallback.activity.formatDate(task.loadCallback.date), task.loadCallback);
        }
    }

    /**
     * Loads the whole week for dateStr on the thread updateWeekDays starts.
     */
    class FetchWeekTask implements Runnable {
        final MainActivity activity;
        final String dateStr;
        final Calendar calendar;
        final Date date;

        FetchWeekTask(MainActivity activity, String dateStr, Calendar calendar, Date date) {
            this.activity = activity;
            this.dateStr = dateStr;
            this.calendar = calendar;
            this.date = date;
        }

        @Override
        public void run() {
            // The week for the day is requested with the pupil index current when the thread runs,
            // and the answer goes to WeekLoadCallback.
            activity.getSession().loadWeekOf(activity.getPupilId(), this.dateStr, new WeekLoadCallback(this));
        }
    }

    /**
     * Applies a loaded week to the grid only if the user is still on that week.
     */
    class WeekLoadCallback implements Callback {
        final FetchWeekTask task;
        WeekLoadCallback(FetchWeekTask task) {
            this.task = task;
        }

        @Override
        public void onFinished() {
            // Clearing this makes the next updateWeekDays fetch again instead of taking the
            // same-week shortcut.
            task.activity.loadedWeekStart = null;
        }

        @Override
        public void onResult(Object result) {
            if(task.activity.hasBeenDestroyed())
                return;
            SchoolWeekBase schoolWeek = (SchoolWeekBase)result;
            task.calendar.setTime(task.date);

            // For example, if a week-10 fetch is still running when the user moves to week 11,
            // loadedWeekNumber becomes 11 and the week-10 result is dropped.
            if(task.calendar.get(Calendar.WEEK_OF_YEAR) == task.activity.loadedWeekNumber) {
                task.activity.fillGrades(task.date, schoolWeek);
                // The stored date may be any day of the week, since updateWeekDays compares only
                // its WEEK_OF_YEAR.
                task.activity.loadedWeekStart = task.date;
            }
        }
    }

    class WeekDayClickListener implements SubjectAdapter.ItemClickListener {
        final WeekGridRunnable runnable;
        WeekDayClickListener(WeekGridRunnable runnable) { this.runnable = runnable; }

        /**
         * Moves the selected date to the tapped weekday within the same calendar week. For
         * example, with a Tuesday selected, tapping the Friday bundle selects that week's Friday.
         * The pager and grid then follow.
         */
        @Override
        public void onItemClick(final PupilBundle pupilBundle) {
            Date currentDate = runnable.activity.getSelectedDate();
            runnable.calendar.setTime(currentDate);

            runnable.calendar.set(Calendar.DAY_OF_WEEK, pupilBundle.owner.getCalendarDay());
            final CustomViewPager viewPager = (CustomViewPager) runnable.activity.findViewById(R.id.d2);

            DayPagerAdapter adapter = (DayPagerAdapter) viewPager.getAdapter();
            viewPager.setCurrentItem(adapter.getPositionForDate(runnable.calendar.getTime()));

            runnable.activity.updateWeekDays(runnable.calendar.getTime());
        }
    }

    /**
     * Writes the schedule's lesson names, numbers and times into a page's rows, highlights the
     * page if it is today, and then passes the result on. A null result, a non-Schedule result or
     * a missing day stops the chain without calling the forwarded onResult.
     */
    class LessonRowsCallback implements Callback {
        final MainActivity activity;
        final WeekDay weekday;
        final ViewGroup container;
        final Date date;
        final Callback callback;

        LessonRowsCallback(MainActivity activity, WeekDay weekday, ViewGroup container, Date date, Callback callback) {
            this.activity = activity;
            this.weekday = weekday;
            this.container = container;
            this.date = date;
            this.callback = callback;
        }

        @Override
        public void onFinished() {
            if(callback != null) {
                callback.onFinished();
            }
        }

        @Override
        public void onResult(Object result) {
            if(activity.hasBeenDestroyed())
                return;

            if (result == null) {
                return;
            } else if (result instanceof Schedule) {
                Schedule schedule = (Schedule)result;
                Schedule.Day day = schedule.getDay(this.weekday);
                final TableLayout tableLayout = (TableLayout)(container.findViewById(R.id.t1));

                int currentCount = 0;

                for(int i = 0; i < tableLayout.getChildCount(); ++i) {
                    final View tableRow = tableLayout.getChildAt(i);
                    if(tableRow instanceof TableRow)
                        ++currentCount;
                }

                if(day != null) {
                    // Rows are added until there is one per lesson counted by getLessonCount.
                    if(currentCount < day.getLessonCount()) {
                        for(int i = 0; i < day.getLessonCount() - currentCount; ++i) {
                            TableRow row = (TableRow) View.inflate(MainActivity.this, R.layout.K, null);
                            tableLayout.addView(row);
                        }
                    }

                    for(int i = 0; i < tableLayout.getChildCount(); ++i) {
                        final View tableRow = tableLayout.getChildAt(i);
                        if(tableRow instanceof TableRow) {

                            // The child position is used as the lesson index, and positions whose
                            // lesson is null are left untouched.
                            if(day.getLesson(i) == null)
                                continue;

                            tableRow.setBackgroundDrawable(MainActivity.this.getResources().getDrawable(R.drawable.i));

                            TextView textView = (TextView) tableRow.findViewById(R.id.I1);

                            if (textView != null) {

                                textView.setText(day.getLesson(i).getName());

                                TextView idxView = (TextView) tableRow.findViewById(R.id.G1);

                                // A lesson number of -1 hides the number view.
                                idxView.setVisibility(day.getLesson(i)._idx != -1 ? View.VISIBLE : View.GONE);

                                idxView.setText(day.getLesson(i)._idx != -1 ? String.valueOf(day.getLesson(i)._idx) : "");

                                TextView timeView = (TextView) tableRow.findViewById(R.id.O1);

                                timeView.setVisibility(day.getLesson(i).getTimes() != null ? View.VISIBLE : View.GONE);

                                timeView.setText(day.getLesson(i).getTimes() != null ? day.getLesson(i).getTimes() : "");

                                tableRow.setTag(day.getLesson(i));

                                // Rows get the short click handler here, which bindLessonRow later
                                // replaces on rows it binds.
                                tableRow.setOnClickListener(new LessonRowClickListener(this));
                            }
                        }
                    }

                    Date today = activity.today();

                    // Today is judged by the device clock and compared as formatted strings.
                    if (formatDate(this.date).equalsIgnoreCase(formatDate(today))) {
                        activity.highlightDayView(today, container, -1);
                    }

                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }
        }
    }

    /**
     * Opens LessonActivity for a row filled by the schedule step, passing only the date, name,
     * credentials and lesson id, with request code 911.
     */
    class LessonRowClickListener implements View.OnClickListener {
        final LessonRowsCallback rowsCallback;
        LessonRowClickListener(LessonRowsCallback rowsCallback) {
            this.rowsCallback = rowsCallback;
        }

        @Override
        public void onClick(View v) {
            Lesson2 lesson = (Lesson2)v.getTag();
            String lessonName = ((TextView)v.findViewById(R.id.I1)).getText().toString();
            Intent intent = new Intent(rowsCallback.activity, obnotec.com.eldair.LessonActivity.class);

            intent.putExtra("LESSON_DATE", rowsCallback.activity.formatDate(rowsCallback.date));
            intent.putExtra("LESSON_NAME", lessonName);

            intent.putExtra("LESSON_USER", rowsCallback.activity.pupilLogin);
            intent.putExtra("LESSON_PASSWORD", rowsCallback.activity.pupilPassword);

            intent.putExtra("LESSON_ID", lesson.getId());

            rowsCallback.activity.startActivityForResult(intent, 911);
        }
    }
}
