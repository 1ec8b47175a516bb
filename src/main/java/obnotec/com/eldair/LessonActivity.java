package obnotec.com.eldair;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Date;

import obnotec.com.eldair.dnevnik.Attachment;
import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;

/**
 * One lesson: subject, date, theme, homework with its files and marks, as the opening screen puts
 * them in the extras. Below them the subject's lessons of the period; picking one returns its date
 * (result 911, LESSON_RESULT_DATE). Screens that pass only date and name (LESSON_FROM_HISTORY) get
 * the lesson's details from that history.
 */
public class LessonActivity extends DnevnikActivity {
    /**
     * Dates stay in the diary's string form: history entries are matched to this by string
     * equality, and it is parsed to find the period.
     */
    String lessonDate;
    String lessonName;

    /**
     * File links open through the diary, which downloads the file and starts a viewer for it; the
     * "drawable/ic_attach_file.png" image of a file link is the attach icon.
     */
    void showHomework(String homework) {
        TextView view = findViewById(R.id.lesson_homework);
        // Every image in the homework becomes the attach icon, whatever its source.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(homework, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable icon = getResources().getDrawable(R.drawable.ic_attach_file);
                // A drawable with unset bounds draws at zero size, so the intrinsic size is given.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                return icon;
            }
        }, null));
        // The plain URLSpan would open the address in a viewer on its own. FileLinkSpan sends the
        // tap to the diary session instead, keeping the same range.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(link), end = text.getSpanEnd(link);
            // The link text is the image placeholder followed by the file name.
            String fileName = text.subSequence(start, end).toString().replace("\uFFFC", "").trim();
            text.removeSpan(link);
            text.setSpan(new FileLinkSpan(link.getURL(), fileName), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        // Without LinkMovementMethod the spans never receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Empty homework hides the whole block.
        findViewById(R.id.lesson_homework_block).setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    void showTheme(String theme) {
        ((TextView) findViewById(R.id.lesson_theme)).setText(theme);
        // The theme must not be null; callers pass "" in its place.
        findViewById(R.id.lesson_theme_block).setVisibility(theme.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * One line per mark: the mark and, when there is one, its comment.
     */
    void showMarks(Lesson lesson) {
        // Each mark on its own line, with " — " before a non-empty comment. Example: marks 5 and 4
        // with the comment "late" give "5" and "4 — late".
        StringBuilder marks = new StringBuilder();
        for (Grade g : lesson.grades) {
            if (marks.length() > 0)
                marks.append("\n");
            marks.append(g.mark);
            if (g.comment != null && !g.comment.isEmpty())
                marks.append(" — ").append(g.comment);
        }
        ((TextView) findViewById(R.id.lesson_marks)).setText(marks);
        findViewById(R.id.lesson_marks_block).setVisibility(marks.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The lessons of the subject in the period that holds the lesson's date, newest first as the
     * diary gives them.
     */
    void loadHistory() {
        // Two chained loads: first the periods, then the subject's history in the period holding
        // lessonDate. The first answer touches no views, so only the second moves to the UI
        // thread.
        getSession().loadQuarters(getSession().getCurrentIndex(), new Callback() {
            @Override
            public void onResult(Object o) {
                Date date = DateUtils.parseDate(lessonDate);
                QuartersBase.Quarter quarter = DateUtils.findQuarterByDate(date, (QuartersBase) o);
                // When no period holds the date, the history is not loaded and the block stays as
                // it is.
                if (quarter == null)
                    return;
                getSession().loadWithParams(getSession().getCurrentIndex(), quarter.id, lessonName, true, new Callback() {
                    @Override
                    public void onResult(final Object history) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHistory((SubjectHistoryBase) history);
                            }
                        });
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

            @Override
            public void onFinished() {
            }
        });
    }

    void showHistory(SubjectHistoryBase history) {
        if (hasBeenDestroyed())
            return;
        LinearLayout list = findViewById(R.id.lesson_history);
        // Old rows are cleared so a repeated answer does not add them twice.
        list.removeAllViews();
        for (final SubjectHistoryBase.HistoryEntry entry : history._arr) {
            // Opened with date and name only: the details are those of the history's lesson on
            // that date.
            if (getIntent().hasExtra("LESSON_FROM_HISTORY") && entry.date.equals(lessonDate)) {
                // These calls replace what the extras showed. If several entries share the date,
                // the last one wins.
                showTheme(entry.theme);
                String homework = entry.homework;
                if (entry.attachments != null) {
                    for (Attachment file : entry.attachments) {
                        homework += String.format("<br/><a href=\"%s\"><img alt=\"Файл\" src=\"drawable/ic_attach_file.png\"/>%s</a>", getSession().getAttachmentUrl(file), file.fileName);
                    }
                }
                showHomework(homework);
                if (entry.grade != null)
                    showMarks(entry.grade);
            }

            View row = getLayoutInflater().inflate(R.layout.item_two_line, list, false);
            // Title: the date alone, or the date, three spaces and the joined marks.
            String marks = entry.grade != null ? entry.grade.joinMarks() : "";
            ((TextView) row.findViewById(R.id.row_title)).setText(marks.isEmpty() ? entry.date : entry.date + "   " + marks);
            ((TextView) row.findViewById(R.id.row_text)).setText(entry.theme.isEmpty() ? entry.homework
                    : entry.homework.isEmpty() ? entry.theme : entry.theme + "\n" + entry.homework);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result 911 carries the picked entry's date back to the caller and closes
                    // this screen.
                    setResult(911, new Intent().putExtra("LESSON_RESULT_DATE", entry.date));
                    finish();
                }
            });
            list.addView(row);
        }
        // An empty history hides the block.
        findViewById(R.id.lesson_history_block).setVisibility(history._arr.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        Toolbar toolbar = findViewById(R.id.U1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // LESSON_DATE and LESSON_NAME are used as given, with no null check.
        lessonDate = intent.getStringExtra("LESSON_DATE");
        lessonName = intent.getStringExtra("LESSON_NAME");
        setTitle(lessonName);
        ((TextView) findViewById(R.id.lesson_date)).setText(lessonDate);

        String theme = intent.getStringExtra("LESSON_THEME");
        // Missing extras become "", because showTheme and showHomework need a non-null string.
        showTheme(theme != null ? theme : "");
        String homework = intent.getStringExtra("LESSON_HOMEWORK");
        showHomework(homework != null ? homework : "");
        Lesson marks = new Lesson();
        // The marks come from LESSON_GRADES, which is not sent when the lesson had no grade.
        marks.parseHtml(intent.getStringExtra("LESSON_GRADES"));
        showMarks(marks);

        // The history loads after the extras are shown, so for LESSON_FROM_HISTORY its match
        // overwrites them.
        loadHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A file link of the homework: the diary downloads it and opens it in a viewer, or tells
     * why it cannot.
     */
    class FileLinkSpan extends URLSpan {
        final String fileName;

        FileLinkSpan(String url, String fileName) {
            super(url);
            this.fileName = fileName;
        }

        @Override
        public void onClick(View widget) {
            // The session does the download and opening. Both callbacks are left empty here.
            getSession().openFile(getURL(), fileName, new Callback() {
                @Override
                public void onResult(Object o) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }
}
