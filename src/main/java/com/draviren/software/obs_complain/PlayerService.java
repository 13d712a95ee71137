/*
 * Keeps a media session marked as playing and sends volume-key adjustments to a remote volume
 * provider that only logs the direction. onCreate builds and activates the session, onDestroy
 * releases it, and onBind returns null so clients get no interface.
 */
package com.draviren.software.obs_complain;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.VolumeProviderCompat;

public class PlayerService extends Service {
    private MediaSessionCompat mediaSession;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize MediaSessionCompat
        mediaSession = new MediaSessionCompat(this, "PlayerService");
        // Both flags ask for media-button and transport-control events to go to this session.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0)
                        .build());

        VolumeProviderCompat myVolumeProvider =
                new VolumeProviderCompat(VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, /*max volume*/100, /*initial volume level*/50) {
                    @Override
                    public void onAdjustVolume(int direction) {
                        switch (direction) {
                            case AudioManager.ADJUST_RAISE:  // Volume up pressed.
                                Log.d("T2","1234");
                                break;
                            // Raise and same both log under T2, so in the log only a lower press
                            // can be told apart.
                            case AudioManager.ADJUST_SAME:  // Volume unchanged.
                                Log.d("T2","1234");
                                break;
                            case AudioManager.ADJUST_LOWER:  // Volume down pressed.
                                Log.d("T1","1234");
                                break;
                            // Any other direction logs nothing.
                            default:
                                break;
                        }
                    }
                };
        // Volume keys go to myVolumeProvider rather than a local stream while this remote session
        // is active.
        mediaSession.setPlaybackToRemote(myVolumeProvider);
        mediaSession.setActive(true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session created in onCreate.
        mediaSession.release();
    }
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
