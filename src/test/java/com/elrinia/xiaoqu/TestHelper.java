package com.elrinia.xiaoqu;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.backend.Backend;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import org.sybero.webwind.lang.Request;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiBindMobileResult;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiLogonResult;
import org.velvolix.web.apps.cab.api.entity.ApiRegisterResult;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import com.elrinia.xiaoqu.task.InitTask2;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import org.robolectric.shadows.ShadowDialog;

import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;

/**
 * Starts the backend replacement, stores a community or a logged-in user as the app does, and
 * waits for the app's background work.
 */
public class TestHelper {

	/**
	 * Every helper that talks to the server calls this first; bindPhone also uses the returned
	 * object to read the SMS code the backend sent.
	 */
	public static Backend backend() {
		return Backend.start();
	}

	/** Turns the device's network off or on. */
	public static void online(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	/** Waits until a view of the activity shows the text. */
	public static void waitForText(final Activity activity, final int id, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** Taps a button of the latest alert dialog. */
	public static void clickAlert(int which) {
		// which is one of the DialogInterface.BUTTON_* constants; the idle runs what the click
		// posted.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Binds a phone number of its own to the user, as BindMobileActivity does, and gives the user. */
	public static ApiUser bindPhone(ApiUser user) {
		// This gives an 11-digit number starting with 139. For example, a remainder of 12345 plus
		// 100000000 is 100012345; dropping the leading 1 keeps the zeros, giving 13900012345.
		String mobile = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		String id = String.valueOf(user.getId());
		// The code must be requested first, or the backend has no last code for this number to
		// validate.
		call(ApiStatus.class, ApiConfig.USER_REQUEST_MOBILE_VALIDATE_SMS, "mobile", mobile, "user_id", id);
		ApiUser bound = call(ApiBindMobileResult.class, ApiConfig.USER_MOBILE_VALIDATE, "mobile", mobile, "user_id", id,
				"sms_code", backend().lastCode(mobile)).getApiUser();
		UserConfig.setCurrentUser(context(), bound);
		return bound;
	}

	/** The text of a TextView of the activity. */
	public static String text(Activity activity, int id) {
		// Throws if the id is not in the activity or its view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a TextView. */
	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Types into an EditText of the activity. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores the seed's community 1 (文三新村, 西湖区, 杭州, 浙江) as the current one. */
	public static void chooseCommunity() {
		// The seed's ids and names.
		chooseCommunity(1, "文三新村");
	}

	/** Stores a community of 西湖区 as the current one. */
	public static void chooseCommunity(int id, String name) {
		Context c = context();
		ApiCommunity community = new ApiCommunity();
		community.setId(id);
		community.setName(name);
		// The ids chain upwards: community to district 110101, district to city 1101, city to
		// province 11. Screens that look a place up by its parent need this chain to hold.
		community.setDistrictId(110101);
		EditorConfig.setCurrentCommunity(c, community);
		ApiProvince province = new ApiProvince();
		province.setProvinceId(11);
		province.setProvinceName("浙江");
		EditorConfig.setCurrentProvince(c, province);
		ApiCity city = new ApiCity();
		city.setCityId(1101);
		city.setCityName("杭州");
		city.setProvinceId(11);
		EditorConfig.setCurrentCity(c, city);
		ApiDistrict district = new ApiDistrict();
		district.setDistrictId(110101);
		district.setDistrictName("西湖区");
		district.setCityId(1101);
		EditorConfig.setCurrentDistrict(c, district);
	}

	/** Sends a request through the app's own client and parses the reply. */
	public static <T> T call(Class<T> type, String url, String... params) {
		// Every call is a POST.
		Request req = Request.me(url).asPost();
		// params alternate between name and value; an odd count throws on the missing last value.
		for (int i = 0; i < params.length; i += 2)
			req.addParameter(params[i], params[i + 1]);
		return ApiBase.parse(ApiClient.request(req).getBody(), type);
	}

	/** Every seller of the seed's communities and of those added, as the lists give them. */
	public static java.util.List<ApiSellerListItem> sellers() {
		java.util.List<ApiSellerListItem> all = new java.util.ArrayList<ApiSellerListItem>();
		// Only community ids 1 to 20 are asked for, so sellers of later communities are not seen.
		for (int community = 1; community <= 20; community++) {
			Request req = Request.me(ApiConfig.SELLER_COMMUNITY_SELLER_LIST).addParameter("community_id", String.valueOf(community));
			all.addAll(ApiBase.parseArray(ApiClient.request(req).getBody(), ApiSellerListItem.class));
		}
		return all;
	}

	/** The list item of a seller, found by id or by name. */
	public static ApiSellerListItem seller(Object idOrName) {
		// An id matches only if idOrName has the same boxed type as getId; otherwise only names
		// are compared. Gives null when nothing matches.
		for (ApiSellerListItem s : sellers())
			if (s.getId().equals(idOrName) || s.getSellerName().equals(idOrName))
				return s;
		return null;
	}

	/** Logs a user in as LoginActivity does: LOGIN, then the server's user in the logon prefs. */
	public static ApiUser logIn(String username, String password) {
		backend();
		ApiUser user = call(ApiLogonResult.class, ApiConfig.LOGIN, "username", username, "password", password).getApiUser();
		UserConfig.setCurrentUser(context(), user);
		return user;
	}

	/** Logs the seed member in: it has a score and a bound phone. */
	public static ApiUser logIn() {
		return logIn("member@example.com", "123456");
	}

	/** Registers a new user with a name of its own and gives that name. */
	public static String register(String password) {
		backend();
		// nanoTime keeps each name new within a run, so repeated registrations do not collide.
		String name = "user" + System.nanoTime() + "@example.com";
		call(ApiRegisterResult.class, ApiConfig.REGISTER, "model.username", name, "model.password", password, "model.nickName", "新用户");
		return name;
	}

	/**
	 * Lets the background work of a test end and runs what it posted, so that nothing of it is
	 * left for the next test.
	 */
	public static void settle() {
		// Background work runs on AsyncTask's real pool threads, outside the looper, so the pool's
		// own counts say when it is done.
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		try {
			// The looper is idled before each check so results already posted run and may queue
			// more work. The wait stops after five real seconds.
			do {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			} while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that sleep cleared.
			Thread.currentThread().interrupt();
		}
		// Runs what the last finished task posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and waits until the condition holds, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) {
		// The ten seconds are wall-clock time. Each round also moves the looper's clock by 50 ms,
		// so delayed messages come due.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions of the condition are rethrown wrapped.
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity that the given one starts, and starts it. */
	public static <T extends Activity> T next(final Activity from, Class<T> type) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peek leaves the intent in place for getNextStartedActivity below.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if a different activity was started.
		if (!type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return start(type, intent);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Taps a row of a list, as a finger would. */
	public static void clickItem(ListView list, int position) {
		// A null convertView makes the adapter build a new row for the click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fails unless each view, the first of its id under the root, is laid out wider and higher than zero. */
	public static void assertShown(View root, int... ids) {
		// Lets posted layout passes run so the sizes are current.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int id : ids) {
			View view = root.findViewById(id);
			// In a list, findViewById finds the first row's view.
			if (view == null || view.getWidth() == 0 || view.getHeight() == 0)
				throw new AssertionError(root.getResources().getResourceEntryName(id) + " is not shown"
						+ (view == null ? "" : ": " + view.getWidth() + "x" + view.getHeight()));
		}
	}

	/** Waits until the list holds rows. */
	public static void waitForRows(final ListView list) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
	}

	/** Waits for a dialog other than the loading spinner and gives the latest one shown. */
	public static Dialog dialog() {
		// The array lets the anonymous class write the result. The loop keeps the last showing
		// dialog, so the latest one wins.
		final Dialog[] found = { null };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d.isShowing() && !(d instanceof LoadingDialog))
						found[0] = d;
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Fills the place tables from res/raw/configuration, as the welcome page's start button does. */
	public static void fillPlaces() {
		final boolean[] done = { false };
		// The handler's message is delivered only when the main looper runs, which waitFor does.
		new InitTask2(context(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		}, 16).execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** The visible texts of a view tree, one after another. */
	public static String texts(View view) {
		StringBuilder s = new StringBuilder();
		collect(view, s);
		return s.toString();
	}

	private static void collect(View view, StringBuilder s) {
		// A view that is invisible or gone hides its whole subtree.
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit fields count too, as subclasses of TextView. Every text is followed by
		// " | ", e.g. "A | B | ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			s.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), s);
	}
}
