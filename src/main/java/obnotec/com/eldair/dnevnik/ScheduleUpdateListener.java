/*
 * Takes the schedule rebuilt by loadSchedule: a null or empty result, or a finish with no result,
 * reports onFirst; otherwise it caches it as "update_schedule", reports onFourth and lets
 * finishScheduleUpdate promote all pending entries.
 */
package obnotec.com.eldair.dnevnik;

import obnotec.com.eldair.Callback;

class ScheduleUpdateListener implements Callback {
	final ScheduleUpdateTask task;

	ScheduleUpdateListener(ScheduleUpdateTask task) {
		this.task = task;
	}

	public void onResult(Object o) {
		Schedule s = (Schedule)o;
		if(s == null || s.getDayCount() == 0) {
			if(task.diary.callback != null)
				task.diary.callback.onFirst();
			return;
		}

		DataCache.put("update_schedule", s);

		if(task.diary.callback != null)
			task.diary.callback.onFourth();

		task.diary.finishScheduleUpdate(task.pupil);
	}

	public void onFinished() {
		if(task.diary.callback != null)
			task.diary.callback.onFirst();
	}
}
