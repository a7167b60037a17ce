/*
 * Walks the app's start-up as a user would and records each screen. launch keeps waiting for
 * either a newly started activity or a showing dialog. A dialog not seen before is recorded and
 * closed with its no button, and an activity is built from its intent and becomes the one watched.
 * Reaching MainActivity ends the walk once its guide list fills. show prints a root view's visible
 * texts and draws the view into a numbered PNG.
 */
package com.a07073.mobile.blswz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -q test -Dtest=Launch`. Launches the manifest's launcher activity against the
 * portal stand-in, follows every screen the app opens, declines the update offer as a user would,
 * and stops on the main screen once the guide list has loaded. Prints each screen's texts and saves
 * target/screens/N-Name.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {
	/**
	 * Numbers the PNGs in the order they are shown, starting at 1.
	 */
	private int shot = 0;

	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity current = Robolectric.buildActivity(launcher, intent).setup().get();
		show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
		Dialog seen = null;
		while (true) {
			Activity from = current;
			Intent[] started = new Intent[1];
			Dialog[] dialog = new Dialog[1];
			waitFor("a new screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
					|| ((dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()));
			if (started[0] == null) {
				// The closed dialog can still be the latest one and showing, so remembering it
				// keeps it from being recorded or clicked again while the next screen is awaited.
				if (dialog[0] != seen) {
					seen = dialog[0];
					show(dialog[0].getClass().getSimpleName(), dialog[0].getWindow().getDecorView());
					System.out.println("-> 取消");
					dialog[0].findViewById(R.id.no_btn).performClick();
				}
				continue;
			}
			current = Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
					.asSubclass(Activity.class), started[0]).setup().get();
			// The main screen is not shown here but only after its list loads, so its shot has
			// content.
			if (current instanceof MainActivity) {
				break;
			}
			show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
		}
		ListView list = (ListView) current.findViewById(R.id.def_pull_lv).findViewById(android.R.id.list);
		waitFor("the guide list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// Gives background work a moment before the final shot.
		settle(1500);
		show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
	}

	private void show(String name, View root) throws Exception {
		System.out.println("== " + name + " ==");
		for (String text : texts(root)) {
			System.out.println("  " + text);
		}
		File file = new File("target/screens/" + (++shot) + "-" + name + ".png");
		file.getParentFile().mkdirs();
		// createBitmap rejects a zero width or height, so a view not yet laid out still gets a 1×1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}
}
