/*
 * Base class for diary back ends: subclasses load weeks, reports and student lists, while this
 * class builds schedules from weeks, runs background refresh chains and reports through callbacks.
 * A full refresh runs as a chain of threads: fetchGradesAsync gets the current grades,
 * GradeUpdateTask loads two weeks, ScheduleUpdateTask rebuilds the schedule, and
 * finishScheduleUpdate promotes all "update_" cache entries before posting onThird. Most listener
 * results are posted through runOnUiThread to the main looper. Per-date load flags and a CUSTOM
 * flag live in the SCHEDULE_UPDATE_4 preferences.
 */
package obnotec.com.eldair.dnevnik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import app.cache.CachePaths;
import obnotec.com.eldair.Callback;
import obnotec.com.eldair.Callbacks;
import obnotec.com.eldair.DateUtils;
import obnotec.com.eldair.SchoolWeek2;
import obnotec.com.eldair.dnevnik.core.DnevnikSession;
import obnotec.com.eldair.dnevnik.core.ScudBase;

public abstract class DiaryBase {
	/**
	 * Gets refresh progress and may be null: onSecond when refreshLesson starts, onFourth when
	 * grades or a schedule arrive, onFirst when a step yields nothing, onThird after the cache
	 * swap.
	 */
	protected Callbacks callback = null;
	public Context context;
	protected String login, password;
	protected PupilInfoListBase studentCache = null;
	/**
	 * gradesLock serialises whole schedule loads in loadSchedule; scheduleLock guards the cache
	 * swap in finishScheduleUpdate.
	 */
	protected Object scheduleLock = new Object(), gradesLock = new Object();

	protected boolean logEnabled = false;

	Handler handler;

	public DiaryBase(Context context, String login, String password) {
		this.login = login;
		this.password = password;
		this.context = context;

		// Bound to the main looper so posted callbacks run on the UI thread.
		handler = new Handler(context.getMainLooper());
	}

	public abstract String getSchoolId();
	public abstract String getSchoolName();

	protected abstract String buildKeySuffix(PupilInfo student, String week);
	protected abstract String getKeySuffix();

	protected abstract String buildUpdateKey(String un, String pw, String week);



	public abstract DiaryBase createCopy();
	
	public String getLogin() {
		return login;
	}
	
	public String getPassword() {
		return password;
	}
	
	public abstract int getCurrentIndex();



	public abstract PupilInfo getStudent(int i);

	public abstract PupilInfoListBase getStudentList();
	
	/** Ключ кэша: учебный год, id ученика и суффикс дневника */
	public String buildCacheKey(PupilInfo student) {
		// The school year comes from getNow(), so the same student gets a new key when the school
		// year changes.
		return  DateUtils.getSchoolYearLabel(getNow()) + student.getId() + getKeySuffix();
	}
	
