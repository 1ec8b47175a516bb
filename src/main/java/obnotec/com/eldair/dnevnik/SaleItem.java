/*
 * One row of a purchase history: a timestamp, product, quantity, amount and account type, plus a
 * transaction id and type. Every value is a string except the type ids. Three loaders fill it from
 * different JSON shapes: sales records, account transactions, and the saved form that saveToJSON
 * writes, each with its own key names. kind defaults to Normal; no loader sets it and saveToJSON
 * does not store it.
 */
package obnotec.com.eldair.dnevnik;

import org.json.JSONObject;

import obnotec.com.eldair.DateUtils;

public class SaleItem {

    public enum ItemKind {
        Normal,
        Date,
        NoData,
        More
    }

    public String dateTime;
    /**
     * Reformats dateTime as day.month.year with two-digit day and month. It falls back to the raw
     * dateTime when parsing or formatting throws or produces null or empty text.
     */
    public String formatDate() {
        try {
            String res = DateUtils.formatWithPattern(DateUtils.parseDate(dateTime), "dd.MM.yyyy");
            if (res == null || res.isEmpty()) {
                return dateTime;
            }
            return res;
        } catch (Exception ex) {
            return dateTime;
        }
    }

    public String productId;
    public String productName;
    public String quantity;
    public String sum;
    public String discount;

    public int accountTypeId;
    public String accountTypeName;

    public String transactionId = "";
    public String transactionTypeName = "";
    public int transactionTypeId = 0;

    public ItemKind kind = ItemKind.Normal;

    /**
     * Leaves dateTime null until a loader runs.
     */
    public SaleItem() {
        this(null);
    }

    public SaleItem(String date) {
        dateTime = date;
        productId = "";
        productName = "";
        quantity = "";
        sum = "";
        discount = "";

        accountTypeId = 0;
        accountTypeName = "";
        kind = ItemKind.Normal;
    }

    /**
     * Sales are debits, so the amount gets a leading minus: "45.50" becomes "-45.50", and a
     * missing sum gives "-" alone. The transaction type fields are reset, because sales records
     * carry none.
     */
    public void loadFromSalesJSON(JSONObject data) {
        dateTime = data.optString("timestamp");

        accountTypeId = data.optInt("account_type");
        accountTypeName = data.optString("account_name");
        sum = String.format("-%s", data.optString("sum"));

        productId = data.optString("productid");
        productName = data.optString("productname");
        quantity = data.optString("quantity");
        discount = data.optString("discount");

        transactionId = data.optString("transactionid");
        transactionTypeId = 0;
        transactionTypeName = "";
    }

    /**
     * Only transaction type 2 gets a leading plus, so "100" becomes "+100"; other types keep the
     * sum as sent. productName is always replaced by "type name, account name", which overwrites
     * the productname read above. The transaction id comes from the key id here.
     */
    public void loadFromTransactionJSON(JSONObject data) {
        dateTime = data.optString("timestamp");

        accountTypeId = data.optInt("accounttypeid");
        accountTypeName = data.optString("accounttypename");
        sum = data.optString("sum");

        productId = data.optString("productid");
        productName = data.optString("productname");
        quantity = data.optString("quantity");
        discount = data.optString("discount");

        transactionId = data.optString("id");

        transactionTypeName = data.optString("transactiontypename");
        transactionTypeId = data.optInt("transactiontypeid", 0);
        if (transactionTypeId == 2) {
            sum = String.format("+%s", sum);
        }

        productName = String.format("%s, %s", transactionTypeName, accountTypeName);
    }

    /**
     * Reads the keys written by saveToJSON. No sign is added, because the saved sum already
     * carries it.
     */
    public void loadFromSavedJSON(JSONObject data) {
        dateTime = data.optString("dateTime");

        accountTypeId = data.optInt("accounttypeid");
        accountTypeName = data.optString("accounttypename");
        sum = data.optString("sum");

        productId = data.optString("productId");
        productName = data.optString("productName");
        quantity = data.optString("quantity");
        discount = data.optString("discount");

        transactionId = data.optString("transactionid");
        transactionTypeId = data.optInt("transactiontypeid", 0);
        transactionTypeName = data.optString("transactiontypename");
    }

    /**
     * kind is not saved, so a reloaded item is Normal.
     */
    public JSONObject saveToJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("dateTime", this.dateTime);
            result.put("accounttypeid", this.accountTypeId);
            result.put("accounttypename", this.accountTypeName);
            result.put("sum", this.sum);
            result.put("productId", this.productId);
            result.put("productName", this.productName);
            result.put("quantity", this.quantity);
            result.put("discount", this.discount);
            result.put("transactionid", this.transactionId);
            result.put("transactiontypeid", this.transactionTypeId);
            result.put("transactiontypename", this.transactionTypeName);
        } catch (Exception ex) {
            //do nothing
        }
        return result;
    }
}
