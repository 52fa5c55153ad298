package com.evberio.android.app.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.os.Vibrator;

import com.evberio.android.app.GCMIntentService;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.utils.DateUtils;
import com.evberio.android.app.utils.SoundThrottle;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is a implementation of the {@link android.app.Service} to play the notification sound.
 */
public class SoundService extends Service implements SoundPool.OnLoadCompleteListener {
	private static final String TAG = SoundService.class.getSimpleName();

	private boolean changePending;
	private SoundThrottle soundPlayer;

	/**
	 * Implementation of {@link android.app.Service#onCreate()}<br>
	 * Method to controlled the state of the service. Initialize the object {@link #soundPlayer}
	 *
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		soundPlayer = new SoundThrottle(this);
		soundPlayer.setOnLoadCompleteListener(this);
		soundPlayer.loadSound(AppSettings.getNotificationSound());
	}

	/**
	 * Implementation of {@link android.app.Service#onDestroy()}<br>
	 * Method to controlled the state of the service. Releases the sound player.
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		soundPlayer.release();
	}

	/**
	 * Implementation of {@link android.app.Service#onBind(Intent)}<br>
	 * Since the service is not bound to any activity, this method always returns <code>null</code>
	 * 
	 * @see android.app.Service#onBind(Intent)
	 * @return Since there is no binding to the service, this always returns <code>null</code>
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Implementation of {@link android.app.Service#onStartCommand(Intent, int, int)}<br>
	 * Reloads the notification sound or plays it, depending on the action of the intent.
	 * 
	 * @see android.app.Service#onStartCommand(Intent, int, int)
	 * @return {@link android.app.Service#START_STICKY} when the sound is played,
	 *         {@link android.app.Service#START_NOT_STICKY} otherwise
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, matches no action and returns START_NOT_STICKY.
		String action = intent == null ? null : intent.getAction();

		int result = START_NOT_STICKY;

		if ("com.evberio.android.app.action.change_notification_sound".equals(action)) {
			// Only a change request sets this, so the initial load in onCreate never plays a
			// preview.
			changePending = true;
			soundPlayer.loadSound(AppSettings.getNotificationSound());
		}

		else if ("com.evberio.android.app.action.play_notification_sound".equals(action)) {
			
			playNotificationSound();
			result = START_STICKY;
		}
		return result;
	}
	
	private void playNotificationSound() {
       
		// Second-resolution stamp. A second play request in the same second is dropped when
		// DateUtils.compare reports it equal to the stored one, which defaults to the epoch value.
		String currentTimeValue = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").format(new Date());
    	String oldTimeValue = AppSettings.getString("pref_last_played_sound_time", "1970-01-01T00:00:00+00:00");
    	if (DateUtils.compare(currentTimeValue, oldTimeValue) == 0) 
    		return;

    	// don't play a notification within 30 seconds of the last notification
    	long currentTimestamp = System.currentTimeMillis();
    	// Skips playback within 30000 ms of the last notification time, e.g. 10 s after it. This
    	// return also leaves the stored play time unchanged.
    	long lastNotificationTimestamp = GCMIntentService.getLastNotificationTime();
    	if (lastNotificationTimestamp + 30000L > currentTimestamp)
    		return;
    	
    	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
    	// Without an AudioManager the ringer mode is unknown, so only the user's sound and
    	// vibration settings decide.
    	if(audioManager == null) {
    		if(AppSettings.isNotificationSoundEnabled())
    			soundPlayer.play();

    		if (AppSettings.isNotificationVibrationEnabled())
    			vibrate();
    	}
    	else {
	    	switch(audioManager.getRingerMode()) {
	    		// Normal mode falls through to the vibrate case, so it can both play the sound and
	    		// vibrate.
	    		case AudioManager.RINGER_MODE_NORMAL:
	    			if(AppSettings.isNotificationSoundEnabled())
	    				soundPlayer.play();
	    			// fall through
	    			
	    		case AudioManager.RINGER_MODE_VIBRATE:
	    			if(AppSettings.isNotificationVibrationEnabled())
		    			vibrate();
	    			break;
	    			
	    		// Silent mode does nothing, yet the play time below is still stored.
	    		case AudioManager.RINGER_MODE_SILENT:
	    			break;
	    	}
    	}

		// Stored even when nothing was played, so the same-second check applies to every request
		// that gets this far.
		AppSettings.putString("pref_last_played_sound_time", currentTimeValue);
	}
	
	private void vibrate() {

		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 100 ms.
		v.vibrate(100);
	}

	/**
	 * Implementation of {@link android.media.SoundPool.OnLoadCompleteListener#onLoadComplete(SoundPool, int, int)}<br>
	 * <p>If <code>status</code> is equal to 0 and a change of the notification sound is pending,
	 * sets {@link #changePending} to <code>false</code> and plays the newly loaded sound.</p>
	 * 
	 * @param soundPool the sound pool that loaded the sample
	 * @param sampleId the id of the loaded sample
	 * @param status 0 if the sample was loaded successfully
	 * @see android.media.SoundPool.OnLoadCompleteListener#onLoadComplete(SoundPool, int, int)
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// A failed load (non-zero status) keeps the change pending, so the next successful load
		// plays instead.
		if (status == 0 && changePending) {
			changePending = false;
			
			soundPlayer.play();
		}
	}
}
