package com.lanrotro.viewpager.viewpagerindicator;

/**
 * Adapter that supplies an icon for each page index below getCount().
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
