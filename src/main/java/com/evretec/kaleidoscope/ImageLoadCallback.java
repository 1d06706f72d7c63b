package com.evretec.kaleidoscope;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view has since been tagged for another path.
 */
public class ImageLoadCallback {

    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // A cleared tag or a new path means the view no longer wants this image, so it is dropped.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
