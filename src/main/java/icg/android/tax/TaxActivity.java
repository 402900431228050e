/*
 * Keeps one Tax in the field tax and lets the frame in the layout change it. The frame calls the
 * public edit and set methods, which change the tax through a text dialog or directly, and the
 * show methods, which open popups answered in onOptionSelected; each accepted change then goes
 * through changed(), which flags the tax modified and hands it back to the frame to redraw.
 * Reading, saving and deleting run on a plain worker thread behind a progress dialog, and their
 * outcome is applied through runOnUiThread. Confirmations use the message box with the MSG_ ids
 * and are answered in onMessageBoxResult.
 */
package icg.android.tax;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import javax.inject.Inject;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.tax.TaxEditor;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.databinding.TaxBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

/**
 * Edits one tax. Extras: "taxId" (0 or absent creates a new tax). Accept saves it (with the fields
 * of the fiscal modules) and returns RESULT_OK with "taxId"; Delete removes it (RESULT_OK with
 * "deleted" true); Cancel, or Back, asks first when there are changes and returns RESULT_CANCELED.
 */
public class TaxActivity extends Hilt_TaxActivity implements OnMenuSelectedListener, OnMessageBoxEventListener, OnOptionsPopupListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * Query ids passed to showQuery and told apart in onMessageBoxResult; any other id, such as
	 * that of a plain error box, leads to nothing there.
	 */
	private static final int MSG_DELETE = 1;
	private static final int MSG_DISCARD = 2;

	/**
	 * Option ids of the tax type popup; onOptionSelected stores the chosen id in tax.taxTypeId as
	 * it is.
	 */
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_EXEMPT = 2;
	private static final int TYPE_EXCLUDED = 3;

	/**
	 * Both fields are assigned directly by TaxActivity_MembersInjector from the same package, so
	 * they cannot be private.
	 */
	@Inject
	TaxEditor editor;
	@Inject
	DynamicProvider dynamicProvider;

	private TaxBinding binding;
	/**
	 * Null until loadTax finishes on the UI thread, and still null if that load throws;
	 * setTaxModified, save, cancel and the Delete option check for it.
	 */
	private Tax tax;
	/**
	 * True when no tax was read: taxId was 0 or absent, or the editor returned null for it.
	 */
	private boolean isNewTax;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = TaxBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.messageBox.setOnMessageBoxEventListener(this);
		binding.messageBox.hide();
		binding.keyboardPopup.setVisibility(android.view.View.GONE);
		binding.keyboard.setVisibility(android.view.View.GONE);
		binding.mainMenu.setOnMenuSelectedListener(this);
		binding.taxSelector.setOnOptionsPopupListener(this);
		binding.taxSelector.hide();
		binding.taxTypeSelector.setOnOptionsPopupListener(this);
		binding.taxTypeSelector.hide();

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(binding.mainMenu);
		layoutHelper.setFrame(binding.frame);

		binding.frame.setActivity(this);
		binding.frame.setDynamicProvider(dynamicProvider);
		// the layout first: it makes every field again, and the configuration then hides those of other countries
		binding.frame.updateLayout();
		// configuration is the inherited field filled by the members injector;
		// showLinkedTaxSelector also takes its taxes from it.
		binding.frame.setConfiguration(configuration);

		int taxId = getIntent().getIntExtra("taxId", 0);
		loadTax(taxId);
	}

	private void loadTax(int taxId) {
		showProgressDialog();
		new Thread(() -> {
			try {
				// Only positive ids are read; the read runs off the UI thread, and every view
				// change waits for runOnUiThread.
				Tax loaded = taxId > 0 ? editor.loadTax(taxId) : null;
				runOnUiThread(() -> {
					hideProgressDialog();
					isNewTax = loaded == null;
					// An id with no stored tax falls back to a new tax, e.g. taxId 7 with loadTax
					// returning null opens an empty editor without Delete.
					tax = loaded != null ? loaded : editor.newTax();
					setShowDelete(!isNewTax);
					binding.frame.setTax(tax);
				});
			} catch (Exception e) {
				// On failure only the error is shown; tax keeps its earlier value and the screen
				// stays open.
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	// ---------------------------------------------------------------- called by TaxFrame

	public void setShowDelete(boolean showDelete) {
		binding.mainMenu.setShowDelete(showDelete);
	}

	/**
	 * Lets the frame show its own warnings in this screen's message box, so their answers also
	 * reach onMessageBoxResult.
	 */
	public MessageBox getMessageBox() {
		return binding.messageBox;
	}

	/**
	 * Flags the tax without redrawing the frame, unlike changed(); with no tax it does nothing.
	 * The flag decides whether cancel() asks before leaving.
	 */
	public void setTaxModified() {
		if (tax != null)
			tax.setModified(true);
	}

	/**
	 * Each text editor passes the trimmed answer to the tax and then calls changed(); Cancel in
	 * the dialog leaves the tax untouched.
	 */
	public void editName() {
		askText(MsgCloud.getMessage("Name"), tax.getName(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, value -> {
			tax.setName(value);
			changed();
		});
	}

	public void editInitial() {
		askText(MsgCloud.getMessage("Initial"), tax.getInitial(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, value -> {
			tax.setInitial(value);
			changed();
		});
	}

	public void editFiscalId() {
		askText(MsgCloud.getMessage("FiscalId"), tax.getFiscalId(), InputType.TYPE_CLASS_TEXT, value -> {
			tax.setFiscalId(value);
			changed();
		});
	}

	public void editExemptReason() {
		askText(MsgCloud.getMessage("ExemptReason"), tax.getExemptReason(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, value -> {
			tax.setExemptReason(value);
			changed();
		});
	}

	public void editExemptReasonLaw() {
		// The title is the TaxFrame constant itself, not a text looked up with MsgCloud.
		askText(TaxFrame.TAX_EXEMPT_REASON_LAW_PT, tax.getExemptReasonLaw(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, value -> {
			tax.setExemptReasonLaw(value);
			changed();
		});
	}

	public void editPercentage() {
		// The range 0 to 100 is inclusive: 21 is stored, while 120 or -1 shows a warning and keeps
		// the old value. An empty answer arrives as 0 and is stored.
		askNumber(MsgCloud.getMessage("Percentage"), tax.percentage, value -> {
			if (value < 0 || value > 100) {
				binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPercentage"));
				return;
			}
			tax.percentage = value;
			changed();
		});
	}

	public void editAmount() {
		// Unlike the percentage, any parsed amount is stored, negative ones included.
		askNumber(MsgCloud.getMessage("Amount"), tax.fixAmount, value -> {
			tax.fixAmount = value;
			changed();
		});
	}

	public void setIsTaxByAmount(boolean isTaxByAmount) {
		tax.isTaxByAmount = isTaxByAmount;
		// A tax by amount gets linkedTaxId 0, the id of the None option; showLinkedTaxSelector
		// also leaves taxes by amount out of the choices.
		if (isTaxByAmount)
			tax.linkedTaxId = 0;
		changed();
	}

	public void setIsoCode(String isoCode) {
		tax.setIsoCode(isoCode);
		changed();
	}

	public void showLinkedTaxSelector() {
		OptionsPopup popup = binding.taxSelector;
		popup.clearOptions();
		popup.setTitle(MsgCloud.getMessage("LinkedTax"));
		popup.addOption(0, MsgCloud.getMessage("None"), null);
		List<Tax> taxes = new ArrayList<>(configuration.getTaxMap().values());
		// The tax being edited and every tax by amount are left out; each option id is a taxId,
		// which onOptionSelected stores as linkedTaxId.
		for (Tax other : taxes)
			if (other.taxId != tax.taxId && !other.isTaxByAmount)
				popup.addOption(other.taxId, other.getName(), other);
		popup.centerInScreen();
		popup.show();
	}

	public void showTaxTypeSelector() {
		OptionsPopup popup = binding.taxTypeSelector;
		popup.clearOptions();
		popup.setTitle(MsgCloud.getMessage("TaxType"));
		popup.addOption(TYPE_NORMAL, MsgCloud.getMessage("Normal"), null);
		popup.addOption(TYPE_EXEMPT, MsgCloud.getMessage("Exempt"), null);
		popup.addOption(TYPE_EXCLUDED, MsgCloud.getMessage("Excluded"), null);
		popup.centerInScreen();
		popup.show();
	}

	/**
	 * Shared ending of every accepted edit: flags the tax so cancel() will ask, and passes it
	 * again to the frame so the shown values follow the change.
	 */
	private void changed() {
		tax.setModified(true);
		binding.frame.setTax(tax);
	}

	// ---------------------------------------------------------------- input dialogs

	private void askText(String title, String value, int inputType, Consumer<String> onValue) {
		// Prefills with value (null shows empty), all selected on focus; Accept hands the trimmed
		// text to onValue, Cancel calls nothing.
		EditText edit = new EditText(this);
		edit.setInputType(inputType);
		edit.setText(value == null ? "" : value);
		edit.setSelectAllOnFocus(true);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(edit)
				.setPositiveButton(MsgCloud.getMessage("Accept"), (d, w) -> onValue.accept(edit.getText().toString().trim()))
				.setNegativeButton(MsgCloud.getMessage("Cancel"), null)
				.show();
	}

	private void askNumber(String title, double value, java.util.function.DoubleConsumer onValue) {
		EditText edit = new EditText(this);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// 0 shows an empty field; other values lose trailing zeros and never use exponent form,
		// e.g. 21.0 shows 21 and 10.50 shows 10.5.
		edit.setText(value == 0 ? "" : java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
		edit.setSelectAllOnFocus(true);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(edit)
				.setPositiveButton(MsgCloud.getMessage("Accept"), (d, w) -> {
					// A comma is taken as the decimal point, so 10,5 parses as 10.5; an empty
					// field gives 0, and text that does not parse shows a warning without calling
					// onValue.
					String text = edit.getText().toString().trim().replace(',', '.');
					try {
						onValue.accept(text.isEmpty() ? 0 : Double.parseDouble(text));
					} catch (NumberFormatException e) {
						binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
					}
				})
				.setNegativeButton(MsgCloud.getMessage("Cancel"), null)
				.show();
	}

	// ---------------------------------------------------------------- save / delete / leave

	private void save() {
		// Checks run before any work: no tax returns silently, while a blank name or fiscal module
		// fields the frame reports incomplete stop the save with a warning.
		if (tax == null)
			return;
		if (tax.getName() == null || tax.getName().trim().isEmpty()) {
			binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NameIsRequired"));
			return;
		}
		if (!binding.frame.canSaveDynamicFields()) {
			binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncompleteData"));
			return;
		}
		showProgressDialog();
		new Thread(() -> {
			try {
				// The tax is saved before the dynamic fields, the audit and the reply; an
				// exception in any of them shows its message and keeps the screen open. taxId is
				// read only after saveTax returns.
				editor.saveTax(tax);
				binding.frame.saveDynamicFields(new ArrayList<>(), new ArrayList<>());
				globalAuditManager.audit("TAX - SAVED", tax.getName() + " " + tax.getPercentageAsString());
				runOnUiThread(() -> {
					hideProgressDialog();
					Intent result = new Intent();
					result.putExtra("taxId", tax.taxId);
					setResult(RESULT_OK, result);
					finish();
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	/**
	 * Removes the tax off the UI thread and audits it by name; the caller tells a deletion from a
	 * save by the extra deleted.
	 */
	private void delete() {
		showProgressDialog();
		new Thread(() -> {
			try {
				editor.deleteTax(tax);
				globalAuditManager.audit("TAX - DELETED", tax.getName());
				runOnUiThread(() -> {
					hideProgressDialog();
					Intent result = new Intent();
					result.putExtra("taxId", tax.taxId);
					result.putExtra("deleted", true);
					setResult(RESULT_OK, result);
					finish();
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	private void cancel() {
		// Unsaved changes need confirmation: the query uses MSG_DISCARD, and onMessageBoxResult
		// ends the screen the same way as below once it is accepted.
		if (tax != null && tax.isModified()) {
			binding.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DiscardChanges") + "?", MSG_DISCARD, MsgCloud.getMessage("Accept"));
			return;
		}
		binding.frame.discardDynamicFields();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Back behaves like Cancel, so changes are not dropped without the query.
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				save();
				break;
			case MainMenu.CANCEL:
			case MainMenu.CLOSE:
				cancel();
				break;
			// Delete only asks here; delete() runs from onMessageBoxResult when the query is
			// accepted.
			case MainMenu.DELETE:
				if (tax != null)
					binding.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("Delete") + " " + tax.getName() + "?", MSG_DELETE, MsgCloud.getMessage("Delete"));
				break;
		}
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		if (cancelled)
			return;
		if (messageId == MSG_DELETE)
			delete();
		else if (messageId == MSG_DISCARD) {
			binding.frame.discardDynamicFields();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// The popup that answered decides the field; optionId is stored as it is, 0 for None in
		// the linked tax popup or 1 to 3 in the tax type popup.
		sender.hide();
		if (sender == binding.taxSelector) {
			tax.linkedTaxId = optionId;
			changed();
		} else if (sender == binding.taxTypeSelector) {
			tax.taxTypeId = optionId;
			changed();
		}
	}

	/** A date chosen for a date field of a fiscal module. */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// The frame remembers which field opened the picker, and ids below 1500000 are ignored.
		// DatePicker's month counts from 0, as does GregorianCalendar's, so it is passed
		// unchanged.
		int attributeId = binding.frame.getAttributeIdClicked();
		if (attributeId >= 1500000)
			binding.frame.changeDynamicField(attributeId, new GregorianCalendar(year, month, dayOfMonth).getTime());
	}

	/** A time chosen for a time field of a fiscal module (only hour and minute count). */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		int attributeId = binding.frame.getAttributeIdClicked();
		// The date part is the constant given here and seconds are 0, so picking 14:30 stores
		// 14:30:00 on that fixed day.
		if (attributeId >= 1500000)
			binding.frame.changeDynamicField(attributeId, new GregorianCalendar(1901, 1, 1, hourOfDay, minute, 0).getTime());
	}
}
