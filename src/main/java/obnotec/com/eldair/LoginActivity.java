/*
 * Handles sign-in and the start-up path into the diary. A fresh start first shows the agreement if
 * TutorialActivity asks for it, then opens MainActivity when a login is saved under "usr1" and the
 * application has a session. Sign-in either accepts the demo account at once, when the
 * application's session is a SampleGradesLoader, or starts the service's login request and waits
 * on loginReceiver, with pendingUser and pendingPassword carrying the entered values across that
 * wait. A success saves the account, logs the application in and schedules updates, then opens the
 * main screen or returns resultLoggedIn.
 */
package obnotec.com.eldair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.grades.SampleGradesLoader;
import obnotec.com.eldair.dnevnik.spb2.DnevnikSpb2Loader;
import obnotec.com.eldair.tutorial.TutorialActivity;

/**
 * The app's entry: the user agreement first, then a saved account goes straight on to the diary;
 * otherwise login and password are checked by the service's "login" job. Opened from the main
 * screen with FROM_MAIN, it returns a result instead of opening the diary.
 */
public class LoginActivity extends DnevnikActivityBase {
    /**
     * These are the codes for a caller that opens this screen with FROM_MAIN: 931 is set after a
     * successful login, and 932 is set when the user leaves with Back.
     */
    public static int loginRequestCode = 930;
    public static int resultLoggedIn = 931;
    public static int resultStay = 932;

    private boolean fromMain = false;
    private String pendingUser;
    private String pendingPassword;

    /**
     * Gets the service's answer to the request made in signIn. It unregisters itself first, which
     * clears listening so a later signIn can register it again.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopListening();
            showProgress(false);
            if (intent.getBooleanExtra("result", false)) {
                onLoggedIn(pendingUser, pendingPassword);
                return;
            }
            // The message shown is the first non-empty one of the "param" extra, the "error" extra
            // and the generic login_failed text.
            String error = intent.getStringExtra("param");
            if (error == null || error.isEmpty())
                error = intent.getStringExtra("error");
            if (error == null || error.isEmpty())
                error = getString(R.string.login_failed);
            showError(error);
        }
    };
    /**
     * True from registering loginReceiver until stopListening. It blocks a second sign-in
     * meanwhile and tells stopListening whether there is anything to unregister.
     */
    private boolean listening = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromMain = getIntent().getBooleanExtra("FROM_MAIN", false);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // When opened from the main screen, or recreated with saved state, the screen only waits
        // for input: it shows no agreement and does not jump to a saved account.
        if (fromMain || savedInstanceState != null)
            return;
        if (TutorialActivity.shouldShowTutorial(this))
            startActivityForResult(new Intent(this, TutorialActivity.class), TutorialActivity.REQUEST_CODE_NEXT);
        else
            openSavedAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agreement is closed only through its Done button, which accepts it.
        if (requestCode == TutorialActivity.REQUEST_CODE_NEXT)
            openSavedAccount();
    }

    @Override
    public void onBackPressed() {
        if (fromMain)
            setResult(resultStay);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopListening();
        super.onDestroy();
    }

    private SharedPreferences getAccountPrefs() {
        return getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * The login form stays in place when no user is saved, or when the application has no session
     * to open the diary with.
     */
    private void openSavedAccount() {
        if (getAccountPrefs().getString("usr1", "").isEmpty())
            return;
        if (getSession() != null)
            openMain();
    }

    private void signIn() {
        String user = ((EditText) findViewById(R.id.login_user)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
        if (user.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // A login request is already waiting for its answer.
        if (listening)
            return;
        showError(null);

        // The demo account is answered by the app's own sample diary, with no server.
        DnevnikApplication app = (DnevnikApplication) getApplication();
        // Logging in without the service shows which loader the application picks for these
        // credentials. Any loader other than the sample one is dropped again with clearSession,
        // and the server check below decides.
        app.login(user, password, false);
        if (app.getSession() instanceof SampleGradesLoader) {
            onLoggedIn(user, password);
            return;
        }
        app.clearSession();

        pendingUser = user;
        pendingPassword = password;
        showProgress(true);
        listening = true;
        ReceiverRegistrar.register(this, loginReceiver,
                ElDairService.requestLogin(this, user, password, DnevnikSpb2Loader.class.getCanonicalName()));
    }

    private void onLoggedIn(String user, String password) {
        // commit writes the account before the method goes on, so openSavedAccount finds "usr1" on
        // the next start.
        getAccountPrefs().edit().putString("usr1", user).putString("psw", password).commit();
        DnevnikApplication app = (DnevnikApplication) getApplication();
        app.login(user, password, false);
        app.scheduleUpdates();
        if (fromMain) {
            setResult(resultLoggedIn);
            finish();
            return;
        }
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void stopListening() {
        if (!listening)
            return;
        listening = false;
        // unregisterReceiver throws if the receiver is not registered; the screen carries on
        // either way.
        try {
            unregisterReceiver(loginReceiver);
        } catch (Exception ignored) {
        }
    }

    private void showProgress(boolean show) {
        findViewById(R.id.login_progress).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_button).setEnabled(!show);
    }

    private void showError(String error) {
        TextView view = findViewById(R.id.login_error);
        view.setText(error == null ? "" : error);
        view.setVisibility(error == null ? View.GONE : View.VISIBLE);
    }
}
