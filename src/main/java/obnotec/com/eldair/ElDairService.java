/*
 * Queues diary jobs, such as logging in, checking the login, loading grades, lessons, meals,
 * quarters, teachers, scud pages and school weeks, refreshing the cache and downloading files, on
 * an IntentService worker thread, and reports each outcome as an app-local broadcast. The static
 * request methods pack a job id ("jid"), the loader class name and the job's arguments into the
 * start intent. Each returns an IntentFilter whose action is built the same way handleJob later
 * builds its result action. handleJob logs in through a fresh SyncHelper, calls one of its load
 * methods, and turns that method's callback or any thrown exception into a broadcast carrying
 * "result", "error" and sometimes "param".
 */
package obnotec.com.eldair;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Date;

import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;

public class ElDairService extends IntentService {

    /**
     * Log tag shared by every log call here; getTag hands it to other classes in this package.
     */
    private final static String TAG = "ElDairService";

    public ElDairService() {
        // The name passed to IntentService is used to name its worker thread.
        super("ElDairService");
    }

    static String getTag() {
        return TAG;
    }

    /**
     * The request methods all start this service with "loaderId" and a "jid" naming the job. Each
     * returns a filter for the broadcast that job sends when it finishes. Register the filter soon
     * after calling, because the job runs on the service's thread and may answer quickly.
     */
    public static IntentFilter requestLoginCheck(Context context, String loaderId) {

        // The "check_login" job logs in with the stored provider, loads all pupils and starts a
        // quarters load for each pupil before it reports.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "check_login"));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "check_login");
    }

