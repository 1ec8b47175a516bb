/*
 * Holds one account record: an id, a numeric type, a type name, a balance kept as text and a
 * customer name. It reads and writes JSON with the same five keys, so saveToJSON output can be fed
 * back to loadFromJSON or to the JSON constructor.
 */
package obnotec.com.eldair.dnevnik;

import org.json.JSONObject;

public class AccountItem {

    public String accountId = "";
    public int accountTypeId = 0;
    public String accountTypeName = "";
    /**
     * Kept as text; AccountsList turns it into a number with Double.parseDouble.
     */
    public String sum = "";
    public String customerName = "";

    public AccountItem() {
    }

    /**
     * optString gives an empty string and optInt gives zero for a missing key, so partial input
     * leaves those values instead of failing.
     */
    public void loadFromJSON(JSONObject data) {
        this.accountId = data.optString("id");
        this.accountTypeId = data.optInt("accounttypeid");
        this.accountTypeName = data.optString("accounttypename");
        this.sum = data.optString("sum");
        this.customerName = data.optString("customer_name");
    }

    public JSONObject saveToJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("id", this.accountId);
            result.put("accounttypeid", this.accountTypeId);
            result.put("accounttypename", this.accountTypeName);
            result.put("sum", this.sum);
            result.put("customer_name", this.customerName);
            return result;
        } catch (Exception ex) {
            return result;
        }
    }

    public AccountItem(JSONObject item) {

        try {
            accountId = item.optString("id");
            accountTypeId = item.optInt("accounttypeid");
            accountTypeName = item.optString("accounttypename");
            sum = item.optString("sum");
            customerName = item.optString("customer_name");

        } catch (Exception ex) {

        }
    }
}
