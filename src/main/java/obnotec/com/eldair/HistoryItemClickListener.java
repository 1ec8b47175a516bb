package obnotec.com.eldair;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import adfree.AdFreeUser;

/**
 * Opens the lesson screen for a grade or homework row. The lesson id is looked up in the journal
 * first.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final NewsActivity activity;

    HistoryItemClickListener(NewsActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Clicks do nothing for AdFreeUser sessions.
        if ((activity.getSession() instanceof AdFreeUser))
        {
            return;
        }

        HashMap obj = (HashMap) parent.getItemAtPosition(position);

        HistoryStore.EntryType et = (HistoryStore.EntryType) obj.get("HISTORY_TYPE");
        // Header, ad and placeholder rows are not clickable.
        if (!(et == HistoryStore.EntryType.Grade || et == HistoryStore.EntryType.Homework)) {
            return;
        }

        String subject = (String) obj.get("HISTORY_SUBJ");
        Intent io = new Intent(activity, LessonActivity.class);
        io.putExtra("LESSON_DATE", (String) obj.get("HISTORY_DATE"));
        io.putExtra("LESSON_NAME", subject);
        io.putExtra("LESSON_FROM_HISTORY", "");

        Callback lookupCallback = new LessonLookupCallback(this, subject, io);
        // The activity starts only after this journal load returns a result.
        activity.getSession().loadLessons(activity.getSession().getCurrentIndex(), activity.quarterName, lookupCallback);
    }
}
