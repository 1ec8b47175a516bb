/*
 * Base RecyclerView adapter with one item per school day, Sundays excluded, from the Monday on or
 * before September 1 through May 31. The constructor derives this range from the source diary's
 * current date and sets itemCount; subclasses create and bind the views.
 */
package obnotec.com.eldair;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import obnotec.com.eldair.dnevnik.DiaryBase;

public abstract class WeekAdapter extends RecyclerView.Adapter {
    public static class WeekViewHolder  extends RecyclerView.ViewHolder {

        public WeekViewHolder(View v) {
            super(v);
        }
    }

    public WeekAdapter(Context ctx, DiaryBase source) {
        super();
        this.context = ctx;
        // Assigned before getSource is called below, since the constructor reads the current date
        // through it.
        this.source = source;
        calendar = Calendar.getInstance();
        calendar.setTime(getSource().getNow());
        yearStart = Calendar.getInstance();
        yearEnd = Calendar.getInstance();
        // Zero-based MONTH: September to December start the school year in this calendar year,
        // January to August in the year before.
        if (calendar.get(Calendar.MONTH) > Calendar.AUGUST)
        {
            yearStart.set(calendar.get(Calendar.YEAR), Calendar.SEPTEMBER, 1);
            yearEnd.set(calendar.get(Calendar.YEAR) + 1, Calendar.MAY, 31);
        }
        else {
            yearStart.set(calendar.get(Calendar.YEAR) - 1, Calendar.SEPTEMBER, 1);
            yearEnd.set(calendar.get(Calendar.YEAR), Calendar.MAY, 31);
        }

        while (yearStart.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
            yearStart.add(Calendar.DATE, -1);

        itemCount = yearStart.getActualMaximum(Calendar.DAY_OF_YEAR) - yearStart.get(Calendar.DAY_OF_YEAR);
        //учитываем 6-дневные недели
        // One more than the last day's offset, so the last day gets its item.
        itemCount += yearEnd.get(Calendar.DAY_OF_YEAR) + 1;
        // Example: 277 days fold into 39*6 + 4 = 238 items.
        itemCount = (itemCount / 7) * 6 + itemCount % 7;

    }

    protected int itemCount = 0;
    protected Context context;
    protected DiaryBase source;
    protected Calendar calendar, yearStart, yearEnd;


    private DiaryBase getSource()
    {
        return this.source;
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }
}
