package com.evretec.kaleidoscope;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * This Activity class shows one photo of the gallery.
 */
public class Gallery89102_Content extends AndromoActivity {

    // Parent activity helper
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class sets the layout here, so the photo view can be found below.
        super.onCreate(savedInstanceState);

        // Associate the toolbar with the toolbar title
        setToolbarTitle(R.string.Gallery89102_Content_activity_title);

        // The gallery hands on the position of the tapped thumbnail, an index into the photo list.
        int position = getIntent().getIntExtra("index_position", 0);
        // A missing extra gives position 0; a position past the end of the list throws
        // ArrayIndexOutOfBoundsException.
        String path = "Gallery89102/gallery_0/"
                + getResources().getStringArray(R.array.Gallery89102_photo_files)[position];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // As in the gallery, the tag tells the callback which photo the view is waiting for.
        photo.setTag(path);
        // The tag must be set before load, because the callback compares it with its path.
        BitmapDrawable bd = ImageLoader.getInstance(this).load(path,
                new ImageLoadCallback(photo, path));
        if (bd != null) {
            photo.setImageDrawable(bd);
            // On a cache hit no callback comes, and a cleared tag keeps any earlier pending
            // callback for this view from replacing the image.
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89102_Content_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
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
        // Candidate parents are tried in this order, and this class itself is skipped.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // This result also decides whether the toolbar shows the Up arrow.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * This method sets the layout for this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
