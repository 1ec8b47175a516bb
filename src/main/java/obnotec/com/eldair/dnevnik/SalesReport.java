/*
 * Builds a purchase history for a date range from two server responses, one of sales and one of
 * account transactions, and caches it as JSON through FileCache. download runs parseResponse,
 * which merges both lists into one list ordered newest first. It skips any transaction whose id is
 * already present among the sales. download then writes saveToJSON output under the given cache
 * name. fromJSON rebuilds a report from that saved form, whose keys are _lastUpdate, _from, _to
 * and Items.
 */
package obnotec.com.eldair.dnevnik;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.FileCache;

public class SalesReport  extends FileCache {

    /**
     * Raw list of SaleItem. parseResponse replaces it as a whole, and loadFromJSON clears it in
     * place.
     */
    private List items = new ArrayList<SaleItem>();

    protected String lastUpdate = "";
    protected String dateFrom = "";
    protected String dateTo = "";

    public String getDateFrom() {
        return this.dateFrom;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List getItems() {
        return this.items;
    }

    public String getDateTo() {
        return this.dateTo;
    }

    /**
     * Returns true only when the first response has errorCode "0" and a sales array and the second
     * has a transactions array. The merged list is assigned only at the end, so on failure the
     * items stay as they were, though lastUpdate, dateFrom and dateTo may already have changed.
     */
    protected boolean parseResponse(Context context, Date dateFrom, Date dateTo, String json_response, String json_response_2) {
        boolean result = false;
        try {
            JSONObject jsonResponse = new JSONObject(json_response);

            if (!jsonResponse.optString("errorCode").equals("0")) {
                //API error
                return result;
            }

            lastUpdate = jsonResponse.optString("serverTimestamp");
            this.dateFrom = DateUtils.formatDate(dateFrom);
            this.dateTo = DateUtils.formatDate(dateTo);

            JSONArray arrSales = jsonResponse.getJSONArray("sales");

            // Puts newer timestamps first, so an item at 10:00 goes before one at 09:00. Two items
            // with equal timestamp and transaction id compare as 0, so the set keeps only the
            // first. Any other pair with equal timestamps gets 1, so both stay, in the order they
            // were added.
            Comparator<SaleItem> comparator = new Comparator<SaleItem>() {
                public int compareItems(SaleItem lhs, SaleItem rhs) {
                    if (lhs.dateTime.equals(rhs.dateTime) && lhs.transactionId.equals(rhs.transactionId)) {
                        return 0;
                    }

                    if (DateUtils.parseDate(lhs.dateTime).after(DateUtils.parseDate(rhs.dateTime))) {
                        return -1;
                    }

                    return 1;
                }

                @Override
                public int compare(SaleItem lhs, SaleItem rhs) {
                    return compareItems(lhs, rhs);
                }
            };

            Set<SaleItem> items = new TreeSet<SaleItem>(comparator);
            // Records the sales' transaction ids so that matching transactions in the second loop
            // are dropped.
            Set<String> listIdTransactions = new HashSet<String>();

            for (int i = 0; i < arrSales.length(); i++) {
                JSONObject dayInfo = arrSales.getJSONObject(i);
                SaleItem item = new SaleItem();
                item.loadFromSalesJSON(dayInfo);
                items.add(item);
                // A sale without a transactionid adds the empty string, and then every transaction
                // without an id is dropped as well.
                listIdTransactions.add(item.transactionId);
            }

            JSONObject jsonResponse_2 = new JSONObject(json_response_2);
            JSONArray arrTransactions = jsonResponse_2.getJSONArray("transactions");

            for (int i = 0; i < arrTransactions.length(); i++) {
                JSONObject dayInfo = arrTransactions.getJSONObject(i);
                SaleItem item = new SaleItem();
                item.loadFromTransactionJSON(dayInfo);

                if (!listIdTransactions.contains(item.transactionId)) {
                   items.add(item);
                }
            }

            // Copies the sorted set into a plain list, keeping the newest-first order.
            this.items = new ArrayList<SaleItem>(items);
            result = true;
        } catch (Exception ex) {
            //do nothing
        }
        return result;
    }

    /**
     * Clears the list in place, so a list obtained earlier from getItems sees the reload. Items
     * come back in their saved order and are not re-sorted.
     */
    public void loadFromJSON(JSONObject data) {

        try {
            lastUpdate = data.optString("_lastUpdate");
            dateFrom = data.optString("_from");
            dateTo = data.optString("_to");

            if (this.items != null) {
                this.items.clear();
            } else {
                this.items = new ArrayList<>();
            }

            JSONArray arrItems = data.optJSONArray("Items");

            if (arrItems != null) {
                for (int i = 0; i < arrItems.length(); i++) {
                    SaleItem item = new SaleItem();
                    item.loadFromSavedJSON(arrItems.getJSONObject(i));
                    this.items.add(item);
                }
            }
        } catch (Exception ex) {
            //do nothing;
        }

    }

    /**
     * Any failure, such as a null or non-SaleItem element, returns null rather than a partial
     * object.
     */
    public JSONObject saveToJSON() {
        try {
            JSONObject result = new JSONObject();
            result.put("class_id", this.getClass().getCanonicalName());
            result.put("_lastUpdate", lastUpdate);
            result.put("_from", dateFrom);
            result.put("_to", dateTo);

            JSONArray arrItems = new JSONArray();

            List aItems = getItems();
            for (int i = 0; i < aItems.size(); i++) {
                SaleItem item = (SaleItem) aItems.get(i);
                JSONObject jsonItem = item.saveToJSON();
                arrItems.put(jsonItem);
            }
            result.put("Items", arrItems);
            return result;
        } catch (Exception ex) {
            //do nothing
        }
        return null;
    }

    /**
     * Returns null for an empty first response or a failed parse, so nothing is cached in those
     * cases. A report with no items is still written to the cache.
     */
    public static SalesReport download(Context context, Date dateFrom, Date dateTo, String json_response, String json_response_2, String sCacheFileName) {
        if (json_response == null || json_response.isEmpty()) {
            return null;
        }
        SalesReport sales = new SalesReport();
        if (!sales.parseResponse(context, dateFrom, dateTo, json_response, json_response_2)) {
            return null;
        }
        sales.saveDocument(context, sCacheFileName, sales.saveToJSON());
        return sales;
    }

    /**
     * loadFromJSON catches its own errors, so this returns a report, possibly empty, even for
     * malformed input.
     */
    public static SalesReport fromJSON(JSONObject saved_data) {
        try {
            SalesReport result = new SalesReport();
            result.loadFromJSON(saved_data);
            return result;
        } catch (Exception ex) {
            return null;
        }
    }
}
