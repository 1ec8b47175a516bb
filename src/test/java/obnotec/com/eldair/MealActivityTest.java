package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.SalesReport;

/** The canteen screen against the stand-in's canteen data: balances, sales and top-ups, the earlier year. */
@RunWith(RobolectricTestRunner.class)
public class MealActivityTest extends StandInTest {

    /** The list as shown: "# date" headers, "- none" rows, "more", and "sum product" rows (sum marked * when highlighted). */
    private static List<String> rows(RecyclerView list, int highlight) {
        // Every position gets a new holder from createViewHolder/bindViewHolder instead of a
        // laid-out child, so rows scrolled out of sight are read too.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, type);
            adapter.bindViewHolder(h, i);
            // View type 0 is a sale, 1 a date header, 2 the no-data row; any other type is taken
            // to be the "more" row.
            if (type == 0) {
                TextView sum = h.itemView.findViewById(R.id.sale_sum);
                // The star comes from comparing the sum's text colour with the given colour int,
                // so a highlighted top-up reads like "+150.00₽* Пополнение, …".
                out.add(sum.getText() + (sum.getCurrentTextColor() == highlight ? "*" : "") + " "
                        + ((TextView) h.itemView.findViewById(R.id.sale_product)).getText());
            } else if (type == 1) {
                out.add("# " + ((TextView) h.itemView.findViewById(R.id.sale_date)).getText());
            } else if (type == 2) {
                out.add("- " + ((TextView) h.itemView.findViewById(R.id.no_data_text)).getText());
            } else {
                out.add("more");
            }
        }
        return out;
    }

    private static List<String> clickMore(RecyclerView list, int highlight) {
        // The last position is the "more" row. Scrolling to it makes the RecyclerView create its
        // holder, because findViewHolderForAdapterPosition gives null for positions that are not
        // laid out.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        HostSupport.settle();
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        // The second settle lets the load that the click starts finish before the list is read
        // again.
        HostSupport.settle();
        return rows(list, highlight);
    }

    @Test
    public void balancesSalesAndTopUpsThenTheEarlierYear() throws Exception {
        final DiaryBase session = GradesActivityTest.signIn("ivanova", "parol-1").getSession();
        // the balances are fetched first, so that the screen's sales request is the only job running
        AccountsList accounts = (AccountsList) GradesActivityTest.load(cb -> session.loadReports(0, cb));
        MealActivity a = Robolectric.buildActivity(MealActivity.class).setup().get();
        HostSupport.settle();

        assertEquals(accounts.getFirstAccountValue() + "₽", ((TextView) a.findViewById(R.id.I0)).getText().toString());
        assertEquals(accounts.getSecondAccountValue() + "₽", ((TextView) a.findViewById(R.id.B)).getText().toString());

        RecyclerView list = a.findViewById(R.id.c1);
        int highlight = a.getResources().getColor(R.color.amount_highlight);
        List<String> rows = rows(list, highlight);
        // a fresh load opens with today's header, over today's operations or else its no-data
        // row, and ends with "more"
        assertEquals("# Сегодня", rows.get(0));
        // Index of the first body row after today's header; it moves past the no-data row when
        // today has nothing.
        int first = rows.get(1).equals("- Нет операций") ? 2 : 1;
        // Without the no-data row, row 1 must be a signed amount in roubles.
        assertTrue(rows.toString(), first == 2 || rows.get(1).matches("[-+][\\d.]+₽.*"));
        assertEquals("more", rows.get(rows.size() - 1));
        // sales and top-ups in one list, newest day first; top-ups carry a plus and the highlight
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        Date previous = null;
        boolean topUp = false, sale = false;
        // The trailing "more" row is left out of the walk.
        for (String r : rows.subList(first, rows.size() - 1)) {
            if (r.startsWith("# ")) {
                // "Вчера" has no printed date, so it stands for now minus 86400000 ms; other
                // headers are parsed as dd.MM.yyyy. Because before() is strict, the same day
                // appearing twice fails.
                Date d = r.equals("# Вчера") ? new Date(System.currentTimeMillis() - 86400000L) : day.parse(r.substring(2));
                assertTrue(rows.toString(), previous == null || d.before(previous));
                previous = d;
            } else if (r.startsWith("+")) {
                assertTrue(r, r.matches("\\+[\\d.]+₽\\* Пополнение, .+"));
                topUp = true;
            } else {
                assertTrue(r, r.matches("-[\\d.]+₽ .+"));
                sale = true;
            }
        }
        assertTrue(topUp && sale);

        // "more" loads the year before the quarter's start, appended under the shown list
        List<String> after = clickMore(list, highlight);
        assertTrue(after.size() > rows.size());
        // Everything shown before, without its "more", stays unchanged as the prefix.
        assertEquals(rows.subList(0, rows.size() - 1), after.subList(0, rows.size() - 1));
        assertEquals("more", after.get(after.size() - 1));
        // the year before that has no operations: its two ends with the no-data row between them
        List<String> empty = clickMore(list, highlight);
        assertEquals(after.subList(0, after.size() - 1), empty.subList(0, after.size() - 1));
        // The earlier rows minus "more" are kept, then a header, the no-data row, a header and
        // "more" are added. So empty.size() equals after.size() - 1 + 4, which makes the
        // expression 4.
        assertEquals(empty.toString(), 4, empty.size() - after.size() + 1);
        assertTrue(empty.get(after.size() - 1).startsWith("# 01.09."));
        assertEquals("- Нет операций", empty.get(after.size()));
        assertTrue(empty.get(after.size() + 1).startsWith("# 01.09."));
        assertEquals("more", empty.get(empty.size() - 1));
    }

    @Test
    public void operationsOfTodayStandUnderTodaysHeaderWithoutTheNoDataRow() throws Exception {
        GradesActivityTest.signIn("ivanova", "parol-1");
        MealActivity a = Robolectric.buildActivity(MealActivity.class).setup().get();
        HostSupport.settle();

        // The iso pattern writes 12:15:00 as literal text, so both made-up sales fall at midday.
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy"), iso = new SimpleDateFormat("yyyy-MM-dd'T'12:15:00");
        Date now = new Date(), yesterday = new Date(now.getTime() - 86400000L);
        JSONArray sales = new JSONArray();
        for (Date d : new Date[]{now, yesterday})
            sales.put(new JSONObject().put("dateTime", iso.format(d)).put("sum", "-95.50").put("productName", "Комплексный обед"));
        // Passing the report to showMealHistory directly leaves the network out, so the rows
        // depend only on the two items built above.
        a.showMealHistory(SalesReport.fromJSON(new JSONObject().put("_from", day.format(yesterday)).put("_to", day.format(now)).put("Items", sales)), false);

        List<String> rows = rows(a.findViewById(R.id.c1), a.getResources().getColor(R.color.amount_highlight));
        assertEquals(rows.toString(), "# Сегодня", rows.get(0));
        // The sale sits directly under today's header, with no no-data row between them.
        assertEquals(rows.toString(), "-95.50₽ Комплексный обед", rows.get(1));
        assertEquals(rows.toString(), "# Вчера", rows.get(2));
    }
}
