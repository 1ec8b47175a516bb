/*
 * Loads the current and the previous week for one pupil on its own thread so that their listeners
 * store them as "update_" cache entries, then hands off to the schedule update. The two listeners
 * share a latch with two counts, so run waits for both weeks to report before calling
 * scheduleUpdateFor.
 */
package obnotec.com.eldair.dnevnik;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;

class GradeUpdateTask implements Runnable {
	final DiaryBase diary;
	final PupilInfo pupil; 
	
	GradeUpdateTask(DiaryBase diary, PupilInfo pupil) {
		this.diary = diary;
		this.pupil = pupil;
	}
	
	public void run() {
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		final DateFormat f = new SimpleDateFormat("dd.MM.yyyy");

		int pupilIndex = 0;
		for(; pupilIndex < diary.getStudentList().size(); pupilIndex++) {
			if(diary.getStudentList().get(pupilIndex)._id.equals(pupil._id))
				break;
		}

		// A pupil missing from the list skips the week loads; the schedule step still runs, but
		// only when a callback is set.
		if(pupilIndex >= diary.getStudentList().size()) {
			if(diary.callback != null)
				diary.scheduleUpdateFor(pupil);
			return;
		}

		String today = f.format(cal.getTime());
		CountDownLatch latch = new CountDownLatch(2);

		diary.loadWeek(pupilIndex, today, false, new GradeUpdateListenerOne(this, today, latch));

		cal.add(Calendar.WEEK_OF_YEAR, -1);
		today = f.format(cal.getTime());
		diary.loadWeek(pupilIndex, today, false, new GradeUpdateListenerTwo(this, today, latch));

		try {
			latch.await();
		} catch(Exception ex) {}

		diary.scheduleUpdateFor(pupil);
	}
}
