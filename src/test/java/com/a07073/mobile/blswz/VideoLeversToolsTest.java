package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.a07073.mobile.blswz.activity.LeversActivity;
import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.activity.ToolDetailActivity;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.adapter.MainPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import portal.PortalStub;

public class VideoLeversToolsTest extends AppTestBase {

	/** The group titles in the row above the list, dividers left out. */
	private static List<TextView> groupTitles(View page) {
		// The row mixes titles with other views (5 children for 3 titles), so only TextViews are
		// kept.
		ViewGroup row = (ViewGroup) page.findViewById(R.id.buttom_ll);
		List<TextView> out = new ArrayList<TextView>();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof TextView) {
				out.add((TextView) row.getChildAt(i));
			}
		}
		return out;
	}

	private static String levelTitle(ExpandableListView list, int group) {
		return ((TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list)).getText().toString();
	}

	/** Expands the level and returns its grid. */
	private static GridView expand(ExpandableListView list, int group) {
		list.expandGroup(group);
		// A level's whole grid is its only child view, hence child index 0.
		return (GridView) list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
	}

	@Test
	public void videoTabShowsTheThirdGroupFirstAndOpensVideos() throws Exception {
		MainActivity main = startMain();
		View page = page(main, 1);
		ExpandableListView levels = (ExpandableListView) page.findViewById(R.id.def_elv);
		// The third group is selected at first: its title is highlighted and its two levels fill
		// the list.
		waitFor("the groups", () -> groupTitles(page).size() == 3);
		assertEquals(5, ((ViewGroup) page.findViewById(R.id.buttom_ll)).getChildCount());
		int highlight = main.getResources().getColor(R.color.item_content);
		assertEquals(highlight, groupTitles(page).get(2).getCurrentTextColor());
		assertEquals(2, levels.getExpandableListAdapter().getGroupCount());
		assertEquals("游侠初级", levelTitle(levels, 0));

		// The first level's grid holds three entries, the first titled "10级攻略".
		GridView grid = expand(levels, 0);
		assertEquals(3, grid.getCount());
		assertEquals("10级攻略", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		// Expanding level 1 collapses level 0, so only one level stays open at a time.
		expand(levels, 1);
		assertFalse(levels.isGroupExpanded(0));
		assertTrue(levels.isGroupExpanded(1));
		// Clicking the second cell opens a video with id 208.
		grid.performItemClick(null, 1, 1);
		assertEquals(208, next(main, VideoActivity.class).getIntent().getIntExtra("id", 0));

		// Tapping the first title loads that group's levels and moves the highlight from the third
		// title to the first.
		groupTitles(page).get(0).performClick();
		assertEquals("战士初级", levelTitle(levels, 0));
		assertEquals(highlight, groupTitles(page).get(0).getCurrentTextColor());
		assertNotEquals(highlight, groupTitles(page).get(2).getCurrentTextColor());
	}

	@Test
	public void levelTabOpensTheLevelsArticles() throws Exception {
		MainActivity main = startMain();
		View page = page(main, 2);
		ExpandableListView levels = (ExpandableListView) page.findViewById(R.id.def_elv);
		// The level page lists three levels. The second level's grid starts with "30级攻略", and
		// clicking it opens LeversActivity with the lever extra "30级".
		waitFor("the levels", () -> levels.getCount() == 3);
		assertEquals("高手一阶", levelTitle(levels, 0));
		GridView grid = expand(levels, 1);
		assertEquals("30级攻略", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		grid.performItemClick(null, 0, 0);
		LeversActivity lever = next(main, LeversActivity.class);
		assertEquals("30级", lever.getIntent().getStringExtra("lever"));

		ListView articles = (ListView) lever.findViewById(R.id.def_lv);
		// The lever's list has five articles. The first opens a strategy detail with id 3 and the
		// fifth a video with id 208, so each article decides which screen opens.
		waitFor("the articles", () -> articles.getCount() == 5);
		View row = articles.getAdapter().getView(0, null, articles);
		assertEquals("副本开荒路线推荐", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("副本开荒路线推荐，看完就懂。", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		articles.performItemClick(null, 0, 0);
		assertEquals(3, next(lever, StrategyDetailActivity.class).getIntent().getIntExtra("id", 0));
		articles.performItemClick(null, 4, 4);
		assertEquals(208, next(lever, VideoActivity.class).getIntent().getIntExtra("id", 0));

		lever.findViewById(R.id.back_btn).performClick();
		assertTrue(lever.isFinishing());
	}

	@Test
	public void groupsWithoutLevelsOrLinesShowAsEmpty() throws Exception {
		// In both group lists, the first group loses its level array and the third group's first
		// level loses its line array. This gives a group with no levels and a level with no lines.
		for (String groups : new String[] { "video_groups", "level_groups" }) {
			portal.data.getJSONArray(groups).getJSONObject(0).remove("level");
			portal.data.getJSONArray(groups).getJSONObject(2).getJSONArray("level").getJSONObject(0).remove("line");
		}
		MainActivity main = startMain();
		View video = page(main, 1);
		ExpandableListView videoLevels = (ExpandableListView) video.findViewById(R.id.def_elv);
		waitFor("the groups", () -> groupTitles(video).size() == 3);
		// The video page starts on the third group, whose first level now has no lines, so its
		// grid is empty. Switching to the first group, which has no levels, leaves the list with
		// no groups.
		assertEquals(0, expand(videoLevels, 0).getCount());
		groupTitles(video).get(0).performClick();
		assertEquals(0, videoLevels.getExpandableListAdapter().getGroupCount());
		View lever = page(main, 2);
		waitFor("the levels", () -> groupTitles(lever).size() == 3);
		ExpandableListView levels = (ExpandableListView) lever.findViewById(R.id.def_elv);
		// On the level page, expanding the first level also gives an empty grid.
		assertEquals(0, expand(levels, 0).getCount());
	}

	@Test
	public void repliesThatComeAfterTheMainScreenClosedAreDropped() throws Exception {
		Intent intent = mainIntent();
		PortalStub.stop();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// straight to page 2, so that each of pages 1 and 2 fetches once, and fails
		View lever = page(controller.get(), 2);
		View video = MainPagerAdapter.mFragments[1].getView();
		waitFor("retry panels", () -> video.findViewById(R.id.refresh_data_ll).getVisibility() == View.VISIBLE
				&& lever.findViewById(R.id.refresh_data_ll).getVisibility() == View.VISIBLE);
		portal = PortalStub.start();
		video.findViewById(R.id.click_loading_btn).performClick();
		lever.findViewById(R.id.click_loading_btn).performClick();
		// the replies wait on the main looper, which runs again only once the screen is gone
		long end = System.currentTimeMillis() + 20000;
		while (!(portal.requests.contains("/blswz/lever_video") && portal.requests.contains("/blswz/levels"))) {
			assertTrue("the fetches", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		Thread.sleep(300);
		// The screen is destroyed while the replies are still pending, and settle then lets them
		// run. The test passes only if handling them raises nothing.
		controller.pause().stop().destroy();
		settle(300);
	}

	@Test
	public void toolsTabOpensAToolPage() throws Exception {
		MainActivity main = startMain();
		View page = page(main, 3);
		GridView grid = (GridView) page.findViewById(R.id.def_gv);
		// Four tools load. The second cell is the equipment query, and clicking it opens
		// ToolDetailActivity, whose WebView loads that tool's URL.
		waitFor("the tools", () -> grid.getCount() == 4);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("装备查询", ((TextView) cell.findViewById(R.id.title_iv)).getText().toString());
		grid.performItemClick(null, 1, 1);
		ToolDetailActivity tool = next(main, ToolDetailActivity.class);
		WebView web = (WebView) tool.findViewById(R.id.webview);
		assertEquals("http://tools.portal.example/blswz/equip/tool.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(shadowOf(web).getWebViewClient());
		// The WebView's client returns false for another URL, which leaves loading it to the
		// WebView itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tools.portal.example/x"));
		tool.findViewById(R.id.back_btn).performClick();
		assertTrue(tool.isFinishing());
	}
}
