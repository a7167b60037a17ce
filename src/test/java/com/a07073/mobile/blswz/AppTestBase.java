package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a07073.mobile.blswz.adapter.MainPagerAdapter;
import com.a07073.mobile.blswz.db.DatabaseHelper;
import com.a07073.mobile.blswz.db.GonglueImpl;
import com.a07073.mobile.blswz.db.SearchImpl;
import com.a07073.mobile.blswz.fragment.BaseFragment;
import com.a07073.mobile.blswz.utils.Broswer;
import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStub;

/**
 * Runs the app under Robolectric against the portal stand-in, as a user would: activities are
 * started from the intents the app itself sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected PortalStub portal;

	@Before
	public void startPortal() throws Exception {
		portal = PortalStub.start();
		// the app keeps its databases and settings in statics; each test has a new application
		for (Class<?> c : new Class<?>[] { GonglueImpl.class, SearchImpl.class }) {
			for (String name : new String[] { "db", "mContext", "resultImpl" }) {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		DatabaseHelper.db = null;
		// a request whose delivery the last test's looper reset dropped would hold back its url in a kept queue
		for (Class<?> c : new Class<?>[] { BaseActivity.class, BaseFragment.class }) {
			Field queue = c.getDeclaredField("queue");
			queue.setAccessible(true);
			if (queue.get(null) != null) {
				((RequestQueue) queue.get(null)).stop();
			}
			queue.set(null, null);
		}
		Field dialogWake = Broswer.class.getDeclaredField("isDialogWake");
		dialogWake.setAccessible(true);
		dialogWake.set(null, false);
		App.version = "1";
		App.picGroup = null;
		// an installed app is signed; the stand-in's update APK is signed with the same certificate
		String name = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).signatures =
				new Signature[] { new Signature(Files.readAllBytes(new File("stubs/files/update-signer.cer").toPath())) };
		App.auto_load = false;
	}

	@After
	public void stopImageLoader() {
		// the banners' rotation threads outlive their screens; off page 0 they stay quiet
		MainActivity.mPageIndex = -1;
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the app's background work settle for a while. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor("settling", () -> System.currentTimeMillis() > end);
	}

	/** The activity that the given one starts next, created as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] intent = new Intent[1];
		waitFor("an activity started from " + from.getClass().getSimpleName(),
				() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(intent[0].getComponent());
		assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** Launches the app from its launcher activity and follows it to the main screen. */
	public MainActivity startMain() throws Exception {
		portal.data.put("version", "1");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return next(welcome, MainActivity.class);
	}

	/** Launches the app and returns the intent it opens the main screen with. */
	public Intent mainIntent() throws Exception {
		portal.data.put("version", "1");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] intent = new Intent[1];
		waitFor("the main screen", () -> (intent[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** Shows the main screen's page as a tap on its title does, and returns the page's view. */
	public static View page(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.main_title_ll)).getChildAt(index).performClick();
		waitFor("page " + index, () -> MainPagerAdapter.mFragments[index] != null
				&& MainPagerAdapter.mFragments[index].getView() != null);
		return MainPagerAdapter.mFragments[index].getView();
	}

	/** Pulls the pull-to-refresh view down (start) or up (end), as its listener sees it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** Texts of the visible TextViews (buttons included) under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
