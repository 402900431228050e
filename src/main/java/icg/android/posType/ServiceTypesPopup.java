/*
 * Lists the shop's service types with checks in a popup built as plain views in code.
 * setItemsSource must come first: setServiceTypes then reloads the types from the DAO and their
 * price lists from the terminal type configuration, checks the given ones and rebuilds every row.
 * Clicks on a row change its ServiceTypeItem in place, and price list, delete and edit clicks go
 * to the listener. Accept hides the popup and reports the checked types as a ten-digit mask, their
 * count and their records.
 */
package icg.android.posType;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.ServiceTypePriceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The service types of the shop, each with a check. With editing on (the default), each one also
 * shows its price list, which can be changed or removed, and an edit button. Accept reports the
 * checked types; the close button hides the popup without reporting.
 */
public class ServiceTypesPopup extends RelativeLayout {

	/** A service type as the popup shows it. */
	public static class ServiceTypeItem {
		public int id;
		public String name;
		public int priceListId;
		public String priceListName;
		public boolean isSelected;
		/** The record reported for the type, keeping the details it came with. */
		SystemParameterRecord record;
	}

	private static final int BACKGROUND_COLOR = 0xFF3A3B3C;
	private static final int SEPARATOR_COLOR = 0xFF55575A;
	private static final int ACCEPT_COLOR = 0xFF70A965;
	/**
	 * Only service types 1 to 10 have a digit in the reported mask; others are counted and listed
	 * but have no place in it.
	 */
	private static final int MASK_DIGITS = 10;

	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 640 : 560);
	private final int rowHeight = ScreenHelper.getScaled(58);
	private final int titleHeight = ScreenHelper.getScaled(60);
	private final int padding = ScreenHelper.getScaled(15);

	private final List<ServiceTypeItem> items = new ArrayList<>();
	private final LinearLayout rowsLayout;
	private final ScrollView scrollView;
	/**
	 * Set by setItemsSource; while daoServiceType is null, loadItems finds no types and the popup
	 * is empty.
	 */
	private OnServiceTypesPopupListener listener;
	private IConfiguration configuration;
	private DaoServiceType daoServiceType;
	private boolean isEditEnabled = true;

	public ServiceTypesPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		GradientDrawable background = new GradientDrawable();
		background.setColor(BACKGROUND_COLOR);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setClickable(true);

		TextView title = new TextView(context);
		title.setId(View.generateViewId());
		title.setText(MsgCloud.getMessage("ServiceTypes"));
		title.setTextColor(0xFFEFEFEF);
		title.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		title.setGravity(Gravity.CENTER_VERTICAL);
		// The right padding leaves room for the close button, a titleHeight square at the top
		// right.
		title.setPadding(padding, 0, titleHeight, 0);
		addView(title, new LayoutParams(popupWidth, titleHeight));

		ImageView close = new ImageView(context);
		close.setImageResource(R.drawable.ico_close);
		close.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		close.setPadding(padding, padding, padding, padding);
		close.setContentDescription(MsgCloud.getMessage("Cancel"));
		// Closing only hides: nothing is reported, and the checks stay on the items until the next
		// setServiceTypes.
		close.setOnClickListener(v -> hide());
		LayoutParams closeParams = new LayoutParams(titleHeight, titleHeight);
		closeParams.addRule(ALIGN_PARENT_TOP);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(close, closeParams);

		scrollView = new ScrollView(context);
		scrollView.setId(View.generateViewId());
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Starts one row high; buildRows sets the real height.
		LayoutParams scrollParams = new LayoutParams(popupWidth, rowHeight);
		scrollParams.addRule(BELOW, title.getId());
		addView(scrollView, scrollParams);

		TextView accept = new TextView(context);
		accept.setText(MsgCloud.getMessage("Accept"));
		accept.setTextColor(Color.WHITE);
		accept.setTypeface(CustomTypeFace.getSegoeTypeface());
		accept.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		accept.setGravity(Gravity.CENTER);
		accept.setBackgroundColor(ACCEPT_COLOR);
		accept.setOnClickListener(v -> accept());
		LayoutParams acceptParams = new LayoutParams(popupWidth - padding * 2, ScreenHelper.getScaled(60));
		acceptParams.addRule(BELOW, scrollView.getId());
		acceptParams.setMargins(padding, padding, padding, padding);
		addView(accept, acceptParams);
		// Hidden until show.
		setVisibility(View.INVISIBLE);
	}

	/** The service types come from the database; their price lists from the terminal type. */
	public void setItemsSource(IConfiguration configuration, ServiceTypeManager serviceTypeManager, DaoServiceType daoServiceType) {
		this.configuration = configuration;
		this.daoServiceType = daoServiceType;
	}

	public void setListener(OnServiceTypesPopupListener listener) {
		this.listener = listener;
	}

	public void setIsEditEnabled(boolean isEditEnabled) {
		this.isEditEnabled = isEditEnabled;
		// Rebuilds from the current items without reloading them, so checks made so far stay.
		buildRows();
	}

	/** Checks the types of the records (intValue is the service type id), keeping their details. */
	public void setServiceTypes(List<SystemParameterRecord> selectedServiceTypes) {
		// Reloading drops earlier checks, so only the given types end up checked; records for
		// types not in the database are ignored.
		loadItems();
		if (selectedServiceTypes != null) {
			for (SystemParameterRecord record : selectedServiceTypes) {
				ServiceTypeItem item = getItem(record.intValue);
				if (item != null) {
					item.isSelected = true;
					// The record is kept so accept reports it instead of a new one.
					item.record = record;
				}
			}
		}
		buildRows();
	}

	/**
	 * Checks the types marked with '1' in the mask: its first character is service type 1, the
	 * second service type 2 and so on.
	 */
	public void setServiceTypes(String selectionMask) {
		loadItems();
		if (selectionMask != null) {
			for (int i = 0; i < selectionMask.length(); i++) {
				// Position i is service type i + 1: "0101" checks types 2 and 4. Characters for
				// unknown types are ignored, and a null mask checks none.
				ServiceTypeItem item = getItem(i + 1);
				if (item != null && selectionMask.charAt(i) == '1')
					item.isSelected = true;
			}
		}
		buildRows();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Brought above the parent's other views, then centred for the current number of rows.
		bringToFront();
		centerInScreen();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/** Keeps the popup in the middle of the screen for its current rows. */
	public void centerInScreen() {
		// Height = title + list + the accept button (60) + its top and bottom margins.
		int height = titleHeight + getListHeight() + ScreenHelper.getScaled(60) + padding * 2;
		// Clamped at 0, so a popup wider or taller than the screen starts at the top left.
		int left = Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2);
		int top = Math.max(0, (ScreenHelper.screenHeight - height) / 2);
		ViewGroup.LayoutParams params = getLayoutParams();
		// Margin params already set are reused; otherwise wrap-content RelativeLayout params are
		// created.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, 0, 0);
			setLayoutParams(params);
		} else {
			LayoutParams newParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newParams.setMargins(left, top, 0, 0);
			setLayoutParams(newParams);
		}
	}

	private ServiceTypeItem getItem(int serviceTypeId) {
		for (ServiceTypeItem item : items) {
			if (item.id == serviceTypeId)
				return item;
		}
		return null;
	}

	private void loadItems() {
		items.clear();
		List<ServiceType> serviceTypes = new ArrayList<>();
		// A failing read is treated as no service types.
		try {
			if (daoServiceType != null)
				serviceTypes = daoServiceType.getServiceTypes();
		} catch (Exception e) {
			serviceTypes = new ArrayList<>();
		}
		PosTypeConfiguration posTypeConfiguration = configuration == null ? null : configuration.getPosTypeConfiguration();
		for (ServiceType serviceType : serviceTypes) {
			ServiceTypeItem item = new ServiceTypeItem();
			item.id = serviceType.serviceTypeId;
			item.name = serviceType.getName();
			item.priceListName = "";
			if (posTypeConfiguration != null) {
				// When several entries name the same type the last one wins; with none,
				// priceListId stays 0 and the name empty.
				for (ServiceTypePriceList priceList : posTypeConfiguration.priceListByServiceType) {
					if (priceList.serviceType == item.id) {
						item.priceListId = priceList.priceListId;
						item.priceListName = priceList.priceListName == null ? "" : priceList.priceListName;
					}
				}
			}
			items.add(item);
		}
	}

	private int getListHeight() {
		// At most 70% of the screen less the title, and at least one row even with no items: 4
		// types at 58 give 232 scaled units when under the cap.
		int maxHeight = (int) (ScreenHelper.screenHeight * 0.7) - titleHeight;
		return Math.max(rowHeight, Math.min(items.size() * rowHeight, maxHeight));
	}

	private void buildRows() {
		// Rows are created anew each time, so every row shows the items' current checks and price
		// lists.
		rowsLayout.removeAllViews();
		for (ServiceTypeItem item : items)
			rowsLayout.addView(createRow(item), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		ViewGroup.LayoutParams params = scrollView.getLayoutParams();
		params.height = getListHeight();
		scrollView.setLayoutParams(params);
		// A hidden popup is centred by show instead.
		if (getVisibility() == View.VISIBLE)
			centerInScreen();
	}

	private View createRow(ServiceTypeItem item) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		GradientDrawable rowBackground = new GradientDrawable();
		rowBackground.setColor(BACKGROUND_COLOR);
		rowBackground.setStroke(1, SEPARATOR_COLOR);
		row.setBackground(rowBackground);

		TextView name = newText(item.name, Color.WHITE, 22);
		name.setCompoundDrawablesWithIntrinsicBounds(item.isSelected ? R.drawable.check_selected : R.drawable.checkbox, 0, 0, 0);
		name.setCompoundDrawablePadding(padding);
		name.setPadding(padding, 0, padding, 0);
		// Toggles the item in place and swaps only the icon; the row is not rebuilt.
		name.setOnClickListener(v -> {
			item.isSelected = !item.isSelected;
			name.setCompoundDrawablesWithIntrinsicBounds(item.isSelected ? R.drawable.check_selected : R.drawable.checkbox, 0, 0, 0);
		});
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		if (isEditEnabled) {
			// An empty price list shows the grey PriceList message as a placeholder.
			TextView priceList = newText(item.priceListName.isEmpty() ? MsgCloud.getMessage("PriceList") : item.priceListName,
					item.priceListName.isEmpty() ? 0xFF999999 : 0xFFDDDDDD, 18);
			priceList.setOnClickListener(v -> {
				if (listener != null)
					listener.onServiceTypePriceListComboSelected(item.id);
			});
			row.addView(priceList, new LinearLayout.LayoutParams(ScreenHelper.getScaled(170), ViewGroup.LayoutParams.MATCH_PARENT));

			ImageView delete = new ImageView(getContext());
			delete.setImageResource(R.drawable.ico_small_delete);
			delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			delete.setContentDescription(MsgCloud.getMessage("Delete"));
			// Shown only when a price list is set.
			delete.setVisibility(item.priceListId > 0 ? View.VISIBLE : View.INVISIBLE);
			delete.setOnClickListener(v -> {
				// Clears the price list on the item and in the row, then tells the listener which
				// type lost its list.
				item.priceListId = 0;
				item.priceListName = "";
				priceList.setText(MsgCloud.getMessage("PriceList"));
				priceList.setTextColor(0xFF999999);
				delete.setVisibility(View.INVISIBLE);
				if (listener != null)
					listener.onServiceTypePriceListDeleted(item.id);
			});
			row.addView(delete, new LinearLayout.LayoutParams(ScreenHelper.getScaled(40), ViewGroup.LayoutParams.MATCH_PARENT));

			TextView edit = newText(MsgCloud.getMessage("Edit"), ACCEPT_COLOR, 18);
			edit.setGravity(Gravity.CENTER);
			edit.setOnClickListener(v -> {
				if (listener != null)
					listener.onServiceTypeEditSelected(item);
			});
			row.addView(edit, new LinearLayout.LayoutParams(ScreenHelper.getScaled(80), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return row;
	}

	private TextView newText(String text, int color, int size) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}

	private void accept() {
		hide();
		// Ten '0' characters, one for each service type from 1 to 10.
		char[] mask = new char[MASK_DIGITS];
		Arrays.fill(mask, '0');
		int count = 0;
		List<SystemParameterRecord> selected = new ArrayList<>();
		for (ServiceTypeItem item : items) {
			if (!item.isSelected)
				continue;
			count++;
			if (item.id >= 1 && item.id <= MASK_DIGITS)
				mask[item.id - 1] = '1';
			// A type checked without a record of its own gets a new one built from its id.
			selected.add(item.record != null ? item.record : new SystemParameterRecord(0, item.id));
		}
		if (listener != null)
			listener.onServiceTypesSelected(Integer.parseInt(new String(mask)), count, selected);
	}
}
