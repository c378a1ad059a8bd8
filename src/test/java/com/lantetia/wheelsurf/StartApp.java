/*
 * Starts the app the way a phone launcher would, with the application object first and then the
 * manifest's launcher activity, inside Robolectric. It runs the main looper so that posted work
 * and dialogs appear, then prints the text of each visible TextView on the screen. It draws the
 * screen into a bitmap, places any dialog that is showing on top of it, and writes the image as a
 * PNG. Native graphics mode makes draw produce real pixels rather than a blank bitmap.
 */
package com.lantetia.wheelsurf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as the phone's launcher does (MyApplication, then the launcher
 * activity of the manifest), prints what the first screen shows and saves it as target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the activity that the manifest marks as the launcher, so no
        // activity class is hard-coded here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and have a size before they are drawn below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks queued on the main looper, so dialogs or views posted during startup are
        // present before capture.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The latest dialog may have been dismissed already, which is why isShowing is checked
        // before it is drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen: " + launcher.getSimpleName());
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            print(window);
            // A black layer at alpha 120 of 255 dims the screen behind the dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the dialog on the screen. For example, a 480x800 screen and a 400x300 dialog
            // give a shift of (40, 250).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden text is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited depth-first in child order, so the texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
