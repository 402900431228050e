package icg.android.paymentMean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.external.dynamic.DynamicFields;

import java.util.List;

/**
 * Tab of the payment mean file with the dynamic fields of one module (fiscal data the country
 * asks for). The screen gives it the fields, their module and itself; a touched field opens its
 * edition on the screen, and the screen saves or discards the fields' changes with the payment
 * mean.
 */
public class PaymentMeanDynamicTab extends PaymentMeanTab implements OnEditTextChangedListener {

	public int dynamicModuleId;
	public DynamicFields fields;
	public PaymentMeanActivity activity;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(inflater.getContext());
		if (fields != null) {
			if (fields.getParent() instanceof ViewGroup)
				((ViewGroup) fields.getParent()).removeView(fields);
			fields.setOnDynamicFieldEditListener(activity);
			fields.setOnRelativeLayoutFormListener(activity);
			fields.setOnEditTextChangedListener(this);
			scroll.addView(fields, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return scroll;
	}

	@Override
	protected void showData() {
		if (fields != null)
			fields.setDynamicFields(paymentMean.paymentMeanId);
	}

	/** A field of the module was touched: its edition opens on the screen. */
	@Override
	public void onComboClick(Object sender, int attributeId, boolean clearButton) {
		if (activity != null && attributeId >= 1500000)
			activity.showDynamicField(attributeId, fields);
	}

	/** False (and the screen is told) when a required field of the module is empty. */
	public boolean canSaveDynamicFields() {
		return fields == null || fields.canSaveEntity();
	}

	public boolean saveDynamicFields(List<Object> oldPks, List<Object> newPks) {
		return fields == null || fields.saveDynamicFields(oldPks, newPks);
	}

	public void discardDynamicFields() {
		if (fields != null)
			fields.discardDynamicFields();
	}
}
