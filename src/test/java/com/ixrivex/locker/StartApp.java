package com.ixrivex.locker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixrivex.locker.ui.SlideMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in, then the app from its launcher as a user opens
 * it; prints the texts the screen shows and saves a screenshot. Not named *Test: `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		SlideMenuActivity main = startApp();
		settle(4000);
		View screen = main.getWindow().getDecorView();
		System.out.println("Server stand-in: " + server.getUrl());
		System.out.println("Screen shows: " + visibleTexts(screen));
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
