/*
 * Holds the accounts from a server response and caches them as JSON through FileCache. download
 * parses the raw response with loadData, and writes saveToJSON output under the given cache name
 * only when at least one account came back. fromJSON rebuilds a list from that saved form through
 * loadFromJSON. The saved form uses the keys _lastUpdate and Accounts, while the raw response uses
 * serverTimestamp and accounts. Callers read balances by account type through getFirstAccountValue
 * and getSecondAccountValue.
 */
package obnotec.com.eldair.dnevnik;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotec.com.eldair.FileCache;

public class AccountsList extends FileCache {

    public final int secondTypeId = 2;
    public final int firstTypeId = 1;

    /**
     * Raw list of AccountItem elements. It stays null until loadData or loadFromJSON fills it, and
     * loadData leaves it unchanged when errorCode is not "0".
     */
    public ArrayList accounts;

    protected String lastUpdate = "";

    /**
     * Linear search that returns the first account whose type matches, so with duplicate types the
     * earlier entry wins. Returns null when nothing matches or the list is empty.
     */
    protected AccountItem findAccount(int type_id) {
        if (!hasAccounts()) {
            return null;
        }

        for (AccountItem account: (ArrayList<AccountItem>) accounts) {
            if (account.accountTypeId == type_id) {
                return account;
            }
        }
        return null;
    }

    public int getSecondAccountValue() {
        if (!hasAccounts()) {
            return -1;
        }

        AccountItem account = findAccount(secondTypeId);
        if (account != null) {
            // The balance text is parsed as a double and then truncated toward zero, so "150.75"
            // gives 150 and "-3.5" gives -3. An empty or non-numeric sum throws
            // NumberFormatException, which this method does not catch.
            double sum = Double.parseDouble(account.sum);
            return (int) sum;
        }
        return -1;
    }

    public int getFirstAccountValue() {
        if (!hasAccounts()) {
            return -1;
        }

        AccountItem account = findAccount(firstTypeId);
        if (account != null) {
            double sum = Double.parseDouble(account.sum);
            return (int) sum;
        }
        return -1;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public boolean hasAccounts() {
        return accounts != null && !accounts.isEmpty();
    }

    /**
     * Accounts are replaced only when errorCode is exactly "0"; otherwise lastUpdate and accounts
     * keep their previous values. If the accounts array is missing, the exception comes before the
     * new list is made. A malformed element stops the loop but keeps the accounts added before it.
     */
    protected void loadData(Context context, String json_response) {
        try {
            JSONObject jsonResponse = new JSONObject(json_response);
            if (jsonResponse.optString("errorCode").equals("0")) {
                lastUpdate = jsonResponse.optString("serverTimestamp");
                JSONArray arrAccounts = jsonResponse.getJSONArray("accounts");

                accounts = new ArrayList<AccountItem>();

                for (int i = 0; i < arrAccounts.length(); i++) {
                    JSONObject value = arrAccounts.getJSONObject(i);
                    AccountItem account = new AccountItem(value);
                    accounts.add(account);
                }
            }
        } catch (Exception ex) {
            //do nothing
        }
    }

    /**
     * Code outside the package and its subclasses gets instances through download or fromJSON.
     */
    protected AccountsList() {

    }

    public static AccountsList fromJSON(JSONObject saved_data) {
        try {
            AccountsList result = new AccountsList();
            result.loadFromJSON(saved_data);
            return result;
        }catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null for a null or empty response. Otherwise it returns the list even when loadData
     * found no accounts, and in that case nothing is written to the cache.
     */
    public static AccountsList download(Context context, String json_response, String sCacheFileName) {
        if (json_response == null || json_response.isEmpty()) {
            return null;
        }
        AccountsList accountsList = new AccountsList();
        accountsList.loadData(context, json_response);
        if (accountsList.hasAccounts()) {
            accountsList.saveDocument(context, sCacheFileName, accountsList.saveToJSON());
        }
        return accountsList;
    }

    public static boolean isLoaded(AccountsList accounts) {
        return accounts != null && accounts.hasAccounts();
    }

    /**
     * Clears and reuses the existing list, so a missing Accounts array leaves an empty list rather
     * than null. A bad element ends the loop and keeps the items added before it.
     */
    public void loadFromJSON(JSONObject data) {

        try {
            this.lastUpdate = data.optString("_lastUpdate");

            if (this.accounts != null) {
                this.accounts.clear();
            } else {
                this.accounts = new ArrayList<AccountItem>();
            }

            JSONArray arrAccounts = data.optJSONArray("Accounts");

            if (arrAccounts != null) {
                for (int i = 0; i < arrAccounts.length(); i++) {
                    AccountItem account = new AccountItem();
                    account.loadFromJSON(arrAccounts.getJSONObject(i));
                    this.accounts.add(account);
                }
            }
        } catch (Exception ex) {
            //do nothing;
        }

    }

    /**
     * class_id records the runtime class name. If accounts is null, the loop throws and the method
     * returns null.
     */
    public JSONObject saveToJSON() {
        try {
            JSONObject result = new JSONObject();
            result.put("class_id", this.getClass().getCanonicalName());
            result.put("_lastUpdate", this.lastUpdate);
            JSONArray arrAccounts = new JSONArray();
            for (int i = 0; i < this.accounts.size(); i++) {
                AccountItem account = (AccountItem)this.accounts.get(i);
                arrAccounts.put(account.saveToJSON());
            }
            result.put("Accounts", arrAccounts);
            return result;
        } catch (Exception ex) {
            //do nothing
        }
        return null;
    }

}
