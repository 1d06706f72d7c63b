/*
 * Drives the gallery's long-press "Set as wallpaper" action and checks each path it takes. With
 * storage granted, the asset is copied byte for byte under the public Pictures directory, scanned,
 * inserted into MediaStore and offered through a chooser. Without the grant, the action asks with
 * code 2, or explains first, and sets the pending photo once granted. With no app for the chooser,
 * the gallery sets the system wallpaper itself and toasts once. An empty list entry does nothing.
 */
package com.evretec.kaleidoscope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    // The gallery as it runs when an entry of its photo list is empty.
    public static class GalleryWithAnEmptyEntry extends Gallery89102 {
        /**
         * Built once and reused, so every getResources call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                final Resources res = super.getResources();
                // Uses the same assets, display metrics and configuration as the real resources,
                // so every lookup except the one override resolves as before.
                resources = new Resources(res.getAssets(), res.getDisplayMetrics(),
                        res.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] entries = res.getStringArray(id);
                        // Only the photo list is altered, and only its first entry; other arrays
                        // pass through unchanged.
                        if (id == R.array.Gallery89102_photo_files) {
                            entries[0] = new String();
                        }
                        return entries;
                    }
                };
            }
            return resources;
        }
    }

    private Gallery89102 gallery;
    private String[] photos;

    @Before
    public void startGallery() {
        gallery = Robolectric.buildActivity(Gallery89102.class).setup().get();
        // Lets the main-thread work queued during setup run before the tests touch the grid.
        shadowOf(Looper.getMainLooper()).idle();
        photos = gallery.getResources().getStringArray(R.array.Gallery89102_photo_files);
    }

    // Long-presses the thumbnail at the position and chooses "Set as wallpaper" in its menu.
    private void setAsWallpaper(int position) {
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        assertTrue(recycler.getChildAt(position).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that item 0 is the wallpaper action before clicking it, so a reordered menu fails
        // here rather than clicking something else.
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper),
                menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        // Runs whatever the click posted to the main looper before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File copy(String name) {
        // The expected place of a copy is the Kaleidoscope Wallpaper folder under the shared
        // Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Kaleidoscope Wallpaper/" + name);
    }

    private byte[] asset(int position) throws Exception {
        try (InputStream is = gallery.getAssets().open("Gallery89102/gallery_0/" + photos[position])) {
            return is.readAllBytes();
        }
    }

    // Checks that the chooser offers the copy's media row to the apps that set wallpapers.
    private void assertChooserAttaches(File copy) {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be a MediaStore images row, not a file path.
        assertTrue(attach.getData().toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // The newest insert belongs to this copy; its DATA column ties the row to the file on
        // disk.
        List<InsertStatement> inserts = shadowOf(gallery.getContentResolver()).getInsertStatements();
        assertEquals(copy.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues()
                .getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void setsTheCopiedPhotoAsWallpaperThroughTheChooser() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        setAsWallpaper(0);
        File copy = copy("wallpaper.jpg");
        assertArrayEquals(asset(0), Files.readAllBytes(copy.toPath()));
        // Some broadcast must ask the media scanner to scan exactly the copied file.
        assertTrue(shadowOf(gallery.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && copy.getAbsolutePath().equals(i.getData().getPath())));
        assertChooserAttaches(copy);
    }

    @Test
    public void aSecondCopyIsNumbered() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        setAsWallpaper(0);
        // The second action must not overwrite the first copy, so its file gets the number 1.
        setAsWallpaper(1);
        assertArrayEquals(asset(1), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        // Started intents come out oldest first; this drops the first photo's chooser so that the
        // check sees the second one.
        shadowOf(gallery).getNextStartedActivity();
        assertChooserAttaches(copy("wallpaper1.jpg"));
    }

    @Test
    public void asksForStorageThenSetsThePendingPhoto() throws Exception {
        setAsWallpaper(2);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action, so
        // that activity is taken off before checking that nothing else started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(gallery).getNextStartedActivity().getAction());
        // No chooser appears before the grant, because the photo stays pending.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // Delivering the grant sets the pending photo, position 2, which becomes the first copy
        // and is therefore named wallpaper.jpg.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(2), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertChooserAttaches(copy("wallpaper.jpg"));
    }

    @Test
    public void explainsWhyOnceDeclinedThenAsks() {
        // When a rationale is wanted, the action must explain before it asks.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        setAsWallpaper(0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button leads on to the request, which uses the same code as a
        // direct request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
    }

    @Test
    public void withNoAppForTheChooserSetsTheWallpaperItselfAndSaysSoOnce() {
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // With activity checks on, the chooser resolves to no app and startActivity throws, so the
        // gallery must set the wallpaper through WallpaperManager.
        shadowOf(gallery.getApplication()).checkActivities(true);
        setAsWallpaper(0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts arrive, but the success toast must appear only once.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyEntryIsNoPhotoToSet() {
        // Replaces the gallery from startGallery with one whose first photo entry is empty.
        gallery = Robolectric.buildActivity(GalleryWithAnEmptyEntry.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        setAsWallpaper(0);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        // copy("") names the wallpaper folder itself, so this checks that the folder was not even
        // created.
        assertFalse(copy("").exists());
    }
}
