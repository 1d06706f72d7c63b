package com.evretec.kaleidoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private static RecyclerView startGallery() throws Exception {
        Gallery89102 gallery = Robolectric.buildActivity(Gallery89102.class).setup().get();
        StartApp.awaitImages(gallery.getWindow().getDecorView());
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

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
        assertEquals(photos.length, recycler.getChildCount());
        assertGrid(recycler, 3, 240);
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            Bitmap photo = BitmapFactory.decodeStream(recycler.getContext().getAssets()
                    .open("Gallery89102/gallery_0/" + photos[i]));
            assertTrue(photos[i], shown.sameAs(photo));
        }
    }

    // 1280 x 720 px: the shorter side gives 240 px, 5.33 columns round up to 6 of 213 px.
    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void roundsTheColumnsUpToFillTheWidth() throws Exception {
        assertGrid(startGallery(), 6, 213);
    }
}
