/*
 * Drives the picture tab end to end. One test opens the viewer from the cover on main page 5,
 * checks its counter label, and pages forward and back with the pull-to-refresh pager. The other
 * saves the shown picture to external storage and decodes the file it wrote. Both tests start from
 * startMain and open the viewer by clicking the cover, so each first waits for the picture list to
 * load.
 */
package com.a07073.mobile.blswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.a07073.mobile.blswz.activity.PictureActivity;
import com.a07073.mobile.blswz.utils.MD5Util;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class PictureTest extends AppTestBase {

	private static String label(PictureActivity activity) {
		return ((TextView) activity.findViewById(R.id.pic_count_tv)).getText().toString();
	}

	private long picListRequests() {
		return portal.requests.stream().filter("/blswz/pic_list"::equals).count();
	}

	@Test
	public void pictureTabOpensAViewerThatPagesOn() throws Exception {
		MainActivity main = startMain();
		View page = page(main, 5);
		TextView name = (TextView) page.findViewById(R.id.name_tv);
		waitFor("the cover", () -> "游戏截图1".equals(name.getText().toString()));
		page.findViewById(R.id.picture_iv).performClick();
		PictureActivity viewer = next(main, PictureActivity.class);
		PullToRefreshViewPager ptr = (PullToRefreshViewPager) viewer.findViewById(R.id.def_vp);
		ViewPager pager = ptr.getRefreshableView();
		// The label follows the pager's current item: item 0 shows the first title, and moving to
		// item 1 shows the second.
		assertEquals("游戏截图1", label(viewer));
		assertEquals(10, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals("游戏截图2", label(viewer));

		// Pulling at the end loads page 2, and the adapter grows from 10 to 13. A second pull on
		// the last page only shows the "last page" toast, and the unchanged request count proves
		// that no fetch was sent.
		pull(ptr, true);
		waitFor("page 2", () -> pager.getAdapter().getCount() == 13);
		long asked = picListRequests();
		pull(ptr, true);
		assertEquals("最后一页", toast());
		// Gives any late request time to arrive before the counts are compared, so an unwanted
		// fetch would not slip past the assertion.
		settle(300);
		assertEquals(asked, picListRequests());
		// Pulling from the start reloads page 1 and brings the adapter back to 10.
		pull(ptr, false);
		waitFor("page 1 again", () -> pager.getAdapter().getCount() == 10);

		viewer.findViewById(R.id.back_btn).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void downloadSavesTheShownPicture() throws Exception {
		// External storage is marked mounted before the app starts, because the saved file goes
		// under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startMain();
		View page = page(main, 5);
		waitFor("the cover", () -> App.picGroup != null);
		page.findViewById(R.id.picture_iv).performClick();
		PictureActivity viewer = next(main, PictureActivity.class);
		String url = App.picGroup.getPicList().get(0).getLitpic();
		// The download is only tried once the bitmap for the first picture's URL sits in the image
		// loader's memory cache.
		waitFor("the picture", () -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());
		settle(300);
		viewer.findViewById(R.id.pic_down_iv).performClick();
		// The expected path is the MD5 of the picture URL plus ".png", under studio/blswz on
		// external storage. The success toast must name that absolute path.
		File file = new File(Environment.getExternalStorageDirectory(), "studio/blswz/" + MD5Util.MD5(url) + ".png");
		assertEquals("保存成功,保存到" + file.getAbsolutePath(), toast());
		Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
		// The saved PNG must decode to 160 by 120 pixels.
		assertEquals(160, saved.getWidth());
		assertEquals(120, saved.getHeight());
	}
}
