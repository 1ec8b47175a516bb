/*
 * Opens the lesson screen for a tapped grade or homework row in the history feed. The Intent is
 * built from the row's map, then the session loads the current pupil's lessons for
 * activity.quarterName. LessonLookupCallback receives that result and completes the Intent before
 * it is started.
 */
package obnotec.com.eldair;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import adfree.AdFreeUser;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final NewsActivity activity;

    HistoryItemClickListener(NewsActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // When the session is an AdFreeUser instance, every tap is ignored.
        if ((activity.getSession() instanceof AdFreeUser))
        {
            return;
        }

        HashMap item = (HashMap) parent.getItemAtPosition(position);

        HistoryStore.EntryType type = (HistoryStore.EntryType) item.get("HISTORY_TYPE");
        // Date headers, ad rows and placeholder rows carry no lesson, so only these two types
        // navigate.
        if (!(type == HistoryStore.EntryType.Grade || type == HistoryStore.EntryType.Homework)) {
            return;
        }

        String subject = (String) item.get("HISTORY_SUBJ");
        Intent intent = new Intent(activity, LessonActivity.class);
        intent.putExtra("LESSON_DATE", (String) item.get("HISTORY_DATE"));
        intent.putExtra("LESSON_NAME", subject);
        intent.putExtra("LESSON_FROM_HISTORY", "");

        Callback lookupCallback = new LessonLookupCallback(this, subject, intent);
        activity.getSession().loadLessons(activity.getSession().getCurrentIndex(), activity.quarterName, lookupCallback);
    }
}
