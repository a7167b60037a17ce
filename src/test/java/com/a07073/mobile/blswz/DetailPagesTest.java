/*
 * Robolectric tests for the article and video detail screens, each opened by an intent carrying an
 * "id" that the portal answers for. html waits for the HTML the screen loads into its WebView, and
 * js calls the object the screen registered for its page scripts, as an onclick would. The tests
 * then check the markup, the downloaded files, toasts, dialogs and the intents the screen starts.
 * AppTestBase resets settings and shared statics before each test, so auto_load starts false.
 */
package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.a07073.mobile.blswz.activity.CopyOfVideoActivity;
import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.dialog.SetUpFlashDoalog;
import com.android.volley.NetworkDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailPagesTest extends AppTestBase {
	/**
	 * The video address the pages show for id 5, which assertOpensVideo expects as the data of an
	 * ACTION_VIEW intent.
	 */
	private static final String VIDEO = "http://video.portal.example/swf/5.swf";

	private static <T extends Activity> T open(Class<T> page, int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("id", id);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static String html(Activity page) {
		WebView web = (WebView) page.findViewById(R.id.webview);
		waitFor("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Calls the page's JavaScript interface as the page's onclick does. */
	private static void js(Activity page, String name, String method, Object... args) throws Exception {
		Object target = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface(name);
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			// The first public method with this name and argument count is invoked, since
			// arguments are matched only by count and not by type.
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.invoke(target, args);
				return;
			}
		}
		throw new AssertionError("no " + method);
	}

	private static void installFlash() {
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		// The video pages show the install dialog until a package with this name is present, as
		// videoPageOffersFlashThenInstallsIt shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flash);
	}

	private static void assertOpensVideo(Activity page) {
		// getNextStartedActivity consumes the intent, so each call checks a new start.
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(VIDEO, view.getDataString());
	}

	@Test
	public void guidePageShowsHeaderBodyAndTapToLoadPictures() throws Exception {
		StrategyDetailActivity page = open(StrategyDetailActivity.class, 12);
		String html = html(page);
		assertTrue(html.contains("file:///android_asset/ww.css"));
		assertTrue(html.contains("<h1>世界首领打法详解：从开荒到速通的</h1>"));
		assertTrue(html.contains("来源:布尔森专区") && html.contains("作者:小布"));
		assertTrue(html.contains("的详细说明。"));
		assertTrue(html.contains("src=\"file:///android_asset/picture_bg.9.png\""));
		assertTrue(html.contains("onclick=\"window.JsUseJava.setImgSrc('file:///mnt/sdcard/test/article.png',0)\""));
		// auto_load is false here, so pictures wait for a tap: the placeholder asset is shown, and
		// the onclick passes the local path and index 0.
		assertFalse(html.contains("loading.gif"));

		js(page, "JsUseJava", "setImgSrc", "file:///mnt/sdcard/test/article.png", 0);
		File saved = new File(Environment.getExternalStorageDirectory(), "test/article.png");
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The downloaded picture is shown by a javascript: URL loaded into the WebView, and that
		// URL must name the saved file.
		waitFor("the picture shown", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("file://" + saved.getAbsolutePath()));
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/files/article.png").toPath()),
				Files.readAllBytes(saved.toPath())));

		// True means the WebView does not load the link itself; the page hands it to another
		// activity instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/a"));
		assertEquals("http://www.example.org/a", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void guidePageRules() {
		App.auto_load = true;
		String html = html(open(StrategyDetailActivity.class, 1));
		assertTrue(html.contains("<h1>新手入门：职业选择全解析</h1>"));
		assertTrue(html.contains("src=\"http://img.portal.example/blswz/article.png\""));
		assertFalse(html.contains("picture_bg"));
		// With auto_load on, the markup points at the portal's image directly. Id 0 makes the
		// screen finish during setup.
		assertTrue(open(StrategyDetailActivity.class, 0).isFinishing());

		// the portal answers an unknown id with an error status
		StrategyDetailActivity gone = open(StrategyDetailActivity.class, 999);
		waitFor("the failure", gone::isFinishing);
		assertEquals("网络连接失败", toast());
		// Clearing the toast makes the next wait see only the video screen's own failure toast.
		ShadowToast.reset();
		open(VideoActivity.class, 999);
		waitFor("the failure", () -> "网络连接失败".equals(toast()));
	}

	private static long dispatchers() {
		// Counts live Volley dispatcher threads across the whole JVM, so the test compares against
		// a baseline taken first.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void pagesAndTabsShareOneRequestQueue() throws Exception {
		long before = dispatchers();
		for (int i = 0; i < 3; i++) {
			html(open(StrategyDetailActivity.class, 1));
		}
		// at most one queue for the screens and one for the tabs, of four dispatchers each
		View news = AppTestBase.page(startMain(), 4);
		// More than three items means the news tab's own request has run, so its queue already
		// exists when the threads are counted.
		waitFor("news", () -> ((PullToRefreshListView) news.findViewById(R.id.def_pull_lv)).getRefreshableView().getCount() > 3);
		assertTrue(dispatchers() - before <= 8);
	}

	@Test
	public void videoPageOffersFlashThenInstallsIt() throws Exception {
		VideoActivity page = open(VideoActivity.class, 5);
		String html = html(page);
		assertTrue(html.contains("<h1>宠物培养与进化</h1>"));
		assertTrue(html.contains("onclick=\"window.JsUseJava.setImgSrc('" + VIDEO + "',1)\""));
		js(page, "JsUseJava", "setImgSrc", VIDEO, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SetUpFlashDoalog && dialog.isShowing());
		dialog.findViewById(R.id.yes_btn).performClick();
		Intent[] install = new Intent[1];
		// After yes_btn the app downloads the APK before starting the installer, so the test waits
		// for the intent rather than reading it at once.
		waitFor("the installer", () -> (install[0] = shadowOf(page).getNextStartedActivity()) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "07073/blswz/flash.apk");
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/files/FlashPlaye.apk").toPath()),
				Files.readAllBytes(apk.toPath())));
		assertFalse(dialog.isShowing());

		// Once the package is registered, the same call skips the dialog and views the video.
		installFlash();
		js(page, "JsUseJava", "setImgSrc", VIDEO, 1);
		assertOpensVideo(page);
	}

	@Test
	public void videoWithoutFlashOfflineOnlyToasts() throws Exception {
		VideoActivity page = open(VideoActivity.class, 5);
		html(page);
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, so the tap only toasts and no dialog is ever
		// created.
		shadowOf(cm).setActiveNetworkInfo(null);
		js(page, "JsUseJava", "setImgSrc", VIDEO, 1);
		assertEquals("网络异常，请检测网络", toast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void copyOfVideoPageStartsTheVideoThroughItsInterface() throws Exception {
		// The package is installed first, so the tap goes straight to the video. This page's
		// script calls showAndroidToast with the id as a string, and its interface is registered
		// as android.
		installFlash();
		CopyOfVideoActivity page = open(CopyOfVideoActivity.class, 5);
		String html = html(page);
		assertTrue(html.contains("<h1>宠物培养与进化</h1>"));
		assertTrue(html.contains("file:///android_asset/video_bg.png\" onClick=\"showAndroidToast('" + VIDEO + "','1')\""));
		js(page, "android", "showToast", VIDEO, "1");
		assertOpensVideo(page);
	}
}
