package com.evretec.kaleidoscope;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The base class of the app's screens: sets the screen's layout and its toolbar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Finds the parent screen that the Up arrow returns to.
     */
    public static class ParentHelper {

        // Returns whether a parent screen named by the activity exists in the app.
        public boolean isReachable(AndromoActivity activity, String style) {
            // True exactly when parentClass finds a class; the same lookup picks the Up target in
            // onOptionsItemSelected.
            return parentClass(activity) != null;
        }

        // The first class named in getParentClassNamesArray() that exists and is not the
        // activity itself, or null.
        static Class<?> parentClass(AndromoActivity activity) {
            // Names are tried in array order and the first existing class wins, so the order of
            // the resource array sets the parent.
            for (String name : activity.getParentClassNamesArray()) {
                // The activity's own name is skipped, so Up never reopens the screen it leaves.
                if (!name.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(name);
                    } catch (ClassNotFoundException e) {
                        // Not in this app: try the next name
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first: the toolbar is looked up in it on the next line.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The arrow shows only when a parent class exists, and the Up handler depends on that.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow returns to the parent screen.
        if (item.getItemId() == android.R.id.home) {
            Intent up = new Intent(this, ParentHelper.parentClass(this));
            // If the parent is already in the back stack, the screens above it are cleared instead
            // of a second copy being stacked.
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(up);
            // This screen is closed as well, so Back from the parent does not return to it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
