/*
 * Draws a modal options grid over the screen and reports the item chosen. The constructors inflate
 * the layout, move the grid and the close button into a centered white container, and start
 * hidden. Callers fill the shared item list, toggle isEnabled on its entries and call show.
 * ItemsAdapter draws that list, grays out disabled items and ignores touches on them.
 * onItemSelected hides the popup before passing the item id to the listener. Every change made
 * through the public item methods notifies the adapter so the grid redraws.
 */
package icg.android.sale.marketPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.start.R;
import icg.android.start.databinding.MarketPopupBinding;
import icg.android.start.databinding.MarketPopupItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen options popup of the market sale screen: a dimmed overlay with a grid of round
 * colored icons and their captions. Touching an enabled item hides the popup and sends its id to
 * the OnMenuSelectedListener; touching the overlay or the close button only hides it.
 */
public class MarketPopup extends RelativeLayout {

	/** Background colors of the item circles. */
	public enum MarketPopupColor {
		VIOLET(0xFF8E5BB5),
		MUSTARD(0xFFD9A82E),
		BLUE(0xFF3C8DD0),
		GREEN(0xFF4CAF62),
		RED(0xFFD9534F),
		BROWN(0xFF8D6E63),
		GRAY(0xFF9E9E9E);

		private final int color;

		MarketPopupColor(int color) {
			this.color = color;
		}

		public int getImageColor() {
			return color;
		}
	}

	/**
	 * Number of grid columns; the grid is 150 scaled pixels wide per column, so 600 in all.
	 */
	private static final int COLUMNS = 4;

	private IConfiguration configuration;
	private User user;
	private OnMenuSelectedListener listener;
	private MarketPopupBinding binding;
	private final List<MarketPopupItem> items = new ArrayList<>();
	private final ItemsAdapter adapter = new ItemsAdapter();

	public MarketPopup(Context context) {
		super(context);
		build(context);
		// Each constructor starts the popup hidden; it appears only through show.
		setVisibility(View.GONE);
	}

