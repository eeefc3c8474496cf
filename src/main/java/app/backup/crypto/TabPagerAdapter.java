package app.backup.crypto;

import androidx.viewpager.widget.PagerAdapter;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Pager adapter whose pages have icon tabs: the tab strip shows getIconResId for each page.
 */
public abstract class TabPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

	public abstract int getIconResId(int position);

	@Override
	public int getPageIconResId(int position) {
		return getIconResId(position);
	}
}
