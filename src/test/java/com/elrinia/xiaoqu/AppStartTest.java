/*
 * Drives the AppStart launch screen under Robolectric. With the backend reporting version 1, it
 * covers the first run (welcome pager, place data filled in, then the wizard) and later runs that
 * go home or to the wizard depending on whether a community is stored. When the server reports a
 * newer version, an update dialog is offered and its two buttons either continue or start a
 * download.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.elrinia.xiaoqu.helper.ConfigHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.elrinia.xiaoqu.helper.DatabaseHelper;

import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.velvolix.web.apps.cab.api.entity.ApiSync;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Before
	public void setUp() {
		// The backend reports version 1 unless a test raises it, which matches the version code
		// stored by laterRun.
		backend().setVersionCode(1);
	}

	/**
	 * Marks the welcome as seen and stores version 1, so the app skips the pager and, with the
	 * backend at 1, offers no update.
	 */
	private void laterRun() {
		ConfigHelper.config(context()).edit().putBoolean("welcome_visited", true).putInt("version_code", 1).commit();
	}

	@Test
	public void firstRunShowsTheWelcomePagerAndItsStartButtonFillsThePlacesThenOpensTheWizard() {
		AppStart activity = Robolectric.buildActivity(AppStart.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// Three welcome pages, each with one indicator child in viewGroup.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((android.view.ViewGroup) activity.findViewById(R.id.viewGroup)).getChildCount());
		// The start button is clicked after moving to the last of the three pages.
		pager.setCurrentItem(2);
		activity.findViewById(R.id.button_start).performClick();
		next(activity, WizardActivity.class);
		DatabaseHelper db = DatabaseHelper.me(activity);
		// The start step loads the seeded places into the database: 2 provinces, 3 cities and 4
		// districts.
		assertEquals(2, db.getRuntimeExceptionDao(ApiProvince.class).countOf());
		assertEquals(3, db.getRuntimeExceptionDao(ApiCity.class).countOf());
		assertEquals(4, db.getRuntimeExceptionDao(ApiDistrict.class).countOf());
		// cacheRefresh is an hour in milliseconds; the sync row keeps it in minutes.
		RuntimeExceptionDao<ApiSync, String> syncs = db.getRuntimeExceptionDao(ApiSync.class);
		assertEquals(Integer.valueOf(60), syncs.queryForId("t_province").getCacheMinute());
		assertTrue(ConfigHelper.config(activity).getBoolean("welcome_visited", false));
	}

	@Test
	public void laterRunWithTheSameVersionGoesHomeWhenACommunityIsStored() {
		laterRun();
		// A stored community sends a later run to HomeActivity; without one, the next test lands
		// on WizardActivity.
		chooseCommunity();
		AppStart activity = Robolectric.buildActivity(AppStart.class).setup().get();
		next(activity, HomeActivity.class);
	}

	@Test
	public void laterRunWithoutACommunityGoesToTheWizard() {
		laterRun();
		AppStart activity = Robolectric.buildActivity(AppStart.class).setup().get();
		next(activity, WizardActivity.class);
	}

	@Test
	public void aNewerServerVersionOffersTheUpdateAndCancellingGoesOn() {
		laterRun();
		// Server version 2 is above the stored 1, so an update dialog appears; its message shows
		// "2.0" and no screen is started while it is open.
		backend().setVersionCode(2);
		final AppStart activity = Robolectric.buildActivity(AppStart.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		// Cancelling goes on with startup; with no community stored, that leads to the wizard.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(activity, WizardActivity.class);
	}

	@Test
	public void updatingDownloadsTheNewVersion() {
		laterRun();
		backend().setVersionCode(2);
		AppStart activity = Robolectric.buildActivity(AppStart.class).setup().get();
		dialog();
		// Accepting queues one DownloadManager request whose URI ends in the app's APK path.
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		android.app.DownloadManager downloads = (android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/app/XiaoQu.apk"));
	}
}
