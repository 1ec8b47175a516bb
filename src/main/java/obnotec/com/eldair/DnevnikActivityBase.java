/*
 * Base for the app's screens. It records whether the activity has been destroyed, reaches the
 * diary session held by DnevnikApplication and requests runtime permissions. On newer Android
 * versions it pads the layout's R.id.K0 root so content clears the system bars. That padding is
 * hooked into setContentView(int) only, so it applies only to layouts set by resource id. It also
 * builds the About dialog from string resources and passes the session to FeedbackMailer.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import obnotec.com.eldair.dnevnik.DiaryBase;

public class DnevnikActivityBase extends YMActivity {
    /**
     * Set at the start of onDestroy, before the superclass teardown runs. hasBeenDestroyed reads
     * it.
     */
    boolean destroyed = false;

    protected boolean requestPermission(String permission, int requestCode) {
        // Returns true only when the permission is already granted. Otherwise both branches send
        // the same request and return false, and the answer arrives later through
        // onRequestPermissionsResult with requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }
            return false;
        } else {
            // Permission has already been granted
            return true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        super.onDestroy();

    }

    protected DiaryBase getSession() {
        // The application may rebuild the session from saved login details when it holds none.
        return ((DnevnikApplication)getApplication()).getSession();
    }

    protected boolean hasBeenDestroyed() {
        return destroyed;
    }

    protected void setSession(DiaryBase session) {
        ((DnevnikApplication)getApplication()).setSession(session);
    }

    protected void applyWindowInsets(final View root, int color) {
        // Below VANILLA_ICE_CREAM no listener is installed, and the root keeps its layout padding
        // and background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
                Insets statusBarInsets   = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                root.setBackgroundColor(color);
                // Left and right padding are forced to zero. For example, a 63 px status bar and a
                // 48 px navigation bar give padding (0, 63, 0, 48), with the background colour
                // filling those strips.
                root.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom);
                // The insets are consumed and not passed on to child views.
                return WindowInsetsCompat.CONSUMED;
            });
    }


    @Override
    public void setContentView(int resource) {
        super.setContentView(resource);

        // Layouts without an R.id.K0 view get no inset handling.
        final View root = findViewById(R.id.K0);
        if (root != null)
        {
            applyWindowInsets(root, getResources().getColor(R.color.h));
        }

    }


    protected void showAboutDialog() {


        // Any failure, such as a missing view or a package lookup error, abandons the dialog
        // silently.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
            View aboutView = inflater.inflate(R.layout.a, null);
            TextView tv = aboutView.findViewById(R.id.b2);

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            tv.setText(getString(R.string.g) + " " + version);

            String text;
            tv = aboutView.findViewById(R.id.Z1);
            text = getString(R.string.c);
            // An empty string resource hides its text view instead of showing blank HTML.
            if (!text.isEmpty()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(Html.fromHtml(text));
                tv.setVisibility(View.VISIBLE);
            }
            else
                tv.setVisibility(View.GONE);

            tv = aboutView.findViewById(R.id.a2);
            text = getString(R.string.e);
            if (!text.isEmpty()) {

                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(Html.fromHtml(text));
                tv.setVisibility(View.VISIBLE);
            }
            else
                tv.setVisibility(View.GONE);



            tv = aboutView.findViewById(R.id.Y1);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            String devname = getString(R.string.d);
            // R.string.f is a format string that takes the developer name and the version name as
            // its two arguments.
            tv.setText(Html.fromHtml(String.format(getString(R.string.f), devname, version)));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.setView(aboutView)
                    .setTitle(R.string.a)
                    .setIcon(getApplicationInfo().icon)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    }).setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        } catch (Exception ignored) {

        }
    }


    protected void sendFeedback() {
        FeedbackMailer.sendFeedback(this,  getSession());

    }


}
