/*
 * Loads the measuring units and then the format through SizesService, and receives the service's
 * callbacks as its listener. The units fill the options popup; the format fills the frame. The
 * name and the measure are edited in the keyboard screen and come back in onActivityResult, keyed
 * by field id, while the unit comes from the popup. Each change is written into the held format
 * and the frame is redrawn. The format must be loaded before any edit or save, since those methods
 * read it directly.
 */
package icg.android.format;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnFormatsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.databinding.FormatBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;

import java.math.BigDecimal;
import java.util.List;

/**
 * Edits a measuring format of the cloud (extras "formatId", -1 for a new one, and "familyId", its
 * measuring family): its name, measuring unit of the family, chosen in the options popup, measure,
 * and whether it is a sale and a purchase format. Save saves it and returns RESULT_OK with
 * "formatId"; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class FormatActivity extends Hilt_FormatActivity implements OnFormatsServiceListener, OnOptionsPopupListener {

	private FormatBinding layout;
	private SizesService service;
	private MeasuringFormat format;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = FormatBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Format"));
		layout.keyboard.hide();
		layout.optionsPopup.hide();
		layout.optionsPopup.setTitle(MsgCloud.getMessage("MeasuringUnit"));
		layout.optionsPopup.setOnOptionsPopupListener(this);
		layout.frame.setOnEditField(this::editField);

		service = new SizesService(configuration.getLocalConfiguration());
		service.setOnFormatsServiceListener(this);
		showProgressDialog();
		service.loadMeasuringUnits(configuration.getLocalConfiguration().customerId);
	}

	@Override
	public void onMeasuringUnitsLoaded(List<MeasuringUnit> measuringUnits) {
		// A familyId of 0 or less, which is also the default when the extra is missing, keeps
		// every unit. Otherwise only units of that family are offered.
		int familyId = getIntent().getIntExtra("familyId", 0);
		// Options are added on the UI thread, and the format load below starts without waiting for
		// them.
		runOnUiThread(() -> {
			for (MeasuringUnit unit : measuringUnits)
				if (familyId <= 0 || unit.measuringFamilyId == familyId)
					layout.optionsPopup.addOption(unit.measuringUnitId, unit.getName(), unit);
		});
		// Only a positive id loads a stored format. For -1 (the default) or 0, a new format in the
		// given family goes straight to onFormatLoaded, as if the service had returned it.
		int formatId = getIntent().getIntExtra("formatId", -1);
		if (formatId > 0)
			service.loadFormat(configuration.getLocalConfiguration().customerId, formatId);
		else {
			MeasuringFormat newFormat = new MeasuringFormat();
			newFormat.measuringFamilyId = familyId;
			onFormatLoaded(newFormat);
		}
	}

	@Override
	public void onFormatLoaded(MeasuringFormat format) {
		runOnUiThread(() -> {
			// This ends the progress dialog shown in onCreate, which covered both loads.
			hideProgressDialog();
			this.format = format;
			layout.frame.setFormat(format);
		});
	}

	private void editField(int field) {
		// The unit is picked in the popup, not typed. The other fields open the keyboard screen
		// with the field id as request code, which onActivityResult uses to tell which field
		// changed.
		if (field == FormatFrame.UNIT) {
			layout.optionsPopup.centerInScreen();
			layout.optionsPopup.show();
			return;
		}
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage(field == FormatFrame.NAME ? "Name" : "Measure"));
		intent.putExtra("isNumeric", field == FormatFrame.MEASURE);
		intent.putExtra("defaultValue", field == FormatFrame.NAME ? format.getName() : format.measure);
		startActivityForResult(intent, field);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled keyboard, or one that returns no value, leaves the format untouched.
		if (resultCode != RESULT_OK || data == null || data.getStringExtra("value") == null)
			return;
		String value = data.getStringExtra("value").trim();
		// The measure text is parsed as a BigDecimal; "1.50" becomes 1.50, which the frame shows
		// as 1.5 after stripping trailing zeros.
		if (requestCode == FormatFrame.NAME)
			format.name = value;
		else if (requestCode == FormatFrame.MEASURE)
			format.measure = new BigDecimal(value);
		else
			return;
		// getUses runs before setFormat, so the redraw does not reset the sale and purchase checks
		// to the format's older values.
		layout.frame.getUses(format);
		layout.frame.setFormat(format);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// The popup is hidden on any choice; cancel changes nothing else.
		sender.hide();
		if (optionId == OptionsPopup.CANCEL_OPTION)
			return;
		MeasuringUnit unit = (MeasuringUnit) optionData;
		format.measuringUnitId = unit.measuringUnitId;
		format.measuringUnitName = unit.getName();
		// The family is taken from the unit as well, so a format started without a family gets the
		// family of its unit.
		format.measuringFamilyId = unit.measuringFamilyId;
		layout.frame.getUses(format);
		layout.frame.setFormat(format);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		// A format needs a name. Without one, the message box shows a warning and nothing is sent.
		if (format.getName() == null || format.getName().isEmpty()) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NameIsRequired"));
			return;
		}
		// The checks are read again here, since they may have been toggled after the last redraw.
		layout.frame.getUses(format);
		showProgressDialog();
		service.saveFormat(format);
	}

	@Override
	public void onFormatSaved(int formatId) {
		// The saved id goes back to the caller in "formatId", which is how a new format's id,
		// known only after the save, reaches it.
		onRecordSaved(new Intent().putExtra("formatId", formatId));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
