/*
 * Receives the loaded schedule for one weekday and posts a ScheduleTableTask to the activity's UI
 * thread to build the table. onFinished does nothing.
 */
package obnotec.com.eldair;

class ScheduleLoadCallback implements Callback {
    final ScheduleDayActivity activity;
    final WeekDay weekDay;

    ScheduleLoadCallback(ScheduleDayActivity parent, WeekDay weekDay) {
        this.activity = parent;
        this.weekDay = weekDay;
    }

    @Override
    public void onResult(Object o) {
        activity.runOnUiThread(new ScheduleTableTask(this, o));
    }

    @Override
    public void onFinished() {
    }
}
