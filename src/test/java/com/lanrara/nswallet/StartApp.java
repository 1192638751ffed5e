/*
 * A single Robolectric test whose flow runs from the package manager's launch intent through
 * AppDriver.start to a running activity, whose decor view is then drawn into an ARGB_8888 bitmap
 * and written as a PNG. Native graphics mode is what makes that drawing produce real pixels rather
 * than a blank image.
 */
package com.lanrara.nswallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the launcher activity from the package's launch intent, as a phone's launcher does,
 * prints which activity shows and saves a screenshot to target/screens/<edition>.png.
 * Run it with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager answers with the intent for the activity the manifest marks as the
		// launcher entry, so the test follows the manifest and does not name an activity itself.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = AppDriver.start(launch);
		// Worked example: package com.lanrara.nswallet.pro becomes ".pro" after the replace and
		// then "pro"; the plain com.lanrara.nswallet package becomes empty, which the next line
		// turns into "free".
		String edition = context.getPackageName().replace("com.lanrara.nswallet", "").replace(".", "");
		if (edition.isEmpty())
			edition = "free";
		System.out.println("Edition " + edition + " (" + context.getPackageName() + ") shows " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		// createBitmap throws when either size is 0, so this needs a decor view that has already
		// been measured and laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so it resolves against the working directory of the test process.
		File file = new File("screens/" + edition + ".png");
		// FileOutputStream does not create missing folders, so the screens folder must exist
		// before the stream opens.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
