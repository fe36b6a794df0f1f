package com.allavia.Car.FastNissanGTRwallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

/**
 * Base of the app's screens. A screen names its layout, title and mode through the hooks below.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Whether the screen may run; the screen is finished when this answers false.
     */
    protected abstract boolean checkMode();

    protected abstract void setActivityContentView();

    public abstract String[] getActivityClasses();

    protected abstract boolean isOptionEnabled();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkMode()) {
            finish();
        }
    }

    /**
     * Sets the screen's content view and title.
     */
    protected void initializeActivity() {
        setActivityContentView();
        setTitle(getActivityTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return isOptionEnabled() && super.onCreateOptionsMenu(menu);
    }

    /**
     * Screens with an ad area load it again here.
     */
    public void reloadAds() {
    }
}
