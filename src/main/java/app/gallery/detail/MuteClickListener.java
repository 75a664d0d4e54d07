/*
 * Toggles video mute on the camera detail screen. It flips the fragment's flag, updates the mute
 * button and saves the new value in shared preferences. It then passes the value to the player
 * controller and requests or drops audio focus to match.
 */
package app.gallery.detail;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;

import app.app.AppPreferences;

import com.fenvaro.photos.gallery.simple.widget.video.PlayerController;

public final class MuteClickListener implements View.OnClickListener {
    public final CameraDetailFragment fragment;
    public final PlayerController playerController;

    @Override
    public final void onClick(View view) {
        CameraDetailFragment fragment = this.fragment;
        PlayerController playerController = this.playerController;
        // XOR with true flips isMuted in place and yields the new value. The button ends up
        // selected when sound is on.
        boolean muted = fragment.isMuted ^= true;
        View muteBtn = fragment.mMuteBtn;
        muteBtn.setSelected(!muted);
        AppPreferences preferences = fragment.mSharePreferenceManager;
        boolean isMuted = fragment.isMuted;
        SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
        editor.putBoolean("key-video-play-mute", isMuted);
        // apply writes asynchronously under "key-video-play-mute" and stores the state after this
        // click.
        editor.apply();
        playerController.i(fragment.isMuted);
        // Focus is requested for the music stream (3) with full gain (1) only when sound is now on
        // and g() returns true; in every other case focus is abandoned. Neither branch does
        // anything when the fragment has no AudioManager.
        if (!fragment.isMuted && playerController.g()) {
            AudioManager audioManager = fragment.audioManager;
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, 3, 1);
            }
        } else {
            AudioManager audioManager = fragment.audioManager;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    public MuteClickListener(CameraDetailFragment fragment, PlayerController playerController) {
        this.fragment = fragment;
        this.playerController = playerController;
    }
}
