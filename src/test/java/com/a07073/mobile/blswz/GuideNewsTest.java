package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.adapter.MainPagerAdapter;
import com.a07073.mobile.blswz.fragment.GongLueFregment;
import com.a07073.mobile.blswz.fragment.NewsFregment;
import com.a07073.mobile.blswz.utils.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import portal.PortalStub;

public class GuideNewsTest extends AppTestBase {

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.def_pull_lv)).getRefreshableView();
	}

	/** Rows of the list, not counting its two headers. */
	private static int rows(View page) {
		return list(page).getAdapter().getCount() - list(page).getHeaderViewsCount() - list(page).getFooterViewsCount();
	}

	private static TextView rowTitle(View page, int row) {
		ListView list = list(page);
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return (TextView) view.findViewById(R.id.title_tv);
	}

	@Test
	public void guideTabShowsPagesBannerAndOpensArticles() throws Exception {
		MainActivity main = startMain();
		View page = page(main, 0);
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.def_pull_lv);
		assertEquals(10, rows(page));
		assertEquals("新手入门：职业选择全解析", rowTitle(page, 0).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.getting_data_ll).getVisibility());
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());

		// banner: one dot per slide, the first current, and it turns by itself on page 0
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.banner_icon_nor, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.banner_icon_sel, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals("新手入门专题", ((TextView) page.findViewById(R.id.slide_title_tv)).getText().toString());
		ViewPager slides = (ViewPager) page.findViewById(R.id.slide_vp);
		int first = slides.getCurrentItem();
		waitFor("the banner to turn", () -> slides.getCurrentItem() == first + 1);
		assertEquals("装备强化专题", ((TextView) page.findViewById(R.id.slide_title_tv)).getText().toString());
		assertEquals(R.drawable.banner_icon_nor, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		// a tap on a slide opens its guide
		long now = SystemClock.uptimeMillis();
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		assertEquals(2, next(main, StrategyDetailActivity.class).getIntent().getIntExtra("id", 0));

		// a tap on a row opens it by its kind and marks it seen
		list(page).performItemClick(null, 2 + 4, 0);
		assertEquals(5, next(main, VideoActivity.class).getIntent().getIntExtra("id", 0));
		list(page).performItemClick(null, 2, 0);
		assertEquals(1, next(main, StrategyDetailActivity.class).getIntent().getIntExtra("id", 0));
		int seen = main.getResources().getColor(R.color.item_content);
		assertEquals(seen, rowTitle(page, 0).getCurrentTextColor());
		assertNotEquals(seen, rowTitle(page, 1).getCurrentTextColor());

		// pull up appends the last page, then only pull down is left; it reloads page 1, marks kept
		pull(ptr, true);
		waitFor("page 2", () -> rows(page) == 13);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
		pull(ptr, false);
		waitFor("page 1 again", () -> rows(page) == 10);
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		assertEquals(seen, rowTitle(page, 0).getCurrentTextColor());
		assertEquals(seen, rowTitle(page, 4).getCurrentTextColor());
		assertNotEquals(seen, rowTitle(page, 1).getCurrentTextColor());
	}

	private static int dots(View page) {
		return ((ViewGroup) page.findViewById(R.id.viewGroup)).getChildCount();
	}

	/** The threads that turn the banners of the guide and news tabs. */
	private static Set<Thread> bannerThreads() {
		Set<Thread> out = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith(GongLueFregment.class.getName())
						|| f.getClassName().startsWith(NewsFregment.class.getName())) {
					out.add(e.getKey());
				}
			}
		}
		return out;
	}

	@Test
	public void bannersFollowTheirViewsAndSlidesAndStopWithTheScreen() throws Exception {
		Set<Thread> before = bannerThreads();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
		MainActivity main = controller.get();
		for (int i : new int[] { 0, 4 }) {
			View first = page(main, i);
			waitFor("the banner of " + i, () -> dots(first) == 3);
			// away and back: the page's new view gets a banner of its own
			page(main, i == 0 ? 3 : 1);
			// the pager lets go of a page once its scroll ends, which a drawing of the screen moves on
			View decor = main.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			waitFor("the view of " + i + " to go", () -> {
				decor.draw(new Canvas(shot));
				return MainPagerAdapter.mFragments[i].getView() == null;
			});
			View page = page(main, i);
			waitFor("the new banner of " + i, () -> dots(page) == 3);
			assertNotNull(((ViewPager) page.findViewById(R.id.slide_vp)).getAdapter());
			// a later page 1 with a slide more gets a dot more, and the banner still turns
			portal.data.put("slides", new JSONArray(portal.data.getJSONArray("slides").toString())
					.put(new JSONObject().put("id", 4).put("title", "新专题").put("mobile_focus_pic", "/uploads/slide.png")));
			pull((PullToRefreshListView) page.findViewById(R.id.def_pull_lv), false);
			waitFor("a fourth dot on " + i, () -> dots(page) == 4);
			ViewPager slides = (ViewPager) page.findViewById(R.id.slide_vp);
			slides.setCurrentItem(slides.getCurrentItem() + 3);
			assertEquals("新专题", ((TextView) page.findViewById(R.id.slide_title_tv)).getText().toString());
			portal.data.getJSONArray("slides").remove(3);
		}
		controller.pause().stop().destroy();
		waitFor("the banner threads to end", () -> before.containsAll(bannerThreads()));
	}

	@Test
	public void newsTabShowsNewsAndKeepsItsOwnCache() throws Exception {
		MainActivity main = startMain();
		View page = page(main, 4);
		waitFor("news", () -> rows(page) == 10);
		assertEquals("新版本开启预约", rowTitle(page, 0).getText().toString());
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.viewGroup)).getChildCount());
		list(page).performItemClick(null, 2, 0);
		assertEquals(101, next(main, StrategyDetailActivity.class).getIntent().getIntExtra("id", 0));
		assertTrue(PreferencesUtils.getPreferences(main, "GongLueJson").contains("新手入门"));
		assertTrue(PreferencesUtils.getPreferences(main, "NewsJson").contains("新版本开启预约"));
	}

	@Test
	public void failedFirstLoadsShowRetryPanelsThatFetchAgain() throws Exception {
		List<Predicate<View>> loaded = Arrays.asList(page -> rows(page) == 10,
				page -> ((ExpandableListView) page.findViewById(R.id.def_elv)).getCount() == 2,
				page -> ((ExpandableListView) page.findViewById(R.id.def_elv)).getCount() == 3,
				page -> ((GridView) page.findViewById(R.id.def_gv)).getCount() == 4,
				page -> rows(page) == 10,
				page -> "游戏截图1".equals(((TextView) page.findViewById(R.id.name_tv)).getText().toString()));
		// page 5 comes before page 4: built beside page 4 while the stand-in is down, it could still
		// load once the stand-in is back and leave App.picGroup set, which hides its retry panel
		for (int i : new int[] { 0, 1, 2, 3, 5, 4 }) {
			PortalStub.stop();
			View page = page(startMain(), i);
			View retry = page.findViewById(R.id.refresh_data_ll);
			waitFor("retry panel " + i, () -> retry.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, page.findViewById(R.id.getting_data_ll).getVisibility());
			portal = PortalStub.start();
			View button = page.findViewById(R.id.click_loading_btn);
			button.performClick();
			assertEquals(View.GONE, retry.getVisibility());
			Predicate<View> done = loaded.get(i);
			// the video page fetches again when shown; if that fetch is still out, the tap only
			// toasts and its failure brings the panel back: then tap again, as a user would
			waitFor("page " + i + " loaded", () -> {
				if (retry.getVisibility() == View.VISIBLE) {
					button.performClick();
				}
				return done.test(page);
			});
		}
	}
}
