package ca.solriren.eggtimer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.service.Alarm;
import ca.solriren.eggtimer.service.SessionService;

/**
 * Implements a quick loading screen to keep the user occupied while basic 
 * configuration tasks are performed and the real application loads.
 */
public class LoadingScreenActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure our notification channel is set up
        Alarm.registerNotificationChannel(this);

        // Sign a stored user back in while the splash shows
        SessionService.getInstance(this).loginUserUsingStoredInformationIfAvailable();

        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
         
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
         
        setContentView(R.layout.loading_screen);

        final long totalTime = getResources().getInteger(R.integer.service_recipe_fetch_timeout);
        // Because the interval equals the total, the splash stays up for a fixed time taken from
        // the resource, in milliseconds.
        final long interval = totalTime;
        new CountDownTimer(totalTime, interval) {
             public void onTick(long millisUntilFinished) {}
             public void onFinish() {

                 // Move along ...
                 Intent mainIntent = new Intent().setClass(LoadingScreenActivity.this, TabLayoutActivity.class);
                 // The handoff skips the transition animation. finish() keeps the splash off the
                 // back stack.
                 mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                 LoadingScreenActivity.this.startActivity(mainIntent);
                 LoadingScreenActivity.this.finish();
             }
          }.start();
    }

    public String getScreenName() {
		return "Loading";
	}
}
