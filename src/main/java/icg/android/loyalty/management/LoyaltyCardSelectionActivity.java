/*
 * Builds in code a screen that lists a customer's loyalty cards. onCreate stacks a title, a list
 * box with an empty-list label, the menu and a full-screen message box in one RelativeLayout. It
 * then shows a progress dialog and asks LoyaltyCardService for the customer's cards. The service
 * answers through this activity's listener methods, which close the dialog on the UI thread and
 * either fill the list or show the error. LoyaltyCardTemplate draws each card.
 */
package icg.android.loyalty.management;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.List;

/**
 * The loyalty cards of a customer (extras "customerId" and "customerName"), read from the cloud:
 * alias, card type, balance and points of each one.
 */
@AndroidEntryPoint
public class LoyaltyCardSelectionActivity extends Hilt_LoyaltyCardSelectionActivity implements OnMenuSelectedListener, OnLoyaltyCardServiceListener {

	private MessageBox messageBox;
	private ScrollListBox listBox;
	private TextView emptyLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0, which is still sent to the service; a missing name leaves the
		// title blank.
		int customerId = getIntent().getIntExtra("customerId", 0);
		String customerName = getIntent().getStringExtra("customerName");

		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		// Every top offset below starts under the menu, whose height depends on the screen
		// orientation.
		int menuHeight = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;
		int margin = ScreenHelper.getScaled(40);

		TextView title = new TextView(this);
		title.setTypeface(CustomTypeFace.getBebasTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
		title.setTextColor(0xFF70A965);
		title.setText(customerName == null ? "" : customerName);
		// The title spans the screen between equal side margins: on a screen 1280 wide with a
		// scaled margin of 40, it is 1200 wide.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth - margin * 2, ScreenHelper.getScaled(50));
		titleParams.setMargins(margin, menuHeight + ScreenHelper.getScaled(15), 0, 0);
		layout.addView(title, titleParams);

		listBox = new ScrollListBox(this, null);
		listBox.setItemTemplate(new LoyaltyCardTemplate());
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The list starts 80 scaled units under the menu, below the title, which ends at 15 + 50.
		listParams.setMargins(margin, menuHeight + ScreenHelper.getScaled(80), 0, 0);
		layout.addView(listBox, listParams);
		// The list takes the height left under it, less a bottom gap. For a screen 800 high, a
		// menu 100 high and scaling that keeps the numbers, 800 - 100 - 120 = 580, so from 180 it
		// reaches 760.
		listBox.setSize(ScreenHelper.getScaled(700), ScreenHelper.screenHeight - menuHeight - ScreenHelper.getScaled(120));

		emptyLabel = new TextView(this);
		emptyLabel.setTypeface(CustomTypeFace.getSegoeTypeface());
		emptyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		emptyLabel.setTextColor(0xFF888888);
		emptyLabel.setText(MsgCloud.getMessage("NoLoyaltyCards"));
		emptyLabel.setVisibility(View.INVISIBLE);
		// Added with the list's own LayoutParams object, so the label sits on the list's top-left
		// corner; changing those params moves both views.
		layout.addView(emptyLabel, listParams);

		// Views added later draw over earlier ones, so the menu and then the full-screen message
		// box stay above the list.
		MainMenuBase mainMenu = new MainMenuBase(this, null);
		layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, menuHeight));
		mainMenu.setTitle(MsgCloud.getMessage("LoyaltyCards"));
		mainMenu.setOnMenuSelectedListener(this);

		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

		// The service reports to this activity, and the listener is set before
		// loadCustomerLoyaltyCards so its answer has somewhere to go.
		LoyaltyCardService service = new LoyaltyCardService(configuration.getLocalConfiguration());
		service.setOnLoyaltyCardServiceListener(this);
		showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
		service.loadCustomerLoyaltyCards(customerId);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MainMenu.CLOSE)
			finish();
	}

	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
		// runOnUiThread makes the views change on the UI thread, whichever thread the service
		// answers on.
		runOnUiThread(() -> {
			hideProgressDialog();
			listBox.setItemsSource(loyaltyCards);
			// A null or empty result shows the empty label over the list; any card hides it.
			emptyLabel.setVisibility(loyaltyCards == null || loyaltyCards.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// The service's error text is shown under a Warning title, and the list and empty
			// label are left as they were.
			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	/** A card in the list: alias and type on the left, balance and points on the right. */
	private static class LoyaltyCardTemplate extends ListBoxItemTemplate {

		private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final TextPaint detailPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final Paint linePaint = new Paint();

		LoyaltyCardTemplate() {
			namePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			namePaint.setTextSize(ScreenHelper.getScaled(26));
			namePaint.setColor(0xFF333333);
			detailPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			detailPaint.setTextSize(ScreenHelper.getScaled(20));
			detailPaint.setColor(0xFF777777);
			linePaint.setColor(0xFFDDDDDD);
		}

		@Override
		public int getWidth() {
			return ScreenHelper.getScaled(700);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getScaled(80);
		}

		@Override
		public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
			// Anything but a LoyaltyCard leaves its row blank.
			if (!(item instanceof LoyaltyCard))
				return;
			LoyaltyCard card = (LoyaltyCard) item;
			int width = getWidth();
			int left = ScreenHelper.getScaled(10);
			// Each side gets half the row. With a row 700 wide and a left inset of 10, the alias
			// and type are cut with an ellipsis at 350 - 10 = 340 pixels.
			int half = width / 2;

			CharSequence alias = TextUtils.ellipsize(card.getAlias(), namePaint, half - left, TextUtils.TruncateAt.END);
			canvas.drawText(alias, 0, alias.length(), left, ScreenHelper.getScaled(34), namePaint);
			// a card of no type comes without a type name
			CharSequence type = TextUtils.ellipsize(card.getLoyaltyCardTypeName() == null ? "" : card.getLoyaltyCardTypeName(), detailPaint, half - left, TextUtils.TruncateAt.END);
			canvas.drawText(type, 0, type.length(), left, ScreenHelper.getScaled(64), detailPaint);

			// The same paint draws the type on the left. Its alignment is switched to right only
			// for the balance and points, anchored at width - left, and set back afterwards;
			// otherwise the next row's type would end at left.
			detailPaint.setTextAlign(Paint.Align.RIGHT);
			// Balance is shown with two decimals and points with none.
			canvas.drawText(MsgCloud.getMessage("Balance") + ": " + DecimalUtils.getAmountAsString(card.getBalance(), 2), width - left, ScreenHelper.getScaled(34), detailPaint);
			canvas.drawText(MsgCloud.getMessage("Points") + ": " + DecimalUtils.getAmountAsString(card.getPoints(), 0), width - left, ScreenHelper.getScaled(64), detailPaint);
			detailPaint.setTextAlign(Paint.Align.LEFT);

			canvas.drawLine(0, getHeight() - 1, width, getHeight() - 1, linePaint);
		}
	}
}
