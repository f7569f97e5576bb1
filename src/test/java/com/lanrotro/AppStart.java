package com.lanrotro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start here (not a test: the README's start command runs it by name). The server
 * stand-in starts, then the app runs as Android would start it: MyApplication, then the
 * manifest's launcher activity. Once the home tab shows the server's banners and guess-like
 * videos, it prints what the screen shows and writes a picture of it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(launcher, launch).setup().get();
		int banners = app.getResources().getIdentifier("scroll_viewPager", "id", app.getPackageName());
		int guess = app.getResources().getIdentifier("home_listview", "id", app.getPackageName());
		waitFor(() -> ((android.support.v4.view.ViewPager) a.findViewById(banners)).getAdapter().getCount() > 0
				&& ((ListView) a.findViewById(guess)).getAdapter().getCount() > 0);
		settle();

		View root = a.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + launcher.getSimpleName() + " shows:\n" + text);
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			StringBuilder dialog = new StringBuilder();
			collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
			System.out.println("== over it, a dialog:\n" + dialog);
		}
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/start-screen.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file.getAbsolutePath());
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
