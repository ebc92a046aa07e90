/*
 * Plays the two alarm sounds through one SoundPool built with alarm usage and a single stream,
 * loaded once when the singleton is created. The id of the latest stream is kept in static fields,
 * so stop, pause and resume act only on that stream and do nothing when there is none or it is
 * already in the requested state. The chosen sound and whether sounds are on are separate
 * preference values, read and written through the same class.
 */
package ca.solriren.eggtimer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;

import ca.solriren.eggtimer.Constants;
import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.utils.StringUtils;

import java.util.HashMap;

public class SoundService
{
    public static final int CLUCKING_SOUND_RESOURCE = R.raw.clucking;
    public static final int TRIANGLE_SOUND_RESOURCE = R.raw.triangle;

    private static SoundService _instance;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private Context _context;
    /**
     * -1 means no stream; play returns 0 when it fails, and that 0 is stored as is rather than as
     * -1.
     */
    private static int lastStreamId = -1;
    /**
     * Static like lastStreamId, so the paused state follows that stream and is reset on each play
     * and stop.
     */
    private static boolean lastStreamIsPaused = false;

    private SoundService(Context context) {
        _context = context;
        initSounds();
    }

    /**
     * Return an SoundService object. Ensures a singleton pattern.
     * @param context
     * @return
     */
    public static SoundService getInstance(Context context) {
        if (_instance == null) {
            _instance = new SoundService(context);
        }

        return _instance;
    }

    public void initSounds() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // With one stream allowed, only one sound plays at a time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(attributes)
                .build();
        soundPoolMap = new HashMap<Integer, Integer>(2);
        // load returns a sample id at once while decoding continues; the map is keyed by the
        // Constants sound ids that playSound and the soundId preference use.
        soundPoolMap.put(Constants.SOUND_CLUCK, soundPool.load(_context, CLUCKING_SOUND_RESOURCE, 1));
        soundPoolMap.put(Constants.SOUND_TRIANGLE, soundPool.load(_context, TRIANGLE_SOUND_RESOURCE, 1));
    }

    /**
     *
     * @param context
     * @param soundId
     * @param loop loop mode passed to SoundPool.play (0 = no loop, -1 = loop forever)
     * @return the stream id
     */
    public int playSound(Context context, int soundId, int loop) {
        Log.d("EggsSoundService", "Starting Play");
        // soundId must be one of the two keys loaded in initSounds, since the map lookup is
        // unboxed into play's int argument.
        lastStreamId = soundPool.play(soundPoolMap.get(soundId), 1.0f, 1.0f, 1, loop, 1f);
        lastStreamIsPaused = false;

        return lastStreamId;
    }

    public void stopSounds()
    {
        Log.d("EggsSoundService", "Stopping Play");

        // Clearing both fields means later pause or resume calls are ignored until the next play.
        if (lastStreamId != -1)
        {
            soundPool.stop(lastStreamId);

            lastStreamId = -1;
            lastStreamIsPaused = false;
        }
    }

    public void pauseSound()
    {
        Log.d("EggsSoundService", "Pausing Play");

        if (lastStreamId != -1 && !lastStreamIsPaused)
        {
            soundPool.pause(lastStreamId);
            lastStreamIsPaused = true;
        }
    }

    public void resumeSound()
    {
        Log.d("EggsSoundService", "Resuming Play");

        if (lastStreamId != -1 && lastStreamIsPaused)
        {
            soundPool.resume(lastStreamId);
            lastStreamIsPaused = false;
        }
    }

    public int getSelectedSoundId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());

        // Falls back to the cluck sound when no choice has been saved.
        return prefs.getInt("soundId", Constants.SOUND_CLUCK);
    }

    public void setSelectedSoundId(int soundId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putInt("soundId", soundId);
        prefEditor.commit();
    }

    public String getSelectedSoundName() {
        // Builds a string resource name from the saved id; an id of 2, for example, looks up
        // sound_2.
        return StringUtils.getStringResourceByName(_context, "sound_" + getSelectedSoundId());
    }

    public boolean getSoundEnabled(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( _context.getApplicationContext() );
        // A missing key reads as true, so sounds are on by default.
        return prefs.getBoolean("soundsEnabled", true);
    }

    public void setSoundEnabled(boolean enable){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( _context.getApplicationContext() );
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean("soundsEnabled", enable);
        prefEditor.commit();
    }
}
