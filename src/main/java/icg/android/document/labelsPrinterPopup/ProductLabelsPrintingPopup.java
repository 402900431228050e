/*
 * Builds a vertical panel whose children are created by init, either called directly or on the
 * first setProductLabelPrintingConfiguration. That second call fills the design radios from the
 * given list and sets every control from the stored configuration. Design radios get ids 1 to n,
 * matching their index in designs plus one. The mode radios use the two fixed constants. On
 * Accept, answer writes the checked design, mode, barcode and RFID choices back into that same
 * configuration object and passes it to the listener. On Cancel it passes the object unchanged.
 */
package icg.android.document.labelsPrinterPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses how product labels print: the label design, one label per unit or a single one, whether
 * barcodes are generated for the products without one and whether RFID tags are written. For
 * packaging labels only the design is chosen. Accept hands the choices to the listener.
 */
public class ProductLabelsPrintingPopup extends LinearLayout {

	/**
	 * Used both as radio ids in the mode group and as the values stored in
	 * configuration.printingMode, so no mapping between the two is needed.
	 */
	public static final int ONE_LABEL_PER_UNIT = 100;
	public static final int SINGLE_LABEL = 101;

	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 660 : 520);
	private final int padding = ScreenHelper.getScaled(15);

	private RadioGroup designsGroup;
	private RadioGroup modeGroup;
	private CheckBox autoBarcodesCheck, writeRFIDCheck;
	private final List<LabelDesign> designs = new ArrayList<>();
	/**
	 * The object answer fills in and hands back; after setProductLabelPrintingConfiguration it is
	 * never null.
	 */
	private ProductLabelPrintingConfiguration configuration;
	/**
	 * Set by init; showWriteRFID reads it so the RFID choice never appears on the packaging
	 * layout.
	 */
	private boolean isPackaging = false;
	private OnProductLabelsPrintingPopupListener listener;

	public ProductLabelsPrintingPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3A3B3C);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setClickable(true);
		// The popup starts empty and hidden; nothing can be chosen until init has built the
		// controls.
		setVisibility(INVISIBLE);
	}

	/** Builds the popup; packaging labels only choose their design. */
	public void init(boolean isPackaging) {
		this.isPackaging = isPackaging;
		// Clearing first lets init run again without duplicating controls. The new groups replace
		// the fields, so the design radios are empty again until
		// setProductLabelPrintingConfiguration refills them.
		removeAllViews();
		addView(createText(MsgCloud.getMessage("LabelDesigns"), 26));

		ScrollView scrollView = new ScrollView(getContext());
		designsGroup = new RadioGroup(getContext());
		scrollView.addView(designsGroup, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The design list has a fixed height and scrolls when there are more designs than fit.
		addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(240)));

		modeGroup = new RadioGroup(getContext());
		modeGroup.addView(createRadio(ONE_LABEL_PER_UNIT, MsgCloud.getMessage("OneLabelPerUnit")));
		modeGroup.addView(createRadio(SINGLE_LABEL, MsgCloud.getMessage("OneLabelPerProduct")));
		// This default holds only until setProductLabelPrintingConfiguration checks the stored
		// mode.
		modeGroup.check(ONE_LABEL_PER_UNIT);
		addView(modeGroup);

		autoBarcodesCheck = createCheck(MsgCloud.getMessage("GenerateBarcodes"));
		addView(autoBarcodesCheck);
		writeRFIDCheck = createCheck(MsgCloud.getMessage("WriteRFIDTag"));
		// The RFID check stays hidden until showWriteRFID(true) is called for a non-packaging
		// popup.
		writeRFIDCheck.setVisibility(GONE);
		addView(writeRFIDCheck);

		// On the packaging layout the mode and barcode controls are only hidden; their states are
		// still read and written back by answer.
		int visibility = isPackaging ? GONE : VISIBLE;
		modeGroup.setVisibility(visibility);
		autoBarcodesCheck.setVisibility(visibility);

		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setOrientation(HORIZONTAL);
		buttons.addView(createButton(MsgCloud.getMessage("Cancel"), 0xFFB54B4B, v -> answer(true)), new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1));
		View gap = new View(getContext());
		buttons.addView(gap, new LinearLayout.LayoutParams(padding, ScreenHelper.getScaled(60)));
		buttons.addView(createButton(MsgCloud.getMessage("Accept"), 0xFF70A965, v -> answer(false)), new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1));
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = padding;
		addView(buttons, buttonsParams);
	}

	private TextView createText(String text, int size) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(0xFFEFEFEF);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		return view;
	}

	private RadioButton createRadio(int id, String text) {
		RadioButton radio = new RadioButton(getContext());
		radio.setId(id);
		radio.setText(text);
		radio.setTextColor(Color.WHITE);
		radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		return radio;
	}

	private CheckBox createCheck(String text) {
		CheckBox check = new CheckBox(getContext());
		check.setText(text);
		check.setTextColor(Color.WHITE);
		check.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		return check;
	}

	private TextView createButton(String caption, int color, View.OnClickListener onClick) {
		TextView button = createText(caption, 22);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(color);
		button.setOnClickListener(onClick);
		return button;
	}

	public void setOnProductLabelsPrintingPopupListener(OnProductLabelsPrintingPopupListener listener) {
		this.listener = listener;
	}

	/** The popup's width, centred on the screen. */
	public void setLayout() {
		// As in the other popups, nothing happens unless the parent is a RelativeLayout, so call
		// this after the popup has been added to one.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = popupWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.setMargins(Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2), ScreenHelper.getScaled(80), 0, 0);
			setLayoutParams(params);
		}
	}

	/**
	 * The stored choices and the designs to choose from; mode is the document mode the labels are
	 * printed from.
	 */
	public void setProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration configuration, List<LabelDesign> labelDesigns, int mode) {
		// Only the first call builds the layout, using the packaging layout when mode is 12; later
		// calls keep that layout whatever mode they pass.
		if (designsGroup == null)
			init(mode == 12);
		// A null configuration is replaced by a new default one, so answer always has an object to
		// fill.
		this.configuration = configuration == null ? new ProductLabelPrintingConfiguration() : configuration;
		designs.clear();
		if (labelDesigns != null)
			designs.addAll(labelDesigns);
		designsGroup.clearCheck();
		designsGroup.removeAllViews();
		for (int i = 0; i < designs.size(); i++) {
			LabelDesign design = designs.get(i);
			// Ids start at 1 because -1 means nothing is checked. Example: three designs get ids
			// 1, 2 and 3, and answer maps a checked id 2 back to designs.get(1).
			designsGroup.addView(createRadio(i + 1, design.getDescription()));
			// If several designs match the stored id, each check replaces the one before it, so
			// the last match stays checked.
			if (design.labelDesignId == this.configuration.labelDesignId)
				designsGroup.check(i + 1);
		}
		// When no design matches the stored id, the first design is checked. With no designs at
		// all, nothing is checked.
		if (designsGroup.getCheckedRadioButtonId() == -1 && !designs.isEmpty())
			designsGroup.check(1);
		// Any stored mode other than SINGLE_LABEL shows as one label per unit, including 0 on a
		// new configuration.
		modeGroup.check(this.configuration.printingMode == SINGLE_LABEL ? SINGLE_LABEL : ONE_LABEL_PER_UNIT);
		autoBarcodesCheck.setChecked(this.configuration.autoGenerateBarcodes);
		writeRFIDCheck.setChecked(this.configuration.writeRFIDTag);
	}

	public boolean areThereLabelDesigns() {
		return !designs.isEmpty();
	}

	/** Offers to write RFID tags; only when the labelled lines carry serial numbers. */
	public void showWriteRFID(boolean show) {
		// The check exists only after init, so calling this earlier does nothing.
		if (writeRFIDCheck != null)
			writeRFIDCheck.setVisibility(show && !isPackaging ? VISIBLE : GONE);
	}

	private void answer(boolean canceled) {
		hide();
		// Canceling leaves the configuration exactly as it was stored.
		if (!canceled && configuration != null) {
			int checked = designsGroup.getCheckedRadioButtonId();
			// The range test skips the design fields when nothing is checked (-1), so the stored
			// design is kept.
			if (checked > 0 && checked <= designs.size()) {
				LabelDesign design = designs.get(checked - 1);
				configuration.labelDesignId = design.labelDesignId;
				configuration.designType = design.designType;
				configuration.setLabelTemplate(design.getDescription());
			}
			configuration.printingMode = modeGroup.getCheckedRadioButtonId() == SINGLE_LABEL ? SINGLE_LABEL : ONE_LABEL_PER_UNIT;
			configuration.autoGenerateBarcodes = autoBarcodesCheck.isChecked();
			// A hidden RFID check always gives false, even when the stored configuration had it
			// checked.
			configuration.writeRFIDTag = writeRFIDCheck.getVisibility() == VISIBLE && writeRFIDCheck.isChecked();
		}
		// The listener also sees canceled true when no configuration was ever set, even after
		// Accept.
		if (listener != null)
			listener.onProductLabelsPrintingPopupResult(configuration, canceled || configuration == null);
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}
}
