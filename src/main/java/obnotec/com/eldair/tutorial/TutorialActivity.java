/*
 * Runs a paged tutorial and keeps progress in private SharedPreferences under a fixed version
 * string used as the key, so the stored int is either the last page shown or the completed marker
 * 1000. Static helpers let callers decide whether to launch it: shouldShowTutorial is true until
 * completion is saved, and it reverts completion when the app's PREF_LICENSE flag is false. Inside
 * the activity, onCreate restores the saved page and calls showPage, which swaps the page into one
 * of two containers, saves the index and updates the Next, Back and Done buttons. Next on the
 * first page is gated by a checkbox, and Done or a confirmed back press saves completion and
 * finishes.
 */
package obnotec.com.eldair.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mh.TutorialPage;
import mh.TutorialPages;

import nh.DialogUtils;
import nh.TabletUtils;

import obnotec.com.eldair.DnevnikApplication;
import obnotec.com.eldair.R;
import obnotec.com.eldair.YMActivity;

public class TutorialActivity extends YMActivity {
	/**
	 * The preferences file name is the class's canonical name plus a suffix, keeping it separate
	 * from the app's main preferences file.
	 */
	private static String prefsName = TutorialActivity.class.getCanonicalName().concat("TUTORIAL_SHOWN");

	public static int REQUEST_CODE_NEXT = 9199;
	public static int REQUEST_CODE_BACK = 9198;
	public static int FIRST_PAGE = 1;

	/**
	 * Stored in place of a page index to mean the tutorial is finished; shouldShowTutorial
	 * compares against it.
	 */
	private static int COMPLETED_PAGE = 1000;
	public static String closeAction = TutorialActivity.class.getName().concat(".ACTION_CLOSE");

	Button btnNext;
	Button btnBack;
	Button btnDone;
	TextView pageIndicator;
	protected TutorialPage[] pages = null;
	int currentPage = 0;
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Supplies the preferences key; every read and write of progress uses this string, so all
	 * progress lives under one key.
	 */
	private static String getVersion(Context ctx)
	{
		return "2.1.30";
	}

	/**
	 * Returns 0 when nothing has been saved yet, so a fresh install starts on the first page.
	 */
	public static int getSavedPage(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getInt(getVersion(ctx), 0);
	}

	/**
	 * Any stored value other than 1000, including a mid-tutorial page, means show again. A
	 * completed tutorial is reset to page 0 and shown again if the main app preferences lack a
	 * true PREF_LICENSE flag.
	 */
	public static boolean shouldShowTutorial(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (prefs.getInt(getVersion(ctx), 0) != COMPLETED_PAGE)
			return true;
		else {
			if(prefs.getInt(getVersion(ctx), 0)==COMPLETED_PAGE){
				SharedPreferences prefs2 = ctx.getSharedPreferences(DnevnikApplication.getPrefsName(), Context.MODE_PRIVATE);
				if(!prefs2.getBoolean("PREF_LICENSE",false)){ // если лицензия пропала
					prefs.edit().putInt(getVersion(ctx), 0).apply();
					return true;
				}
			}
			return false;
		}
	}

	public static void markCompleted(Context ctx) {
		savePage(ctx, COMPLETED_PAGE);
	}

	/**
	 * commit writes synchronously, so the page is stored before showPage goes on to update the
	 * buttons.
	 */
	public static void savePage(Context ctx, int page) {
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(getVersion(ctx), page);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// On page 0 the back press does nothing because super is not called; on later pages the
		// user must confirm, and only the positive button saves completion and finishes.
		if (currentPage != 0){
			DialogUtils.showConfirmDialog(this,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE){
						markCompleted(TutorialActivity.this);
						finish();
					}
				}
			},R.string.l0,R.string.j0,R.string.p0,R.string.m);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait, while tablets keep free rotation.
		if(!TabletUtils.isTablet(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.r);

		// Touching outside the window does not finish the activity.
		setFinishOnTouchOutside(false);
		if(getSupportActionBar()!=null)
			getSupportActionBar().hide();

		((ScrollView) findViewById(R.id.J)).setScrollbarFadingEnabled(false);
		initPages();

		// Resume from the saved index; showPage at the end of onCreate indexes pages with it, so
		// initPages must run first.
		currentPage = getSavedPage(this);

		btnNext = findViewById(R.id.v);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goNext();
			}
		});
		btnBack = findViewById(R.id.x);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		btnDone = findViewById(R.id.l);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving the completed marker replaces the page index, so shouldShowTutorial
				// returns false next time unless the license check resets it.
				markCompleted(TutorialActivity.this);
				finish();
			}
		});

		pageIndicator = findViewById(R.id.c2);

		showPage(currentPage);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * As built here the tutorial has a single page, so the first page is also the last: Done shows
	 * at once and goNext returns without moving.
	 */
	protected void initPages() {
		pages = new TutorialPage[] {
				TutorialPages.create()
		};
	}

	protected void goNext() {
		// Stops at the last index; with pages.length 1 and currentPage 0 this returns immediately.
		if (currentPage >= pages.length - 1)
			return;
		// Leaving the first page requires the checkbox R.id.F to be ticked; otherwise a toast with
		// R.string.X is shown and the page stays.
		if (currentPage==0) {
			CheckBox checkBox = findViewById(R.id.F);
			if (!checkBox.isChecked()) {
				String userAgreementsMessage = getString(R.string.X);
				Toast.makeText(this,userAgreementsMessage,Toast.LENGTH_SHORT).show();
				return;

			}
			showPage(++currentPage);
		}else
			showPage(++currentPage);
	}

	protected void goBack() {
		// There is no page before the first, so Back on page 0 is a no-op.
		if (currentPage <= 0)
			return;
		showPage(--currentPage);
	}

	protected void showPage(int page) {
		FragmentManager manager = getSupportFragmentManager();
		if (manager == null)
			return;
		FragmentTransaction transaction = manager.beginTransaction();
		// Fragment pages go into R.id.J and other pages into R.id.K; the one used is made visible
		// and the other hidden, so only one container shows.
		if (pages[page].isFragment()) {
			transaction.replace(R.id.J, pages[page]);
			findViewById(R.id.K).setVisibility(View.GONE);
			findViewById(R.id.J).setVisibility(View.VISIBLE);
		} else {
			transaction.replace(R.id.K, pages[page]);
			findViewById(R.id.J).setVisibility(View.GONE);
			findViewById(R.id.K).setVisibility(View.VISIBLE);
		}
		transaction.commit();
		// Set here as well because onCreate calls showPage directly with the restored index.
		currentPage = page;
		// Each page that showPage displays is saved, so a relaunch resumes on it.
		savePage(this, page);
		// The last page swaps Next for Done; earlier pages show Next.
		if (currentPage == pages.length - 1) {
			btnNext.setVisibility(View.GONE);
			btnDone.setVisibility(View.VISIBLE);
		} else {
			btnNext.setVisibility(View.VISIBLE);
			btnDone.setVisibility(View.GONE);
		}
		if (currentPage == 0)
			btnBack.setVisibility(View.GONE);
		else
			btnBack.setVisibility(View.VISIBLE);


		// The indicator gets a one-based position and the total, e.g. index 0 with one page
		// formats with 1 and 1.
		pageIndicator.setText(String.format(getResources().getString(R.string.k0), (currentPage+1), (pages.length)));
	}
}
