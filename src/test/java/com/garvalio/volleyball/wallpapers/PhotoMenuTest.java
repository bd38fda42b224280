/*
 * Robolectric tests of the context menu that a long press opens on a gallery thumbnail. They cover
 * its two entries, exporting the photo and offering it through a chooser, and the storage
 * permission request with and without a rationale. They also cover setting the wallpaper directly
 * when no app takes the chooser, the success or failure toast, and sharing through the app's asset
 * provider. Each test starts from the launched gallery with the fake wallpaper cleared and
 * writable and the media provider unregistered. It then long-presses a cell, picks an entry and
 * drains the main looper before checking intents, logs, dialogs or toasts.
 */
package com.garvalio.volleyball.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoMenuTest.DeviceWallpaper.class)
public class PhotoMenuTest {
    /**
     * A run-time permission that the tests either grant or leave denied.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private Activity gallery;

    /**
     * The device's wallpaper: Robolectric's own shadow names a class that SDK 35 lacks, so this one
     * keeps what is set, or fails to write it.
     */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaper {
        /**
         * Static so the test body and the shadow share them; startGallery resets both before each
         * test.
         */
        static byte[] wallpaper;
        static boolean writable;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // Lets a test make the write fail, which the app reports with a failure toast.
            if (!writable) {
                throw new IOException("wallpaper can't be written");
            }
            // Keeps the exact bytes written so a test can compare them with the asset.
            wallpaper = data.readAllBytes();
            return 1;
        }
    }

    @Before
    public void startGallery() throws Exception {
        DeviceWallpaper.wallpaper = null;
        DeviceWallpaper.writable = true;
        // Robolectric's MediaStore follows scoped storage and refuses "_data", which the app's
        // target (28, legacy storage) allows; without it the resolver records the insert.
        ShadowContentResolver.registerProviderInternal("media", null);
        // Launched the way the device would, so every test starts on the gallery screen.
        this.gallery = StartApp.launch();
    }

    /** Long-presses the thumbnail at that position and returns the context menu's dialog. */
    private AlertDialog longPress(int position) {
        RecyclerView grid = this.gallery.findViewById(R.id.recycler);
        // Fails at once if the cell has no long-click handler.
        assertTrue(grid.getChildAt(position).performLongClick());
        // The menu is shown as an AlertDialog, and the newest dialog is taken to be it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int position, int entry) {
        // entry is the list row: 0 is Set as wallpaper and 1 is Share, as the first test checks.
        longPress(position).getListView().performItemClick(null, entry, 0);
        // Runs whatever the click posted to the main thread before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent chooserTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The app wraps its real intent in a chooser, which carries it in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertSetPictureAsOffered(String fileName) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent chooser = shadowOf(this.gallery).getNextStartedActivity();
        assertEquals("Set picture as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooserTarget(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // A second export of the same photo is named wallpaper1.png, as the next test shows.
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Volleyball Wallpapers/" + fileName);
        assertTrue(exported.exists());
        ShadowContentResolver resolver = shadowOf(this.gallery.getContentResolver());
        // The last recorded insert is the one for this export.
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
        assertEquals(exported.getAbsolutePath(), row.getContentValues().getAsString("_data"));
        // With no provider registered, Robolectric's resolver answers an insert with its Uri plus
        // the number of inserts so far, so the second export's Uri ends in /2.
        assertEquals(Uri.withAppendedPath(row.getUri(), String.valueOf(resolver.getInsertStatements().size())), attach.getData());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatThumbnail() {
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListView entries = menu.getListView();
        assertEquals(2, entries.getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) entries.getAdapter().getItem(0);
        MenuItem share = (MenuItem) entries.getAdapter().getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // Both entries share item id 2, so only the group ids, 1 and 3, tell them apart.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void onlyKindleFireTabletsCantSetTheWallpaper() {
        // The default Robolectric build isn't matched.
        assertFalse(DeviceChecks.isWallpaperDisabled());
        ShadowBuild.setManufacturer("Amazon");
        // A model starting with KF is matched.
        ShadowBuild.setModel("KFTHWI");
        assertTrue(DeviceChecks.isWallpaperDisabled());
        ShadowBuild.setModel("AFTMM");
        // Same manufacturer, but a model with neither prefix isn't matched.
        assertFalse("a Fire TV stick", DeviceChecks.isWallpaperDisabled());
    }

    @Test
    public void withPermissionThePhotoIsExportedAndOfferedAsPicture() {
        // Granted up front, so choosing the entry exports at once with no request.
        shadowOf(this.gallery.getApplication()).grantPermissions(STORAGE);
        // Cell 1, entry 0: set the second photo, photo_2.png, as wallpaper, as the log line
        // confirms.
        choose(1, 0);
        assertSetPictureAsOffered("wallpaper.png");
        choose(1, 0);
        assertSetPictureAsOffered("wallpaper1.png");
        // The first log line from the analytics stub records the category, the action and the
        // asset path as its label.
        assertEquals("Photo: Set picture as (Gallery94997/gallery_0/photo_2.png)", ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg);
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantCarriesOn() {
        // Without a grant, the first choice only requests the permission, with request code 2.
        choose(0, 0);
        assertEquals(2, shadowOf(this.gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(this.gallery).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity. Taking it off lets the
        // next check prove that no chooser started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(this.gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(this.gallery).getNextStartedActivity());

        // -1 is PERMISSION_DENIED, and nothing further starts.
        this.gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        assertNull(shadowOf(this.gallery).getNextStartedActivity());

        shadowOf(this.gallery.getApplication()).grantPermissions(STORAGE);
        // The grant is made both in the package manager and in the result passed; 0 is
        // PERMISSION_GRANTED.
        this.gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        assertSetPictureAsOffered("wallpaper.png");
    }

    @Test
    public void rationaleDialogRequestsOnlyOnOk() {
        // With a rationale due, choosing the entry shows an explanation dialog before any request.
        shadowOf(this.gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The app needs storage access to save the photo before it can be set as wallpaper.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel closed the dialog and requested nothing.
        assertNull(shadowOf(this.gallery).getLastRequestedPermission());

        // A fresh choice shows the dialog again, and OK then requests with code 2.
        choose(0, 0);
        dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(this.gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() throws IOException {
        shadowOf(this.gallery.getApplication()).grantPermissions(STORAGE);
        // checkActivities makes a start fail when no activity resolves the intent. The chooser
        // then can't start, and the app writes the wallpaper itself.
        shadowOf(this.gallery.getApplication()).checkActivities(true);
        choose(0, 0);
        // The bytes written are the first photo's asset, unchanged.
        assertArrayEquals(readAsset("photo_1.png"), DeviceWallpaper.wallpaper);
        // No toast appears until the wallpaper-changed broadcast arrives.
        assertEquals(0, ShadowToast.shownToastCount());

        this.gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        this.gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Of two change broadcasts, only one produces a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWallpaperThatCantBeWrittenShowsTheFailure() {
        // Writing fails here, and the broadcast then brings the failure toast instead.
        DeviceWallpaper.writable = false;
        shadowOf(this.gallery.getApplication()).grantPermissions(STORAGE);
        shadowOf(this.gallery.getApplication()).checkActivities(true);
        choose(0, 0);
        this.gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsAUriThatTheAppsProviderServes() throws Exception {
        // Cell 2, entry 1: share the third photo.
        choose(2, 1);
        Intent chooser = shadowOf(this.gallery).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooserTarget(chooser);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The type and the bytes both come back through the resolver from the app's asset
        // provider.
        assertEquals("image/png", this.gallery.getContentResolver().getType(stream));
        try (InputStream shared = this.gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(readAsset("photo_3.png"), shared.readAllBytes());
        }
    }

    private byte[] readAsset(String name) throws IOException {
        // The same asset folder the app reads its photos from.
        try (InputStream asset = this.gallery.getAssets().open("Gallery94997/gallery_0/" + name)) {
            return asset.readAllBytes();
        }
    }
}
