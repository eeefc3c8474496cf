/*
 * Animates an overlay ImageView from where it sits on screen to the grid cell at a given adapter
 * position, then detaches it from the activity's overlay layout. It is a Runnable, so it is meant
 * to be posted to run after layout. It reads the on-screen coordinates of the cell's thumbnail and
 * of the overlay. From them it builds one 270 ms linear set that both shrinks and moves the
 * overlay. Every path, including a failure, ends with the overlay removed from photoOverlayLayout.
 */
package co.caldeto.photogallery.activity;

import app.files.ops.PhotoGridAdapter;
import strings.StringDecoder;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

// Moves and scales the overlay image onto the thumbnail at the given position, then removes it.
class FlyToTargetTask implements Runnable {

    final MainActivity activity;
    final RecyclerView recyclerView;
    final int position;
    final ImageView target;
    final int targetWidth;
    final int targetHeight;

    FlyToTargetTask(MainActivity activity, RecyclerView recyclerView, int position, ImageView target, int targetWidth, int targetHeight) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.position = position;
        this.target = target;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public void run() {
        try {
            // RecyclerView returns null here when no view holder is bound at that position, for
            // example when the cell is scrolled off screen. The thumbnail access then throws, and
            // the catch below still removes the overlay.
            PhotoGridAdapter.PhotoViewHolder holder = (PhotoGridAdapter.PhotoViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

            int[] loc1 = new int[2];
            holder.thumbnail.getLocationOnScreen(loc1);
            int startX = loc1[0];
            int startY = loc1[1];

            int[] loc2 = new int[2];
            target.getLocationOnScreen(loc2);
            int endX = loc2[0];
            int endY = loc2[1];

            int holderWidth = holder.thumbnail.getWidth();
            int holderHeight = holder.thumbnail.getHeight();

            // The ratio is the thumbnail size over the overlay size, so the overlay ends at
            // exactly the cell's size. For example, a 200 px thumbnail and an 800 px overlay give
            // 0.25.
            float scaleX = holderWidth / (float) targetWidth;
            float scaleY = holderHeight / (float) targetHeight;

            // Without pivot arguments the scale pivots on the view's top-left corner, so that
            // corner follows the translation exactly.
            ScaleAnimation scale = new ScaleAnimation(
                    1f, scaleX,
                    1f, scaleY
            );

            // The deltas are in pixels, relative to the overlay's current spot. An overlay at
            // (100, 400) and a thumbnail at (20, 50) give a move of (-80, -350).
            TranslateAnimation translate = new TranslateAnimation(
                    0, (startX - endX),
                    0, (startY - endY)
            );

            // Passing true shares the set's duration and linear interpolator with both child
            // animations, so scale and move stay in step.
            AnimationSet anim = new AnimationSet(true);
            anim.setDuration(270);
            anim.setInterpolator(new LinearInterpolator());

            anim.addAnimation(scale);
            anim.addAnimation(translate);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    activity.photoOverlayLayout.removeView(target);
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });

            target.startAnimation(anim);
        } catch (Exception e) {
            // The overlay is removed here too, so a failed lookup never leaves it stuck over the
            // grid.
            activity.photoOverlayLayout.removeView(target);
            BaseActivity.ErrorLog.error(StringDecoder.decode(-13639523517966L), e);
        }
    }
}
