/*
 * Shows a scrollable grid of square photo thumbnails read from packaged assets, opens a detail
 * screen when one is tapped, and on long-press offers to set the photo as wallpaper or share it.
 * Each context-menu item carries the adapter position as its id and the action in its group id,
 * which onContextItemSelected dispatches on. The wallpaper path may detour through a
 * storage-permission request, so the chosen position is kept in selectedItemId until
 * onRequestPermissionsResult resumes it. setAsWallpaper then either streams the asset straight to
 * WallpaperManager or exports it to public Pictures and hands a MediaStore Uri to an ATTACH_DATA
 * chooser. The wallpaperSetPending flag is shared with a WALLPAPER_CHANGED receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.garvalio.volleyball.wallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery94997 extends AndromoActivity implements ItemClickListener {
    /**
     * Computed once when the class loads and shared by every instance; it gates the wallpaper menu
     * entry and both wallpaper methods.
     */
    private static boolean wallpaperEnabled = !DeviceChecks.isWallpaperDisabled();
    /**
     * Never changed here, so the share entry is always offered; ThumbnailHolder reads it to decide
     * whether a context menu exists at all.
     */
    private static boolean shareEnabled = true;
    /**
     * Static helper used only by isParentReachable.
     */
    private static AndromoActivity.ParentNavigationHelper activityHelper = new AndromoActivity.ParentNavigationHelper();
    PhotoAdapter adapter;
    /**
     * -1 means not yet loaded; onCreate fills it from GalleryConfig only when it is still -1.
     */
    int galleryId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request; PermissionRationaleListener reads it back, so it must
     * be set before the rationale dialog is shown.
     */
    int permissionRequestCode;
    /**
     * Holds the adapter position across the asynchronous permission request, so
     * onRequestPermissionsResult can resume with the same photo.
     */
    private int selectedItemId;
    private int pendingId = -1;
    /**
     * Set true just before a direct setStream call and cleared on failure or by the receiver after
     * its toast, so only wallpaper changes started here produce the success message.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail edge length in pixels, computed in onCreate from the display size and passed to
     * the adapter.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 gives a grid with spacing decoration; 0 and any other value give a single-column list.
     */
    private int layoutType = 1;
    
    /**
     * Binds entries of a string-array resource to square thumbnail views, loading images through
     * the shared ThumbnailCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ThumbnailCache imageCache = null;
        String[] fileNames;
        private final LayoutInflater inflater;
        private int itemSize;
        private ItemClickListener clickListener;
        int entriesArrayId = R.array.Gallery94997_photo_index_files;
        Resources resources;
        
        /**
         * The name array is read once here, so the item count stays fixed for the adapter's
         * lifetime.
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ThumbnailCache.getInstance(context);
            this.resources = context.getResources();
            this.fileNames = this.resources.getStringArray(this.entriesArrayId);
            this.itemSize = thumbnailSize;
            this.clickListener = itemClickListener;
        }
        
        @Override
        public final int getItemCount() {
            return this.fileNames.length;
        }
        
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderParam, int index) {
            ThumbnailHolder viewHolder = (ThumbnailHolder) viewHolderParam;
            // A holder whose layout has no thumbnail view is left blank rather than failing.
            if (viewHolder == null || viewHolder.thumbnail == null) {
                return;
            }
            // Uses the same asset folder prefix as getPhotoPath, but a different array; the same
            // position indexes both arrays, so their order must match.
            String photoFile = "Gallery94997/gallery_0/" + this.fileNames[index];
            ThumbnailLoadRequest request = new ThumbnailLoadRequest(viewHolder.thumbnail, photoFile);
            viewHolder.thumbnail.setTag(photoFile);
            // A cached thumbnail is shown at once; otherwise the request fills the view later
            BitmapDrawable bitmap = this.imageCache.loadThumbnail(photoFile, request);
            if (bitmap != null) {
                viewHolder.thumbnail.setImageDrawable(bitmap);
                viewHolder.thumbnail.setTag(null);
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself; passing the
            // parent still lets the layout's own parameters be resolved.
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.index_grid_entry, group, false);
            return new ThumbnailHolder(view, this.itemSize, this.clickListener);
        }
        
        /**
         * Forwards taps to the activity as positions and builds the long-press menu with the
         * position as item id.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            
            public ThumbnailHolder(View view, int viewSize, ItemClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // The context menu listener is set only when at least one action is enabled, so a
                // long-press never opens a menu with only a header.
                if (Gallery94997.wallpaperEnabled || Gallery94997.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces each thumbnail to a square of the size computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(viewSize, viewSize));
                }
            }
            
            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition() returns NO_POSITION while the holder is detached, and
                    // that value is passed through unchanged.
                    this.clickListener.onItemClick(getAdapterPosition());
                }
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; onContextItemSelected treats NO_POSITION
                // as "not ours".
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 means wallpaper and group 3 means share; these numbers must match the
                // cases in onContextItemSelected.
                if (Gallery94997.wallpaperEnabled) {
                    menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery94997.shareEnabled) {
                    menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
    
    /**
     * Inner, non-static class so it can read and clear the outer activity's pending flag;
     * broadcasts that arrive while the flag is false are ignored.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery94997.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery94997.this.wallpaperSetPending = false;
            }
        }
    }
    
    /**
     * Serves both dialog buttons; only the positive button triggers a request, so cancelling
     * leaves the wallpaper action abandoned.
     */
    static final class PermissionRationaleListener implements DialogInterface.OnClickListener {
        final Gallery94997 activity;
        
        PermissionRationaleListener(Gallery94997 activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The request code comes from the menu handler.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.activity.permissionRequestCode);
            }
        }
    }
    
    private Uri exportPhotoToGallery(int currentPage, boolean asWallpaper) {
        String assetPath = getPhotoPath(currentPage);
        File exportedFile = null;
        if (assetPath.equals("")) {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri != null) {
            String fileBaseName = assetUri.getLastPathSegment();
            // The extension keeps its dot: "beach.jpg" yields ".jpg", which is reused when the
            // base name is replaced.
            String fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
            if (asWallpaper) {
                if (fileBaseName == null || "".equals(fileBaseName)) {
                    fileBaseName = "wallpaper";
                    fileExtension = ".jpg";
                } else {
                    fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                    fileBaseName = "wallpaper";
                }
            } else if (fileBaseName == null || "".equals(fileBaseName)) {
                fileBaseName = "image";
                fileExtension = ".jpg";
            }
            File externalPicturesFolder;
            // The public Pictures directory API is used from Froyo onward; older devices build the
            // same path by hand under the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                externalPicturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Volleyball Wallpapers");
            } else {
                externalPicturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Volleyball Wallpapers");
            }
            if (!externalPicturesFolder.exists()) {
                // Creates missing parent folders too on the first export.
                externalPicturesFolder.mkdirs();
            }
            String folderPath = externalPicturesFolder.getAbsolutePath();
            if (folderPath != null) {
                folderPath = buildUniqueFileUrl(folderPath, fileBaseName, fileExtension);
            }
            Uri exportUri;
            if (folderPath != null) {
                exportUri = Uri.parse(folderPath);
                if (exportUri != null) {
                    exportedFile = new File(exportUri.getPath());
                }
            } else {
                exportUri = null;
            }
            if (exportedFile != null) {
                try {
                    // openFd only works on assets stored uncompressed in the package; otherwise it
                    // throws IOException, which is logged here and returns null.
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), exportedFile);
                    // Asks the media scanner to index the new file so gallery apps and the
                    // MediaStore lookup can find it.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", exportUri));
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // A partial copy is removed, so it is neither indexed nor offered.
                    exportedFile.delete();
                    return null;
                }
            }
            return exportUri;
        }
        return null;
    }
    
    /**
     * Resolves a content Uri for an image file: an existing MediaStore row with the same _data
     * path is reused, a row holding only the path is inserted when the file exists, and null is
     * returned when it does not. A match with _id 42 yields the images collection Uri ending in
     * /42.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String absolutePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        Uri mediaUri;
        if (cursor != null && cursor.moveToFirst()) {
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
        } else if (!imageFile.exists()) {
            mediaUri = null;
        } else {
            ContentValues values = new ContentValues();
            values.put("_data", absolutePath);
            mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed after whichever branch ran, including the insert and not-found
        // cases.
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }
    
    // Appends a counter to the file name until no file with that name exists
    private static String buildUniqueFileUrl(String directory, String fileName, String extension) {
        // The first candidate has no counter, so a free name is used unchanged.
        String checkFilename = fileName + extension;
        File check = new File(directory, checkFilename);
        int tries = 0;
        while (true) {
            if (!check.exists()) {
                return "file://" + directory + File.separator + checkFilename;
            }
            // The counter starts at 1 and goes between base name and extension: wallpaper.jpg,
            // then wallpaper1.jpg, then wallpaper2.jpg. The loop ends only when a free name is
            // found.
            checkFilename = fileName + (++tries) + extension;
            check = new File(directory, checkFilename);
        }
    }
    
    /**
     * Streams the asset into the target file in 8 KB chunks until read returns -1. Errors are
     * logged and rethrown so the caller can delete the partial file. Both streams are closed in
     * the finally block, and the buffered output is only fully written to disk when it is closed
     * there.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] data = new byte[8192];
            is = new BufferedInputStream(assetFile.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(targetFile));
            while (true) {
                int endPos = is.read(data);
                if (endPos == -1) {
                    break;
                }
                os.write(data, 0, endPos);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }
    
    /**
     * Maps a position to its asset path; an empty array entry yields "" and every caller treats
     * that as "no photo". The index must lie within the array.
     */
    private String getPhotoPath(int imageIndex) {
        String assetPath = getResources().getStringArray(R.array.Gallery94997_photo_files)[imageIndex];
        if (assetPath.equals("")) {
            return "";
        }
        return "Gallery94997/gallery_0/" + assetPath;
    }
    
    /**
     * On devices older than Gingerbread, when the fallback is disabled, the asset is streamed
     * straight into WallpaperManager; every other case goes through setPictureAs and the system
     * chooser.
     */
    private void setAsWallpaper(int currentPage) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isEnabled()) {
                String photoPath = getPhotoPath(currentPage);
                if (!photoPath.equals("")) {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast finds it true
                        // when the receiver runs.
                        this.wallpaperSetPending = true;
                        InputStream data = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(data);
                        } finally {
                            // The asset stream is closed even when setStream throws.
                            data.close();
                        }
                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                        return;
                    } catch (IOException e1) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            setPictureAs(currentPage);
        }
    }
    
    /**
     * Exports the photo, resolves a MediaStore Uri for the copy and offers it through an
     * ATTACH_DATA chooser so another app can apply it. If no app accepts the chooser,
     * WallpaperFallback is shown when available; otherwise the wallpaper is set directly from the
     * asset.
     */
    private void setPictureAs(int currentPage) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(currentPage);
            if (!assetPath.equals("")) {
                // wallpaperEnabled is true inside this branch, so the copy is always named after
                // "wallpaper" rather than the asset.
                Uri exportedPhotoUri = exportPhotoToGallery(currentPage, wallpaperEnabled);
                // A null Uri covers both an empty asset path and a failed copy, and the same
                // failure toast is shown for each.
                if (exportedPhotoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri attachedPhotoUri = findOrInsertMediaUri(this, new File(exportedPhotoUri.getPath()));
                if (attachedPhotoUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(attachedPhotoUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the receiving app open the Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);
                    AnalyticsTracker.trackEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e1) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                            return;
                        }
                        // No app handles the chooser: set the wallpaper directly
                        try {
                            if (!assetPath.equals("")) {
                                this.wallpaperSetPending = true;
                                InputStream data = getResources().getAssets().open(assetPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(data);
                                } finally {
                                    data.close();
                                }
                                getActivityTitleForAnalytics();
                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                            }
                        } catch (IOException e) {
                            this.wallpaperSetPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent shareIntent = null;
        int itemId = item.getItemId();
        // NO_POSITION means the adapter position was unknown when the menu was built, so the item
        // is not one of ours.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Code 2 is the one onRequestPermissionsResult acts on; the direct request
                    // below uses the same literal.
                    this.permissionRequestCode = 2;
                    this.selectedItemId = itemId;
                    // The export writes to public external storage.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, the request is made only after the user accepts
                        // the dialog (see PermissionRationaleListener).
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            PermissionRationaleListener listener = new PermissionRationaleListener(this);
                            new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            break;
                        }
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    // The permission is already granted, so the wallpaper is set without a round
                    // trip.
                    setAsWallpaper(this.selectedItemId);
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    // The stream is served through a content provider with the asset path
                    // appended, for example
                    // .../FileAssetProvider/Gallery94997/gallery_0/beach.jpg. The MIME type is
                    // always image/jpeg, whatever the file's extension.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/jpeg");
                    String image = getPhotoPath(itemId);
                    if (!image.equals("")) {
                        intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.garvalio.volleyball.wallpapers.provider.FileAssetProvider/" + image));
                        shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                    }
                    // An empty asset path leaves shareIntent null, so nothing is started but the
                    // item still counts as handled.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    public final void onItemClick(int position) {
        try {
            Intent intent = new Intent(this, Class.forName("com.garvalio.volleyball.wallpapers.Gallery94997_Content"));
            // An existing detail screen on the stack is reused rather than stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e1) {
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94997_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        // The parent screens come from a shared resource array rather than being fixed in this
        // class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided by the shared helper, keyed by "material".
        return activityHelper.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.galleryId == -1) {
            this.galleryId = GalleryConfig.getGalleryId(this);
        }
        setToolbarTitle(R.string.Gallery94997_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails are sized so that whole columns fill the screen width
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.itemSize;
            // Rounding up means a partial column becomes a full one with smaller items, instead of
            // leaving a gap at the right edge.
            if (this.columnCount < (double) display.getWidth() / this.itemSize) {
                this.columnCount++;
            }
            this.itemSize = display.getWidth() / this.columnCount;
            // Adapter content never changes the RecyclerView's own size, so RecyclerView can skip
            // re-measuring itself.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // The banner is loaded even when the layout has no recycler.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner load when the superclass signals a delayed ad load.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.selectedItemId);
        }
    }
    
    @Override
    public void onResume() {
        // The lifecycle overrides only delegate. The receiver's lifetime follows onCreate and
        // onDestroy, so a wallpaper change finishing while the screen is stopped still clears the
        // pending flag.
        super.onResume();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
