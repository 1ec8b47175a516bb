package obnotec.com.eldair.dnevnik;

/**
 * Rebuilds the schedule without the cache for the pupil found by _id.
 */
class ScheduleUpdateTask implements Runnable {
	final DiaryBase diary;
	final PupilInfo pupil;

	ScheduleUpdateTask(DiaryBase diary, PupilInfo pupil) {
		this.diary = diary;
		this.pupil = pupil;
	}

	public void run() {
		int s = 0;
		for(; s < diary.getStudentList().size(); s++) {
			if(diary.getStudentList().get(s)._id.equals(pupil._id))
				break;
		}

		if(s >= diary.getStudentList().size()) {
			if(diary.callback != null)
				diary.callback.onFirst();
			return;
		}

		// Passing false for the cache forces a fresh load; the listener reports the result through
		// the diary callback.
		diary.loadSchedule(s, false, new ScheduleUpdateListener(this));
	}
}
