/*
 * Runs the app's start once under Robolectric, prints the server's base URL, how many service
 * connections the app bound, and the class of the first shown view, then saves a PNG of the whole
 * window. The server is stopped whether or not any step throws.
 */
package com.lannelix.embeemeter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start with Robolectric as its host (not part of the plain test run):
 * mvn -q test -Dtest=EMAppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EMAppLauncher {

	@Test
	public void start() throws Exception {
		EMTestHost host = new EMTestHost();
		try {
			EMActivity activity = host.launch();
			System.out.println("Panel server stand-in: " + host.server.baseUrl());
			// Counts the connections made through the binders that EMTestHost registered for the
			// app's own bindService calls.
			System.out.println("Service bindings connected: " + shadowOf(host.app).getBoundServiceConnections().size());
			System.out.println("Shown view: " + activity.getCurrentView().getClass().getSimpleName());
			View root = activity.getWindow().getDecorView();
			// NATIVE graphics mode makes draw render real pixels into a bitmap sized to the
			// laid-out decor view.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File("target/screenshots/start.png");
			// mkdirs creates target/screenshots on a first run so the output stream can be opened.
			out.getParentFile().mkdirs();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("Screenshot: " + out.getAbsolutePath());
		} finally {
			// Stops the server even when launching, drawing or writing fails, so its port is
			// released.
			host.stop();
		}
	}
}
