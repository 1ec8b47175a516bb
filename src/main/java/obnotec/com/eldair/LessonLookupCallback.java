/*
 * Receives the journal loaded for a history tap and passes it to the UI thread, where
 * LessonLookupRunnable adds the lesson id and starts the prepared Intent.
 */
package obnotec.com.eldair;

import android.content.Intent;

class LessonLookupCallback implements Callback {
    final HistoryItemClickListener historyItemClickListener;
    final String subject;
    final Intent intent;

    LessonLookupCallback(HistoryItemClickListener historyItemClickListener_, String subject_, Intent intent_) {
        historyItemClickListener = historyItemClickListener_;
        subject = subject_;
        intent = intent_;
    }

    @Override
    public void onResult(Object o) {
        historyItemClickListener.activity.runOnUiThread(new LessonLookupRunnable(this, o));
    }

    @Override
    public void onFinished() {

    }

}
