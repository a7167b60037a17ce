/*
 * Checks the launch path that starts at WelcomeActivity. The launch runs an update check and
 * fetches the guide list, offers an update in a dialog that cannot be cancelled, then opens
 * MainActivity with the guide list's JSON in the "data" extra. Further tests cover an up-to-date
 * version, both requests failing, downloading and installing an update, and a package that fails
 * its check. They also cover the once-a-day wipe of seen marks, switching main pages, and the menu
 * key on another screen.
 */
package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a07073.mobile.blswz.activity.SearchActivity;
import com.a07073.mobile.blswz.activity.SettingActivity;
import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.db.GonglueImpl;
import com.a07073.mobile.blswz.dialog.UpdateDialogWelcome;
import com.a07073.mobile.blswz.entity.Strategy;
import com.a07073.mobile.blswz.utils.PreferencesUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalStub;

public class StartTest extends AppTestBase {

	private WelcomeActivity launch() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private Dialog waitForDialog() {
		// Waits for a dialog that is actually showing, not merely the latest one created.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void launchOffersTheUpdateThenOpensMainWithTheGuideList() {
		WelcomeActivity welcome = launch();
		Dialog dialog = waitForDialog();
		assertTrue(dialog instanceof UpdateDialogWelcome);
		assertFalse(shadowOf(dialog).isCancelable());
		// No activity starts while the offer is open; only declining moves on to the main screen.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		dialog.findViewById(R.id.no_btn).performClick();
		MainActivity main = next(welcome, MainActivity.class);
		// The data extra holds the guide list's JSON, which includes a known article title.
		assertTrue(main.getIntent().getStringExtra("data").contains("新手入门：职业选择全解析"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void versionOneToastsAndGoesOn() throws Exception {
		portal.data.put("version", "1");
		MainActivity main = next(launch(), MainActivity.class);
		assertEquals("已经是最新版本", toast());
		assertTrue(main.getIntent().getStringExtra("data").contains("\"page_total\":2"));
	}

	@Test
	public void bothRequestsFailingOpenMainWithNothing() {
		PortalStub.stop();
		MainActivity main = next(launch(), MainActivity.class);
		assertEquals("", main.getIntent().getStringExtra("data"));
		assertEquals("网络连接异常，请检测网络稍后再试", toast());
	}

	@Test
	public void updateAtLaunchDownloadsRenamesAndInstalls() throws Exception {
		WelcomeActivity welcome = launch();
		waitForDialog().findViewById(R.id.yes_btn).performClick();
		// the install dismisses the dialog, and the launch goes on to the main screen; the latest start comes first
		waitFor("the main screen", welcome::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertNotNull("the installer", install);
		// The package is saved as blswz2.apk under 07073/blswz on external storage, and the
		// installer intent points at that path.
		File apk = new File(Environment.getExternalStorageDirectory(), "07073/blswz/blswz2.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/files/GameZoneDown.apk").toPath()),
				Files.readAllBytes(apk.toPath())));
		assertTrue(portal.requests.contains("/2013/1010/GameZoneDown.apk"));
	}

	@Test
	public void updateNotSignedLikeTheAppIsDeletedNotInstalled() throws Exception {
		// Points the update at another package, which fails the app's check. The toast reports the
		// failure, the downloaded file is removed, and the launch still reaches the main screen.
		portal.data.put("update_url", "http://dl.update.example/2013/1212/FlashPlaye.apk");
		WelcomeActivity welcome = launch();
		waitForDialog().findViewById(R.id.yes_btn).performClick();
		waitFor("the refusal", () -> "安装包校验失败，请稍后再升级".equals(toast()));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "07073/blswz/blswz2.apk").exists());
		next(welcome, MainActivity.class);
	}

	@Test
	public void seenMarksAreWipedOnlyWhenTheLastWipeIsADayOld() throws Exception {
		// Version "1" keeps the update offer out of the way, so each launch goes straight on.
		portal.data.put("version", "1");
		Strategy seen = new Strategy();
		seen.setId(3);
		GonglueImpl.getGonglueImpl(RuntimeEnvironment.getApplication()).insert(seen);
		// A load_time one hour old keeps the seen mark. Set to 25 hours old, over a day, it lets
		// the next launch wipe the table.
		PreferencesUtils.setLongPreferences(RuntimeEnvironment.getApplication(), "load_time",
				System.currentTimeMillis() - 3600 * 1000);
		next(launch(), MainActivity.class);
		assertEquals(1, GonglueImpl.getGonglueImpl(null).selectAll().size());
		PreferencesUtils.setLongPreferences(RuntimeEnvironment.getApplication(), "load_time",
				System.currentTimeMillis() - 25 * 3600 * 1000);
		next(launch(), MainActivity.class);
		assertEquals(0, GonglueImpl.getGonglueImpl(null).selectAll().size());
	}

	@Test
	public void mainScreenSwitchesPagesAndOpensSearchAndSettings() throws Exception {
		MainActivity main = startMain();
		// The application's mContext refers to the main screen once it has started.
		assertEquals(main, ((App) main.getApplication()).mContext);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
		LinearLayout titles = (LinearLayout) main.findViewById(R.id.main_title_ll);
		// Six title tabs sit over the pager. Clicking the sixth selects page 5 and stores that in
		// MainActivity.mPageIndex. That tab is drawn in item_content while the first keeps another
		// colour.
		assertEquals(6, titles.getChildCount());
		assertEquals("攻略 视频 猎场 工具 新闻 图片", String.join(" ", texts(titles)));
		titles.getChildAt(5).performClick();
		assertEquals(5, pager.getCurrentItem());
		assertEquals(5, MainActivity.mPageIndex);
		int highlight = main.getResources().getColor(R.color.item_content);
		assertEquals(highlight, ((TextView) titles.getChildAt(5)).getCurrentTextColor());
		assertTrue(highlight != ((TextView) titles.getChildAt(0)).getCurrentTextColor());
		// selecting a page asks its fragment to refresh: the picture page fetches again when shown again
		waitFor("pictures", () -> App.picGroup != null);
		// Moving away from page 5 and back must cause a second picture list request.
		pager.setCurrentItem(4);
		pager.setCurrentItem(5);
		waitFor("a second fetch", () -> portal.requests.stream().filter("/blswz/pic_list"::equals).count() == 2);

		main.findViewById(R.id.search_btn).performClick();
		next(main, SearchActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		next(main, SettingActivity.class);
	}

	@Test
	public void menuKeyOnAnyScreenOpensSettings() {
		// The detail screen is built with an id extra, and the menu key there opens settings just
		// as it does on the main screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyDetailActivity.class).putExtra("id", 1);
		StrategyDetailActivity detail = Robolectric.buildActivity(StrategyDetailActivity.class, intent).setup().get();
		detail.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		next(detail, SettingActivity.class);
	}
}
