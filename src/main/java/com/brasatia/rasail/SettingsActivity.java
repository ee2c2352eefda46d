/*
 * Hosts the settings screen: onCreate keeps it in day mode, records itself as AppUtil.appContext,
 * sets a toolbar with an Up arrow, and puts a SettingsFragment in the container only when the
 * "stype" extra is 1.
 */
package com.brasatia.rasail;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brasatia.rasail.fragment.SettingsFragment;
import com.brasatia.rasail.util.AppUtil;

public class SettingsActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled, not only Up.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set on the delegate before super.onCreate, so this screen stays in day
        // mode whatever the app-wide setting.
        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        AppUtil.appContext = this;
        setContentView(R.layout.activity_sett);
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        this.toolbar.setTitle(R.string.action_settings);
        setSupportActionBar(this.toolbar);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // getExtras() is used without a null check, so the activity must be started with extras;
        // any stype other than 1 leaves the container empty.
        int type = getIntent().getExtras().getInt("stype");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (type == 1) {
            ft.replace(R.id.container, new SettingsFragment(), AppUtil.createFragmentTag());
            ft.commit();
        }
    }
}
