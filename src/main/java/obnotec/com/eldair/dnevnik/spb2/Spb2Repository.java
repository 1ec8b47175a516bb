/*
 * Fetches and caches one diary backend's data: the pupil list, meal accounts, meal history for a
 * date range, and teacher lists. Each loader checks the in-memory DataCache first, then (except
 * meal history) a JSON cache file, and only then asks ElDairService for the data. It registers a
 * CallbackReceiver for the returned IntentFilter and, when the broadcast arrives, re-reads the
 * same cache file instead of using the broadcast's result. openFile downloads server-hosted files
 * through DownloadService before opening them, and getDataSource lazily builds one shared session
 * loader per instance.
 */
package obnotec.com.eldair.dnevnik.spb2;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.util.Date;

import app.cache.CachePaths;
import app.cache.SpbDiary;
import obnotec.com.eldair.Callback;
import obnotec.com.eldair.DownloadService;
import obnotec.com.eldair.ElDairService;
import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.NetworkUtils;
import obnotec.com.eldair.ReceiverRegistrar;
import obnotec.com.eldair.Teachers;
import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.Attachment;
import obnotec.com.eldair.dnevnik.DataCache;
import obnotec.com.eldair.dnevnik.DiaryBase;
import obnotec.com.eldair.dnevnik.LoginCache;
import obnotec.com.eldair.dnevnik.PupilInfo;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import obnotec.com.eldair.dnevnik.SalesReport;
import obnotec.com.eldair.dnevnik.core.CallbackReceiver;
import obnotec.com.eldair.dnevnik.core.DnevnikSession;

public class Spb2Repository extends SpbDiary {

  /**
   * Set only inside getDataSource; volatile so the double-checked lock there publishes a fully
   * initialised loader.
   */
  protected volatile DnevnikSession loader;

  public Spb2Repository(Context context, String userLogin, String userPassword) {
    super(context, userLogin, userPassword);
    // Assigned after the superclass constructor and used as part of every cache path built below.
    regionCode = "spb22";
  }

  @Override
  public void loadCalendarRange(final int sid, final Date start, Date end, final Callback callback) {
    // A null list means no pupils in memory or on disk, so the callback only gets onFinished; sid
    // is later used as an index into this list.
    if (getStudentList() == null) {
      if (callback != null) callback.onFinished();
      return;
    }
    PupilInfo pupilInfo = getStudentList().get(sid);
    // The path includes the pupil id and both dates, so each date range gets its own cache entry.
    final String path = CacheFileNames.mealHistoryCachePath(context, regionCode, pupilInfo.getId(), start, end);
    // Only memory is checked here; unlike loadReports there is no disk read before the service
    // request.
    if (DataCache.get(path) != null && callback != null) {
      callback.onResult(DataCache.get(path));
      return;
    }
    // The receiver is registered on the application context, which outlives the caller's component
    // while the request runs.
    IntentFilter filter = ElDairService.requestMealHistory(context, getSessionId(), sid, start, end);
    ReceiverRegistrar.register(context.getApplicationContext(), new CallbackReceiver(new Callback() {
      @Override
      public void onResult(Object result) {
        // The broadcast's result object is ignored; the report is parsed from the cache file, and
        // a missing or unparsable file ends with onFinished.
        SalesReport salesReport = SalesReport.fromJSON(FileCache.loadJSONDocument(path));
        if (salesReport != null) {
          DataCache.put(path, salesReport);
          callback.onResult(salesReport);
          return;
        }
        callback.onFinished();
      }

      @Override
      public void onFinished() {
        callback.onFinished();
      }
    }), filter);
  }

