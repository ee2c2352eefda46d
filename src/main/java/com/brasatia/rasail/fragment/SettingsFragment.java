package com.brasatia.rasail.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.brasatia.rasail.R;
import com.brasatia.rasail.util.ThemeHelper;

/**
 * Settings screen shown by SettingsActivity. The preferences are stored in the default shared
 * preferences, where AppUtil reads them.
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // ThemeHelper keeps the theme it read last, so a new choice is read again here.
        if ("themes".equals(key)) {
            ThemeHelper.refresh();
        }
    }
}
