/*
 * Runs on the UI thread to attach the matching lesson's id to the Intent and then start the lesson
 * screen.
 */
package obnotec.com.eldair;

import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.Lesson2;

class LessonLookupRunnable implements Runnable {
    final LessonLookupCallback lessonLookupCallback;
    final Object journal;

    LessonLookupRunnable(LessonLookupCallback lessonLookupCallback_, Object journal_) {
        lessonLookupCallback = lessonLookupCallback_;
        journal = journal_;
    }

    @Override
    public void run() {
        Journal j = (Journal) journal;
        // Names are compared ignoring case. If several subjects match, the last one's id stays
        // because putExtra overwrites. With no match, the Intent starts without LESSON_ID.
        for (Lesson2 l : j.getSubjects()) {
            if (l._name.equalsIgnoreCase(lessonLookupCallback.subject)) {
                lessonLookupCallback.intent.putExtra("LESSON_ID", l.getId());
            }
        }
        lessonLookupCallback.historyItemClickListener.activity.startActivity(lessonLookupCallback.intent);
    }
}