  @Override
  public void loadReports(final int sid, final Callback callback) {
    if (getStudentList() == null) {
      if (callback != null) callback.onFinished();
      return;
    }
    PupilInfo pupilInfo = getStudentList().get(sid);
    final String path = CacheFileNames.mealCachePath(context, regionCode, pupilInfo.getId());

    if (DataCache.get(path) != null && callback != null) {
      callback.onResult(DataCache.get(path));
      return;
    }

    // Disk fallback counts only when the list parses and has accounts; an empty list is treated
    // like a miss and triggers a fresh request.
    AccountsList accountsList = AccountsList.fromJSON(FileCache.loadJSONDocument(path));
    if (accountsList != null && accountsList.hasAccounts()) {
      DataCache.put(path, accountsList);
      callback.onResult(accountsList);
      return;
    }

    IntentFilter filter = ElDairService.requestMeal(context, getSessionId(), sid);
    ReceiverRegistrar.register(context.getApplicationContext(), new CallbackReceiver(new Callback() {
      @Override
      public void onResult(Object result) {
        AccountsList accountsList = AccountsList.fromJSON(FileCache.loadJSONDocument(path));
        if (accountsList != null && accountsList.hasAccounts()) {
          DataCache.put(path, accountsList);
          callback.onResult(accountsList);
          return;
        }
        callback.onFinished();
      }

      @Override
      public void onFinished() {
        callback.onFinished();
      }
    }), filter);
  }

  @Override
  public PupilInfoListBase getStudentList() {
    // One pupil list per region code, shared by all pupils, unlike the per-pupil paths used by the
    // loaders.
    String cachePath = CacheFileNames.pupilsCachePath(context, regionCode);
    if (DataCache.get(cachePath) != null) return (PupilInfoListBase) DataCache.get(cachePath);
    // On a memory miss the list is read from disk and cached; null is returned when neither source
    // has it.
    PupilInfoListBase list = PupilsSpb2.loadFromCache(context, cachePath);
    if (list != null) DataCache.put(cachePath, list);
    return list;
  }

  @Override
  public void loadTeachers(final int sid, boolean isOnlineResultValid, final Callback callback) {
    if (getStudentList() == null) {
      if (callback != null) callback.onFinished();
      return;
    }
    PupilInfo pupilInfo = getStudentList().get(sid);
    final String path = CachePaths.getTeachCachePath(context, regionCode, pupilInfo.getId());
    // When isOnlineResultValid is false both caches are skipped and the service is always asked.
    if (isOnlineResultValid) {
      if (DataCache.get(path) != null && callback != null) {
        callback.onResult(DataCache.get(path));
        return;
      }
      // A missing or unparsable file falls through to the service request below.
      Teachers rows = TeacherList.createFromJSON(FileCache.loadJSONDocument(path));
      if (rows != null) {
        DataCache.put(path, rows);
        callback.onResult(rows);
        return;
      }
    }

    IntentFilter filter = ElDairService.requestTeachers(context, getSessionId(), sid);
    ReceiverRegistrar.register(context.getApplicationContext(), new CallbackReceiver(new Callback() {
      @Override
      public void onResult(Object result) {
        Teachers rows = TeacherList.createFromJSON(FileCache.loadJSONDocument(path));
        if (rows != null) {
          DataCache.put(path, rows);
          callback.onResult(rows);
          return;
        }
        callback.onFinished();
      }

      @Override
      public void onFinished() {
        callback.onFinished();
      }
    }), filter);
  }

  @Override
  public void logout() {
    // The pupil file is deleted on logout, but the DataCache entry stays. getStudentList
    // keeps answering from memory until that entry goes.
    super.logout();
    try {
      // Same path getStudentList reads from; any exception is ignored so logout still completes.
      final String cachePath = CacheFileNames.pupilsCachePath(context, regionCode);
      (new File(cachePath)).delete();
    } catch (Exception e) {}
  }

