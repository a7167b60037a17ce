/*
 * Covers the search screen, which is opened from the main screen's search button. The tests search
 * and page results, open a video or strategy result by its id, and show the keyword history before
 * any search. They also check blank and rapid queries and that the history table keeps only the
 * five newest keywords. The helpers read the pull-to-refresh list through its adapter, setting
 * header and footer views apart so that row counts and positions match the data rows only.
 */
package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.a07073.mobile.blswz.activity.SearchActivity;
import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.db.SearchImpl;
import com.a07073.mobile.blswz.entity.SearchModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTestBase {

	private static PullToRefreshListView ptr(SearchActivity search) {
		return (PullToRefreshListView) search.findViewById(R.id.def_pull_lv);
	}

	private static int rows(SearchActivity search) {
		ListView list = ptr(search).getRefreshableView();
		// The adapter of a ListView counts its header and footer views too, so those are
		// subtracted. For example, 10 results and one header give an adapter count of 11 and 10
		// rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String row(SearchActivity search, int row) {
		ListView list = ptr(search).getRefreshableView();
		// Adapter positions start after the header views, so data row 0 sits at index
		// getHeaderViewsCount().
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.title_tv)).getText().toString();
	}

	private static String heading(SearchActivity search) {
		return ((TextView) search.findViewById(R.id.search_result_tv)).getText().toString();
	}

	private static SearchActivity open(MainActivity main) {
		main.findViewById(R.id.search_btn).performClick();
		return next(main, SearchActivity.class);
	}

	private static void search(SearchActivity search, String key) {
		((EditText) search.findViewById(R.id.search_et)).setText(key);
		// Resetting time lets each search pass the screen's rapid-click check. Without the reset,
		// a click soon after the last one gets the "too fast" toast instead, as
		// emptyFastAndClearedQueries shows.
		search.time = 0;
		search.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void searchPagesOpensResultsAndKeepsHistory() throws Exception {
		MainActivity main = startMain();
		SearchActivity search = open(main);
		// Before any search, the heading reads "hot searches" and the list is empty, since no
		// keyword is stored yet.
		assertEquals("热搜词", heading(search));
		assertEquals(0, rows(search));
		search(search, "攻略");
		waitFor("results", () -> rows(search) == 10);
		assertEquals("搜索结果", heading(search));
		assertEquals("坐骑获取全攻略", row(search, 0));
		// Pulling up brings 12 rows in all, pulling down goes back to 10, and pulling up again
		// returns to 12. Paging works in both directions more than once.
		pull(ptr(search), true);
		waitFor("page 2", () -> rows(search) == 12);
		pull(ptr(search), false);
		waitFor("page 1 again", () -> rows(search) == 10);
		pull(ptr(search), true);
		waitFor("page 2 again", () -> rows(search) == 12);

		ListView list = ptr(search).getRefreshableView();
		// Click positions count the header view, so position 1 is the first result and position 2
		// the second. The first result opens a VideoActivity with id 10 and the second a
		// StrategyDetailActivity with id 11, so each result's type decides which screen opens.
		list.performItemClick(null, 1, 0);
		assertEquals(10, next(search, VideoActivity.class).getIntent().getIntExtra("id", 0));
		list.performItemClick(null, 2, 0);
		assertEquals(11, next(search, StrategyDetailActivity.class).getIntent().getIntExtra("id", 0));
		search.findViewById(R.id.back_btn).performClick();

		// Reopening the screen shows the stored keyword as the one history row. Tapping it copies
		// the keyword into the box and runs the search again.
		SearchActivity again = open(main);
		assertEquals("热搜词", heading(again));
		assertEquals(1, rows(again));
		assertEquals("攻略", row(again, 0));
		ptr(again).getRefreshableView().performItemClick(null, 1, 0);
		assertEquals("攻略", ((EditText) again.findViewById(R.id.search_et)).getText().toString());
		waitFor("results", () -> "搜索结果".equals(heading(again)) && rows(again) == 10);

		// the clear button shows the history alone again, and a tap on it searches
		again.findViewById(R.id.delete_btn).performClick();
		assertEquals("热搜词", heading(again));
		assertEquals(1, rows(again));
		ptr(again).getRefreshableView().performItemClick(null, 1, 0);
		waitFor("results again", () -> "搜索结果".equals(heading(again)) && rows(again) == 10);
	}

	@Test
	public void emptyFastAndClearedQueries() throws Exception {
		SearchActivity search = open(startMain());
		// A key made only of spaces is refused with a prompt toast. The click right after it, made
		// without resetting time, gets the "too fast" toast, and neither click makes a search
		// request.
		search(search, "  ");
		assertEquals("请输入要查询数据", toast());
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("点击过快请稍后再试", toast());
		settle(300);
		assertFalse(portal.requests.contains("/blswz/search/"));
		((EditText) search.findViewById(R.id.search_et)).setText("攻略");
		// The delete button empties the search box.
		search.findViewById(R.id.delete_btn).performClick();
		assertEquals("", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
	}

	@Test
	public void historyKeepsTheFiveNewestOneRowPerKeyword() {
		// Works on the history table directly. Keywords k1 to k7 get times 1 to 7, then k2 is
		// inserted again with time 8.
		SearchImpl dao = SearchImpl.getSearchImpl(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 7; i++) {
			SearchModel m = new SearchModel();
			m.setSearch("k" + i);
			m.setSearch_time(i);
			dao.insert(m);
		}
		SearchModel again = new SearchModel();
		again.setSearch("k2");
		again.setSearch_time(8);
		dao.insert(again);
		List<String> keys = new ArrayList<String>();
		for (SearchModel m : dao.selectAll()) {
			keys.add(m.getSearch());
		}
		// The newest entry comes first and only five rows remain. k2 moves to the top instead of
		// appearing twice, which leaves no room for k1 and k3.
		assertEquals(List.of("k2", "k7", "k6", "k5", "k4"), keys);
	}
}
