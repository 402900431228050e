package icg.android.controls.tabPager;

public interface OnTabPagerListener {
	/** The user moved to another tab. */
	default void onTabSelected(TabItem tab) {
	}
}
