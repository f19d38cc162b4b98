/*
 * Entry point run as a Robolectric test. After Host.setUp prepares the host side, it creates
 * ContactActivity, lays its window out at a fixed 480 by 800 pixels, draws it into a bitmap and
 * writes that bitmap out as a PNG. Native graphics mode is what makes the draw produce real
 * pixels.
 */
package com.pridanex.scout.contact;

import android.graphics.Bitmap;
import android.view.View;

import com.pridanex.scout.contact.view.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: runs ContactActivity under Robolectric with the host's part done
 * and saves the screen it shows to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.setUp();
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Measure and layout are forced at the bitmap's size. Without them the decor view can have
        // zero size and draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File picture = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + picture.getAbsolutePath());
    }
}
