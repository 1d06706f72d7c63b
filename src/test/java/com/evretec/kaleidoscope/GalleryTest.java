/*
 * Checks the photo gallery under Robolectric. Its grid must hold one thumbnail per entry of the
 * photo list, each showing its own asset, with the column count and thumbnail size set by the
 * screen. A tap must open the photo screen at the tapped index, and only the photo screen may
 * offer Up, which leads back to the gallery. Each test starts the gallery through startGallery,
 * which also waits for the background image loads to reach the views.
 */
package com.evretec.kaleidoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics give decoded bitmaps real pixels, so sameAs in assertShows compares image
 * content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private Gallery89102 gallery;

    /**
     * Runs the gallery through create, start and resume. It then idles the main looper until every
     * ImageView with an id has a drawable, because ImageLoader decodes on its own thread and posts
     * each result back.
     */
    private RecyclerView startGallery() throws Exception {
        gallery = Robolectric.buildActivity(Gallery89102.class).setup().get();
        StartApp.awaitImages(gallery.getWindow().getDecorView());
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    /**
     * Reads the size from the first child's layout params, so the gallery must show at least one
     * photo.
     */
    private static void assertGrid(RecyclerView recycler, int spanCount, int thumbnailSize) {
        assertEquals(spanCount, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        ImageView thumbnail = (ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(thumbnailSize, thumbnail.getLayoutParams().width);
        assertEquals(thumbnailSize, thumbnail.getLayoutParams().height);
    }

    // 720 x 1280 px: a third of the width, 240 px, fills three columns exactly.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void showsOneThumbnailPerPhotoWithItsImage() throws Exception {
        RecyclerView recycler = startGallery();
        String[] photos = recycler.getResources().getStringArray(R.array.Gallery89102_photo_files);
        assertEquals(photos.length, recycler.getAdapter().getItemCount());
        // The child count equals the photo count only when the whole list fits on screen at once.
        assertEquals(photos.length, recycler.getChildCount());
        assertGrid(recycler, 3, 240);
        for (int i = 0; i < photos.length; i++) {
            assertShows((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail),
                    photos[i]);
        }
    }

    private static void assertShows(ImageView view, String photo) throws Exception {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeStream(view.getContext().getAssets()
                .open("Gallery89102/gallery_0/" + photo));
        // The photo name is the failure message, so a failure names the thumbnail that differs.
        assertTrue(photo, shown.sameAs(expected));
    }

    // 1280 x 720 px: the shorter side gives 240 px, 5.33 columns round up to 6 of 213 px.
    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void roundsTheColumnsUpToFillTheWidth() throws Exception {
        assertGrid(startGallery(), 6, 213);
    }

    @Test
    public void tapOnTheSecondThumbnailOpensTheSecondPhoto() throws Exception {
        startGallery().getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery89102_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // The photo screen is built from the very intent the tap produced, so it reads the same
        // index_position.
        Gallery89102_Content content =
                Robolectric.buildActivity(Gallery89102_Content.class, started).setup().get();
        StartApp.awaitImages(content.getWindow().getDecorView());
        assertShows((ImageView) content.findViewById(R.id.photo),
                gallery.getResources().getStringArray(R.array.Gallery89102_photo_files)[1]);
    }

    // Only the photo screen has a parent: its Up arrow returns to the gallery.
    @Test
    public void upFromThePhotoReturnsToTheGallery() throws Exception {
        startGallery();
        // Masking with DISPLAY_HOME_AS_UP isolates that one bit; zero means the gallery shows no
        // Up arrow.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP);
        Gallery89102_Content content = Robolectric.buildActivity(Gallery89102_Content.class,
                new Intent().putExtra("index_position", 0)).setup().get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getSupportActionBar()
                .getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem returns what the menu handling returned, here true from the home branch of
        // onOptionsItemSelected.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery89102.class.getName(), up.getComponent().getClassName());
        // onOptionsItemSelected finishes the photo screen after starting the parent, so the photo
        // screen leaves the back stack.
        assertTrue(content.isFinishing());
    }
}
