/*
 * Receives the previous week that GradeUpdateTask loads and caches it under "update_" plus a key
 * from the diary's login, password and the pupil's suffix for that date. Null weeks are skipped,
 * and either callback counts the shared latch down once so the task can continue.
 */
package obnotec.com.eldair.dnevnik;

import java.util.concurrent.CountDownLatch;

import obnotec.com.eldair.Callback;

class GradeUpdateListenerTwo implements Callback {

	final GradeUpdateTask task;
	final String dateStr;
	final CountDownLatch latch;

	GradeUpdateListenerTwo(GradeUpdateTask task, String dateStr, CountDownLatch latch) {
		this.task = task;
		this.dateStr = dateStr;
		this.latch = latch;
	}

	public void onResult(Object o) {
		SchoolWeekBase week = (SchoolWeekBase)o;

		DiaryBase d = task.diary;
		String key = task.diary.buildUpdateKey(d.login, d.password, d.buildKeySuffix(task.pupil, dateStr));

		if(week != null)
			DataCache.put("update_" + key, week);

		latch.countDown();
	}

	public void onFinished() {
		latch.countDown();
	}
}
