package icg.android.familySelector;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.family.FamilyLoader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Popup that offers the families of the shop to choose one, each followed by its sub-families
 * when they are shown. The choice, or the closing of the popup, goes to the
 * OnFamilySelectorListener. The families are read once, or each time the popup is shown when
 * setLoadAlways is set.
 */
@AndroidEntryPoint
public class FamilySelectorPopup extends Hilt_FamilySelectorPopup {

	@Inject
	FamilyLoader familyLoader;

	private OnFamilySelectorListener listener;
	private final Map<Family, Integer> levels = new HashMap<>();
	private boolean isLoaded = false;
	private boolean loadAlways = false;

	public FamilySelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Families"));
	}

	public void setOnFamilySelectorListener(OnFamilySelectorListener listener) {
		this.listener = listener;
	}

	/** The families are read again each time the popup is shown. */
	public void setLoadAlways(boolean loadAlways) {
		this.loadAlways = loadAlways;
	}

	/**
	 * Reads the families, with their sub-families when showSubFamilies is set. False when the
	 * shop has no family to choose.
	 */
	public boolean load(boolean showSubFamilies) {
		List<Family> families = familyLoader.getFamilies();
		setItems(buildItems(families, showSubFamilies, null));
		isLoaded = true;
		return !families.isEmpty();
	}

	/** Only the families (and sub-families) whose name holds the text. */
	public void loadWithFilter(String text) {
		setItems(buildItems(familyLoader.getFamilies(), true, text));
		isLoaded = true;
	}

	private List<Family> buildItems(List<Family> families, boolean showSubFamilies, String filter) {
		levels.clear();
		List<Family> items = new ArrayList<>();
		for (Family family : families) {
			if (family.parentFamilyId <= 0 || !containsFamily(families, family.parentFamilyId))
				addFamily(items, families, family, 0, showSubFamilies, filter);
		}
		return items;
	}

	private void addFamily(List<Family> items, List<Family> families, Family family, int level, boolean showSubFamilies, String filter) {
		if (matches(family, filter)) {
			items.add(family);
			levels.put(family, level);
		}
		if (!showSubFamilies)
			return;
		for (Family subFamily : families) {
			if (subFamily.parentFamilyId == family.familyId && subFamily != family)
				addFamily(items, families, subFamily, level + 1, true, filter);
		}
	}

	private boolean containsFamily(List<Family> families, int familyId) {
		for (Family family : families) {
			if (family.familyId == familyId)
				return true;
		}
		return false;
	}

	private boolean matches(Family family, String filter) {
		if (filter == null || filter.isEmpty())
			return true;
		return family.getName() != null && family.getName().toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT));
	}

	@Override
	public void show() {
		show(true);
	}

	/** Shows the popup, reading the families first when they weren't or must always be. */
	public void show(boolean showSubFamilies) {
		if (loadAlways || !isLoaded)
			load(showSubFamilies);
		super.show();
	}

	@Override
	protected String getItemCaption(Object item) {
		Family family = (Family) item;
		Integer level = levels.get(family);
		StringBuilder caption = new StringBuilder();
		for (int i = 0; level != null && i < level; i++)
			caption.append("    ");
		return caption.append(family.getName()).toString();
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onFamilySelected(false, (Family) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onFamilySelected(true, null);
	}
}
