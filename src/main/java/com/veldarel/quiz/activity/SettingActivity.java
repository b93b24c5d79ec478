/*
 * Mirrors two stored preferences in switches. Each switch starts from SettingsPreferences and
 * writes back to it on every change, so the stored value follows the switch immediately with no
 * separate save step.
 */
package com.veldarel.quiz.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.SettingsPreferences;

/**
 * The sound and vibration switches, kept by SettingsPreferences.
 */
public class SettingActivity extends AppCompatActivity {
    Switch soundswitch, vibrationswitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        soundswitch = findViewById(R.id.soundswitch);
        vibrationswitch = findViewById(R.id.vibrationswitch);
        // The initial state is set before the listeners are attached, so loading it does not
        // trigger a write back.
        soundswitch.setChecked(SettingsPreferences.getSoundEnableDisable(this));
        vibrationswitch.setChecked(SettingsPreferences.getVibration(this));
        soundswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SettingsPreferences.setSoundEnableDisable(SettingActivity.this, checked);
            }
        });
        vibrationswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SettingsPreferences.setVibration(SettingActivity.this, checked);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow simply closes the screen; every change has already been stored.
        finish();
        return true;
    }
}
