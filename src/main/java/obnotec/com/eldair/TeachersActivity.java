/*
 * Loads the current pupil's teachers from the session and lists each one, with the name as the row
 * title and the subject as its text. The session callback posts both outcomes to the UI thread:
 * onResult passes the Teachers object, and onFinished passes null, which builds no rows so the
 * teachers_empty text shows.
 */
package obnotec.com.eldair;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The pupil's teachers, each with the subject taught.
 */
public class TeachersActivity extends DnevnikActivity {

    void loadTeachers() {
        getSession().loadTeachers(getSession().getCurrentIndex(), true, new Callback() {
            @Override
            public void onResult(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTeachers((Teachers) o);
                    }
                });
            }

            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTeachers(null);
                    }
                });
            }
        });
    }

    void showTeachers(Teachers teachers) {
        // The posted update may run after the screen is destroyed; in that case nothing is
        // touched.
        if (hasBeenDestroyed())
            return;
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        // A null list gives zero iterations, so the adapter gets no rows.
        for (int i = 0; teachers != null && i < teachers.size(); i++) {
            Map<String, Object> row = new HashMap<>();
            row.put("TITLE", teachers.get(i).getName());
            row.put("TEXT", teachers.get(i).getSubject());
            rows.add(row);
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.item_two_line,
                new String[]{"TITLE", "TEXT"}, new int[]{R.id.row_title, R.id.row_text}));
        // The empty view's text was set in onCreate before the load began.
        list.setEmptyView(findViewById(R.id.list_empty));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.U1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.teachers_title);
        ((TextView) findViewById(R.id.list_empty)).setText(R.string.teachers_empty);

        // The load starts only after the layout, toolbar and empty text exist, since its answer
        // writes into them.
        loadTeachers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
