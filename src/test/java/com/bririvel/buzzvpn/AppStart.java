/*
 * Starts the app from SplashActivity against the local test backend and writes an image of each
 * screen it reaches to disk.
 */
package com.bririvel.buzzvpn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bririvel.buzzvpn.Views.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app as a user would (README: mvn test -Dtest=AppStart): the backend stand-in serves,
 * SplashActivity runs into MainActivity, and each screen is saved as target/screens/NAME.png.
 */
public class AppStart extends AppTest {

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup, and drawing the view into it
        // captures what the screen shows.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates the output folder on first use; the quality of 100 is ignored for PNG, which is
        // lossless.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        backend.start();
        save(Robolectric.buildActivity(SplashActivity.class).setup().get(), "splash");
        // follow checks that the splash screen started MainActivity before building it.
        save(follow(com.bririvel.buzzvpn.Views.MainActivity.class).get(), "main");
    }
}
