package com.miralio.trackiesNew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.miralio.trackiesNew.util.TrakiesPreference;

public class SplashScreen extends Activity {
    private TrakiesPreference prefs;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = TrakiesPreference.getInstance(this);
        if(prefs.getSplashLogin()){
            prefs.setStartDate("");
            prefs.setEndDate("");
            prefs.setCalenderPeriod("");
            Intent intent = new Intent(SplashScreen.this,DashboardActivity.class);
            startActivity(intent);
            finish();
       }else{
            // No user is logged in
            setContentView(R.layout.activity_splash_screen);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    // Start the login screen
                    prefs.setStartDate("");
                    prefs.setEndDate("");
                    prefs.setCalenderPeriod("");
                    Intent i = new Intent(SplashScreen.this, LoginScreen.class);
                    startActivity(i);
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the login screen opens only if the splash is still there when the time is over
        handler.removeCallbacksAndMessages(null);
    }
}
