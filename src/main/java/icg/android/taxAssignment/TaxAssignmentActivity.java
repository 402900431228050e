package icg.android.taxAssignment;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.database.services.taxes.DaoTax;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.databinding.TaxAssignmentBinding;
import icg.android.taxAssignment.taxSelector.TaxSelector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;

import java.util.List;

/**
 * The taxes of one type (extra "taxes", a TaxPacket: 1 sale, 2 purchase, 3 take away), in their
 * order: a touched tax is replaced by, or removed for, one chosen among the terminal's taxes, and
 * the last box adds one. Accept returns RESULT_OK with the packet in "taxes", its type kept;
 * Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TaxAssignmentActivity extends Hilt_TaxAssignmentActivity implements OnRelativeLayoutFormListener, OnOptionsPopupListener {

	private TaxAssignmentBinding layout;
	private TaxPacket taxPacket;
	private int touchedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = TaxAssignmentBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Taxes"));
		layout.keyboard.hide();
		layout.keyboardPopup.hide();
		layout.taxSelector.hide();
		layout.taxSelector.centerInScreen();
		layout.taxSelector.setOnOptionsPopupListener(this);
		layout.frame.setOnRelativeLayoutFormListener(this);

		Bundle extras = getIntent().getExtras();
		taxPacket = extras == null ? null : (TaxPacket) extras.getSerializable("taxes");
		if (taxPacket == null)
			taxPacket = new TaxPacket();
		layout.frame.setTaxes(taxPacket.getTaxes());
	}

	/** The box of a tax, or the last one to add a tax: the terminal's taxes are offered. */
	@Override
	public void onComboClick(int comboId, int option) {
		touchedIndex = comboId - 1;
		try {
			layout.taxSelector.setTaxes(new DaoTax().getTaxes(), touchedIndex < taxPacket.getTaxes().size());
			layout.taxSelector.show();
		} catch (Exception e) {
			showWarning(e.getMessage());
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		layout.taxSelector.hide();
		List<Tax> taxes = taxPacket.getTaxes();
		if (optionId == TaxSelector.REMOVE)
			taxes.remove(touchedIndex);
		else if (touchedIndex < taxes.size())
			taxes.set(touchedIndex, (Tax) optionData);
		else
			taxes.add((Tax) optionData);
		for (int i = 0; i < taxes.size(); i++)
			taxes.get(i).position = i + 1;
		layout.frame.setTaxes(taxes);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("taxes", taxPacket);
		setResult(RESULT_OK, new Intent().putExtras(bundle));
		finish();
	}
}
