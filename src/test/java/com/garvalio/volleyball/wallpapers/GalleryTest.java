/*
 * Robolectric tests of the gallery's launch and of the tap-to-photo-and-back path, on a 1000 by
 * 700 dp screen at mdpi, where one dp is one pixel. The first test checks the title, thumbnail
 * loading, grid geometry, the hidden ad layout and that the root screen shows no Up. The second
 * follows the started intents from a tap to the detail screen and from its Up item back to the
 * gallery.
 */
package com.garvalio.volleyball.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h700dp-mdpi")
public class GalleryTest {

    private static boolean showsUp(Activity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        // Up is shown when the DISPLAY_HOME_AS_UP bit is set, which AndromoActivity does from
        // isParentReachable.
        return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void launcherShowsEveryThumbnailInColumnsThatFillTheScreen() throws Exception {
        // A new process: no thumbnail is cached yet.
        ReflectionHelpers.setStaticField(ThumbnailCache.class, "instance", null);
        Activity activity = StartApp.launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        assertTrue(activity instanceof Gallery94997);
        assertEquals("Volleyball Gallery", activity.getTitle().toString());
        // Waits on the background decodes, so all three visible cells must get an image within the
        // helper's time limit.
        assertEquals(3, StartApp.thumbnailsShown(activity));
        assertEquals(3, grid.getChildCount());
        // Five columns of 200 px exactly fill the 1000 px width.
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(200, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
        // The ad stub hides this layout rather than loading anything.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        assertFalse("the gallery is the root", showsUp(activity));
    }

    @Test
    public void tapOpensThePhotoWhoseUpReturnsToTheGallery() throws Exception {
        Activity gallery = StartApp.launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);

        // Clicking the second cell must pass position 1 and ask for CLEAR_TOP.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery94997_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Robolectric doesn't run the started intent, so the detail screen is built from it by
        // hand.
        Activity content = Robolectric.buildActivity(Gallery94997_Content.class, intent).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        assertEquals("Volleyball Gallery", content.getTitle().toString());
        // 80 by 60 is the decoded asset's size, since the detail screen decodes without a sample
        // size.
        assertEquals(80, photo.getDrawable().getIntrinsicWidth());
        assertEquals(60, photo.getDrawable().getIntrinsicHeight());
        assertTrue(showsUp(content));

        // Up resolves the parent class from the resource list, starts it and finishes the detail
        // screen.
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery94997.class.getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
