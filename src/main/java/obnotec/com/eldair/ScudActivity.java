/*
 * Shows a paged journal list in a RecyclerView, with a date header row ahead of each day's
 * entries, inside a swipe-to-refresh layout. onCreate wires the adapter and an endless scroll
 * listener, computes today's and yesterday's date strings, shows any cached data from the session,
 * then requests the first page. Every load goes through loadPage, whose callback hands the result
 * to showBase and then stops the spinner. showBase rebuilds the row list on the UI thread and
 * replaces the adapter's items.
 */
package obnotec.com.eldair;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import obnotec.com.eldair.dnevnik.core.ScudBase;

public class ScudActivity extends DnevnikActivity {

	ItemsUpdatable adapter;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter2;
	private RecyclerView.LayoutManager layoutManager;
	private String todayDate;
	private String yesterdayDate;
	EndlessScrollListener scrollListener;

	/**
	 * Matches case-insensitively against strings computed once in onCreate, so only dates in the
	 * DateUtils.formatDate form become the today or yesterday label; any other date is returned
	 * unchanged.
	 */
	private String toRelativeDayLabel(final String date) {
		if (date.equalsIgnoreCase(todayDate)) {
			return "Сегодня";
		}

		if (date.equalsIgnoreCase(yesterdayDate)) {
			return "Вчера";
		}

		return date;
	}

	void showBase(final ScudBase base) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Copying into a new list keeps the header rows out of base._arr.
				ArrayList<ScudBase.JournalEntry> items = new ArrayList<>();
				items.addAll(base._arr);

				// insert a day header before the first entry of each date
				String prevDate = "";
				// Example: dates A, A, B become header A, A, A, header B, B. After a header is
				// inserted at i, the loop moves on to the shifted entry, whose date now equals
				// prevDate, so that entry gets no second header.
				for (int i = 0; i < items.size(); i++) {
					if (!prevDate.equalsIgnoreCase(items.get(i).getDate())) {
						prevDate = items.get(i).getDate();
						items.add(i, base.new JournalEntry(ScudBase.Direction.In, toRelativeDayLabel(prevDate), ""));
					}
				}
				adapter.setItems(items);
			}
		});
	}
	protected void loadPage(final int page) {
		showProgress(true);
		getSession().loadScud(getSession().getCurrentIndex(), page, false, new Callback() {
			@Override
			public void onResult(Object data) {
				showBase((ScudBase) data);
				showProgress(false);
			}

			@Override
			public void onFinished() {
				showProgress(false);
			}
		});
	}

	protected void showProgress(final boolean refreshing) {
		final SwipeRefreshLayout refreshLayout = findViewById(R.id.d1);
		// Posting to the view runs setRefreshing on the UI thread, so the load callbacks can call
		// this directly.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(refreshing);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o);

		setTitle(R.string.i0);

		recyclerView = findViewById(R.id.l1);
		recyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new ScudAdapter();
		adapter2 = (RecyclerView.Adapter) adapter;
		recyclerView.setAdapter(adapter2);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		scrollListener = new EndlessScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// Integer division turns the item count into a page number, e.g. 25 items request
				// page 2.
				loadPage(totalItemsCount / 10);
			}
		};
		recyclerView.addOnScrollListener(scrollListener);

		// Computed only once, so the relative labels stay tied to the day the activity was
		// created.
		Calendar today_cal = Calendar.getInstance();
		today_cal.setTime(new Date());
		todayDate = DateUtils.formatDate(today_cal.getTime());
		today_cal.add(Calendar.DAY_OF_YEAR, -1);
		yesterdayDate = DateUtils.formatDate(today_cal.getTime());

		// Cached data is shown at once, and the loadPage call at the end of onCreate then replaces
		// it.
		final ScudBase cachedBase = getSession().getScud(getSession().getCurrentIndex(), -1);
		if (cachedBase != null) {
			showBase(cachedBase);
		}

		final SwipeRefreshLayout refreshLayout = findViewById(R.id.d1);
		refreshLayout.setProgressViewOffset(false, 0, 100);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.a));

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!NetworkUtils.isNetworkAvailable(ScudActivity.this)) {
					showProgress(false);
					Toast.makeText(ScudActivity.this, "Невозможно обновить информацию: отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
					return;
				}

				loadPage(-1);
			}
		});

		loadPage(-1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