    public static IntentFilter requestGrades(Context context, String loaderId, int pupilIdx, String quarter) {

        // The quarter goes under the "period" key, which is where the grades case reads it back.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "grades")
                .putExtra("pupil", pupilIdx)
                .putExtra("period", quarter));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "grades");
    }

    public static IntentFilter requestGradesSummary(Context context, String loaderId, int pupilIdx) {

        // Only the pupil index is sent, so this job's broadcast cannot be told apart from another
        // gradessumm request for a different pupil.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "gradessumm")
                .putExtra("pupil", pupilIdx));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "gradessumm");
    }

    public static IntentFilter requestLesson(Context context, String loaderId, int pupilIdx, String period, String subjectId) {

        // "period" and "subjectId" are passed unchanged to SyncHelper.loadLesson.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "lesson")
                .putExtra("pupil", pupilIdx)
                .putExtra("period", period)
                .putExtra("subjectId", subjectId));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "lesson");
    }

    public static IntentFilter requestMeal(Context context, String loaderId, int pupilIdx) {

        // Any "meal" broadcast matches the returned filter, so a receiver cannot tell which pupil
        // a result belongs to.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "meal")
                .putExtra("pupil", pupilIdx));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "meal");
    }

    public static IntentFilter requestMealHistory(Context context, String loaderId, int pupilIdx, Date from, Date to) {

        // The dates travel as strings: DateUtils.formatDateTime here and DateUtils.parseDateTime
        // in handleJob, so the two must stay inverse to each other.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "mealhistory")
                .putExtra("pupil", pupilIdx)
                .putExtra("from", DateUtils.formatDateTime(from))
                .putExtra("to", DateUtils.formatDateTime(to)));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "mealhistory");
    }

    public static IntentFilter requestQuarters(Context context, String loaderId, int pupilIdx) {

        // The "quarters" job reports on the plain "quarters" action, with no pupil suffix.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "quarters")
                .putExtra("pupil", pupilIdx));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "quarters");
    }

    public static IntentFilter requestScud(Context context, String loaderId, int pupilIdx, int page) {

        // "gui" is always true from this method, while handleJob reads it with a default of false,
        // so only intents built elsewhere can run the job with false.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "scud")
                .putExtra("pupil", pupilIdx)
                .putExtra("gui", true)
                .putExtra("page", page));

        // The page number is part of the action, so results for different pages don't mix. For
        // page 3 the action is RESULT_PREFIX + "scud3", the same suffix the "scud" job broadcasts.
        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "scud" + Integer.toString(page));
    }

    public static IntentFilter requestTeachers(Context context, String loaderId, int pupilIdx) {

        // The job runs loadTeachers for the given pupil index.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "teachers")
                .putExtra("pupil", pupilIdx));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "teachers");
    }

    public static IntentFilter loadWeek(Context context, String loaderId, int pupilIdx, String date) {
        // Unlike the other request methods, this one logs the request and guards startService.
        Log.d(TAG, "loadWeek - " + date);

        Intent intent = new Intent(context, ElDairService.class);

        // An exception from startService is only logged; the filter is still returned and no
        // result is broadcast for that week.
        try {
            context.startService(intent
                    .putExtra("loaderId", loaderId)
                    .putExtra("jid", "week")
                    .putExtra("pupil", pupilIdx)
                    .putExtra("date", date));
        } catch (Exception e) {
            Log.d(TAG, "loadWeek failed: " + e.toString());
        }

        // The date string is the action suffix, so for a date d the action is RESULT_PREFIX +
        // "week" + d, matching what the "week" case sends for the same d.
        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "week" + date);
    }

    /**
     * Runs one job described by the intent extras and always ends in at most one result broadcast
     * per failure path; success and failure are otherwise signalled from the SyncHelper callbacks,
     * onResult with true and onFinished with false.
     */
    private void handleJob(final Intent intent) {
        // With no extras there is no jid to answer on, so the method returns without broadcasting.
        if (intent.getExtras() == null) {
            return;
        }
        final String jid = intent.getExtras().getString("jid");

        try {
            // A new SyncHelper is built for every job, so nothing held on this instance carries
            // over from one job to the next.
            final SyncHelper diaryCache = new SyncHelper();
            // The loader is resolved before jid is checked. A missing or unknown class name throws
            // here and lands in the generic catch below, which broadcasts a failure on
            // RESULT_PREFIX + jid.
            final Class loaderClass = Class.forName(intent.getExtras().getString("loaderId"));

            // A null jid ends the job silently, since no result action can be built for it.
            if (jid == null) return;
            // Matching is done on the lower-cased jid, but the result action is built from the jid
            // as sent. A caller sending "Meal" would get a result on RESULT_PREFIX + "Meal", not
            // the "meal" filter returned by requestMeal.
            switch (jid.toLowerCase()) {
                case "meal": {
                    // Every case logs in before loading: here by provider from the loader class,
                    // in the "login" case with the sent credentials. A failed login that throws
                    // skips the load and is reported by the catch blocks at the end.
                    diaryCache.loginWithProvider(this, loaderClass);
                    diaryCache.loadMealInfo(this, intent.getExtras().getInt("pupil"), new Callback() {
                        @Override
                        public void onResult(Object result) {
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case "mealhistory": {
                    diaryCache.loginWithProvider(this, loaderClass);
                    // The two dates are parsed from the strings written by requestMealHistory;
                    // parse errors reach the generic catch.
                    diaryCache.loadMealHistory(
                            this,
                            intent.getExtras().getInt("pupil"),
                            DateUtils.parseDateTime(intent.getExtras().getString("from")),
                            DateUtils.parseDateTime(intent.getExtras().getString("to")),
                            new Callback() {
                                @Override
                                public void onResult(Object result) {
                                    broadcastSimpleResult(ElDairService.this, jid, true);
                                }

                                @Override
                                public void onFinished() {
                                    broadcastSimpleResult(ElDairService.this, jid, false);
                                }
                            });
                    break;
                }
                case "grades": {
                    diaryCache.loginWithProvider(this, loaderClass);
                    diaryCache.loadGrades(this, intent.getExtras().getInt("pupil"), intent.getExtras().getString("period"), new Callback() {
                        @Override
                        public void onResult(Object result) {
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case "grades4s": {
                    // The subject from the "subj" extra is appended to the action, so results for
                    // different subjects go to different receivers.
                    final String subject = intent.getExtras().getString("subj");
                    // This local catch keeps the subject suffix on the failure action; the outer
                    // catch would report on the bare "grades4s" action instead.
                    try {
                        diaryCache.loginWithProvider(this, loaderClass);
                        diaryCache.loadGrades4Subject(this, intent.getExtras().getInt("pupil"), intent.getExtras().getString("period"), subject, new Callback() {
                            @Override
                            public void onResult(Object result) {
                                broadcastSimpleResult(ElDairService.this, jid + subject, true);
                            }

                            @Override
                            public void onFinished() {
                                broadcastSimpleResult(ElDairService.this, jid + subject, false);
                            }
                        });
                    } catch (Exception e) {
                        broadcastSimpleResult(this, jid + subject, false);
                    }
                    break;
                }
                case "lesson": {
                    diaryCache.loginWithProvider(this, loaderClass);
                    diaryCache.loadLesson(this, intent.getExtras().getInt("pupil"), intent.getExtras().getString("period"), intent.getExtras().getString("subjectId"), new Callback() {
                        @Override
                        public void onResult(Object result) {
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case "gradessumm": {
                    diaryCache.loginWithProvider(this, loaderClass);
                    diaryCache.loadGradesSummary(this, intent.getExtras().getInt("pupil"), new Callback() {
                        @Override
                        public void onResult(Object result) {
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case "check_login": {
                    diaryCache.loginWithProvider(this, loaderClass);
                    // Success is broadcast right after the quarters loads are started for each
                    // pupil index, without waiting for their callbacks, which do nothing.
                    diaryCache.loadAllPupils(this, new Callback() {
                        @Override
                        public void onResult(Object result) {
                            // The result is cast to PupilInfoListBase, and its positions 0 to
                            // size()-1 are used as the pupil indices for loadQuarters.
                            PupilInfoListBase pupils = (PupilInfoListBase) result;
                            for(int i=0; i< pupils.size(); ++i) {
                                diaryCache.loadQuarters(ElDairService.this, i, new Callback() {
                                    @Override
                                    public void onResult(Object result) {
                                        //Nothing
                                    }

                                    @Override
                                    public void onFinished() {
                                        //Nothing
                                    }
                                });
                            }
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case ("login"): {
                    // Credentials come from the "u" and "p" extras set by requestLogin.
                    String login = intent.getExtras().getString("u");
                    String pass = intent.getExtras().getString("p");
                    // This is the only case that logs in with explicit credentials; afterwards it
                    // follows the same steps as "check_login".
                    diaryCache.loginWithCredentials(this, login, pass, loaderClass);
                    diaryCache.loadAllPupils(this, new Callback() {
                        @Override
                        public void onResult(Object result) {
                            PupilInfoListBase pupils = (PupilInfoListBase) result;
                            for(int i=0; i< pupils.size(); ++i) {
                                diaryCache.loadQuarters(ElDairService.this, i, new Callback() {
                                    @Override
                                    public void onResult(Object result) {
                                        //Nothing
                                    }

                                    @Override
                                    public void onFinished() {
                                        //Nothing
                                    }
                                });
                            }
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case ("teachers"): {
                    // Failures here are reported on the plain "teachers" action with empty error
                    // text, because the local catch handles them instead of the outer catches.
                    try {
                        diaryCache.loginWithProvider(this, loaderClass);
                        diaryCache.loadTeachers(this, intent.getExtras().getInt("pupil"), new Callback() {
                            @Override
                            public void onResult(Object result) {
                                broadcastSimpleResult(ElDairService.this, jid, true);
                            }

                            @Override
                            public void onFinished() {
                                broadcastSimpleResult(ElDairService.this, jid, false);
                            }
                        });
                    } catch (Exception e) {
                        broadcastSimpleResult(this, jid, false);
                    }
                    break;
                }
                case ("scud"): {
                    // A missing "page" extra reads as 0, giving the action suffix "scud0".
                    final int page= intent.getExtras().getInt("page");
                    // The local catch keeps the page suffix on the failure action, so a receiver
                    // registered for, say, "scud3" still hears about a failure; the outer catch
                    // would send on plain "scud".
                    try {
                        diaryCache.loginWithProvider(this, loaderClass);
                        // "gui" defaults to false when the extra is absent.
                        diaryCache.loadScud(this, intent.getExtras().getInt("pupil"), page, intent.getExtras().getBoolean("gui", false), new Callback() {
                            @Override
                            public void onResult(Object result) {
                                broadcastSimpleResult(ElDairService.this, jid + Integer.toString(page), true);
                            }

                            @Override
                            public void onFinished() {
                                broadcastSimpleResult(ElDairService.this, jid + Integer.toString(page), false);
                            }
                        });
                    } catch (Exception e) {
                        broadcastSimpleResult(this, jid + Integer.toString(page), false);
                    }
                    break;
                }
                case ("week"): {
                    // The date string is kept unchanged so the result action matches the filter
                    // from loadWeek, which used the same string.
                    final String loadedWeek = intent.getExtras().getString("date");
                    // As in "scud", the local catch keeps the week suffix on failures.
                    try {
                        Log.d(TAG, "runWork - week - " + loadedWeek);
                        diaryCache.loginWithProvider(this, loaderClass);
                        diaryCache.loadSchoolWeek(this, intent.getExtras().getInt("pupil"), loadedWeek, new Callback() {
                            @Override
                            public void onResult(Object result) {
                                broadcastSimpleResult(ElDairService.this, jid + loadedWeek, true);
                            }

                            @Override
                            public void onFinished() {
                                broadcastSimpleResult(ElDairService.this, jid + loadedWeek, false);
                            }
                        });
                    } catch (Exception e) {
                        broadcastSimpleResult(this, jid + loadedWeek, false);
                    }
                    break;
                }
                case ("quarters"): {
                    diaryCache.loginWithProvider(this, loaderClass);
                    diaryCache.loadQuarters(this, intent.getExtras().getInt("pupil"), new Callback() {
                        @Override
                        public void onResult(Object result) {
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case ("update"): {
                    // A missing "pupil" extra becomes -1 here, unlike the other cases, which read
                    // 0 by default. requestUpdate always sets it.
                    final int pupil = intent.getExtras().getInt("pupil", -1);
                    Log.d(TAG, "runUpdate");
                    diaryCache.loginWithProvider(this, loaderClass);
                    // The pupil index and -1 are passed straight to refreshCache; the outcome is
                    // also logged.
                    diaryCache.refreshCache(this, pupil, -1, new Callback() {
                        @Override
                        public void onResult(Object result) {
                            Log.d(TAG, "runUpdate - OK");
                            broadcastSimpleResult(ElDairService.this, jid, true);
                        }

                        @Override
                        public void onFinished() {
                            Log.d(TAG, "runUpdate - FAILED");
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
                case ("download"): {
                    diaryCache.loginWithProvider(this, loaderClass);
                    // Both the "url" and "file" extras are passed through unchanged.
                    diaryCache.downloadFile(this, intent.getExtras().getString("url"), intent.getExtras().getString("file"), new Callback() {
                        @Override
                        public void onResult(Object result) {
                            // The callback result is cast to String and sent as "param". It is
                            // left out of the broadcast when empty.
                            broadcastResult(ElDairService.this, jid, true, (String) result, "");
                        }

                        @Override
                        public void onFinished() {
                            broadcastSimpleResult(ElDairService.this, jid, false);
                        }
                    });
                    break;
                }
            }
        } catch (LoginCache.CodedException ex) {
            // A coded failure reports its text as "param" and its code as "error", so receivers
            // can tell known failures from the generic ones below.
            Log.d(TAG, "runJob - Exception:" + ex.toString());
            broadcastResult(this, jid, false, ex.getText(), ex.getCode().toString());
        } catch (Exception ex) {
            // Other exceptions send an empty "param" and the exception's toString as "error".
            Log.d(TAG, "runJob - Exception:" + ex.toString());
            broadcastResult(this, jid, false, "", ex.toString());
        }
    }

    /**
     * Shortcut for outcomes that carry no parameter and no error text; both are passed as empty
     * strings.
     */
    protected static void broadcastSimpleResult(Context context, String jid, boolean result) {
        broadcastResult(context, jid, result, "", "");
    }

    /**
     * Builds the result intent for a job. Receivers match it through the IntentFilter returned by
     * the request method with the same suffix.
     */
    protected static void broadcastResult(Context context, String jid, boolean result, String param, String error) {
        Intent intent = new Intent();
        // The action is RESULT_PREFIX followed by jid and any suffix the caller added. For the
        // "scud" job on page 3 it is RESULT_PREFIX + "scud3".
        intent.setAction(ElDairJobWorker.RESULT_PREFIX + jid);
        intent.putExtra("result", result);
        intent.putExtra("error", error);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        // "param" is only put when non-empty, so receivers reading it get null on every simple
        // result.
        if (!param.isEmpty()) {
            intent.putExtra("param", param);
        }
        context.sendBroadcast(intent);
    }

    public static IntentFilter requestLogin(Context context, String login, String password, String loaderId) {
        // The login and password travel as the "u" and "p" extras that the "login" case reads.
        context.startService(new Intent(context, ElDairService.class)
                .putExtra("u", login)
                .putExtra("p", password)
                .putExtra("loaderId", loaderId)
                .putExtra("jid", "login"));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "login");
    }

    public static IntentFilter requestUpdate(Context context, int pupilIdx, String loaderId) {
        Intent intent = new Intent(context, ElDairService.class);
        // Unlike the other request methods, this one also sets the package on the start intent.
        intent.setPackage(context.getPackageName());
        context.startService(intent
                .putExtra("loaderId", loaderId)
                .putExtra("pupil", pupilIdx)
                .putExtra("jid", "update"));

        return new IntentFilter(ElDairJobWorker.RESULT_PREFIX + "update");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Each job runs on the service's worker thread, one after another, so the service stops
        // only once the last job has sent its result.
        handleJob(intent);
    }
}
