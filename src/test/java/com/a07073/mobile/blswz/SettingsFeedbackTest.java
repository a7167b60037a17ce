package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a07073.mobile.blswz.activity.FeedBackActivity;
import com.a07073.mobile.blswz.activity.SettingActivity;
import com.a07073.mobile.blswz.db.GonglueImpl;
import com.a07073.mobile.blswz.dialog.CleanDialog;
import com.a07073.mobile.blswz.dialog.UpdateDialog;
import com.a07073.mobile.blswz.entity.Strategy;
import com.a07073.mobile.blswz.utils.PreferencesUtils;

import java.security.Permission;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsFeedbackTest extends AppTestBase {

	private static SettingActivity settings(MainActivity main) {
		// The KeyEvent goes straight to onKeyDown, and the menu key is what opens settings.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return next(main, SettingActivity.class);
	}

	private static void send(FeedBackActivity feedback, String text) {
		// Waiting before each commit spaces the clicks out. A commit right after the last one is
		// answered with "too fast", as the extra click later in the test shows.
		settle(600);
		((EditText) feedback.findViewById(R.id.feed_back_et)).setText(text);
		feedback.findViewById(R.id.commit_btn).performClick();
	}

	@Test
	public void feedbackIsCheckedThenPosted() throws Exception {
		SettingActivity settings = settings(startMain());
		settings.findViewById(R.id.feed_back_btn).performClick();
		FeedBackActivity feedback = next(settings, FeedBackActivity.class);
		// The three texts probe the feedback checks. Blank text is refused, and "不好玩" (three
		// characters) is under the five-character minimum. The eight-character text is accepted.
		send(feedback, " ");
		assertEquals("请输入反馈意见", toast());
		send(feedback, "不好玩");
		assertEquals("最少输入5个字符", toast());
		send(feedback, "希望多出视频攻略");
		assertEquals("反馈成功", toast());
		// This click has no pause before it, so it is turned away as too fast and posts nothing
		// more.
		feedback.findViewById(R.id.commit_btn).performClick();
		assertEquals("点击过快，请稍后再试", toast());
		waitFor("the feedback", () -> portal.feedback.size() == 1);
		assertEquals(Map.of("p_id", "6", "type_id", "1", "content", "希望多出视频攻略"), portal.feedback.get(0));
		feedback.findViewById(R.id.back_btn).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void autoLoadFlipsAndIsKept() throws Exception {
		SettingActivity settings = settings(startMain());
		// Auto-load starts off, so the off icon shows and the on icon is hidden until the button
		// flips them.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.auto_load_off_iv).getVisibility());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.auto_load_on_iv).getVisibility());
		settings.findViewById(R.id.auto_load_btn).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.auto_load_on_iv).getVisibility());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.auto_load_off_iv).getVisibility());
		// The switch is saved under the auto_load preference. App.auto_load is cleared first, so a
		// fresh WelcomeActivity setting it back to true proves that the launch reads the saved
		// value.
		assertTrue(PreferencesUtils.getBooleanPreferences(settings, "auto_load"));
		App.auto_load = false;
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(App.auto_load);
		// A newly built settings screen also reads the saved value and shows the on icon.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.auto_load_on_iv).getVisibility());
		settings.findViewById(R.id.back_btn).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void cleanClearsTheSeenMarks() throws Exception {
		SettingActivity settings = settings(startMain());
		Strategy seen = new Strategy();
		seen.setId(1);
		// One seen strategy is stored so that the clean has a row to remove.
		GonglueImpl.getGonglueImpl(settings).insert(seen);
		settings.findViewById(R.id.clean_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CleanDialog);
		// The no button closes the dialog and leaves the row in place.
		dialog.findViewById(R.id.no_btn).performClick();
		assertFalse(dialog.isShowing());
		settings.findViewById(R.id.clean_btn).performClick();
		Dialog clean = ShadowDialog.getLatestDialog();
		// The yes button shows a progress bar and a "cleaning" title. The dialog then closes with
		// a success toast, and the table ends empty.
		clean.findViewById(R.id.yes_btn).performClick();
		assertEquals(View.VISIBLE, clean.findViewById(R.id.update_pb).getVisibility());
		assertEquals("正在清理。。。", ((TextView) clean.findViewById(R.id.title_tv)).getText().toString());
		waitFor("cleaning", () -> "清理成功".equals(toast()));
		assertFalse(clean.isShowing());
		assertEquals(0, GonglueImpl.getGonglueImpl(settings).selectAll().size());
	}

	@Test
	public void updateCheckAnswersThreeWays() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Launching first offers an update. Declining it lets the welcome screen go on to the main
		// screen, where settings are opened.
		waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
		SettingActivity settings = settings(next(welcome, MainActivity.class));
		View update = settings.findViewById(R.id.update_btn);
		update.performClick();
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		// A second click while the dialog is showing brings no new dialog; the same one stays the
		// latest.
		update.performClick();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		dialog.findViewById(R.id.no_btn).performClick();
		assertFalse(dialog.isShowing());
		settle(200);
		update.performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second != dialog && second.isShowing());
		second.findViewById(R.id.yes_btn).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the started intent for the checks that
		// follow.
		waitFor("the installer", () -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().getPath().endsWith("/07073/blswz/blswz2.apk"));
		assertTrue(portal.requests.contains("/2013/1010/GameZoneDown.apk"));

		// With App.version set to "1", the check answers that the app is already up to date.
		App.version = "1";
		update.performClick();
		assertEquals("已是最新版本", toast());
		// With no active network, the check reports a network failure.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		update.performClick();
		assertEquals("网络异常，检测失败", toast());
	}

	@Test
	public void exitFinishesTheScreensAndEndsTheProcess() throws Exception {
		MainActivity main = startMain();
		SettingActivity settings = settings(main);
		SecurityManager previous = System.getSecurityManager();
		// This manager allows everything except exit, which it turns into a SecurityException. The
		// test can then see the status (0) without the JVM ending, and the previous manager is put
		// back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			settings.findViewById(R.id.exit_btn).performClick();
			fail("the app did not end its process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// Exiting also leaves both the settings screen and the main screen finishing.
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}
}
