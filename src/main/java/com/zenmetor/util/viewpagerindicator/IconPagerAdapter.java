package com.zenmetor.util.viewpagerindicator;

/**
 * Implemented by a {@link android.support.v4.view.PagerAdapter PagerAdapter} that
 * can provide an icon resource ID for each page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Get number of pages
     */
    int getCount();
}
