/*
 * Finds the launcher activity the way the system does, by asking the package manager for
 * MAIN/LAUNCHER in this package. It builds that activity and waits until LoginActivity.bannerAdId
 * is set, so the captured window follows the fetched values. It then walks the view tree and
 * prints visible texts and field hints. Finally it renders the window at a fixed 480 by 800 into a
 * PNG.
 */
package com.rallemex.shoot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -B test -Dtest=Launch`. Starts the backend stand-in, launches the manifest's
 * MAIN/LAUNCHER activity as the host would, prints the texts its window shows and saves a
 * picture of it as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends BackendSupport {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match; if no launcher activity is declared, get(0) throws and the test
        // fails.
        String name = launchers.get(0).activityInfo.name;
        Class<? extends Activity> launcher = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        waitUntil(() -> LoginActivity.bannerAdId != null);

        View window = activity.getWindow().getDecorView();
        System.out.println("Launched " + name + "; its window shows:");
        printTexts(window);

        // Off a device the window has no size of its own, so it is measured and laid out at
        // exactly 480 by 800 before drawing; the NATIVE graphics mode is what makes draw produce
        // real pixels.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, because its children
        // are only visited further down.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so this test must come first; the hint is printed because a
        // fresh field has no text.
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
