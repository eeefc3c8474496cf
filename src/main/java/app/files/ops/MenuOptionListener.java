/*
 * Turns the label picked from an album's long-press menu into an adapter call on that same album
 * item. The label is compared against each menu string resource in turn, so dispatch depends on
 * the displayed text. A label that matches none of them does nothing.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import callbacks.StringCallback;

// Dispatches menu selections back to the adapter
class MenuOptionListener implements StringCallback {
    
    final AlbumLongClickListener menu;
    
    MenuOptionListener(AlbumLongClickListener menu) {
        this.menu = menu;
    }
    
    @Override
    public void onResult(Object result) {
        // The result is cast to String, so any other type throws ClassCastException.
        this.handleOption((String) result);
    }
    
    public void handleOption(String label) {
        // Each if is checked on its own with no else, so a label equal to two resource strings
        // would trigger both actions.
        if (label.equals(menu.adapter.context.getString(R.string.menuRename))) {
            menu.adapter.renameAlbum(menu.item);
        }
        if (label.equals(menu.adapter.context.getString(R.string.menuPin))) {
            menu.adapter.pinItem(menu.item);
        }
        if (label.equals(menu.adapter.context.getString(R.string.menuUnpin))) {
            menu.adapter.unpin(menu.item);
        }
        if (label.equals(menu.adapter.context.getString(R.string.menuMove))) {
            menu.adapter.moveToAlbum(menu.item);
        }
        if (label.equals(menu.adapter.context.getString(R.string.menuHide))) {
            menu.adapter.hideAlbum(menu.item);
        }
        if (label.equals(menu.adapter.context.getString(R.string.menuRestore))) {
            menu.adapter.confirmRestore(menu.item);
        }
        if (label.equals(menu.adapter.context.getString(R.string.menuRelocate))) {
            menu.adapter.relocateAlbum(menu.item);
        }
        if (label.equals(menu.adapter.context.getString(R.string.menuDelete))) {
            menu.adapter.confirmAndDeleteAlbum(menu.item);
        }
    }
}
