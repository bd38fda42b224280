/*
 * Base for the app's screens. onCreate sets the subclass's layout and turns Up on when the toolbar
 * is enabled and a parent is reachable. A home press then starts that parent with CLEAR_TOP and
 * finishes this screen. The parent is the first class named in getParentClassNamesArray that loads
 * and isn't the screen's own class.
 */
package com.garvalio.volleyball.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: the subclass supplies its layout and its parent screens, and the action
 * bar shows Up when a parent can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    public static class ParentNavigationHelper {
        /**
         * Returns the first class named by the activity's parent class names that exists and is not
         * the activity itself, or null.
         */
        static Class<?> findParent(AndromoActivity activity) {
            // Array order decides which parent wins. An empty array, or one whose names all fail
            // to load, gives null.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    // A name with no class behind it is skipped by the empty catch rather than
                    // failing the screen.
                    Class<?> parentClass = Class.forName(className);
                    // A screen listed among its own parents is passed over, not returned.
                    if (parentClass != activity.getClass()) {
                        return parentClass;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return null;
        }

        public boolean isReachable(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Called by the ad service once it is ready. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so a subclass can find its views as soon as this
        // returns.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // When getSupportActionBar gives null, Up is simply left unset.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, and home when no parent is reachable, fall through to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // findParent runs again here, and the class it returns becomes the explicit target.
            Intent intent = new Intent(this, ParentNavigationHelper.findParent(this));
            // CLEAR_TOP brings back an existing instance of the parent by clearing the screens
            // above it, and finish removes this one as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