  @Override
  public void openFile(String url, final String fileName, final Callback callback) {
    // Files stored on the diary server are downloaded first and then opened locally
    if (url.startsWith("https://dnevnik2.petersburgedu.ru/api/filekit")) {
      // Offline: a toast is shown and the callback is never called.
      if (!NetworkUtils.isNetworkAvailable(context)) {
        Toast.makeText(
            context,
            String.format("Невозможно скачать файл: нет интернет соедиения"),
            Toast.LENGTH_LONG
        ).show();
        return;
      }

      // The file is saved into the app's files directory; the returned filter matches the
      // download's completion broadcast.
      IntentFilter filter = DownloadService.startDownload(
          context,
          url,
          fileName,
          CacheFileNames.filesDirPath(context)
      );
      ReceiverRegistrar.register(context.getApplicationContext(), new CallbackReceiver(new Callback() {
        @Override
        public void onResult(Object result) {
          // A null result does nothing; otherwise the caller gets the result before any viewer is
          // launched, so it still has it if opening fails.
          if (result != null) {
            callback.onResult(result);
            try {
              // On Android Q and later the result is treated as a URI string and its MIME type
              // comes from the ContentResolver; below Q it is a file path whose type is sniffed
              // from its first bytes, falling back to the file name extension.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse((String) result);
                String contentType = contentResolver.getType(uri);
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setDataAndType(uri, contentType);
                // NEW_TASK is needed because the context may not be an Activity.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
              } else {
                File myFile = new File((String) result);
                String contentType;
                try (FileInputStream in = new FileInputStream(myFile)) {
                  contentType = URLConnection.guessContentTypeFromStream(in);
                }
                if (contentType == null) {
                  contentType = URLConnection.guessContentTypeFromName(myFile.getName());
                }

                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setDataAndType(Uri.fromFile(myFile), contentType);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
              }
            } catch (ActivityNotFoundException e) {
              // No installed app handles the resolved type.
              Toast.makeText(
                  context,
                  String.format("Невозможно открыть файл: \"%s\".\nНе установлено приложение для работы с данным типом файлов.", fileName),
                  Toast.LENGTH_LONG
              ).show();
            } catch (Exception e) {
              Toast.makeText(
                  context,
                  String.format("Невозможно открыть файл: \"%s\"", fileName),
                  Toast.LENGTH_LONG
              ).show();
            }
          }
        }

        @Override
        public void onFinished() {
          // Download failure: the caller is notified, then a short error toast is shown.
          callback.onFinished();
          Toast.makeText(
              context,
              "Ошибка при загрузке файла",
              Toast.LENGTH_SHORT
          ).show();
        }
      }), filter);
    } else {
      // Any other URL is passed to the system viewer; failures are swallowed.
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e) {

      }
      // Reached whether or not an activity was started.
      callback.onResult("");
    }
  }

  @Override
  public Object clone() {
    return createCopy();
  }

  @Override
  public DiaryBase createCopy() {
    // The copy keeps the credentials but not the loader; it builds its own on first getDataSource
    // call.
    return new Spb2Repository(context, login, password);
  }

  @Override
  public String getAttachmentUrl(Attachment attachment) {
    // Builds a download URL from the attachment's uuid, in the form openFile recognises.
    return String.format("https://dnevnik2.petersburgedu.ru/api/filekit/file/download?p_uuid=%s", attachment.uuid);
  }

  @Override
  public DnevnikSession getDataSource() {
    // Double-checked locking on the shared lock so concurrent callers create only one loader.
    if (loader == null) synchronized (lock) {
      if (loader == null) {
        DnevnikSession created = new DnevnikSpb2Loader(context);
        // Login is set up before the field is assigned, so other threads never see a loader
        // without its login.
        created.createLogin(CacheFileNames.cacheFilePath(getContext(), created.getDnevnikId()));
        loader = created;
      }
    }
    return loader;
  }

  @Override
  public String getSessionId() {
    // The same string for every instance; it is passed as the session id to each ElDairService
    // request.
    return DnevnikSpb2Loader.class.getCanonicalName();
  }

  @Override
  public LoginCache getAccount() {
    // Calling this creates the loader if it does not exist yet.
    return getDataSource().getLogin();
  }
}
