/*
 * Maps pager positions to school days, from the Monday on or before September 1 through May 31,
 * skipping Sundays so each week takes six pages. The constructor picks the school year from the
 * diary's current date and computes the page count. getPositionForDate and getDateForPosition
 * convert between dates and pages with the same seven-to-six folding. Subclasses supply the diary
 * and must return from instantiateItem the view they add, because isViewFromObject compares by
 * identity and destroyItem removes that object as a view.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;
import java.util.Date;

import obnotec.com.eldair.dnevnik.DiaryBase;

public abstract class SchoolWeekPagerAdapter extends PagerAdapter {
    public SchoolWeekPagerAdapter(Context ctx) {
        super();
        this.context = ctx;
        calendar = Calendar.getInstance();
        // getDiary runs here, in the base constructor, before subclass fields are set, so it must
        // not depend on them.
        calendar.setTime(getDiary().getNow());
        weekStart = Calendar.getInstance();
        yearEnd = Calendar.getInstance();
        // MONTH is zero-based: September to December belong to the school year starting this
        // calendar year, January to August to the one that started the year before.
        if (calendar.get(Calendar.MONTH) > Calendar.AUGUST)
        {
            weekStart.set(calendar.get(Calendar.YEAR), Calendar.SEPTEMBER, 1);
            yearEnd.set(calendar.get(Calendar.YEAR) + 1, Calendar.MAY, 31);
        }
        else {
            weekStart.set(calendar.get(Calendar.YEAR) - 1, Calendar.SEPTEMBER, 1);
            yearEnd.set(calendar.get(Calendar.YEAR), Calendar.MAY, 31);
        }


        while (weekStart.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
            weekStart.add(Calendar.DATE, -1);

        // Days from weekStart to the last day of its calendar year.
        itemCount = weekStart.getActualMaximum(Calendar.DAY_OF_YEAR) - weekStart.get(Calendar.DAY_OF_YEAR);
        //учитываем 6-дневные недели
        // One more than the last day's offset, so the last day gets its page.
        itemCount += yearEnd.get(Calendar.DAY_OF_YEAR) + 1;
        // Example: weekStart at day 240 of a 365-day year gives 125; adding May 31 at day 151 plus
        // one makes 277 days. The 39 full weeks become 234 pages and the 4 remaining days add 4,
        // for 238.
        itemCount = (itemCount / 7) * 6 + itemCount % 7;
    }

    protected int itemCount = 0;
    protected Calendar calendar;
    protected Calendar weekStart, yearEnd;
    protected Context context;

    public int getPositionForDate(Date date) {
        calendar.setTime(date);
        int position = calendar.get(Calendar.DAY_OF_YEAR);
        // For dates in the second calendar year, the day number is shifted by the days weekStart
        // has left in its year, so day 1 becomes the first offset past that year's end. Earlier
        // dates just subtract weekStart's day number.
        if (calendar.get(Calendar.YEAR) == yearEnd.get(Calendar.YEAR))
            position += (weekStart.getActualMaximum(Calendar.DAY_OF_YEAR) - weekStart.get(Calendar.DAY_OF_YEAR));
        else
            position -= weekStart.get(Calendar.DAY_OF_YEAR);
        // Folds the day offset into a page: offset 10 gives 1*6+3=9. A Sunday at offset 6 gives 6,
        // the same page as the next Monday at offset 7, so a Sunday opens the following Monday.
        // Dates outside the range clamp to the first or last page.
        position = (position / 7) * 6 + position % 7;
        if (position < 0)
            position = 0;
        if (position >= getCount())
            position = getCount() - 1;
        return position;
    }

    public Date getDateForPosition(int position) {
        //если выйти за год, все сломается, но такой чтоб очень надо мы не будем
        position = (position / 6) * 7 + position % 6;
        if (position <= weekStart.getActualMaximum(Calendar.DAY_OF_YEAR) - weekStart.get(Calendar.DAY_OF_YEAR)) {
            Calendar c = (Calendar) weekStart.clone();
            // roll changes only the day of year and keeps the year, which holds because this
            // branch stays within weekStart's year.
            c.roll(Calendar.DAY_OF_YEAR, position);
            return c.getTime();
        }
        Calendar c = (Calendar) yearEnd.clone();
        // Later offsets count from January 1 of yearEnd's year. With 125 days left in the first
        // year, offset 126 rolls by 0 and lands on January 1.
        c.set(Calendar.DAY_OF_YEAR, 1);
        c.roll(Calendar.DAY_OF_YEAR,  position - (weekStart.getActualMaximum(Calendar.DAY_OF_YEAR) - weekStart.get(Calendar.DAY_OF_YEAR)) - 1);

        return c.getTime();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View)obj);
    }


    public abstract DiaryBase getDiary();

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public int getCount() {
        return itemCount;
    }
}
