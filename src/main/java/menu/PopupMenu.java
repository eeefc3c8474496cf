/*
 * Builds a PopupWindow around one inflated container, fills it with a row per item on each
 * setItems call, and shows it at the top end of the anchor's window. setIconsVisible affects only
 * rows built later, so it must be called before setItems. hasNewItems is static and reads only a
 * stored time from the default preferences, not the state of any instance.
 */
package menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import settings.AppSettings;
import strings.StringDecoder;
import theme.ThemeColor;

import co.caldeto.photogallery.R;

import java.util.List;

/**
 * The app's overflow menu, shown at the top end of the screen. Selecting an item closes the menu
 * and hands the item to the listener. Until MainActivity has stored the time of a tap on the menu's
 * badge, it reports new items.
 */
public class PopupMenu {

	public interface PopupMenuListener {
		void onItemSelected(PopupItem item);
	}

	Activity activity;
	PopupMenuListener listener;
	LayoutInflater inflater;
	LinearLayout container;
	PopupWindow popupWindow;
	boolean iconsVisible;

	public PopupMenu(Activity activity, PopupMenuListener listener, LayoutInflater inflater) {
		this.activity = activity;
		this.listener = listener;
		this.inflater = inflater;
		container = (LinearLayout) inflater.inflate(R.layout.popup_menu, null);
		// The window is focusable, so it takes key input and the back key closes it; outside touch
		// is also on, so a tap outside dismisses it too.
		popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// The background is transparent, so only the inflated layout shows. On older platforms a
		// PopupWindow dismisses on outside touches only when it has a background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * True while no tap on the menu's badge is stored.
	 */
	public static boolean hasNewItems() {
		// A stored 0, or no stored value at all, counts as no tap yet.
		return PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext()).getLong(StringDecoder.decode(-6063201207822L), 0L) == 0L;
	}

	public void setIconsVisible(boolean visible) {
		iconsVisible = visible;
	}

	public void setItems(List<PopupItem> items) {
		// The old rows are removed first, so each call replaces the whole list.
		container.removeAllViews();
		// The menu's background is the theme colour, so the text is white on dark colours and black
		// on light ones.
		ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
		int rgb = color.getColor();
		// The weights 299, 587 and 114 add up to 1000, so the cut of 150000 is a brightness of 150
		// out of 255. Example: pure red gives 255*299 = 76245, below the cut, so white text;
		// yellow adds 255*587 for 225930, so black text.
		int textColor = Color.red(rgb) * 299 + Color.green(rgb) * 587 + Color.blue(rgb) * 114 < 150000 ? Color.WHITE : Color.BLACK;
		for (final PopupItem item : items) {
			View row = inflater.inflate(R.layout.popup_menu_item, container, false);
			TextView title = (TextView) row.findViewById(R.id.text);
			title.setText(item.title);
			title.setTextColor(textColor);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			if (iconsVisible && item.icon != 0) {
				icon.setImageResource(item.icon);
			} else {
				icon.setVisibility(View.GONE);
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu is closed before the listener is called, so the listener always
					// sees it closed.
					dismiss();
					listener.onItemSelected(item);
				}
			});
			container.addView(row);
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void show(View anchor) {
		// The anchor only supplies the window to attach to; the position is always the top end
		// corner with no offset.
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
	}
}
