/*
 * Finds the launcher activity as the system would, from the package's launch intent, and builds it
 * with Robolectric through its full startup. It then polls the main looper until the grid's
 * visible thumbnails are loaded. The start test prints the screen class, display size, title,
 * loaded count and column layout, and the other tests reuse launch and thumbnailsShown.
 */
package com.garvalio.volleyball.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android would: the launcher activity that the
 * manifest names, then prints what is on screen. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // A manifest that declares no launcher activity gives null here, and the next line then
        // fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the grid is laid out when
        // this returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the thumbnail loads until each shown cell has its image, and returns how many do. */
    static int thumbnailsShown(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int shown = 0;
        // Polls every 10 ms for up to 10 s. Decodes run on the cache's own thread, and their
        // results reach the views only when the main looper is idled.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Recounted on every pass, so a timeout returns the last, partial count.
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    shown++;
                }
            }
            // An empty grid counts as done at once, since 0 equals 0.
            if (shown == grid.getChildCount()) {
                break;
            }
        }
        return shown;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        int shown = thumbnailsShown(activity);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", display "
                + activity.getWindowManager().getDefaultDisplay().getWidth() + "x"
                + activity.getWindowManager().getDefaultDisplay().getHeight());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());
        // getChildAt(0) needs at least one visible cell, or this line throws.
        System.out.println("Columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount()
                + " of " + grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width + " px");
    }
}
