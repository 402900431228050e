package icg.android.labeldesign;

import icg.tpv.entities.label.LabelDesign;

import java.util.List;

public interface OnLabelDesignListener {
	/** Every label design the user may use, once all pages are loaded. */
	void onLabelDesignsLoaded(List<LabelDesign> labelDesigns);

	void onLabelDesignLoaded(LabelDesign labelDesign);
}
