/*
 * Keeps one process-wide instance that reads and writes a single on/off animation flag in the
 * default shared preferences. Each read goes back to the preferences instead of caching, and a
 * missing key reads as true, so animations stay on until the setter stores false.
 */
package ca.solriren.eggtimer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AnimationService
{
    private static AnimationService _instance;
    private Context _context;

    private AnimationService(Context context) {
        _context = context;
    }

    /**
     * Return an AnimationService object. Ensures a singleton pattern.
     * @param context
     * @return
     */
    public static AnimationService getInstance(Context context) {
        if (_instance == null) {
            _instance = new AnimationService(context);
        }

        return _instance;
    }

    public boolean getAnimationEnabled(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( _context.getApplicationContext() );
        return prefs.getBoolean("animationEnabled", true);
    }

    public void setAnimationEnabled(boolean enable){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( _context.getApplicationContext() );
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean("animationEnabled", enable);
        // commit writes synchronously, so a getAnimationEnabled call right after sees the new
        // value.
        prefEditor.commit();
    }
}
