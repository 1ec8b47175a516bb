/*
 * Shows a student's grades on two swipeable pages: page 0 lists each subject's marks and average
 * for one study period, and page 1 lays out a per-period summary for the year. onCreate asks the
 * session for the period list, picks the period that contains curDate to title tab 0, then
 * attaches GradesPagerAdapter, whose instantiateItem starts the loading for each page. Each load
 * goes through a session method with a Callback, and the results become table rows inside
 * runOnUiThread, mostly after a hasBeenDestroyed check. Tapping tab 0 while it is shown opens a
 * period menu that reloads page 0 for the chosen period. Tapping a subject row fetches that
 * subject's dated marks and toggles them open or closed.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import adfree.AdFreeUser;
import onlinediary.OnlineDiary;
import obnotec.com.eldair.dnevnik.DatedRecord;
import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.Lesson2;
import obnotec.com.eldair.dnevnik.QuartersBase;
import tabs.OnTabClickListener;

/**
 * Host activity for both grade pages; its session, reached through getSession, supplies every data
 * load, and its ad hooks decide which ad formats this screen accepts.
 */
public class GradesActivity extends DnevnikActivity {

    /**
     * Reference date for choosing the current period: the CUR_DATE extra in milliseconds when the
     * intent has extras, otherwise the moment of creation. Extras that lack the key give getLong's
     * default of 0, which is the epoch.
     */
    Date curDate = null;

    /**
     * Maps an average or a mark to a background colour by rounding to the nearest whole grade, so
     * 3.5 becomes 4 and 2.49 becomes 2; marks 1 and 2 share one colour. Anything that rounds
     * outside 1 to 5, such as 0 or 5.6, gets a transparent background.
     */
    private int getGradeColor(double grade){

        switch((int) Math.round(grade)) {
            case 1:
            case 2:
                return Color.rgb(255,102,102);
            case 3:
                return Color.rgb(249,162,59);
            case 4:
                return Color.rgb(194,210,58);
            case 5:
                return Color.rgb(170,255,26);
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * True when the session is one of the two types for which loadGradesTab also sends the period
     * name found from curDate directly as the quarter id.
     */
    final boolean hasAlternateSource() {
        return (getSession() instanceof AdFreeUser) || (getSession() instanceof OnlineDiary);
    }

    /**
     * Fetches the period list again from the session instead of using quarters_, builds a popup
     * anchored on the tapped tab, and on a choice renames the tab and reloads contentView with
     * that period's grades. Does nothing when there is no session.
     */
    final void showQuarterMenu(QuartersBase quarters_, GradesPagerAdapter adapter, View anchorView, View contentView){
        if(null != getSession()) {
            getSession().loadQuarters(getSession().getCurrentIndex(), new Callback() {
                @Override
                public void onResult(final Object o) {
                    // Views may only be touched on the UI thread, so the popup is built inside
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopupMenu popup;

                            popup = new PopupMenu(GradesActivity.this, anchorView);

                            popup.getMenuInflater().inflate(R.menu.quarter_menu, popup.getMenu());

                            final QuartersBase quartersList = (QuartersBase) o;
                            for (int i = 0; i < quartersList.getQuarters().size(); i++) {
                                QuartersBase.Quarter q = quartersList.getQuarters().get(i);

                                // Hidden periods and the holidays entry get no item, but the
                                // remaining items keep their full list index as id, so ids may
                                // skip numbers.
                                if (q.hidden || q.name.equalsIgnoreCase("каникулы"))
                                    continue;

                                // The item id and order both equal i, the index in quartersList,
                                // so the click handler can read the same Quarter back with
                                // get(itemId).
                                MenuItem mi = popup.getMenu().add(R.id.quarter_group, i, i, q.name);
                                mi.setCheckable(false);
                            }

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (item.getGroupId() == R.id.quarter_group) {
                                        QuartersBase.Quarter q = quartersList.getQuarters().get(item.getItemId());

                                        Log.d("GradesActivity", "QuarterSelection: " + q.name);

                                        TextView title = (TextView) anchorView.findViewById(R.id.tab_title);
                                        if (null != title)
                                            title.setText(q.name.toUpperCase());

                                        // Only the given page view is reloaded; the year page and
                                        // its title are left as they are.
                                        adapter.loadQuarterGrades((ViewGroup) contentView, q.id);
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
                }

                @Override
                public void onFinished()
                {

                }
            });
        }
    }

    /**
     * Only the banner ad types are accepted here; the native types are reported by tryShowAds
     * instead.
     */
    @Override
    public boolean isAdEnabled(){
        AdActivity.AdType2 adtype = getAdType();

        return (adtype == AdActivity.AdType2.BannerAD || adtype == AdActivity.AdType2.BannerYD);
    }

    /**
     * Counterpart of isAdEnabled: true only for the native ad types.
     */
    @Override
    public boolean tryShowAds(){
        AdActivity.AdType2 adtype = getAdType();

        return (adtype == AdActivity.AdType2.NativeAD || adtype == AdActivity.AdType2.NativeYD);
    }

    /**
     * Returns, in source order, the periods whose names end in one of the three study-period
     * words. When none match, it falls back to the first period carrying the default-entry name
     * (case ignored). If that is missing too, the result is empty, and loadGradesTab then loads
     * current grades.
     */
    protected ArrayList filterQuarters(QuartersBase quarters)
    {
        ArrayList quartersFiltered = new ArrayList<>();

        for(QuartersBase.Quarter quarter : quarters.getQuarters()) {
            // Matching is case-sensitive and looks only at the end of the name, so a name with the
            // word elsewhere or capitalised is dropped.
            if(quarter.name.endsWith("четверть") || quarter.name.endsWith("полугодие") || quarter.name.endsWith("триместр"))
                quartersFiltered.add(quarter);
        }

        if(0 == quartersFiltered.size())
        {
            for(QuartersBase.Quarter quarter : quarters.getQuarters()) {
                if(quarter.name.equalsIgnoreCase("По умолчанию")) {
                    quartersFiltered.add(quarter);

                    return quartersFiltered;
                }
            }
        }

        return quartersFiltered;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grades);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.grades_title));

        // The extra is read as a long in milliseconds since the epoch.
        if(getIntent().getExtras() != null)
            curDate = new Date(getIntent().getExtras().getLong("CUR_DATE"));
        else
            curDate = new Date();

        // The adapter is created now but attached only once the period list arrives, so the pages
        // start loading after tab 0's title is known.
        final GradesPagerAdapter adapter = new GradesPagerAdapter(this);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.grades_pager);

