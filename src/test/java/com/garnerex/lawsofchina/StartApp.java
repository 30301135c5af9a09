package com.garnerex.lawsofchina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as its host does it: creates the launcher activity named by the manifest, takes
 * it through create, start and resume, writes target/screen.png and prints the listed rows. It
 * asserts nothing and is left out of the default test run (mvn test -Dtest=StartApp runs it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + ", screen written to " + png.getPath());

		ListView list = (ListView) activity.findViewById(R.id.listViewMain);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView header = (TextView) list.getChildAt(i).findViewById(R.id.textViewItemAllBooksHeader);
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textViewItemAllBooksBookName);
			System.out.println((header.getVisibility() == View.VISIBLE ? header.getText() : " ") + "  " + name.getText());
		}
	}
}
