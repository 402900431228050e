/*
 * Builds a form panel in code: a translucent white RelativeLayout holding one padded vertical
 * LinearLayout with title, company, e-mail, password and info views in that order. Callers fill it
 * with setCompany and setSeller, pick the page with init, and register the slide with setSlide,
 * which also stores it in the static SlideController.slideRegister. Only setEmail changes the
 * e-mail text and isMailPlaceholder, and it sets both together, so getEmail never returns the
 * hint. Taps reach askValue, which starts the keyboard activity only from an Activity context.
 */
package icg.android.slide.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.slide.SlideController;
import icg.android.slide.SlideScreen;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;

/**
 * The analytics register form laid over a slide. Page 1 asks the seller's e-mail and password for
 * the reports module; page 2 tells the seller the account is ready. Touching a field opens the
 * keyboard screen for a result: request 10001 for the e-mail, 10002 for the password; the host
 * screen hands the value back through SlideController.changeSlideRegistrationValue.
 */
public class AnalyticsRegisterLayout extends RelativeLayout {

	/**
	 * The host tells the two fields apart only by these request codes, so they must stay distinct
	 * from each other.
	 */
	public static final int REQUEST_EMAIL = 10001;
	public static final int REQUEST_PASSWORD = 10002;

	private final TextView txtTitle;
	private final TextView txtCompany;
	private final TextView txtUser;
	/**
	 * The password is a FormComboBox in password mode; its value is read and written through
	 * getValue and setValue, not as label text.
	 */
	private final FormComboBox txtPassword;
	private final TextView txtInfo;
	private final LinearLayout formLayout;

	private SlideScreen slide;
	/**
	 * Kept trimmed and never null; while it is empty the e-mail view shows the hint instead.
	 */
	private String email = "";
	/**
	 * Starts true to match the empty e-mail above, the same state setEmail("") produces.
	 */
	private boolean isMailPlaceholder = true;

	public AnalyticsRegisterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The colour is ARGB with alpha 0xF0 (240 of 255), so the slide behind shows through
		// slightly.
		setBackgroundColor(0xF0FFFFFF);

		formLayout = new LinearLayout(context);
		formLayout.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		formLayout.setPadding(padding, padding, padding, padding);
		addView(formLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		txtTitle = newLabel(context, AppFont.PMedium24.size, 0xFF333333);
		txtCompany = newLabel(context, AppFont.PRegular18.size, 0xFF777777);

		txtUser = newLabel(context, AppFont.PRegular20.size, 0xFF333333);
		txtUser.setBackgroundResource(R.drawable.textbox);
		txtUser.setGravity(Gravity.CENTER_VERTICAL);
		txtUser.setPadding(ScreenHelper.getScaled(12), 0, ScreenHelper.getScaled(12), 0);
		// The keyboard gets the current e-mail as its default, or an empty string while the hint
		// is showing, so the hint text is never offered for editing.
		txtUser.setOnClickListener(v -> askValue(MsgCloud.getMessage("Email"), isMailPlaceholder ? "" : email, false, REQUEST_EMAIL));

		txtPassword = new FormComboBox(context);
		txtPassword.setPasswordMode(true);
		// The password keyboard always opens empty; any earlier value is not passed in.
		txtPassword.setOnComboClickListener((sender, option) -> askValue(MsgCloud.getMessage("Password"), "", true, REQUEST_PASSWORD));

		txtInfo = newLabel(context, AppFont.PRegular20.size, 0xFF555555);

		int fieldHeight = ScreenHelper.getScaled(45);
		int gap = ScreenHelper.getScaled(15);
		// The order of these addView calls sets the vertical order; only the title has no top
		// margin, and each later view sits one scaled 15-pixel gap below the previous one.
		formLayout.addView(txtTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		formLayout.addView(txtCompany, newFieldParams(LinearLayout.LayoutParams.WRAP_CONTENT, gap));
		formLayout.addView(txtUser, newFieldParams(fieldHeight, gap));
		formLayout.addView(txtPassword, newFieldParams(fieldHeight, gap));
		formLayout.addView(txtInfo, newFieldParams(LinearLayout.LayoutParams.WRAP_CONTENT, gap));
	}

	/**
	 * COMPLEX_UNIT_PX makes the AppFont size count as raw pixels rather than scaled units.
	 */
	private static TextView newLabel(Context context, float size, int color) {
		TextView label = new TextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		label.setTextColor(color);
		return label;
	}

	private static LinearLayout.LayoutParams newFieldParams(int height, int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		params.topMargin = topMargin;
		return params;
	}

	/**
	 * Opens the keyboard screen from the activity that hosts the slide.
	 */
	private void askValue(String caption, String defaultValue, boolean passwordMode, int requestCode) {
		// With a non-Activity context there is nothing to start a result from, so the tap does
		// nothing.
		if (!(getContext() instanceof Activity))
			return;
		Intent intent = new Intent(getContext(), keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", defaultValue);
		intent.putExtra("passwordMode", passwordMode);
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}

	public void setCompany(String company) {
		// A null company still shows the label, followed by an empty name.
		txtCompany.setText(MsgCloud.getMessage("Company") + ": " + (company == null ? "" : company));
	}

	/**
	 * The e-mail starts as the seller's; without one the field shows a hint, which counts as empty.
	 */
	public void setSeller(Seller seller) {
		// A null seller or a null e-mail ends up as an empty e-mail, so the field shows the hint.
		setEmail(seller == null ? "" : seller.getEmail());
	}

	/**
	 * Page 1 is the form, page 2 the confirmation.
	 */
	public void init(int page) {
		// Any page other than 2 shows the form, including 0 or 1; the company line stays visible
		// on both pages.
		if (page == 2) {
			txtTitle.setText(MsgCloud.getMessage("RegisterAccount"));
			txtInfo.setText(MsgCloud.getMessage("AnalyticsAccountReady"));
			txtUser.setVisibility(View.GONE);
			txtPassword.setVisibility(View.GONE);
			txtInfo.setVisibility(View.VISIBLE);
		} else {
			txtTitle.setText(MsgCloud.getMessage("Register"));
			txtUser.setVisibility(View.VISIBLE);
			txtPassword.setVisibility(View.VISIBLE);
			txtInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * The slide opening this form; its fields' values go to it while the form is open.
	 */
	public void setSlide(SlideScreen slide) {
		this.slide = slide;
		// The static field holds only the last slide set, across every instance of this layout.
		SlideController.slideRegister = slide;
	}

	public SlideScreen getSlide() {
		return slide;
	}

	public boolean isMailPlaceholder() {
		return isMailPlaceholder;
	}

	public String getEmail() {
		// Returns an empty string while the hint is showing, so the hint text is never taken as an
		// address.
		return isMailPlaceholder ? "" : email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email.trim();
		isMailPlaceholder = this.email.isEmpty();
		if (isMailPlaceholder) {
			txtUser.setText(MsgCloud.getMessage("Email"));
			// A light grey marks the hint; a real address is drawn dark.
			txtUser.setTextColor(0xFFAAAAAA);
		} else {
			txtUser.setText(this.email);
			txtUser.setTextColor(0xFF333333);
		}
	}

	public String getPassword() {
		return txtPassword.getValue();
	}

	public void setPassword(String password) {
		// A null password clears the field.
		txtPassword.setValue(password == null ? "" : password);
	}

	public TextView getTxtUser() {
		return txtUser;
	}

	public FormComboBox getTxtPassword() {
		return txtPassword;
	}
}
