/*
 * Shows a horizontal RecyclerView of tab captions above a pager whose pages are the tabs'
 * fragments. Both adapters read the same tabs list: TabsAdapter draws each caption and handles
 * taps on it, while PagesAdapter hands the fragments to the pager by position. Selection is kept
 * as the isSelected flag on each TabItem. selectTabAt is the only place that changes that flag
 * after a tab is added; it also repaints the captions, moves the pager and tells the listener.
 */
package icg.android.controls.tabPager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.Combo;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.start.databinding.TabPagerBinding;
import icg.android.start.databinding.TabPagerItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over pages of fragments. initialize must run before addTab; the first tab added is
 * selected. updateData sets a value in the control with the given id, whichever page holds it.
 */
public class TabPager extends RelativeLayout {

	private final TabPagerBinding layout;
	/**
	 * Shared by both adapters, so a tab's index here is also its page index in the pager.
	 */
	private final List<TabItem> tabs = new ArrayList<>();
	private final TabsAdapter tabsAdapter = new TabsAdapter();
	/**
	 * Stays null until initialize runs; addTab checks for that and skips the page refresh.
	 */
	private PagesAdapter pagesAdapter;
	private OnTabPagerListener listener;

	public TabPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as the parent attaches the layout's tab row and pager to it.
		layout = TabPagerBinding.inflate(LayoutInflater.from(context), this);
		layout.tabs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
		layout.tabs.setAdapter(tabsAdapter);
	}

	public void initialize(FragmentManager fragmentManager, OnTabPagerListener listener) {
		this.listener = listener;
		pagesAdapter = new PagesAdapter(fragmentManager);
		layout.pager.setAdapter(pagesAdapter);
	}

	public TabItem addTab(int id, String name, Fragment fragment) {
		TabItem tab = new TabItem(id, name, fragment);
		// Only the first tab added starts selected; later tabs wait for selectTab or a tap.
		tab.isSelected = tabs.isEmpty();
		tabs.add(tab);
		tabsAdapter.setItems(tabs);
		// Before initialize there is nothing to notify; the pager sees all the tabs once
		// initialize sets its adapter, because getCount reads the list.
		if (pagesAdapter != null)
			pagesAdapter.notifyDataSetChanged();
		return tab;
	}

	public List<TabItem> getTabs() {
		// Returns the live list, not a copy; changes made through it skip both adapters' refresh.
		return tabs;
	}

	public TabItem getSelectedTab() {
		for (TabItem tab : tabs) {
			if (tab.isSelected)
				return tab;
		}
		// Null when no tab is selected, as in a pager with no tabs.
		return null;
	}

	/**
	 * An unknown id leaves the selection unchanged; with duplicate ids the first matching tab is
	 * selected.
	 */
	public void selectTab(int tabId) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).id == tabId) {
				selectTabAt(i);
				return;
			}
		}
	}

	private void selectTabAt(int index) {
		for (int i = 0; i < tabs.size(); i++)
			tabs.get(i).isSelected = i == index;
		tabsAdapter.notifyDataSetChanged();
		// False switches the page without the scroll animation.
		layout.pager.setCurrentItem(index, false);
		// Reached from selectTab even when the tab is already selected, so the listener can be
		// told again; taps skip that case.
		if (listener != null)
			listener.onTabSelected(tabs.get(index));
	}

	/**
	 * Shows the value in the control with that id in any page: a check box takes a boolean, a
	 * combo or text view its text.
	 */
	public void updateData(int viewId, Object value) {
		// Every page that holds a view with this id gets the value; pages whose fragment has no
		// view yet are skipped.
		for (TabItem tab : tabs) {
			View page = tab.fragment.getView();
			View view = page != null ? page.findViewById(viewId) : null;
			if (view == null)
				continue;

			// Null shows as empty text. A check box is checked only by a Boolean true, so the
			// String "true" leaves it unchecked.
			String text = value == null ? "" : value.toString();
			if (view instanceof FormCheckBox)
				((FormCheckBox) view).initializeValue(value instanceof Boolean && (Boolean) value);
			else if (view instanceof FormComboBox)
				((FormComboBox) view).setValue(text);
			else if (view instanceof Combo)
				((Combo) view).setValue(text);
			else if (view instanceof TextView)
				((TextView) view).setText(text);
		}
	}

	private class PagesAdapter extends FragmentPagerAdapter {
		PagesAdapter(FragmentManager fragmentManager) {
			// Only the current page's fragment is resumed; the other pages stay started.
			super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			return tabs.get(position).fragment;
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter uses this id to find a fragment it already created, so two tabs
			// with the same id would be looked up as the same fragment.
			return tabs.get(position).id;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	private class TabsAdapter extends BaseAdapter<TabItem> {
		@Override
		protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
			return TabPagerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		}

		@Override
		protected void showItem(ViewBinding binding, Object item, int position, List<Object> payloads) {
			TabPagerItemBinding row = (TabPagerItemBinding) binding;
			TabItem tab = (TabItem) item;
			row.name.setText(tab.name);
			row.name.setTextColor(tab.isSelected ? Color.WHITE : 0xFF555555);
			row.root.setBackgroundColor(tab.isSelected ? 0xFF70A965 : Color.TRANSPARENT);
			row.root.setOnClickListener(v -> {
				// The index is looked up at tap time because the list may have grown since this
				// row was bound; tapping the selected tab does nothing.
				int index = tabs.indexOf(tab);
				if (index >= 0 && !tab.isSelected)
					selectTabAt(index);
			});
		}
	}
}