	public MarketPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
		setVisibility(View.GONE);
	}

	public MarketPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		build(context);
		setVisibility(View.GONE);
	}

	private void build(Context context) {
		binding = MarketPopupBinding.inflate(LayoutInflater.from(context), this, true);
		// Touches on the dimmed overlay outside the container close the popup.
		binding.marketPopupOverlay.setBackgroundColor(0x88000000);
		binding.marketPopupOverlay.setOnClickListener(v -> hide());

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenHelper.getScaled(12));
		binding.marketPopupContainer.setBackground(background);
		// Clickable so touches inside the white box are consumed there and do not reach the
		// overlay, which would hide the popup.
		binding.marketPopupContainer.setClickable(true);
		int padding = ScreenHelper.getScaled(20);
		// Top padding is doubled, leaving room for the 40-pixel close button pinned to the
		// container's top right corner.
		binding.marketPopupContainer.setPadding(padding, padding * 2, padding, padding);

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		binding.marketPopupContainer.setLayoutParams(containerParams);

		// The grid and the close button live inside the white container.
		((ViewGroup) binding.mainScroll.getParent()).removeView(binding.mainScroll);
		((ViewGroup) binding.btnClose.getParent()).removeView(binding.btnClose);

		// Both views were detached from their inflated parents just above, because a view that
		// already has a parent cannot be added to another.
		binding.mainScroll.setLayoutManager(new GridLayoutManager(context, COLUMNS));
		binding.mainScroll.setAdapter(adapter);
		// The width is fixed so four 150-pixel cells fit, and the height wraps the rows.
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(COLUMNS * 150), ViewGroup.LayoutParams.WRAP_CONTENT);
		gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		binding.marketPopupContainer.addView(binding.mainScroll, gridParams);

		binding.btnClose.setImageResource(R.drawable.ico_close);
		binding.btnClose.setOnClickListener(v -> hide());
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(40), ScreenHelper.getScaled(40));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		binding.marketPopupContainer.addView(binding.btnClose, closeParams);
	}

	public void initialize(IConfiguration configuration, User user) {
		this.configuration = configuration;
		this.user = user;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setonMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Items and adapter share one list, so every change here is followed by a notify that redraws
	 * the grid.
	 */
	public void clear() {
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public void addItems(List<MarketPopupItem> newItems) {
		if (newItems != null)
			items.addAll(newItems);
		adapter.notifyDataSetChanged();
	}

	public void addItem(MarketPopupItem item) {
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list. Changes made through it, such as setting isEnabled, show up only once
	 * another call notifies the adapter.
	 */
	public List<MarketPopupItem> getItems() {
		return items;
	}

	/**
	 * Returns the first item with the id, or null; when ids are duplicated, the later items are
	 * never found.
	 */
	public MarketPopupItem getItemById(int id) {
		for (MarketPopupItem item : items)
			if (item.id == id)
				return item;
		return null;
	}

	/** Disables the items with these ids; ids not in the popup are ignored. */
	public void disableItems(List<Integer> ids) {
		if (ids == null)
			return;
		for (MarketPopupItem item : items)
			if (ids.contains(item.id))
				item.isEnabled = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unknown ids are ignored and cause no redraw.
	 */
	public void setItemEnabled(int id, boolean enabled) {
		MarketPopupItem item = getItemById(id);
		if (item != null) {
			item.isEnabled = enabled;
			adapter.notifyDataSetChanged();
		}
	}

	/** Shows the popup over the rest of the screen; with bringToFront it is raised above its siblings. */
	public void show(boolean bringToFront) {
		setVisibility(View.VISIBLE);
		// bringToFront moves the popup last among its parent's children so it draws above them.
		if (bringToFront)
			bringToFront();
	}

	public void show() {
		show(true);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	protected void onItemSelected(MarketPopupItem item) {
		// The popup is hidden before the listener is notified, so a listener that reopens it
		// leaves it visible.
		hide();
		if (listener != null)
			listener.onMenuSelected(this, item.id);
	}

	private class ItemHolder extends RecyclerView.ViewHolder {
		final MarketPopupItemBinding itemBinding;

		ItemHolder(MarketPopupItemBinding itemBinding) {
			super(itemBinding.getRoot());
			this.itemBinding = itemBinding;
		}
	}

	private class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {
		@NonNull
		@Override
		public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Each holder reshapes the inflated item. The icon is moved into the icon container
			// and centered at 40 scaled pixels inside a 76-pixel circle. The caption is centered
			// and limited to two lines.
			MarketPopupItemBinding itemBinding = MarketPopupItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			itemBinding.root.setGravity(Gravity.CENTER_HORIZONTAL);
			int padding = ScreenHelper.getScaled(10);
			itemBinding.root.setPadding(padding, padding, padding, padding);

			// The icon sits inside the round colored container.
			((ViewGroup) itemBinding.itemIcon.getParent()).removeView(itemBinding.itemIcon);
			int iconSize = ScreenHelper.getScaled(40);
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER);
			itemBinding.iconContainer.addView(itemBinding.itemIcon, iconParams);
			int circle = ScreenHelper.getScaled(76);
			itemBinding.iconContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(circle, circle));

			itemBinding.itemCaption.setGravity(Gravity.CENTER_HORIZONTAL);
			itemBinding.itemCaption.setTextColor(0xFF444444);
			itemBinding.itemCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(18));
			itemBinding.itemCaption.setMaxLines(2);
			itemBinding.itemCaption.setPadding(0, ScreenHelper.getScaled(6), 0, 0);
			return new ItemHolder(itemBinding);
		}

		@Override
		public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
			// Background and alpha are set on every bind because holders are reused; a disabled
			// item gets the gray circle at 40 percent opacity.
			MarketPopupItem item = items.get(position);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(item.isEnabled ? item.color : MarketPopupColor.GRAY.getImageColor());
			holder.itemBinding.iconContainer.setBackground(circle);
			holder.itemBinding.itemIcon.setImageResource(item.drawableRes);
			holder.itemBinding.itemCaption.setText(item.caption);
			holder.itemBinding.root.setAlpha(item.isEnabled ? 1f : 0.4f);
			// The item is captured at bind time; a touch on a disabled item does nothing and
			// leaves the popup open.
			holder.itemBinding.root.setOnClickListener(v -> {
				if (item.isEnabled)
					onItemSelected(item);
			});
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}
}
