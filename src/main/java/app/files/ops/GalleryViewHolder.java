/*
 * Holds references to a generic gallery row's subviews, found by id once at construction so
 * adapters can bind without repeated lookups. The one-argument constructor stores viewType as -1.
 * findViews runs from the two-argument constructor, and any id missing from the inflated layout
 * leaves its field null.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import model.AdType;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    /**
     * Type code given at construction, or -1 when none is given.
     */
    public int viewType;
    public AdType item;
    public TextView titleView;
    public TextView summaryView;
    public ImageView iconView;
    public TextView detailView;
    public Button actionButton;
    public ImageView badgeView;
    public ViewGroup container;
    public FrameLayout overlayContainer;

    public GalleryViewHolder(View root) {
        this(root, -1);
    }

    public void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.title);
        summaryView = (TextView) rootView.findViewById(R.id.summary);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        detailView = (TextView) rootView.findViewById(R.id.detail);
        actionButton = (Button) rootView.findViewById(R.id.action_button);
        badgeView = (ImageView) rootView.findViewById(R.id.badge);
        container = (ViewGroup) rootView.findViewById(R.id.container);
        overlayContainer = (FrameLayout) rootView.findViewById(R.id.overlay_container);
    }

    public GalleryViewHolder(View root, int type) {
        super(root);
        rootView = root;
        viewType = type;
        findViews();
    }
}
