package com.mivorio.dev676892.app939210;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: theme from the intent, content view, action bar and Up to the main menu.
 */
public abstract class MivorioActivity extends FragmentActivity {

    protected abstract void setContentView();
    protected abstract boolean isDetailActivity();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean isParentReachable();
    public abstract String[] getParentClassNamesArray();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract String getActivityTypeForAnalytics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is created.
        int theme = getIntent().getIntExtra("ThemeResourceId", 0);
        // 0 is the default when the extra is absent, and then the manifest theme stays.
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // The subclass sets its layout after super.onCreate and before the action bar is read.
        setContentView();

        // null when the theme has no action bar.
        ActionBar bar = getActionBar();
        if (bar != null) {
            if (!isToolbarEnabled()) {
                bar.hide();
            } else {
                bar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics stand-in: the screen's type and title go to the log.
        Log.i("Analytics", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up always leads to the main menu, reusing it if it is already in the task. This
            // screen is then closed.
            ActivityHelper.startActivity(this, IntentFactory.createIntent(this, MainMenuActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Hook for loading ads later; ads are stand-ins, so nothing happens here. */
    public void onDelayedAdLoad() {
    }

    /** Tells whether an activity is listed among its own parent classes (then Up is shown). */
    public static class ReachabilityChecker {
        public boolean isReachable(Activity activity, String navigationStyle) {
            // Screens outside this hierarchy have no parent list, so they are never reachable.
            if (!(activity instanceof MivorioActivity)) {
                return false;
            }
            String name = activity.getClass().getName();
            // Entries are relative to the package name, so they are prefixed before comparing with
            // the full class name.
            for (String entry : ((MivorioActivity) activity).getParentClassNamesArray()) {
                if (name.equals(activity.getPackageName() + "." + entry)) {
                    return true;
                }
            }
            return false;
        }
    }
}
