package icg.android.controls.tabPager;

import androidx.fragment.app.Fragment;

/** A tab of a TabPager: its id, its caption and the fragment shown under it. */
public class TabItem {
	public final int id;
	public final String name;
	public final Fragment fragment;
	public boolean isSelected = false;

	public TabItem(int id, String name, Fragment fragment) {
		this.id = id;
		this.name = name;
		this.fragment = fragment;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
