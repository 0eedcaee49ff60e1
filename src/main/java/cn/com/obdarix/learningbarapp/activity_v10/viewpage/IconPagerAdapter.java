package cn.com.obdarix.learningbarapp.activity_v10.viewpage;

/**
 * Interface for a pager adapter that provides an icon for each of its pages.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
