/*
 * Builds a popup that lists an ordered map's entries as rows of label and icon, and reports the
 * chosen key through a StringCallback. The keys are copied into a list in the map's insertion
 * order, so each row's IconClickListener can look up its key by index. tintIcons applies a color
 * filter to every icon drawable, chosen from the theme mode and color. measureMaxWidth sizes rows
 * from the text width plus a fixed icon width.
 */
package app.dialogs;

import settings.AppSettings;
import theme.ThemeColor;
import theme.ThemeMode;
import callbacks.StringCallback;
import strings.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.caldeto.photogallery.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class IconListPopup extends BasePopup {
	/**
	 * Keys map to Drawable values, and the entry order sets the row order.
	 */
	LinkedHashMap iconMap;
	List keys;
	ThemeColor colorTheme;
	/**
	 * Both colors are parsed once per popup. accentColor tints icons in dark mode, and
	 * highlightColor tints them for highlight theme colors.
	 */
	int accentColor = Color.parseColor(StringDecoder.decode(-94951844365838L));
	int highlightColor = Color.parseColor(StringDecoder.decode(-94986204104206L));

	public IconListPopup(View anchor, LinkedHashMap iconMap, StringCallback callback) {
		// Resolves the current theme color, or the default one when none is set, and leaves
		// tinting off.
		this(anchor, iconMap, callback, (AppSettings.getThemeColor() != null) ? (AppSettings.getThemeColor()) : (AppSettings.getDefaultThemeColor()), false);
	}

	public IconListPopup(View anchor, LinkedHashMap iconMap, StringCallback callback, boolean tintIcons) {
		this(anchor, iconMap, callback, (AppSettings.getThemeColor() != null) ? (AppSettings.getThemeColor()) : (AppSettings.getDefaultThemeColor()), tintIcons);
	}

	public IconListPopup(View anchor, LinkedHashMap iconMap, StringCallback callback, ThemeColor colorTheme, boolean tintIcons) {
		super(anchor);
		this.iconMap = iconMap;
		this.keys = new ArrayList(iconMap.keySet());
		this.colorTheme = colorTheme;
		// Stores the flag on the inherited tintEnabled field.
		this.tintEnabled = tintIcons;

		for (int i = 0; i < keys.size(); i++) {
			View itemView = inflater.inflate(R.layout.popup_icon_item, null);
			TextView text = itemView.findViewById(R.id.text);
			ImageView img = itemView.findViewById(R.id.icon);

			text.setText(keys.get(i).toString());
			// Each map value is cast to Drawable, so a value of any other type throws
			// ClassCastException here.
			img.setImageDrawable((Drawable) iconMap.get(keys.get(i)));

			itemView.setOnClickListener(new IconClickListener(this, callback, i));
			container.addView(itemView);

			if (i < keys.size() - 1) {
				View divider = inflater.inflate(R.layout.popup_divider, null);
				container.addView(divider);
			}
		}

		this.setContentView(container);
	}

	@Override
	public void tintIcons() {
		// mutate() gives each drawable its own state, so the filter does not change other
		// drawables loaded from the same resource.
		for (Drawable drawable : (Collection<Drawable>) iconMap.values()) {
			drawable.mutate();
			// Dark mode always uses accentColor. Otherwise a theme color listed in
			// getHighlightColors uses highlightColor, and any other uses the theme color itself.
			drawable.setColorFilter(
				(ThemeMode.DARK.equals(AppSettings.getThemeMode()))
						? (accentColor)
						: ((AppSettings.getHighlightColors().contains(colorTheme))
						   ? (highlightColor)
						   : colorTheme.getColor()),
				PorterDuff.Mode.SRC_ATOP);
		}

		// The base version runs only after every filter is set.
		super.tintIcons();
	}

	// Widest item (text plus icon), capped at the screen width.
	@Override
	public int measureMaxWidth(LinearLayout container) {
		int width = 0;
		Context context = container.getContext();
		final int count = container.getChildCount();

		for (int i = 0; i < count; i++) {
			View child = container.getChildAt(i);

			// Uses the same zero-size params and UNSPECIFIED measuring as ChoiceListPopup.
			ViewGroup.LayoutParams laparams = new ViewGroup.LayoutParams(0, 0);
			laparams.width = 0;
			laparams.height = 0;
			child.setLayoutParams(laparams);

			View view = child.findViewById(R.id.text);

			if (view == null)
				continue;

			view.measure(0, 0);
			int viewWidth = view.getMeasuredWidth();

			view = child.findViewById(R.id.icon);
			view.measure(0, 0);

			// Adds the fixed icon size and spacing dimensions to the text width. For example,
			// 200px of text with a 48px icon and 16px spacing gives 264px.
			viewWidth += context.getResources().getDimensionPixelSize(R.dimen.popup_icon_size)
					+ context.getResources().getDimensionPixelSize(R.dimen.popup_icon_spacing);

			if (viewWidth > width)
				width = viewWidth;
		}

		// Clamps the result to displayMetrics.widthPixels. For example, 1200 on a 1080-wide screen
		// returns 1080.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		if (width > screenWidth) {
			return screenWidth;
		}

		return width;
	}
}
