/*
 * Full-size photo screen. The base onCreate sets its layout first. This class then reads the
 * position extra, picks that entry from the gallery's photo file array and decodes the asset into
 * the photo view. Its parents come from a shared class-name array, so Up returns to the gallery
 * list.
 */
package com.garvalio.volleyball.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The detail screen: the whole photo at the "index_position" extra. */
public class Gallery94997_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery94997_activity_title);
        // Defaults to 0, the first photo. The value must index the array, or the lookup below
        // throws.
        int position = getIntent().getIntExtra("index_position", 0);
        // Entries are file names inside the gallery_0 asset folder, so position 1 gives the second
        // entry.
        String photoPath = "Gallery94997/gallery_0/" + getResources().getStringArray(R.array.Gallery94997_photo_files)[position];
        // Decoded at full size with no sampling. The stream is closed by try-with-resources.
        try (InputStream in = getAssets().open(photoPath)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing asset is only logged, and the view keeps whatever the layout gave it.
            Log.w("Gallery94997_Content", "Can't read " + photoPath, e);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94997_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new ParentNavigationHelper().isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
