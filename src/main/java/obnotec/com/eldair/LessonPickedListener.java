/*
 * Refreshes one schedule row after a subject has been confirmed in a dialog. It first marks the
 * activity as changed. It then reads the day's lesson at the slot held in the clicked view's tag.
 * An empty slot blanks the name and hides T1 and S1. A filled slot shows the name, rebinds both
 * time pickers, and shows T1 and S1 only when the name is non-empty.
 */
package obnotec.com.eldair;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

class LessonPickedListener implements DialogInterface.OnClickListener {
    final RowButtonListener button;
    final View clicked;

    LessonPickedListener(RowButtonListener listener, View v) {
        button = listener;
        clicked = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int rc) {
        // This runs before either early return, so clearing a slot still makes the save menu item
        // appear.
        button.task.callback.activity.markChanged();
        TextView nameText = button.row.findViewById(R.id.I1);
        if (nameText == null)
            return;

        // The tag is the row index that ScheduleTableTask set. It is used here directly as the
        // lesson slot.
        if (button.day.getLesson((Integer) clicked.getTag()) == null) {
            nameText.setText("");
            button.row.findViewById(R.id.T1).setVisibility(View.GONE);
            button.row.findViewById(R.id.S1).setVisibility(View.GONE);
            return;
        }

        nameText.setText(button.day.getLesson((int) clicked.getTag()).getName());

        // Rebinding is needed because rows that were empty when the table was built never got
        // time-picker listeners.
        button.task.callback.activity.setupStartTimePicker(button.row, button.day, (int) clicked.getTag());
        button.row.findViewById(R.id.T1).setVisibility(button.day.getLesson((int) clicked.getTag())
                .getName().isEmpty() ? View.GONE : View.VISIBLE);

        button.task.callback.activity.setupEndTimePicker(button.row, button.day, (int) clicked.getTag());
        button.row.findViewById(R.id.S1).setVisibility(button.day.getLesson((int) clicked.getTag())
                .getName().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
