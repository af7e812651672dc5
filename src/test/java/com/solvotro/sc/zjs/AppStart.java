/*
 * Launches the main activity under Robolectric, prints the texts its window shows, and draws the
 * whole decor view into a PNG under target/. This lets the launcher screen be seen without a
 * device.
 */
package com.solvotro.sc.zjs;

import android.graphics.*;
import android.view.View;
import com.solvotro.AppTestCase;
import com.solvotro.sc.zjs.ui.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

/** The README's start command: the launcher screen's texts, and target/app-start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {
    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("The launcher screen shows: " + texts(screen));
        // NATIVE graphics mode makes draw() paint real pixels into this bitmap. The bitmap takes
        // the decor view's size as laid out by setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream needs the target directory to exist already, or the test fails here
        // with FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/app-start.png");
    }
}
