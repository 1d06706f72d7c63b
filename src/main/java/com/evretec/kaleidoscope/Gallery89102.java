package com.evretec.kaleidoscope;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * This Activity class is for managing photos.
 */
public class Gallery89102 extends AndromoActivity implements OnItemClickListener {

    // Parent activity helper
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = false;
    // Local BroadcastReceiver
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    int savedState = -1;
    private int unusedIndex = -1;
    // A flag indicating if we are expecting a wallpaper to be set as a result of us setting
    // it through the WallpaperManager.
    private boolean wallpaperPending = false;
    private int columnWidth = 0;
    private int spanCount = 0;
    // The recycler view
    protected RecyclerView recyclerView;
    // The layout manager
    protected RecyclerView.LayoutManager layoutManager;
    // Recycler view adapter
    ThumbnailAdapter adapter;
    // Layout Style: 0 - list, 1 - grid
    private int layoutType = 1;
    private int pendingPosition;
    int permissionRequestCode;

    // Copies the image asset to a new file in external storage. The saved file
    // is scanned and added to the media db.
    //
    // The url to the newly copied file is returned.
    private Uri copyImageToStorage(int position, boolean isWallpaper) {

        Uri src;
        // The path is relative to the assets folder and is empty when the resource entry is empty.
        String fromFilePath = getPhotoPath(position);
        File to = null;
        Uri retFile = null;

        if (fromFilePath == "") {
            return null;
        } else {
            src = Uri.parse(fromFilePath);
            if (src == null) {
                return null;
            }
        }
        String srcPath = src.getLastPathSegment();
        String fileName = srcPath;
        // The extension is taken from the last dot, so "a.b.png" gives ".png"; a name with no dot
        // has no extension.
        int dot = srcPath.lastIndexOf(".");
        String fileExt = dot < 0 ? "" : srcPath.substring(dot);
        // Wallpaper copies are always named "wallpaper" while keeping the source extension, so
        // repeated wallpaper sets produce wallpaper1, wallpaper2 and so on.
        if (isWallpaper) {
            if ((srcPath == null) || ("".equals(srcPath))) {
                fileName = "wallpaper";
                fileExt = ".jpg";
            } else {
                fileName = "wallpaper";
            }
        } else {
            if ((srcPath == null) || ("".equals(srcPath))) {
                fileName = "image";
                fileExt = ".jpg";
            }
        }
        // Setup external storage location for the wallpaper copy
        File extStorage = null;
        // API 8 added the public pictures directory; earlier versions build the same Pictures path
        // by hand under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            extStorage = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Kaleidoscope Wallpaper");
        } else {
            extStorage = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "Kaleidoscope Wallpaper");
        }
        // The folder may not exist on first use; the result of mkdirs is not checked, so a failure
        // shows up later as an IOException during the copy.
        if (!extStorage.exists()) {
            extStorage.mkdirs();
        }
        // Determine location and file name for the actual wallpaper copy
        String wallpaperCopyFileName = null;
        String extStorageDir = extStorage.getAbsolutePath();
        if (extStorageDir != null) {
            // A fresh numbered name is chosen so that an existing copy is never overwritten.
            wallpaperCopyFileName =
                    uniqueFileUrl(extStorageDir, fileName, fileExt);
        }
        // Create a File object for the wallpaper copy
        if (wallpaperCopyFileName != null) {
            // The file URI is parsed back into a path so that the File and the returned URI point
            // to the same location.
            retFile = Uri.parse(wallpaperCopyFileName);
            if (retFile != null) {
                to = new File(retFile.getPath());
            }
        }
        // If we successfully created a File object for the wallpaper copy, we will copy the
        // asset to the wallpaper copy.
        if (to != null) {
            try {
                // Read the asset and copy it to a file in external storage.
                AssetFileDescriptor afd = getResources().getAssets().openFd(fromFilePath);
                copyStream(afd, to);
                // Inform the media scanner so that the copied file shows up in the file system
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retFile);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // No complete copy is there to hand on.
                return null;
            }
        }

        return retFile;
    }

    // Finds the existing media file given a File object or creates a new media entry if the media
    // file doesn't already exist. No media file is created if the original file doesn't exist.
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        // The lookup matches on the absolute file path stored in the DATA column.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{absolutePath}, null);
        Uri uri = null;
        // If rows exist, the first match is used and any duplicates are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            int idIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idIdx);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(
                    id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    // Find a file url with numerals appended that doesn't conflict with other files in the folder.
    private static String uniqueFileUrl(String extStorageDir, String fileName, String fileExt) {
        // The bare name is tried first; numbering starts at 1 only after a clash, for example
        // wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg.
        String outputFileName = fileName + fileExt;
        File checkFile = new File(extStorageDir, outputFileName);
        int indexDup = 0;
        // The loop stops at the first free name; the name is only checked here, and nothing is
        // created or reserved until the copy writes the file.
        while (checkFile.exists()) {
            indexDup += 1;
            outputFileName = fileName + indexDup + fileExt;
            checkFile = new File(extStorageDir, outputFileName);
        }
        // The result is a file URI string made of the "file:" scheme, two slashes and the absolute
        // directory path.
        return "file:" + "//" + extStorageDir + File.separator + outputFileName;
    }

    private static void copyStream(AssetFileDescriptor afd, File to) throws IOException {

        InputStream is = null;
        OutputStream os = null;

        try {
            // The file is copied in 8 KB chunks, so memory use stays constant whatever the image
            // size.
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(to));

            while (true) {
                int length = is.read(buf);
                // A read of -1 marks the end of the asset stream.
                if (length == -1) {
                    break;
                }
                // Only the bytes actually read are written, because the last chunk is usually
                // shorter than the buffer.
                os.write(buf, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The error is logged and rethrown so that the caller sees the failure.
            throw e;
        } finally {
            // Closing the output stream flushes the buffered bytes, so the file is not complete
            // until this block has run.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Returns the path to the photo in the assets.
    private String getPhotoPath(int position) {
        String[] photoAssets =
                getResources().getStringArray(R.array.Gallery89102_photo_files);
        // An empty entry in the resource array maps to an empty path, and callers treat that as
        // "no photo".
        if (!"".equals(photoAssets[position])) {
            // This prefix must match the one the adapter uses for thumbnails so that list
            // positions refer to the same files.
            return "Gallery89102/gallery_0/" + photoAssets[position];
        } else {
            return "";
        }
    }

    private void setAsWallpaper(int position) {

        if (canSetWallpaper) {
            // On API 9 and later, or when the helper is preferred, the image is handed to a
            // chooser instead of being written directly.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    || WallpaperHelper.isPreferred()) {
                launchSetAsWallpaper(position);
            } else {
                String wallpaper = getPhotoPath(position);
                if (wallpaper != "") {
                    // On devices below API 9, wallpaper is set inline without having to launch a
                    // different activity. We will track an async event that will inform us
                    // whether wallpaper set has succeeded or failed.
                    try {
                        // The flag is set before setStream so that a wallpaper-changed broadcast
                        // arriving at any point after the call is recognised as ours.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(wallpaper);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        // Save the input stream to the wallpaper, saving the wallpaper to the
                        // home screen.
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // The flag is cleared on failure so that a later wallpaper change made by
                        // another app does not show a success message.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    private void launchSetAsWallpaper(int position) {

        if (canSetWallpaper) {
            String wallpaper = getPhotoPath(position);

            if (wallpaper != "") {
                // The copy is made into public storage because apps chosen from the chooser cannot
                // read this app's assets.
                Uri dstUri = copyImageToStorage(position, canSetWallpaper);
                if (dstUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                File dstFile = new File(dstUri.getPath());
                // A MediaStore content URI is used instead of a file URI so that read and write
                // access can be granted to the receiving app.
                Uri contentUri = findOrInsertMediaUri(this, dstFile);
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser is started in a new task, separate from this activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // No activity can handle the chooser: use the wallpaper helper if it is
                        // available, otherwise set the wallpaper directly.
                        if (WallpaperHelper.isAvailable()) {
                            WallpaperHelper.launch(this);
                            return;
                        }
                        try {
                            if (wallpaper != "") {
                                // We will track an async event that will inform us whether
                                // wallpaper set has succeeded or failed.
                                try {
                                    // As above, the pending flag is raised before the stream is
                                    // written so that the broadcast receiver can confirm success.
                                    wallpaperPending = true;
                                    InputStream is =
                                            getResources().getAssets().open(wallpaper);
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    // Save the input stream to the wallpaper, saving the wallpaper
                                    // to the home screen.
                                    try {
                                        wm.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e1) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity class is looked up by name at run time, and a missing class
            // makes the click do nothing.
            Intent galleryIntent = new Intent(Gallery89102.this,
                    Class.forName("com.evretec.kaleidoscope.Gallery89102_Content"));
            // CLEAR_TOP reuses an existing detail activity that is already in the back stack
            // instead of stacking a second copy.
            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads this position as its index into the same photo list.
            galleryIntent.putExtra("index_position", position);
            IntentLauncher.start(this, galleryIntent);
        } catch (ClassNotFoundException e) {
            // Do nothing if we get an exception here
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89102_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /*
         * Returns the parent class names as a string array read from resources
         */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onBackPressed()
         */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
         */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The adapter position is carried in the menu item id, and the group id selects the
        // action: 1 sets a wallpaper, 3 shares.
        final int savedPosition = item.getItemId();
        boolean result = false;

        // An id of -1 means the holder had no adapter position when the menu was built, so the
        // item is passed to the superclass.
        if (savedPosition == RecyclerView.NO_POSITION) {
            result = super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 3:
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String shareFilePath = getPhotoPath(savedPosition);
                            if (shareFilePath != "") {
                                // The asset path is appended to the provider authority, so the
                                // shared URI is built from the same prefix that getPhotoPath adds.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.evretec.kaleidoscope.provider.FileAssetProvider/"
                                                .concat(shareFilePath)));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                // Group 2 is consumed without any action so that it is not passed on to the
                // superclass.
                case 2:
                    result = true;
                    break;
                case 1:
                    if (canSetWallpaper) {
                        // The request code is stored in a field because the rationale dialog
                        // listener reads it later, after this method has returned.
                        permissionRequestCode = 2;
                        // The position is kept in a field because the permission result arrives in
                        // a separate callback that carries no item information.
                        pendingPosition = savedPosition;
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // This is true only after the user has already declined once, so the
                            // explanation dialog is shown before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message =
                                        getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(
                                                            Gallery89102.this,
                                                            new String[]{
                                                                    android.Manifest.permission
                                                                            .WRITE_EXTERNAL_STORAGE
                                                            },
                                                            permissionRequestCode);
                                                }
                                            }
                                        };
                                new AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // No explanation needed, we can request the permission.

                                ActivityCompat
                                        .requestPermissions(this,
                                                new String[]{
                                                        android.Manifest.permission
                                                                .WRITE_EXTERNAL_STORAGE
                                                },
                                                2);
                            }
                        } else {
                            // Permission is granted, call the helper method.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        return result;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onCreate(android.os.Bundle)
         */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here and removed in onDestroy; the two calls must stay paired
        // or the receiver leaks.
        this.registerReceiver(wallpaperReceiver, filter);

        // The saved state is loaded from preferences only if it has not been set yet.
        if (savedState == -1) {
            savedState = PrefsHelper
                    .load(this);
        }

        // Associate the toolbar with the toolbar title
        setToolbarTitle(R.string.Gallery89102_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Size the thumbnails to a third of the shorter display side.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Worked example for a 1080x1920 display: min(360, 640) gives a column width of 360,
            // so the thumbnails are sized from the shorter side whichever way the device is held.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Round the column count up so that the columns fill the display width
            spanCount = display.getWidth() / columnWidth;
            // The comparison is made in double so that any fractional remainder counts as an extra
            // column; an exact division leaves the span count unchanged.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                ++spanCount;
            }
            // The width is recomputed from the final span count so the columns share the display
            // width exactly, for example 1000 / 3 gives 333 per column.
            columnWidth = display.getWidth() / spanCount;

            // The layout size does not change based on the contents.
            recyclerView.setHasFixedSize(true);

            // Now determine the type of layout manager that we want to use. At present, we
            // support only linear layout and grid-layout managers.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Set the layout manager for the recycler view.
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the recomputed column width and uses it as both sides of every
            // square thumbnail, so the sizing above must run before this line.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            // Spacing decorations are added only for the grid layout; the linear layout gets none.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Show content ad immediately
        AdLoader.load(this, (LinearLayout) findViewById(
                R.id.contentAdLayout));
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
         */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, (LinearLayout) findViewById(
                R.id.contentAdLayout));
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onDestroy()
         */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered to balance the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
         */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onPause()
         */
    @Override
    public void onPause() {
        super.onPause();
    }

    /*
         * (non-Javadoc)
         *
         * @see
         * android.app.Activity#onRequestPermissionsResult(int, java.lang.String[],
         * int[])
         */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The case value must match the request code used in onContextItemSelected.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This relies on pendingPosition still holding the position saved when the
                    // permission was requested.
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
            }
        }
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onResume()
         */
    @Override
    public void onResume() {
        super.onResume();
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onStart()
         */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onStop()
         */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This method sets the layout for this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The ThumbnailAdapter class is the adapter that works with the RecyclerView to bind
     * photos to the Content.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        // OnItemClickListener
        private OnItemClickListener clickListener;
        // Array of file paths to be inflated as thumbnails
        String[] photoFiles;
        // Variable to hold the array resource ID identifying photo files
        int photoFilesResId = R.array.Gallery89102_photo_index_files;
        // Variable to hold the array resource
        Resources resources;
        // Member variables
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;

        /**
         * Initializes a new ThumbnailAdapter.
         *
         * @param p_context The application or activity context.
         */
        public ThumbnailAdapter(Context p_context, int p_thumbnailSize,
                                OnItemClickListener p_listener) {
            inflater = LayoutInflater.from(p_context);
            // One shared loader is obtained for the context, so its cache is reused across
            // adapters.
            imageLoader = ImageLoader.getInstance(p_context);
            resources = p_context.getResources();
            // Initialize an array of photo files from a resource.
            photoFiles = resources
                    .getStringArray(photoFilesResId);
            thumbnailSize = p_thumbnailSize;
            clickListener = p_listener;
        }

        /*
             * (non-Javadoc)
             *
             * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
             */
        @Override
        public final int getItemCount() {
            // The item count comes from the index resource array, while actions use the
            // photo_files array, so both arrays must have the same order and length.
            return photoFiles.length;
        }

        /*
             * (non-Javadoc)
             *
             * @see
             * android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.
             * support.v7.widget.RecyclerView.ViewHolder, int)
             */
        @Override
        public final void onBindViewHolder(
                RecyclerView.ViewHolder p_holder,
                int p_position) {
            ThumbnailHolder holder = (ThumbnailHolder) p_holder;
            if ((holder != null) && (holder.thumbnail != null)) {
                String path = "Gallery89102/gallery_0/" + photoFiles[p_position];
                ImageLoadCallback callback =
                        new ImageLoadCallback(holder.thumbnail, path);
                // The view is tagged with the path so that the callback can tell whether this view
                // has been recycled for another photo before the load finishes.
                holder.thumbnail.setTag(path);
                BitmapDrawable bd = imageLoader.load(path,
                        callback);
                // A non-null result was returned at once, so it is shown immediately and the tag
                // is cleared so that no late callback overwrites it.
                if (bd != null) {
                    holder.thumbnail.setImageDrawable(bd);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /*
             * (non-Javadoc)
             *
             * @see
             * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.
             * view.ViewGroup, int)
             */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, thumbnailSize,
                    clickListener);
        }

        /**
         * Encapsulate a View within a ViewHolder.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements
                View.OnCreateContextMenuListener, View.OnClickListener {

            private OnItemClickListener clickListener;
            ImageView thumbnail = null;

            /**
             * Initializes a new instance of the ThumbnailHolder.
             *
             * @param view The view.
             */
            public ThumbnailHolder(View view, int thumbnailSize,
                                   OnItemClickListener p_listener) {
                super(view);
                clickListener = p_listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so an empty menu is never shown.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize,
                                    thumbnailSize));
                }
            }

            /*
                 * (non-Javadoc)
                 *
                 * @see android.view.View.OnClickListener#onClick(android.view.View)
                 */
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The adapter position can be -1 while the layout is being updated, and it is
                    // passed on unchecked.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            /*
                 * (non-Javadoc)
                 *
                 * @see
                 * android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android
                 * .view.ContextMenu, android.view.View,
                 * android.view.ContextMenu.ContextMenuInfo)
                 */
            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(
                        R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id chooses the action and the item id carries the position;
                    // onContextItemSelected relies on both.
                    menu.add(1,
                            position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3,
                            position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows a confirmation when the wallpaper changes after this activity has set it.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        /*
             * (non-Javadoc)
             *
             * @see
             * android.content.BroadcastReceiver#onReceive(android.content.Context,
             * android.content.Intent)
             */
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only wallpaper changes started by this activity show a toast; the flag is cleared so
            // that one set produces at most one message.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
