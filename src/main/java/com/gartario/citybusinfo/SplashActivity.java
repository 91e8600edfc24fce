/*
 * Shows a splash screen for 3000 ms, then opens the next screen and finishes itself. If
 * Constants.USER equals "User" it goes to MainActivity; for any other value it reads the driver
 * login flag from the driver-login preferences and opens DriverDestinationActivity when the flag
 * is true, or DriverActivity otherwise. The delayed task runs through a Handler on the main
 * thread.
 */
package com.gartario.citybusinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sEditor;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_splash_activity);

        sharedPreferences = getSharedPreferences(Constants.DATABASE_NAME_DRIVERLOGIN, Context.MODE_PRIVATE);
        sEditor = sharedPreferences.edit();

        // Removed in onDestroy, so a splash left before the delay ends opens nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Constants.USER.equals("User")) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                } else {
                    // The flag defaults to false, so a driver with nothing stored is sent to
                    // DriverActivity.
                    if (sharedPreferences.getBoolean(Constants.DRIVER_KEY_LOGIN_STATUS, false)) {
                        Intent intent = new Intent(SplashActivity.this, DriverDestinationActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, DriverActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
