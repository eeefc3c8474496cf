/*
 * Completion listener attached each time VideoToggle starts playback from the inactive state. It
 * returns the controls to idle: play icon shown, screen allowed to sleep, video marked inactive,
 * duration label refreshed and seek bar back at zero.
 */
package co.caldeto.photogallery.activity;

import android.media.MediaPlayer;

import strings.StringDecoder;

/**
 * Resets the player controls once the video has played to the end
 */
class PhotoViewerActivity$VideoToggle$OnCompletion implements MediaPlayer.OnCompletionListener {

    final PhotoViewerActivity$VideoToggle videoToggle;

    PhotoViewerActivity$VideoToggle$OnCompletion(PhotoViewerActivity$VideoToggle videoToggle) {
        this.videoToggle = videoToggle;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Errors while resetting are logged and swallowed, so none escapes the media player
        // callback.
        try {
            videoToggle.toggleIcon.setImageDrawable(videoToggle.activity.playIcon);
            videoToggle.videoView.setKeepScreenOn(false);
            // videoPaused is left as it is, but with isVideoActive false the next toggle takes the
            // start branch whatever its value.
            videoToggle.activity.isVideoActive = false;
            // seekingProgrammatically is true only while the label update and seek bar reset run,
            // which marks those changes as made by code rather than by the user.
            videoToggle.activity.seekingProgrammatically = true;
            videoToggle.activity.updateDurationLabel();
            videoToggle.seekBar.setProgress(0);
            videoToggle.activity.seekingProgrammatically = false;
        } catch (Exception e) {
            BaseActivity.ErrorLog.error(StringDecoder.decode(-9975916414478L), e);
        }
    }

}
