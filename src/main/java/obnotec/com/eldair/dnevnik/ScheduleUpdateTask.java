/*
 * Finds the pupil's index by id in the diary's student list and rebuilds that pupil's schedule
 * without cache, blocking this thread while loadSchedule waits for its weeks; a pupil not found
 * reports onFirst.
 */
package obnotec.com.eldair.dnevnik;

class ScheduleUpdateTask implements Runnable {
	final DiaryBase diary;
	final PupilInfo pupil;

	ScheduleUpdateTask(DiaryBase diary, PupilInfo pupil) {
		this.diary = diary;
		this.pupil = pupil;
	}

	public void run() {
		int pupilIndex = 0;
		for(; pupilIndex < diary.getStudentList().size(); pupilIndex++) {
			if(diary.getStudentList().get(pupilIndex)._id.equals(pupil._id))
				break;
		}

		if(pupilIndex >= diary.getStudentList().size()) {
			if(diary.callback != null)
				diary.callback.onFirst();
			return;
		}

		diary.loadSchedule(pupilIndex, false, new ScheduleUpdateListener(this));
	}
}
