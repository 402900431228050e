package icg.android.controls.customViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of CustomViewerParts. The parts report their touches here; subclasses react in
 * onEditionSelected, onButtonClick and onCheckBoxChanged.
 */
public class CustomViewer extends ScrollView {

	protected final CustomViewerResources resources = new CustomViewerResources();
	protected final List<CustomViewerPart> parts = new ArrayList<>();
	private final LinearLayout layout;
	private CustomViewerPart selectedPart;
	private CustomViewerEdition selectedEdition;

	public CustomViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Adds the part at the end of the list with the given height in pixels. */
	public void addViewerPart(CustomViewerPart part, int height) {
		part.setViewer(this);
		part.setResources(resources);
		parts.add(part);
		layout.addView(part, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

	public void removeViewerPart(CustomViewerPart part) {
		parts.remove(part);
		layout.removeView(part);
		if (selectedPart == part) {
			selectedPart = null;
			selectedEdition = null;
		}
	}

	public List<CustomViewerPart> getParts() {
		return parts;
	}

	public void clear() {
		parts.clear();
		layout.removeAllViews();
		selectedPart = null;
		selectedEdition = null;
	}

	public void setSize(int width, int height) {
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	public CustomViewerEdition getSelectedEdition() {
		return selectedEdition;
	}

	/** Selects the edition in its part and clears the selection of the other parts. */
	public void selectEdition(CustomViewerPart part, CustomViewerEdition edition) {
		for (CustomViewerPart other : parts) {
			if (other != part)
				other.unSelectEditions();
		}
		part.selectEdition(edition);
		selectedPart = part;
		selectedEdition = edition;
		onEditionSelected(part, edition.getId(), true);
	}

	public void unSelectAll() {
		for (CustomViewerPart part : parts)
			part.unSelectEditions();
		if (selectedPart != null && selectedEdition != null)
			onEditionSelected(selectedPart, selectedEdition.getId(), false);
		selectedPart = null;
		selectedEdition = null;
	}

	/** An edition of the part was selected (or deselected); type is the edition's id. */
	protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
		refreshPart(part);
	}

	protected void onButtonClick(CustomViewerPart part, int buttonId) {
		refreshPart(part);
	}

	protected void onCheckBoxChanged(CustomViewerPart part, int checkBoxId, boolean isChecked) {
		refreshPart(part);
	}

	protected void rowSelectionChanged(CustomViewerPart part, boolean isSelected) {
		refreshPart(part);
	}

	private void refreshPart(View part) {
		part.invalidate();
	}
}
