/*
 * Builds an album's long-press popup from the adapter's screen: album actions when mainActivity is
 * set, otherwise the trash screen's two actions. The popup is registered with that screen before
 * it is shown, and MenuOptionListener receives the chosen option through this listener.
 */
package app.files.ops;

import android.content.Context;
import android.view.View;

import app.dialogs.IconListPopup;
import app.storage.records.Album;

import co.caldeto.photogallery.R;

import java.util.LinkedHashMap;

/**
 * Long press on an album row: opens the album's menu below the row. The main screen offers rename,
 * pin or unpin, cover, hide and trash; the trash screen offers restore and delete. The screen keeps
 * the popup so that Back closes it, and MenuOptionListener carries out the choice.
 */
class AlbumLongClickListener implements View.OnLongClickListener {
    final PhotoGridAdapter adapter;
    final Album item;

    AlbumLongClickListener(PhotoGridAdapter adapter, Album item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        Context context = adapter.context;
        // Labels are the keys, so the order of the puts is the menu order, and a repeated label
        // would replace the earlier entry.
        LinkedHashMap options = new LinkedHashMap<>();
        if (adapter.mainActivity != null) {
            options.put(context.getString(R.string.menuRename), context.getResources().getDrawable(R.drawable.ic_rename));
            // A pinOrder of null, 0 or less offers Pin. For example, pinOrder 2 offers Unpin.
            if (item.pinOrder != null && item.pinOrder > 0) {
                options.put(context.getString(R.string.menuUnpin), context.getResources().getDrawable(R.drawable.ic_pin));
            } else {
                options.put(context.getString(R.string.menuPin), context.getResources().getDrawable(R.drawable.ic_pin));
            }
            options.put(context.getString(R.string.menuMove), context.getResources().getDrawable(R.drawable.move));
            options.put(context.getString(R.string.menuHide), context.getResources().getDrawable(R.drawable.ic_hide));
            options.put(context.getString(R.string.menuRestore), context.getResources().getDrawable(R.drawable.ic_trash));
        } else {
            options.put(context.getString(R.string.menuRelocate), context.getResources().getDrawable(R.drawable.ic_restore));
            options.put(context.getString(R.string.menuDelete), context.getResources().getDrawable(R.drawable.ic_remove));
        }

        IconListPopup popup = new IconListPopup(view, options, new MenuOptionListener(this));
        if (adapter.mainActivity != null) {
            adapter.mainActivity.setDialogHolder(popup);
        } else {
            adapter.trashActivity.setSelectionController(popup);
        }
        popup.show();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
