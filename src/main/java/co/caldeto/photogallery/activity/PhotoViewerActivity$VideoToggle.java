/*
 * Play and pause toggle for the viewer's video, driven by two activity flags: isVideoActive and
 * videoPaused. Each run moves one step: inactive goes to playing, playing goes to paused, and
 * paused goes back to playing. OnCompletion returns the toggle to inactive when the video ends.
 */
package co.caldeto.photogallery.activity;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import callbacks.Task;

/**
 * Starts, pauses or resumes the video and updates the toggle icon
 */
class PhotoViewerActivity$VideoToggle implements Task {

    final PhotoViewerActivity activity;
    final VideoView videoView;
    final ImageView toggleIcon;
    final SeekBar seekBar;

    PhotoViewerActivity$VideoToggle(PhotoViewerActivity activity, VideoView videoView, ImageView toggleIcon, SeekBar seekBar) {
        this.activity = activity;
        this.videoView = videoView;
        this.toggleIcon = toggleIcon;
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        // A fresh start attaches a new completion listener every time, so the reset runs at the
        // end of each play-through.
        if (!activity.isVideoActive) {
            videoView.start();
            videoView.setOnCompletionListener(new PhotoViewerActivity$VideoToggle$OnCompletion(this));
            toggleIcon.setImageDrawable(activity.pauseIcon);
            activity.isVideoActive = true;
            // updateVideoProgress is called on both the start path and the resume path, but not on
            // pause.
            activity.updateVideoProgress();
        } else if (!activity.videoPaused) {
            // Pausing also lets the screen sleep again, and resuming turns keep-screen-on back on.
            videoView.pause();
            videoView.setKeepScreenOn(false);
            toggleIcon.setImageDrawable(activity.playIcon);
            activity.videoPaused = true;
        } else {
            videoView.start();
            videoView.setKeepScreenOn(true);
            toggleIcon.setImageDrawable(activity.pauseIcon);
            activity.videoPaused = false;
            activity.updateVideoProgress();
        }
    }

}
