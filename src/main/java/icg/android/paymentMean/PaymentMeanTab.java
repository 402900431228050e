package icg.android.paymentMean;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import icg.android.controls.Combo;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.tabPager.OnTabFragmentListener;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * A tab of the payment mean file: it shows the values of the payment mean it is given (again
 * each time its page is built) and reports every edit of its controls to the screen.
 */
abstract class PaymentMeanTab extends Fragment {

	protected OnTabFragmentListener listener;
	protected PaymentMean paymentMean;

	public void setListener(OnTabFragmentListener listener) {
		this.listener = listener;
	}

	public void setDataContext(PaymentMean paymentMean) {
		this.paymentMean = paymentMean;
		if (getView() != null && paymentMean != null)
			showData();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (paymentMean != null)
			showData();
	}

	/** Shows the payment mean in the controls of the page. */
	protected abstract void showData();

	protected void bindCheckBox(FormCheckBox checkBox, String caption) {
		checkBox.setCaption(caption);
		checkBox.setSize(ScreenHelper.getScaled(600), ScreenHelper.getScaled(50));
		checkBox.setOnCheckChangedListener((sender, isChecked) -> {
			if (listener != null)
				listener.onCheckBoxChanged(checkBox);
		});
	}

	protected void bindComboBox(FormComboBox comboBox) {
		comboBox.setScaledWidth(350);
		comboBox.setOnComboClickListener(new OnComboClickListener() {
			@Override
			public void onComboClick(Object sender, int option) {
				if (listener != null)
					listener.onComboBoxClicked(comboBox);
			}
		});
	}

	protected void bindCombo(Combo combo, String... options) {
		combo.setOptions(options);
		combo.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(45));
		combo.setOnItemSelectedListener((sender, position, value) -> {
			if (listener != null)
				listener.onComboItemSelected(combo, position, String.valueOf(value));
		});
	}

	protected static void setVisible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