	/** Загружает текущую неделю и две предыдущие (пропуская каникулы) и собирает из них расписание */
	protected Schedule loadSchedule(int student, boolean cache, final Callback listener) {
		// With cache on and a "schedule" entry present, the listener gets it directly on the
		// calling thread, not posted, and nothing is loaded.
		if(cache && DataCache.get("schedule") != null) {
			if(listener != null)
				listener.onResult(DataCache.get("schedule"));
			return (Schedule)DataCache.get("schedule");
		}

		PupilInfo pupil = getStudent(student);
		// An index with no student yields null and a posted onFinished.
		if(pupil == null) {
			if(listener != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						listener.onFinished();
					}
				});
			}
			return null;
		}

		String key = buildCacheKey(pupil);
		final SchoolWeek2 schedule;
		// Held for the whole load, so concurrent schedule loads on one diary run one after
		// another.
		synchronized (gradesLock) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(getNow());
			DateFormat f = new SimpleDateFormat("dd.MM.yyyy");
			String date = f.format(cal.getTime());
			// Marks today as loaded; reloadSchedule sets this flag back to false.
			context.getSharedPreferences("SCHEDULE_UPDATE_4", Context.MODE_PRIVATE).edit().putBoolean(date, true).commit();
			log(String.format("loadSchedule"));
			final ArrayList<SchoolWeekBase> weeks = new ArrayList<>();
			// If today is in a vacation, step back whole weeks until it is not: 5 January steps to
			// 29 December, still vacation, then to 22 December.
			while(isVacation(cal)) {
				cal.add(Calendar.WEEK_OF_YEAR, -1);
				date = f.format(cal.getTime());
			}

			final Object weeksLock = new Object();
			// One count per week; each callback counts down once, on result or on finish, so await
			// returns after all three weeks report, with or without data.
			final CountDownLatch latch = new CountDownLatch(3);

			loadWeek(student, date, cache, new Callback() {
				public void onResult(Object o) {
					synchronized (weeksLock) {
						// Weeks are added in arrival order, which need not be date order.
						weeks.add((SchoolWeekBase)o);
					}
					latch.countDown();
				}

				public void onFinished() {
					latch.countDown();
				}
			});

			// Each further week starts seven days earlier and also skips vacation, giving the
			// latest three non-vacation weeks up to today.
			cal.add(Calendar.WEEK_OF_YEAR, -1);
			while(isVacation(cal))
				cal.add(Calendar.WEEK_OF_YEAR, -1);

			loadWeek(student, f.format(cal.getTime()), cache, new Callback() {
				public void onResult(Object o) {
					synchronized (weeksLock) {
						weeks.add((SchoolWeekBase)o);
					}
					latch.countDown();
				}

				public void onFinished() {
					latch.countDown();
				}
			});

			cal.add(Calendar.WEEK_OF_YEAR, -1);
			while(isVacation(cal))
				cal.add(Calendar.WEEK_OF_YEAR, -1);

			loadWeek(student, f.format(cal.getTime()), cache, new Callback() {
				public void onResult(Object o) {
					synchronized (weeksLock) {
						weeks.add((SchoolWeekBase)o);
					}
					latch.countDown();
				}

				public void onFinished() {
					latch.countDown();
				}
			});

			try {
				latch.await();
			} catch(Exception ex) {}

			// Weeks that only finished are absent, so the array may hold fewer than three.
			schedule = SchoolWeek2.loadWeek(context, key, weeks.toArray(new SchoolWeekBase[weeks.size()]));
			// Stored under the one shared "schedule" key that cache-enabled calls return.
			DataCache.put("schedule", schedule);

			if(listener != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						listener.onResult(schedule);
					}
				});
			}
		}

		return schedule;
	}

	protected void loadScheduleAsync(final int student, final boolean cache, final Callback listener) {
		// Caches the result again and posts the listener on the UI thread; listener must be
		// non-null, since neither method checks it.
		final Callback wrapper = new Callback() {
			public void onResult(final Object o) {
				DataCache.put("schedule", o);
				runOnUiThread(new Runnable() {
					public void run() {
						listener.onResult(o);
					}
				});
			}

			public void onFinished() {
				runOnUiThread(new Runnable() {
					public void run() {
						listener.onFinished();
					}
				});
			}
		};

		// A new thread is needed because loadSchedule blocks on its latch until all three weeks
		// report.
		new Thread(new Runnable() {
			public void run() {
				// loadSchedule gets no listener, so the listener hears once, below, through the
				// wrapper with the returned value.
				final Schedule s = loadSchedule(student, cache, null);
				runOnUiThread(new Runnable() {
					public void run() {
						if(s != null) {
							wrapper.onResult(s);
							return;
						}
						wrapper.onFinished();
					}
				});
			}
		}).start();
	}

	/** Сбрасывает отметки обновления расписания и загружает его заново */
	public void reloadSchedule(Callback listener) {
		SharedPreferences prefs = context.getSharedPreferences("SCHEDULE_UPDATE_4", Context.MODE_PRIVATE);
		// Clears the CUSTOM flag that saveSchedule sets, then below the date flag that
		// loadSchedule set for today.
		prefs.edit().putBoolean("CUSTOM", false).commit();

		Calendar cal = Calendar.getInstance();
		cal.setTime(getNow());
		String today = new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime());
		prefs.edit().putBoolean(today, false).commit();

		// cache false forces a fresh load of the current student's weeks.
		loadScheduleAsync(getCurrentIndex(), false, listener);
	}


	public void loadReports(int student, Callback listener) {}

	public abstract void loadWithParams(int student, String type, String id, boolean cache, Callback listener);


	public abstract void loadQuarters(int student, Callback listener);

	/**
	 * The default only reports finished.
	 */
	public void loadTeachers(int student, boolean cache, Callback listener) {
		if(listener != null)
			listener.onFinished();
	}
	
	public abstract void loadLessons(int student, String id, Callback listener);
	
	public abstract void loadWeek(int student, String date, boolean cache, Callback listener);
	
	protected abstract Journal fetchGradeReport(PupilInfo student, String quarter, boolean cache);
	
	public abstract Date getLastUpdate();

	public abstract String getPeriodId(Date date);
	
	/**
	 * Single clock for cache keys and schedule dates; overriding it shifts both together.
	 */
	public Date getNow() {
		return new Date();
	}
	
	public void loadScud(int student, int group, boolean cache, final Callback listener) {
		if(listener != null)
			listener.onFinished();
	}
	public abstract void getSchedule(int student, Callback listener);
	public abstract void loadWeekOf(int student, String date, Callback listener);
	public abstract void loadGradesSummary(int student, String report_type, Callback listener);
	
	public abstract void loadSubject(int student, String group, boolean cache, Callback listener);
	
	public void openFile(String url, String fileName, Callback listener) {}
	
	/**
	 * Default passes start as the group argument of loadSubject; end is not used.
	 */
	public void loadPeriod(int student, String start, String end, boolean cache, Callback listener) { 
		loadSubject(student, start, cache, listener);
	}

	/**
	 * Always asks for cached data.
	 */
	public void loadWithNotify(int student, String start, String end, Callback listener) {
		boolean cache = true;

		loadPeriod(student, start, end, cache, listener);
	};


	public void loadCalendarRange(int student, java.util.Date start, java.util.Date end, Callback listener) {
	};

	public ScudBase getScud(int student, int month) {
		return null;
	}

	/**
	 * The constructor always sets handler, so this normally posts; the inline branch runs only
	 * without one.
	 */
	protected void runOnUiThread(Runnable r) {
		if(handler != null) handler.post(r);
		else r.run();
	}

	protected int currentIndex = 0;
	public void logout() {
	}

	/** Period key of the grades loads for the quarter holding today. */
	public String getPeriod() {
		return "current";
	}

	/** Whether the grades screen shows the journal's total line. */
	public boolean hasTotalGrade() {
		return true;
	}

	public void saveSchedule(Schedule s, boolean makeDefault) {
		// Saved under the current student's cache key, so getStudent must return a student for the
		// current index.
		s.save(getContext(), buildCacheKey(getStudent(getCurrentIndex())), makeDefault);

		DataCache.put("schedule", s);

		if(makeDefault)
			context.getSharedPreferences("SCHEDULE_UPDATE_4", Context.MODE_PRIVATE).edit().putBoolean("CUSTOM", true).commit();
	}

	public void clearCache() {
		DataCache.clear();
	}

	public void selectStudent(int student) {
		// Cache keys carry no student id, so switching students must drop the previous student's
		// entries.
		DataCache.clear();
	}

	/** Проверяет, есть ли логин во встроенном списке */
	public boolean isTester() {
		return isTester(login);
	}

	public boolean isTester(String login) {
		// Wrapping the lowercased login in semicolons and searching a semicolon-delimited list
		// matches whole entries only, so "test" does not match "tester"; a null login throws.
		return -1 != ";tester;tester@mail.example;user2@mail.example;user3@mail.example;user4@mail.example;"
				.indexOf(String.format(";%s;", login.toLowerCase()));
	}

	/** true, если сохранённой сессии нет и нужен вход */
	public boolean needsLogin() {
		// The base getAccount returns null, so without an override a login is always needed.
		if(getAccount() == null)
			return true;

		// Restores the stored session from the provider's cache path before asking for it.
		String path = CachePaths.getL22CachePath(context, getAccount().getProviderName());
		getAccount().loadSession(path);
		String session = getAccount().getSessionOrRefresh(false);

		if(session == null || session.isEmpty())
			return true;

		return false;
	}



	public void setCallback(Callbacks back) {
		this.callback = back;
	}

	public void setLogEnabled(boolean enabled) {
		logEnabled = enabled;

		// Enabling starts a fresh log by deleting the old file; errors are ignored.
		if(enabled) try {
			File f = getLogFile();
			if(f.exists())
				f.delete();
		} catch(Exception ex) {}
	}

	public String getAttachmentUrl(Attachment a) { return ""; }

	public Context getContext() {
		return context;
	}

	public void log(String what) {
		// File logging is optional and its failures are ignored; the Logcat line below is written
		// either way.
		if(logEnabled)
		try (FileOutputStream fos = new FileOutputStream(getLogFile(), true)) {
			fos.write((what+"\r\n").getBytes("utf-8"));
			fos.flush();
		} catch(Exception ex) {

		}

		Log.d("Dnevnik", what);
	}

	public void refreshLesson(int student) {
		// onSecond fires before the cache is emptied and the grade chain starts.
		if(callback != null)
			callback.onSecond();

		DataCache.clear();
		fetchGradesAsync(getStudent(student));
	}

	protected File getLogFile() {
		return new File(context.getFilesDir().getPath() + "/dnevnik.log");
	}

	public abstract void logout2();

	
	public void loadFile(String uuid, boolean cache, Callback listener) {
		// Called without a null check, so listener must not be null.
		listener.onFinished();
	}

	public boolean isVacation(Calendar date) {
		int month = date.get(Calendar.MONTH), day = date.get(Calendar.DAY_OF_MONTH);
		// Fixed dates, the same every year, all inclusive: 1–8 November, 29 December–8 January and
		// 27 March–2 April.
		if(month == Calendar.NOVEMBER && day >= 1 && day <= 8) return true;
		if((month == Calendar.DECEMBER && day >= 29 && day <= 31) || (month == Calendar.JANUARY && day >= 1 && day <= 8)) return true;
		if((month == Calendar.MARCH && day >= 27 && day <= 31) || (month == Calendar.APRIL && day >= 1 && day <= 2)) return true;
		
		return false;
	}

	public void startGradeUpdate(PupilInfo student) {
		new Thread(new GradeUpdateTask(this, student)).start();
	}

	public void fetchGradesAsync(final PupilInfo student) {
		// Grades are fetched without cache on a new thread, and the callback methods below run on
		// that thread, not the UI thread.
		new Thread(new Runnable() {
			public void run() {
				Journal j = fetchGradeReport(student, "current", false);
				if(j != null) {
					// Kept under an "update_" key until finishScheduleUpdate promotes it to
					// "grades"; a success then starts the week loads of GradeUpdateTask.
					DataCache.put("update_grades", j);
					if(callback != null)
						callback.onFourth();
					gradeUpdateFor(student);
				} else {
					if(callback != null)
						callback.onFirst();
				}
			}
		}).start();
	}

	final void scheduleUpdateFor(PupilInfo student) {
		startScheduleUpdate(student);
	}

	private void gradeUpdateFor(PupilInfo student) {
		startGradeUpdate(student);
	}

	public void startScheduleUpdate(PupilInfo student) {
		new Thread(new ScheduleUpdateTask(this, student)).start();
	}

	final void finishScheduleUpdate(final PupilInfo student) {
		// The swap replaces the whole cache: every entry without the prefix, including the old
		// "schedule", is dropped, and "update_schedule" becomes "schedule".
		synchronized (scheduleLock) {
			DataCache.removeNonUpdateEntries();
		}

		runOnUiThread(new Runnable() {
			public void run() {
				if(callback != null)
					callback.onThird();
			}
		});
	};

	public LoginCache getAccount() {
		// The base returns null; needsLogin and other account steps depend on a subclass override.
		return null;
	}

	public String getSessionId() {
		return "";
	}

	public DnevnikSession getDataSource() {
		return null;
	}


}