        // With two pages, an offscreen limit of 1 keeps both created, so the year summary starts
        // loading as soon as the adapter is attached.
        viewPager.setOffscreenPageLimit(1);

        final SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.grades_tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tab_selected);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager. OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Highlight the icon of the selected tab, dim the others
                for(int i = 0; i < adapter.getCount(); i++){
                    View tab = tabs.getTabView(i);
                    View img;

                    if ( null != tab )
                        img = tab.findViewById(R.id.tab_icon);
                    else
                        img = null;

                    if(img instanceof ImageView) {
                        ImageView imgView = (ImageView) img;
                        int color = getResources().getColor((i == position ? R.color.tab_selected : R.color.tab_unselected));
                        imgView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                    }
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        // The same lookup as in loadGradesTab, but against the unfiltered period list, decides the
        // title of tab 0.
        getSession().loadQuarters(getSession().getCurrentIndex(), new Callback() {

            @Override
            public void onResult(Object o) {
                final QuartersBase quarters_ = (QuartersBase) o;

                String quarterId = DateUtils.getQuarterName(curDate, quarters_);

                Log.d("GradesActivity", "Dnevnik - getCurQuarterId: " + curDate.toString() + " - " + quarterId);

                int curQuarterId = -1;
                // An empty period name skips the search. A null one enters the loop but never
                // matches, because equalsIgnoreCase(null) is false. In both cases curQuarterId
                // stays -1 and the tab keeps its default title.
                if(quarterId == null || !quarterId.isEmpty()) {
                    for (int i = 0; i < quarters_.getQuarters().size(); i++) {
                        if (quarters_.getQuarters().get(i).name.equalsIgnoreCase(quarterId)) {
                            curQuarterId = i;
                            break;
                        }
                    }
                }

                // The title is stored before setAdapter, so the tab strip already sees it when it
                // builds its tabs. Without a current quarter the tab keeps its default title.
                if (curQuarterId != -1)
                    adapter.setPageTitle(0, quarters_.getQuarters().get(curQuarterId).name.toUpperCase());
                viewPager.setAdapter(adapter);

                tabs.setCustomTabView(R.layout.grades_tab, R.id.tab_title);
                tabs.setTabIcon(0, R.id.tab_icon, 0);
                tabs.setViewPager(viewPager);
                // Only tab 0 reacts, and only to a tap while page 0 is already showing; the
                // pager's child at index 0 is then passed as the page to refill.
                tabs.setOnTabClickListener(new OnTabClickListener() {
                    @Override
                    public void onTabClick(int position, View clickedView) {
                        if(position != 0)
                            return;

                        if(viewPager.getCurrentItem() == position)
                            showQuarterMenu(quarters_, adapter, clickedView, viewPager.getChildAt(position));
                    }
                });
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this activity.
        if(item.getItemId() == android.R.id.home){
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without adding any items of its own; the up arrow is still handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Supplies the two pages: position 0 is the per-period grade list and position 1 the year
     * summary. Each page view is inflated in instantiateItem and also serves as the page's key
     * object, and the session callbacks fill its content later.
     */
    public class GradesPagerAdapter extends PagerAdapter {

        private Context context;
        /**
         * Title overrides keyed by page position; positions without an entry use the defaults in
         * getPageTitle. A period picked from the menu changes the tab text directly, not this map.
         */
        HashMap pageTitles = new HashMap();

        public GradesPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Builds a column label when quarterIdToLabel has none. Any name containing one of the
         * three period words becomes the Roman numeral of index + 1, so the cell at index 1 reads
         * II whatever number the name carries. A result starting with a digit then has that digit
         * split onto its own line, e.g. index 4 gives 5, followed by a line break.
         */
        private String buildQuarterLabel(int index, String qname){
            if(qname.contains("четверть"))
                qname = toRomanQuarter (index + 1);
            if(qname.contains("триместр"))
                qname = toRomanQuarter (index + 1);
            if(qname.contains("полугодие"))
                qname = toRomanQuarter (index + 1);
            if(qname.contains("Итоговая за год"))
                qname = qname.replace("Итоговая за год", "Итог");

            if(Character.isDigit(qname.charAt(0))){
                qname = String.format("%c\n%s", qname.charAt(0), qname.substring(1));
            }

            return qname;
        }

        /**
         * Header text for year columns: abbreviates the period words and the yearly-total phrase
         * but keeps the number as written. Trace: 1 четверть becomes 1 четв., and then its leading
         * 1 is moved onto its own line above the rest.
         */
        private String shortenLabel(String qname){
            if(qname.contains("четверть"))
                qname = qname.replace("четверть", "четв.");
            if(qname.contains("триместр"))
                qname = qname.replace("триместр", "трстр");
            if(qname.contains("полугодие"))
                qname = qname.replace("полугодие", "полугод.");
            if(qname.contains("Итоговая за год"))
                qname = qname.replace("Итоговая за год", "Итог");

            if(Character.isDigit(qname.charAt(0))){
                qname = String.format("%c\n%s", qname.charAt(0), qname.substring(1));
            }

            return qname;
        }

        /**
         * Rebuilds tableLayout from one period's Journal: one row per subject with its converted
         * marks, a coloured average badge and tap handlers, then an optional total row. It runs on
         * the UI thread from loadQuarterGrades, and it keeps quarterId only so that a tap can
         * request details for the same period.
         */
        final void fillGradesTable(final Journal grades_, final String quarterId, final ViewGroup pageView, final TableLayout tableLayout)
        {
            View progress = pageView.findViewById(R.id.grades_progress);
            progress.setVisibility(View.GONE);

            tableLayout.removeAllViews();

            // Up to two decimals with no trailing zeros: 4.333 shows as 4.33, and 4.0 shows as 4.
            DecimalFormat myFormatter = new DecimalFormat("#.##");

            Lesson2[] list = grades_.getSubjects();
            for(int i = 0; i < list.length; i++) {
                Lesson2 subjectObj = list[i];

                // Marks are collected lesson by lesson in Journal order, separated by spaces, with
                // convertMark giving the text that is shown.
                ArrayList<Lesson> subjectRecord = grades_.getGradesForSubject(subjectObj.getName());

                String grades = "";
                String gtext = "";

                for (Lesson g : subjectRecord) {
                    for (Grade grade : g.grades){

                        if(grades.length() > 0) {
                            grades = grades + " ";
                            gtext = gtext + " ";
                        }
                        grades = grades + grade.mark;

                        gtext = gtext + grades_.convertMark(grade.mark);
                   }
                }

                double avg = grades_.getGradesForSubjectAverage(subjectObj.getName(), true);

                TableRow row = (TableRow) LayoutInflater.from(tableLayout.getContext()).inflate(R.layout.grades_subject_row, tableLayout, false);

                TextView info = (TextView) row.findViewById(R.id.subject_name);
                info.setText(subjectObj.getName());

                TextView details = (TextView) row.findViewById(R.id.subject_marks);

                ImageView imgAdd = (ImageView) row.findViewById(R.id.subject_expand);

                // A subject without marks gets no expand icon, but the row itself still opens the
                // details on tap.
                if (gtext.isEmpty())
                    imgAdd.setVisibility(ImageView.GONE);
                else {
                    details.setTextColor(getResources().getColor(R.color.marks_text));
                    imgAdd.setVisibility(ImageView.VISIBLE);
                    imgAdd.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.expand_tint), PorterDuff.Mode.SRC_ATOP));
                }
                details.setText(gtext);

                // A zero average hides the badge. Otherwise the badge shows the formatted value on
                // the colour from getGradeColor, e.g. 3.67 is shown on the colour for 4.
                if(avg != 0) {
                    row.findViewById(R.id.average_container).setVisibility(View.VISIBLE);
                    TextView label = (TextView) row.findViewById(R.id.average_value);
                    label.setText(myFormatter.format(avg));
                    label.setBackgroundColor(getGradeColor(avg));
                } else {
                    row.findViewById(R.id.average_container).setVisibility(View.GONE);
                }

                // The badge opens a fixed help text from resources, the same for every subject.
                View.OnClickListener clickHandler = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HtmlDialogHelper.showHtmlDialog(GradesActivity.this,
                                getResources().getString(R.string.average_info));
                    }
                };

                row.findViewById(R.id.average_container).setOnClickListener(clickHandler);

                // The row and the icon share one handler, so tapping either one expands or
                // collapses the same details table.
                View.OnClickListener handler = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSubjectDetails(tableLayout, row,imgAdd, grades_, quarterId, subjectObj);
                    }
                };

                imgAdd.setOnClickListener(handler);
                row.setOnClickListener(handler);

                tableLayout.addView(row);
            }

            // The total row is added only when the session supports it. Its text comes from
            // Journal.calculate, and it has no tap handlers and no average badge.
            if(null != getSession() && getSession().hasTotalGrade())
            {
                TableRow row = (TableRow)View.inflate(GradesActivity.this, R.layout.grades_subject_row, null);
                TextView info = (TextView) row.findViewById(R.id.subject_name);
                info.setText("ИТОГ:");
                info.setPaintFlags(info.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                TextView details = (TextView) row.findViewById(R.id.subject_marks);

                details.setText(grades_.calculate());

                tableLayout.addView(row);

                row.findViewById(R.id.average_container).setVisibility(View.GONE);
            }
        }

        /**
         * Linear search for the first Lesson whose typeCode equals id, returning -1 when none
         * does. The list is raw, so its elements must be Lesson for the cast to hold.
         */
        private int indexOfGradeById(ArrayList items, int id){
            for(int i = 0; i < items.size(); i++)
            {
                if (((Lesson)items.get(i)).typeCode == id)
                    return i;
            }

            return -1;
        }

        private int quarterNameToId(String qname){

            switch(qname)
            {
                case "1 четверть":
                case "I четверть":
                    return 3002;
                case "2 четверть":
                case "II четверть":
                    return 3003;
                case "3 четверть":
                case "III четверть":
                    return 3004;
                case "4 четверть":
                case "IV четверть":
                    return 3005;
                case "1 триместр":
                case "I триместр":
                    return 3006;
                case "2 триместр":
                case "II триместр":
                    return 3007;
                case "3 триместр":
                case "III триместр":
                    return 3008;
                case "I полугодие":
                case "1 полугодие":
                    return 3009;
                case "II полугодие":
                case "2 полугодие":
                    return 3010;
                case "Годовая":
                case "Год":
                    return 3011;
                case "Экзамен":
                    return 3012;
                case "Квалификационный экзамен":
                    return 3013;
                case "Итоговая":
                case "Итог":
                    return 3016;
                // Every name not listed shares this code, so quarterIdToLabel gives such columns
                // no label and they cannot be told apart by code.
                default:
                    return 3015;
            }
        }

        /**
         * Roman numerals for 1 to 4; any other number, including 0 or a negative one, comes back
         * as decimal text, e.g. 5 gives 5.
         */
        private String toRomanQuarter(int i){
            switch(i)
            {
                case 1:
                    return "I";
                case 2:
                    return "II";
                case 3:
                    return "III";
                case 4:
                    return "IV";
            }

            return String.format("%d", i);
        }

            /**
             * Short column label for a period code, the reverse of quarterNameToId for the
             * numbered periods; the first quarter, trimester and half-year all read I. Codes
             * without a case, including the shared code for unrecognised names, return empty text,
             * so loadYearTab falls back to buildQuarterLabel.
             */
            private String quarterIdToLabel(int id)
        {
            switch (id){
                case 3002:
                case 3006:
                case 3009:
                    return "I";
                case 3003:
                case 3007:
                case 3010:
                    return "II";
                case 3004:
                case 3008:
                    return "III";
                case 3005:
                    return "IV";
                case 3013:
                    return "Кв.экз.";
                case 3011:
                    return "Год";
                case 3012:
                    return "Экз.";
                case 3016:
                     return "Итог";
                default:
                    return "";
            }
        }

        /**
         * Shortens the pass-type word marks for narrow cells, comparing without case and accepting
         * both spellings of the pass word. Any other mark, numeric ones included, is returned
         * unchanged, and null becomes empty text.
         */
        private String shortenMark(String mark){
            if(null == mark)
                return "";

            String smallMark = mark.toLowerCase();
            switch(smallMark){
                case "зачет":
                case "зачёт":
                    return "Зач.";
                case "усвоил":
                    return "Усв.";
                default:
                    return mark;
            }
        }

        /**
         * Starts page 0: fetches the period list, finds which filtered period holds curDate and
         * loads its grades, or the current grades when none is found.
         */
        private void loadGradesTab(final ViewGroup group) {

            final Spinner spinner = (Spinner) group.findViewById(R.id.quarter_spinner);

            if(null != getSession()) {
                getSession().loadQuarters(getSession().getCurrentIndex(), new Callback() {

                    @Override
                    public void onResult(final Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QuartersBase quarters_ = (QuartersBase) o;

                                // Holds only study periods, or just the default entry, or nothing.
                                ArrayList quarters = filterQuarters(quarters_);

                                // For these session types the period name from curDate is sent
                                // directly as the quarter id, with the notice hidden first. This
                                // load is made in addition to the id-based load at the end of this
                                // method.
                                if(hasAlternateSource()) {
                                        if (null != group.findViewById(R.id.quarter_notice))
                                            group.findViewById(R.id.quarter_notice).setVisibility(View.GONE);

                                    loadQuarterGrades(group, DateUtils.getQuarterName(curDate, quarters_));
                                }

                                String quarterId = DateUtils.getQuarterName(curDate, quarters_);

                                Log.d("GradesActivity", "Dnevnik - getCurQuarterId: " + curDate.toString() + " - " + quarterId);

                                int curQuarterId = -1;
                                if(quarterId == null || !quarterId.isEmpty()) {
                                    for (int i = 0; i < quarters.size(); i++) {
                                        if (((QuartersBase.Quarter) quarters.get(i)).name.equalsIgnoreCase(quarterId)) {
                                            curQuarterId = i;
                                            break;
                                        }
                                    }
                                }
                                // The quarter is looked up in the filtered list, so only real
                                // study periods are requested; without one, the current grades.
                                loadQuarterGrades(group, curQuarterId == -1 ? "current" : ((QuartersBase.Quarter) quarters.get(curQuarterId)).id);
                            }
                        });
                    }

                    // This path hides the notice and requests the current grades without any
                    // period lookup.
                    @Override
                    public void onFinished() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != group.findViewById(R.id.quarter_notice))
                                    group.findViewById(R.id.quarter_notice).setVisibility(View.GONE);

                                loadQuarterGrades(group, "current");
                            }
                        });
                    }
                });
            }
        }

        /**
         * Builds page 1: a header cell for each non-holiday period of the year summary, then a row
         * for each subject with one cell per period, sorted by period code. The summary is
         * requested with the period key year, and the progress view stays up until the result or
         * the finish callback arrives.
         */
        private void loadYearTab(final ViewGroup pageView) {
            final TableLayout tableLayout = (TableLayout) pageView.findViewById(R.id.grades_table);

            if(null != getSession()) {
                final View progress = pageView.findViewById(R.id.grades_progress);
                progress.setVisibility(View.VISIBLE);
                progress.bringToFront();

                getSession().loadGradesSummary(getSession().getCurrentIndex(), "year", new Callback() {
                    @Override
                    public void onResult(final Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may already be destroyed when the data arrives, and
                                // in that case its views are left alone.
                                if(hasBeenDestroyed())
                                    return;

                                progress.setVisibility(View.GONE);
                                tableLayout.removeAllViews();

                                DatedRecord grades_ = (DatedRecord) o;

                                LinearLayout headerRow = pageView.findViewById(R.id.period_container);
                                // Header cells follow the order of getDates while the row cells
                                // are sorted by code, so the columns line up when the dates
                                // already come in code order.
                                for (String date : grades_.getDates()) {
                                    // Holidays get no column, as in the rows below.
                                    if(date.equalsIgnoreCase("каникулы"))
                                        continue;
                                    LinearLayout layout = (LinearLayout) LayoutInflater.from(tableLayout.getContext()).inflate(R.layout.grades_year_header, headerRow, false);
                                    TextView info = (TextView) layout.findViewById(R.id.period_header);
                                    info.setText(shortenLabel(date));

                                    headerRow.addView(layout);
                                }

                                for(Lesson2 subject : grades_.getSubjects()) {
                                    // One empty cell per period, so every column is present
                                    ArrayList<Lesson> subjects = new ArrayList<>();
                                    for (String date : grades_.getDates()) {
                                        if(date.equalsIgnoreCase("каникулы"))
                                            continue;
                                        // Placeholder for this period: it gets its code from the
                                        // name and one blank Grade, so the cell loop can read
                                        // grades.get(0) for every column.
                                        Lesson lesson = new Lesson();
                                        lesson.date = date;
                                        lesson.typeCode = quarterNameToId(date);
                                        lesson.grades.add(new Grade());

                                        subjects.add(lesson);
                                    }

                                    ArrayList<Lesson> grades = grades_.getGradesForSubject(subject.getName());

                                    String allGrades = "";
                                    for (Lesson lesson : grades) {
                                        // Summary lessons without a code get one from their date
                                        // text, so they can be matched against the placeholders.
                                        if(lesson.typeCode == 0)
                                            lesson.typeCode = quarterNameToId(lesson.date);

                                        for (Grade g : lesson.grades){
                                            if(allGrades.length() > 0) {
                                                allGrades = allGrades + " ";
                                            }
                                            allGrades = allGrades + g.mark;
                                        }
                                    }

                                    // Real grades replace the empty cell of their period
                                    for (Lesson lesson : grades) {
                                        // A real lesson takes over its placeholder's slot; a later
                                        // lesson with the same code then replaces the earlier one,
                                        // and a lesson whose code has no placeholder is appended
                                        // as an extra cell.
                                        int idx = indexOfGradeById(subjects, lesson.typeCode);
                                        if(-1 != idx) {
                                            subjects.remove(idx);
                                            subjects.add(idx, lesson);
                                        }
                                        else
                                            subjects.add(lesson);
                                    }

                                    Lesson[] subjectArray = new Lesson[subjects.size()];
                                    subjectArray = subjects.toArray(subjectArray);
                                    // Orders cells by ascending code, so the dates I четверть, II
                                    // четверть and Годовая give the codes 3002, 3003 and 3011,
                                    // read as I, II and Год. Arrays.sort on objects is stable, so
                                    // cells with equal codes keep their order.
                                    Arrays.sort(subjectArray, 0, subjects.size(), new Comparator<Lesson>() {
                                        @Override
                                        public int compare(Lesson o1, Lesson o2) {
                                            if(o1.typeCode == o2.typeCode)
                                                return 0;

                                            if(o1.typeCode < o2.typeCode)
                                                return -1;

                                            return 1;
                                        }

                                        @Override
                                        public boolean equals(Object obj) {
                                            return false;
                                        }
                                    });

                                    subjects = new ArrayList<>(Arrays.asList(subjectArray));

                                    TableRow row = (TableRow) LayoutInflater.from(tableLayout.getContext()).inflate(R.layout.grades_year_row, tableLayout, false);
                                    TextView title = (TextView) row.findViewById(R.id.subject_name);

                                    title.setText(subject.getName());

                                    TextView avg = (TextView) row.findViewById(R.id.subject_marks);

                                    LinearLayout grlayout = (LinearLayout) row.findViewById(R.id.period_container);
                                    for(int i = 0; i < subjects.size(); i++) {
                                        Lesson g = subjects.get(i);
                                        // Each cell shows only the first grade of its period.
                                        String subjectGrade = g.grades.get(0).mark;

                                        LinearLayout layout = (LinearLayout) LayoutInflater.from(tableLayout.getContext()).inflate(R.layout.grades_year_cell, grlayout, false);
                                        TextView info = (TextView) layout.findViewById(R.id.period_mark);

                                        info.setText(shortenMark(subjectGrade));

                                        // Non-numeric marks, such as pass words or a blank
                                        // placeholder, fail to parse and leave nGrade at 0, so
                                        // they get no colour; a mark of 4 gets the colour for 4.
                                        int nGrade = 0;
                                        try {
                                            nGrade = Integer.parseInt(subjectGrade);
                                        } catch (Exception e) {
                                        }

                                        if (nGrade > 0)
                                            info.setBackgroundColor(getGradeColor(nGrade));

                                        TextView quarterIdLabel = (TextView) layout.findViewById(R.id.period_label);
                                        // Codes with no label fall back to buildQuarterLabel with
                                        // the cell index, e.g. a cell at index 4 whose name
                                        // contains the quarter word reads 5.
                                        String label = quarterIdToLabel(g.typeCode);
                                        if((null == label || label.isEmpty()) && i < subjects.size())
                                            label = buildQuarterLabel(i, subjects.get(i).date);

                                        quarterIdLabel.setText(label);
                                        grlayout.addView(layout);
                                    }

                                    tableLayout.addView(row);
                                }
                            }
                        });
                    }

                        @Override
                        public void onFinished() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(hasBeenDestroyed())
                                        return;
                                    progress.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
            }
        }

        /**
         * Toggles the dated mark list under one subject row. Every tap requests the subject's
         * lessons for quarterId again. On expand the response fills the row's detail table, and on
         * collapse the table is only cleared once that response arrives.
         */
        private void loadSubjectDetails(final TableLayout tableLayout, final View row, final View icon, final Journal grades, final String quarterId, final Lesson2 subject)
        {
            // Looked up on the activity rather than the page, so it finds the first view with this
            // id in the window, which may belong to either page.
            final View progress2 = findViewById(R.id.grades_progress);
            progress2.setVisibility(View.VISIBLE);

            getSession().loadWithNotify(getSession().getCurrentIndex(), quarterId, subject.getId(), new Callback() {

                @Override
                public void onResult(final Object o) {
                    // Checked before posting, so that nothing is queued for a destroyed activity.
                    if(hasBeenDestroyed())
                        return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Lesson> subjectGrades = ((Journal) o).getGradesForSubject(subject.getName());

                            final TableLayout gradesTable = (TableLayout) row.findViewById(R.id.subject_details);
                            // The detail table's visibility is the toggle state: hidden means
                            // expand, shown means collapse.
                            if (gradesTable.getVisibility() == View.GONE) {

                                // Walks the lessons from last to first, so the list appears in the
                                // reverse of Journal order.
                                for(int i = subjectGrades.size() - 1; i >= 0; i--){
                                    Lesson lesson =  subjectGrades.get(i);

                                    if(null != lesson.grades && 0 < lesson.grades.size()) {
                                        for (int j = 0; j < lesson.grades.size(); j++) {
                                            final Grade grade = lesson.grades.get(j);
                                            // This row shadows the subject-row parameter only
                                            // inside the loop; after the loop, row again means the
                                            // subject row.
                                            TableRow row = (TableRow) LayoutInflater.from(tableLayout.getContext()).inflate(R.layout.grades_detail_row, gradesTable, false);

                                            // The date is written only on the first mark of each
                                            // lesson, so several marks from one lesson are grouped
                                            // under one date.
                                            if(j == 0) {
                                                TextView date = (TextView) row.findViewById(R.id.detail_date);
                                                date.setText(lesson.date);
                                            }

                                            final TextView mark = (TextView) row.findViewById(R.id.detail_mark);
                                            TextView label = (TextView) row.findViewById(R.id.detail_comment);
                                            label.setText(grade.comment);
                                            mark.setText(grades.convertMark(grade.mark));

                                            try {
                                                TextView weight = (TextView) row.findViewById(R.id.detail_weight);
                                                // Only weights above 1 are shown, e.g. 2.0 as
                                                // (x2.0), using the default locale's decimal
                                                // separator; other weights leave blank space. Any
                                                // exception while filling the weight is ignored, and
                                                // the row is still added.
                                                if (grade.weight > 1)
                                                    weight.setText(String.format("(x%.1f)", grade.weight));
                                                else
                                                    weight.setText("    ");

                                                weight.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {

                                            }

                                            gradesTable.addView(row);

                                            // Each mark row opens the lesson screen for its own
                                            // lesson.
                                            bindLessonClick(grades, lesson, row);
                                        }
                                    }
                                }

                                gradesTable.setVisibility(View.VISIBLE);
                                TextView details = (TextView) row.findViewById(R.id.subject_marks);
                                details.setVisibility(View.GONE);

                                ImageView imgAdd = (ImageView) icon;

                                imgAdd.setImageDrawable(ContextCompat.getDrawable(GradesActivity.this, R.drawable.ic_collapse));
                                imgAdd.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.expand_tint), PorterDuff.Mode.SRC_ATOP));
                            } else {
                                // Collapsing drops the rows, so the next expand rebuilds them from
                                // the new response.
                                gradesTable.removeAllViews();
                                gradesTable.setVisibility(View.GONE);
                                TextView details = (TextView) row.findViewById(R.id.subject_marks);
                                details.setVisibility(View.VISIBLE);

                                ImageView imgAdd = (ImageView) icon;

                                imgAdd.setImageDrawable(ContextCompat.getDrawable(GradesActivity.this, R.drawable.ic_expand));
                                imgAdd.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.expand_tint), PorterDuff.Mode.SRC_ATOP));
                            }

                            progress2.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onFinished() {
                    if(hasBeenDestroyed())
                        return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress2.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * Makes view open LessonActivity for the lesson's date and subject. The subject id comes
         * from the Journal's subject list by a case-insensitive match on _name: when several match
         * the last one wins, and when none matches LESSON_ID is not set.
         */
        final void bindLessonClick(final Journal grades_, final Lesson lesson, final View view) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String subjectName = lesson.subject;

                    Intent intent = new Intent(context, LessonActivity.class);

                    intent.putExtra("LESSON_DATE", lesson.date);
                    intent.putExtra("LESSON_NAME", subjectName);
                    intent.putExtra("LESSON_FROM_HISTORY","");

                    for(Lesson2 subject : grades_.getSubjects())
                    {
                        if(subject._name.equalsIgnoreCase(subjectName))
                            intent.putExtra("LESSON_ID", subject.getId());
                    }

                    startActivity(intent);
                }
            });
        }

        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {

            // Fixed at two pages; instantiateItem treats every position other than 0 as the year
            // page.
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        /**
         * An override from setPageTitle wins; otherwise each of the two positions has a fixed
         * default title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if(pageTitles.containsKey(position))
                return (CharSequence) pageTitles.get(position);
            else {
                if(position == 0)
                    return "ТЕКУЩИЕ";
                else
                    return "ИТОГИ";
            }
        }

        /**
         * A later call for the same position replaces the earlier title.
         */
        public void setPageTitle(int position, String title)
        {
            pageTitles.put(position, title);
        }

        /**
         * Inflates the page layout and starts its asynchronous load at once. The view is added to
         * the container before any data arrives, and the callbacks fill it in later.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout;
            if(position == 0) {
                layout = (ViewGroup) inflater.inflate(R.layout.grades_page_current, container, false);
                loadGradesTab(layout);
            }
            else {
                    layout = (ViewGroup) inflater.inflate(R.layout.grades_page_year, container, false);
                    loadYearTab(layout);
            }

            container.addView(layout);

            return layout;
        }

        /**
         * Requests one period's lessons and refills pageView's table. The callers here pass as
         * quarterId a period id, a period name or current. The progress view is shown first, then
         * hidden by fillGradesTable on a result or by the finish callback.
         */
        public void loadQuarterGrades(final ViewGroup pageView, final String quarterId) {

            if(null != getSession()) {
                final TableLayout tableLayout = (TableLayout) pageView.findViewById(R.id.grades_table);

                tableLayout.setTag("GradesPageId");

                final View progress = pageView.findViewById(R.id.grades_progress);
                progress.setVisibility(View.VISIBLE);
                progress.bringToFront();

                if(null != getSession()) {
                    getSession().loadLessons(getSession().getCurrentIndex(), quarterId, new Callback() {

                        @Override
                        public void onResult(final Object o) {

                            if(hasBeenDestroyed())
                                return;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    fillGradesTable((Journal) o, quarterId, pageView, tableLayout);
                                }
                            });
                        }

                        @Override
                        public void onFinished() {
                            if(hasBeenDestroyed())
                                return;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Looked up on the activity rather than pageView, so this
                                    // hides the first progress view with this id, which need not
                                    // be this page's.
                                    View progress = findViewById(R.id.grades_progress);
                                    progress.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}
