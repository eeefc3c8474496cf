/*
 * Lists attachment records whose package is not installed, shuffled once when the adapter is
 * built, in row_random_item rows. Each row shows a title, a description and an icon bitmap, and a
 * click starts an activity with an Intent built from the record's link.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import queries.AttachmentQuery;
import app.backup.crypto.AppUtils;
import app.database.ItemDao;
import app.storage.records.Attachment;
import strings.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RandomPhotosAdapter extends AbstractPhotoAdapter {
    public RandomPhotosAdapter(Context context) {
        super(loadShuffledItems(), R.layout.row_random_item, context);
    }

    // all items whose package is not installed, in random order
    private static List loadShuffledItems() {
        // Matches are gathered in toRemove and removed after the loop, so the iteration never
        // changes the list it walks.
        List allItems = new ArrayList(ItemDao.getInstance().queryRecords(new AttachmentQuery()));
        Iterator allItemsIterator = allItems.iterator();
        List toRemove = new ArrayList();
        while (allItemsIterator.hasNext()) {
            Attachment item = (Attachment) allItemsIterator.next();
            if (AppUtils.isPackageInstalled(item.packageName)) {
                toRemove.add(item);
            }
        }
        allItems.removeAll(toRemove);
        // The order is fixed for the life of this adapter; only a new adapter reshuffles.
        Collections.shuffle(allItems);
        return allItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GalleryViewHolder extra = (GalleryViewHolder) holder;
        Attachment item = (Attachment) items.get(position);
        extra.titleView.setText(item.title);
        extra.summaryView.setText(item.description);
        if (item.thumbnail == null) {
            // The decoded bitmap is stored on the record, so later binds reuse it as long as
            // decoding returned non-null.
            item.thumbnail = AppUtils.decodeBitmap(item.icon);
        }
        extra.iconView.setImageBitmap(item.thumbnail);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent action is a decoded constant and the data is the record's link parsed
                // as a Uri.
                Intent intent = new Intent(StringDecoder.decode(-45400806671886L), Uri.parse(item.link));
                v.getContext().startActivity(intent);
            }
        };
        extra.rootView.setOnClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same row layout and a plain GalleryViewHolder.
        View contentView = inflater.inflate(rowLayoutId, parent, false);
        return new GalleryViewHolder(contentView);
    }
}
