/*
 * Forwards each lifecycle, result and intent callback of the game's activity to the ModuleProvider
 * singleton, which passes it to every module in their list order. Each override calls the
 * framework's own method first and the modules second, so modules see the activity in the state
 * the framework has already put it in.
 */
package com.fenvabex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenvabex.modules.ModuleProvider;

/**
 * The launcher activity: hands its lifecycle on to the modules.
 */
public class GameActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before onActivityCreate, so any module or helper that reads
        // ModuleProvider.getActivity() during creation finds this activity rather than null or an
        // earlier one.
        ModuleProvider.get().activity = this;
        ModuleProvider.get().onActivityCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModuleProvider.get().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModuleProvider.get().onActivityPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ModuleProvider.get().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModuleProvider.get().onActivityDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every module receives every result, so each must check requestCode to pick out its own.
        ModuleProvider.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also reaches every module, which must match requestCode itself.
        ModuleProvider.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ModuleProvider.get().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ModuleProvider.get().onConfigurationChanged(newConfig);
    }
}
