/*
 * Shows a screen with two account balances, a last-update time and a scrollable sales history
 * grouped under day headers, all for the session's current index. onCreate sets up the list and
 * calls loadData, which requests the account totals. If no start date is known yet, loadData also
 * requests quarters, and handleQuarters takes the first quarter's start as startDate before
 * calling loadMeals up to today. Results pass through showMealHistory to renderMealHistory on the
 * UI thread, which builds header, sale, NoData and More rows for MarksAdapter. A click from the
 * adapter's listener calls loadEarlier, which moves startDate back a year and appends the older
 * rows.
 */
package obnotec.com.eldair

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Calendar
import java.util.Date
import obnotec.com.eldair.dnevnik.AccountsList
import obnotec.com.eldair.dnevnik.QuartersBase
import obnotec.com.eldair.dnevnik.SaleItem
import obnotec.com.eldair.dnevnik.SalesReport

class MealActivity : DnevnikActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    private var mealAdapter: MarksAdapter? = null

    /**
     * Set once in onCreate to yesterday's date three years back; a More row is appended only while
     * startDate is still after it.
     */
    private lateinit var limitDate: Date
    /**
     * Null until quarters arrive, then the lower bound of everything loaded; loadEarlier and
     * renderMealHistory both dereference it with !!, so they require it to be set.
     */
    private var startDate: Date? = null

    /**
     * Filled in onCreate from the device clock; relativeDateLabel compares against them
     * case-insensitively to swap in the words for today and yesterday.
     */
    private var todayString: String = ""
    private var yesterdayString: String = ""

    private fun relativeDateLabel(date: String): String {
        return when {
            date.equals(todayString, ignoreCase = true) -> "Сегодня"
            date.equals(yesterdayString, ignoreCase = true) -> "Вчера"
            else -> date
        }
    }

    /**
     * Walks the report items in order and emits a header row whenever the formatted date differs
     * from the previous one, then the sale itself; sales on days A, A, B give [header A, s1, s2,
     * header B, s3].
     */
    private fun renderMealHistory(mealHistory: SalesReport, fetchMore: Boolean) {
        val out = ArrayList<Any>()

        val todayString = DateUtils.formatDate(today)

        var prevDate = ""
        mealHistory.items.indices.forEach { i ->
            val sale = mealHistory.items[i] as SaleItem
            val date = sale.formatDate()
            Log.d("MealActivity", String.format("date - %d) %s", i, date))
            date.equals(todayString, ignoreCase = true)
            if (!prevDate.equals(date, ignoreCase = true)) {
                prevDate = (mealHistory.items[i] as SaleItem).formatDate()

                val label = relativeDateLabel(prevDate)
                val dateItem = SaleItem(label)
                out.add(dateItem)
                Log.d("MealActivity", String.format("add date - %d) %s", i, prevDate))
            }

            out.add(sale)
        }

        // Dropping the old More row and placeholders first keeps them from staying in the middle
        // of the list once the older batch is appended after them.
        if (fetchMore) {
            mealAdapter?.removeMoreItem()
            mealAdapter?.removePlaceholders()
        }

        val isEmpty = out.isEmpty()
        // A fresh load, or a fetch-more that returned nothing, gets a date header at index 0 and a
        // NoData row at index 1; on a fresh load with items these land ahead of the first date
        // header, except when that header is the report's to date itself (that day has sales).
        val dateToLabel = relativeDateLabel(mealHistory.dateTo)
        if (isEmpty || !fetchMore && (out[0] as SaleItem).dateTime != dateToLabel) {
            val dateItem = SaleItem(dateToLabel)

            out.add(0, dateItem)

            val noDataItem = SaleItem()
            noDataItem.kind = SaleItem.ItemKind.NoData
            out.add(1, noDataItem)
        }

        // For an empty response the rows become [to-date header, NoData, from-date header], so the
        // empty span still shows both of its bounds.
        if (isEmpty) {
            val dateFromLabel = relativeDateLabel(mealHistory.dateFrom)
            val dateItem = SaleItem(dateFromLabel)

            out.add(dateItem)
        }

        // The More row is labelled with the report's from date; a click on it leads to loadEarlier
        // fetching the year before startDate.
        if (startDate!!.after(limitDate)) {
            val moreText = relativeDateLabel(mealHistory.dateFrom)
            val moreItem = SaleItem(moreText)
            moreItem.kind = SaleItem.ItemKind.More
            out.add(moreItem)
        }

        // A fresh load replaces every row, while a fetch-more appends to what the adapter already
        // holds.
        if (!fetchMore) {
            mealAdapter?.clearItems()
        }
        mealAdapter!!.addItems(out)
    }

    /**
     * Midnight of the current day in the default time zone; it is the upper bound of every fresh
     * load and the end of the range label.
     */
    val today: Date
        // Returns today date
        get() {
            val res = Calendar.getInstance()
            res.time = Date()
            res[Calendar.HOUR_OF_DAY] = 0
            res[Calendar.MINUTE] = 0
            res[Calendar.SECOND] = 0
            res[Calendar.MILLISECOND] = 0
            return res.time
        }

    /**
     * If startDate is D, the request covers D minus one year up to D as a fetch-more. startDate
     * becomes the new lower bound, so repeated calls walk back one year at a time.
     */
    fun loadEarlier() {
        val endDate = startDate

        val calendar: Calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.YEAR, -1)

        startDate = calendar.time
        loadMeals(startDate!!, endDate!!, true)
    }

    /**
     * An empty quarters list returns without setting startDate or loading anything, so the next
     * loadData asks for quarters again.
     */
    fun handleQuarters(quarters: QuartersBase) {
        if (quarters.quarters.size == 0) return

        val date = DateUtils.parseDate(quarters.quarters[0].dateFrom)
        startDate = date
        loadMeals(date, today)
    }

    /**
     * Both callbacks reveal the b0 text and hide the d0 progress. A null result is handled like
     * onFinished. A report is rendered, and then b0 shows "(startDate-today)" in dd.MM.yy form.
     */
    fun loadMeals(from: Date, to: Date, fetchMore: Boolean = false) {
        getSession().loadCalendarRange(session.currentIndex, from, to, object : Callback {
            override fun onResult(data: Any?) {
                findViewById<TextView?>(R.id.b0)?.visibility = View.VISIBLE
                findViewById<ProgressBar?>(R.id.d0)?.visibility = View.GONE

                if (data == null) {
                    updateListVisibility(null, fetchMore)
                    findViewById<ProgressBar?>(R.id.P0)?.visibility = View.GONE
                    return
                }

                val mealHistory = data as SalesReport
                showMealHistory(mealHistory, fetchMore)
                updateListVisibility(mealHistory, fetchMore)

                findViewById<TextView?>(R.id.b0)?.let {
                    it.text = "(%s-%s)".format(
                        DateUtils.formatWithPattern(startDate, "dd.MM.yy"),
                        DateUtils.formatWithPattern(today, "dd.MM.yy")
                    )
                }
            }

            override fun onFinished() {
                findViewById<TextView?>(R.id.b0)?.visibility = View.VISIBLE
                findViewById<ProgressBar?>(R.id.d0)?.visibility = View.GONE
                updateListVisibility(null, fetchMore)
                findViewById<ProgressBar?>(R.id.P0)?.visibility = View.GONE
            }
        })
    }

    /**
     * Only a missing report on a fresh load hides the list and shows the M0 text; a failed
     * fetch-more leaves the rows already loaded visible.
     */
    fun updateListVisibility(mealHistory: SalesReport?, fetchMore: Boolean) {
        if (mealHistory == null && !fetchMore) {
            recyclerView?.visibility = View.GONE
            (findViewById<View>(R.id.M0) as TextView).visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            findViewById<View?>(R.id.M0)?.visibility = View.GONE
        }
    }

    /**
     * Rendering goes through runOnUiThread because it changes the adapter's rows.
     */
    fun showMealHistory(mealHistory: SalesReport, fetchMore: Boolean) {
        runOnUiThread { renderMealHistory(mealHistory, fetchMore) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.j)
        setSupportActionBar(findViewById<Toolbar>(R.id.U1))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.g0)
        recyclerView = findViewById<View>(R.id.c1) as RecyclerView
        recyclerView?.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this)
        recyclerView?.setLayoutManager(layoutManager)

        mealAdapter = MarksAdapter().apply {
            setListener(object : MarksAdapter.OnItemClickListener {
                override fun onItemClick(item: SaleItem, position: Int) {
                    loadEarlier()
                }
            })
        }
        adapter = mealAdapter
        recyclerView?.setAdapter(adapter)

        // use a linear layout manager
        recyclerView?.setLayoutManager(LinearLayoutManager(this))

        // Yesterday comes from the same calendar, which is then rolled back three years; rolling
        // the year field changes only the year, so limitDate is yesterday's date three years
        // earlier.
        val cal = Calendar.getInstance()
        cal.time = Date()
        todayString = DateUtils.formatDate(cal.time)
        cal.add(Calendar.DAY_OF_YEAR, -1)
        yesterdayString = DateUtils.formatDate(cal.time)

        cal.roll(Calendar.YEAR, -3)
        limitDate = cal.time

        findViewById<TextView?>(R.id.b0)?.visibility = View.GONE
        findViewById<ProgressBar?>(R.id.d0)?.visibility = View.VISIBLE

        loadData()
        val refreshLayout = findViewById<View>(R.id.d1) as SwipeRefreshLayout
        refreshLayout.setProgressViewOffset(false, 0, 100)
        // Without a network connection the pull only stops the spinner and shows a toast;
        // otherwise it reloads balances and meals.
        refreshLayout.setOnRefreshListener {
            if (!NetworkUtils.isNetworkAvailable(this@MealActivity)) {
                setRefreshing(false)
                Toast.makeText(
                    this@MealActivity,
                    "Невозможно обновить информацию: отсутствует интернет соединение",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnRefreshListener
            }
            loadData()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The change is posted to the refresh layout, so callbacks can call this; the flag takes
     * effect when the view handles the message.
     */
    private fun setRefreshing(isRefreshing: Boolean) {
        val refreshLayout = findViewById<View>(R.id.d1) as SwipeRefreshLayout
        refreshLayout.post {
            refreshLayout.isRefreshing = isRefreshing
        }
    }

    /**
     * The balances callback fills B and I0 with ruble amounts and y0 with the last update time.
     * Because loadEarlier has already moved startDate back, a reload with a known startDate
     * fetches the whole span shown so far in one fresh request.
     */
    fun loadData() {
        var saldoCallback: Callback = object : Callback {
            override fun onResult(resObject: Any?) {
                runOnUiThread {
                    val info = resObject as AccountsList
                    (findViewById<View>(R.id.B) as TextView).text = "%s₽".format(info.secondAccountValue)
                    (findViewById<View>(R.id.I0) as TextView).text = "%s₽".format(info.firstAccountValue)

                    val lastUpdate = DateUtils.parseDate(info.lastUpdate)
                    (findViewById<View>(R.id.y0) as TextView).text =
                        DateUtils.formatWithPattern(lastUpdate, "hh:mm dd.MM.yy")

                    setRefreshing(false)
                }
            }

            override fun onFinished() {
                setRefreshing(false)
            }
        }

        setRefreshing(true)
        session.loadReports(session.currentIndex, saldoCallback)

        setRefreshing(true)
        // With startDate known, the spinner is switched off right after the meal request is
        // issued; otherwise it stays on until the quarters callback answers.
        if (startDate != null) {
            loadMeals(startDate!!, today, false)
            setRefreshing(false)
        } else
            session.loadQuarters(session.currentIndex, object : Callback {
                override fun onResult(data: Any?) {
                    handleQuarters(data as QuartersBase)
                    setRefreshing(false)
                }

                override fun onFinished() {
                    setRefreshing(false)
                }
            })
    }
}
