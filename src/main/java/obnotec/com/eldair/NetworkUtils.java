/*
 * Builds intents that open the app-store page, with a web fallback, and checks connectivity and
 * VPN state. It decides whether the device is on a Russian network by querying public
 * IP-geolocation JSON services. allowsAccess combines the VPN and country checks. isRussianNetwork
 * and allowsAccess perform blocking HTTP requests.
 */
package obnotec.com.eldair;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public abstract class NetworkUtils {// Метод возвращает Intent для открыти маркета
    public static Intent getStoreIntent(Context context) {
        return buildStoreIntent(context, context.getPackageName());
    }

    public static Intent buildStoreIntent(Context context, String appPackageName) {
        // An empty name falls back to this app's package; the name is inserted unencoded into the
        // query string.
        if (appPackageName.isEmpty())
            appPackageName = context.getPackageName();

        try {
            Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // NEW_TASK lets a non-Activity context start it, and NO_HISTORY keeps the store page
            // out of the back stack.
            gpIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Without a store app the web page is returned instead.
            if (gpIntent.resolveActivity(context.getPackageManager()) == null)
                throw new ActivityNotFoundException();
            return gpIntent;
        } catch (ActivityNotFoundException anfe) {
            // The web fallback carries no flags, so starting it from a non-Activity context may
            // need NEW_TASK added by the caller.
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));

        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        // "Connecting" counts as available, so a network that has not finished connecting passes
        // this check.
        return info.isConnectedOrConnecting();
    }

    // Метод определяет по IP, находится ли устройство в российской сети.
    // При ошибке или пустом ответе возвращает true
    public static boolean isRussianNetwork(Context context) {
        String countryCode = "";
        try {
            URL url = new URL("http://ip-api.com/json");
            try {
                // fetchJsonField returns an empty string on any failure, including a missing key.
                // Only then is the second service asked, using its own key name.
                countryCode = fetchJsonField(url, "countryCode");
                if (countryCode.isEmpty()) {
                    url = new URL("http://freegeoip.net/json");
                    countryCode = fetchJsonField(url, "country_code");
                }
            } catch (Exception ex) {
                Log.d("isRusNetwork", ex.toString());
            }
        } catch (Exception ex) {
            Log.d("isRusNetwork", ex.toString());
        }
        // An unknown country (null or empty) counts as Russian, as does "RU" in any case. On
        // Android's main thread the requests fail, so the result there is true.
        return((countryCode == null) || countryCode.isEmpty() || countryCode.compareToIgnoreCase("ru") == 0);
    }

    // Проверяет, активно ли VPN-подключение
    public static boolean isVpnConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        // Only the active network is examined, so a VPN that is not currently the default route is
        // not detected.
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null)
            return false;
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);

        if (networkCapabilities != null) {
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        return false;
    }

    private static String fetchJsonField(java.net.URL url, String key) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // Only the read timeout is set; connecting uses the platform default timeout.
            urlConnection.setReadTimeout(4000);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are concatenated without separators, which is harmless for JSON but would
                // join words across lines.
                result.append(line);
            }

            JSONObject jsonObject = new JSONObject(result.toString());
            // getString throws when the key is absent, which the catch below turns into an empty
            // string.
            return jsonObject.getString(key);
        } catch (Exception ex) {
            Log.d("getCountryCodeFromIP", ex.toString());
        } finally {
            urlConnection.disconnect();
        }
        return "";
    }

    public static boolean allowsAccess(Context context) {
        boolean withVpn = isVpnConnected(context);
        // Both checks always run, so the network lookup happens even when a VPN already makes the
        // result true.
        boolean rusNetwork = isRussianNetwork(context);
        // true при активном VPN или при подключении не из российской сети
        return (withVpn || !rusNetwork);
    }

    public static void openIntentSafely(Context context, Intent intent) {
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
            else
                Toast.makeText(context, "Приложение недоступно", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            // Covers errors such as a SecurityException from startActivity after the resolve check
            // passed.
            Toast.makeText(context, "Ошибка", Toast.LENGTH_LONG).show();
        }
    }
}
