/*
 * Starts the home screen with the test API server running, and waits until the category grid has
 * rows. It then draws the whole window into a bitmap, saves it as target/start-screen.png and
 * prints the visible texts in layout order. NATIVE graphics mode is what makes the drawing produce
 * real pixels.
 */
package com.calbedex.englishsentences;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedex.englishsentences.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the launcher activity as its host starts it, with the API
 * stand-in running. Leaves target/start-screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerViewHome);
        // Waiting for children, and not only an adapter, means the categories are laid out before
        // the screen is drawn.
        waitUntil("the categories", () -> grid.getAdapter() != null && grid.getChildCount() > 0);

        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view, which setup() has already laid out; ARGB_8888 keeps full
        // colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        for (String text : texts(activity)) {
            System.out.println(text);
        }
    }
}
