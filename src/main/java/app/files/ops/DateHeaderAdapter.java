/*
 * Builds the grid list with a date header row before each run of DownloadTask items that share the
 * same day, month or year of updatedAt, depending on the grouping. It then serves header positions
 * with their own view type and holder, and hands every other position to PhotoGridAdapter. Headers
 * are inserted once, by a static helper that runs before the superclass sees the list. Only
 * neighbouring items are compared, so input not ordered by date gets repeated headers for the same
 * group. A label uses a short format when its item falls in the current year and a long format
 * otherwise.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import types.DateGrouping;

import app.storage.records.DownloadTask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.caldeto.photogallery.activity.MainActivity;

import shared.DateHeaderItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

public class DateHeaderAdapter extends PhotoGridAdapter {
    /**
     * Header view type checked before the superclass types in getItemViewType.
     */
    private static final int ID_VIEWTYPE_HEADER = 555554444;

    public DateHeaderAdapter(Collection photoList, DateGrouping dateGrouping, boolean dateGroupingEnabled, MainActivity context) {
        // Must be static because it runs before the superclass constructor.
        super(addDateHeaders(photoList, dateGrouping), dateGroupingEnabled, context);
        this.dateGrouping = dateGrouping;
    }

    private static Collection addDateHeaders(Collection photoList, DateGrouping grouping) {
        // An empty list is returned unchanged, with no headers.
        if (photoList.isEmpty()) return photoList;
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        // The default locale's country picks one of two day-format pairs below.
        String region = Locale.getDefault().getCountry();

        DateFormat longFormat = null, shortFormat = null;
        if (DateGrouping.DAY.equals(grouping)) {
            if (strings.StringDecoder.decode(-44958425040398L).equals(region)
                    || strings.StringDecoder.decode(-44971309942286L).equals(region)
                    || strings.StringDecoder.decode(-44984194844174L).equals(region)
                    || strings.StringDecoder.decode(-44997079746062L).equals(region)) {
                shortFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45009964647950L));
                longFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45065799222798L));
            }
            else {
                shortFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45143108634126L));
                longFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45198943208974L));
            }
        } else if (DateGrouping.MONTH.equals(grouping)) {
            shortFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45276252620302L));
            longFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45297727456782L));
        } else if (DateGrouping.YEAR.equals(grouping)) {
            shortFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45340677129742L));
            longFormat = new SimpleDateFormat(strings.StringDecoder.decode(-45362151966222L));
        }

        // Holds the previous item, the only one each item is compared with.
        DownloadTask last = null;
        Collection dateList = new ArrayList();

        for (Object item : photoList) {
            DownloadTask download = (DownloadTask) item;

            // One Calendar is reused, so this item's fields are read before it is reset to the
            // previous item's date.
            calendar.setTime(download.updatedAt);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            // For an item in the current year the short format is used, and for any other year the
            // long one.
            DateFormat format = thisYear == year ? shortFormat : longFormat;

            // The first item always gets a header.
            if (last == null) {
                DateHeaderItem header = new DateHeaderItem(format.format(download.updatedAt));
                dateList.add(header);
            } else {
                calendar.setTime(last.updatedAt);
                int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
                int lastMonth = calendar.get(Calendar.MONTH);
                int lastYear = calendar.get(Calendar.YEAR);

                if(DateGrouping.DAY.equals(grouping)) {
                    // All three fields are compared because the same day number in another month
                    // or year is a new day. For example, the 3rd of one month followed by the 3rd
                    // of the next month adds a header.
                    if (lastDay != day || lastMonth != month || lastYear != year) {
                        DateHeaderItem header = new DateHeaderItem(format.format(download.updatedAt));
                        dateList.add(header);
                    }
                } else if(DateGrouping.MONTH.equals(grouping)) {
                    // The day is ignored, so every item within one month and year stays under one
                    // header.
                    if(lastMonth != month || lastYear != year) {
                        DateHeaderItem header = new DateHeaderItem(format.format(download.updatedAt));
                        dateList.add(header);
                    }
                }
                else if(DateGrouping.YEAR.equals(grouping)) {
                    if(lastYear != year) {
                        DateHeaderItem header = new DateHeaderItem(format.format(download.updatedAt));
                        dateList.add(header);
                    }
                }
            }

            // Added after any header, so each header comes before the first item of its group.
            dateList.add(download);
            last = download;
        }

        return dateList;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return ID_VIEWTYPE_HEADER;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ID_VIEWTYPE_HEADER) {
            DateHeaderHolder holder = (DateHeaderHolder) baseHolder;
            // Reads the header from the holder's current adapter position rather than from the
            // position argument.
            DateHeaderItem header = (DateHeaderItem) items.get(holder.getBindingAdapterPosition());
            holder.label.setText(header.text);
        } else {
            super.onBindViewHolder(baseHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ID_VIEWTYPE_HEADER) {
            View view = inflater.inflate(R.layout.dateHeader, parent, false);
            return new DateHeaderHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public boolean isHeader(int position) {
        // Header entries are recognised only by their type in the item list.
        return items.get(position) instanceof DateHeaderItem;
    }

    /**
     * Holds a header row whose text goes into the view with id headerText.
     */
    static class DateHeaderHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public View root;

        DateHeaderHolder(View view) {
            super(view);
            root = view;
            label = (TextView) view.findViewById(R.id.headerText);
        }


    }
}
