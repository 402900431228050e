package icg.android.document.totalToolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.contact.Customer;

/**
 * The option buttons of the toolbar, side by side under the title (and a subtitle, the cash held
 * in the drawer, at the title's right). Buttons can be hidden by the state of the sale, and the
 * notes button is marked while the sale has notes.
 */
public class TTOptionsRegion extends TTRegion {

	/** Width of one button. */
	public int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 110);
	public boolean areOptionsVisibles = true;

	private String subtitle = "";
	private CommentList commentList = new CommentList();

	public TTOptionsRegion(Context context) {
		super();
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle == null ? "" : subtitle;
	}

	public void addButton(int id, Bitmap image, String caption) {
		addRegionButton(id, image, caption);
	}

	public void enableButton(int id, boolean enable) {
		TTButton button = getButtonById(id);
		if (button != null)
			button.setEnabled(enable);
	}

	/**
	 * Shows the tables button only when the sale may go to the tables, the cash drawer button only
	 * when the drawer may be opened and the barcode and on-hold sales buttons only on an empty
	 * sale. Returns how much narrower the visible buttons became (negative when wider).
	 */
	public int enableOptions(boolean canGoToTables, boolean canOpenCashDrawer, boolean isEmptySale) {
		int before = getVisibleButtonsWidth();
		setButtonVisible(TotalToolbar.BUTTON_ROOM, canGoToTables);
		setButtonVisible(TotalToolbar.BUTTON_CASHDRAWER, canOpenCashDrawer);
		setButtonVisible(TotalToolbar.BUTTON_BARCODE, isEmptySale);
		setButtonVisible(TotalToolbar.BUTTON_SALES_ONHOLD, isEmptySale);
		layoutButtons();
		return before - getVisibleButtonsWidth();
	}

	private void setButtonVisible(int id, boolean visible) {
		TTButton button = getButtonById(id);
		if (button != null)
			button.isVisible = visible;
	}

	private int getVisibleButtonsWidth() {
		int width = 0;
		for (TTButton button : buttons) {
			if (button.isVisible)
				width += buttonWidth;
		}
		return width;
	}

	/** The notes of the sale; the notes button shows how many there are. */
	public void setCommentList(CommentList commentList) {
		this.commentList = commentList == null ? new CommentList() : commentList;
		TTButton notes = getButtonById(TotalToolbar.BUTTON_COMENTS);
		if (notes != null)
			notes.badge = this.commentList.getList().size();
	}

	public CommentList getCommentList() {
		return commentList;
	}

	/** The customer info button is enabled only while the sale has a customer. */
	public void setCustomer(Customer customer) {
		enableButton(TotalToolbar.BUTTON_INFO, customer != null);
	}

	/** Online orders waiting, drawn on the orders button. */
	public void setNotificationsNumber(int notifications) {
		TTButton orders = getButtonById(TotalToolbar.BUTTON_ONLINE_ORDERS);
		if (orders != null)
			orders.badge = notifications;
	}

	@Override
	protected void layoutButtons() {
		int left = bounds.left + padding / 2;
		int top = bounds.top + (title.isEmpty() ? padding : titleHeight);
		for (TTButton button : buttons) {
			if (!button.isVisible) {
				button.bounds.setEmpty();
				continue;
			}
			button.bounds.set(left, top, left + buttonWidth, bounds.bottom - padding / 2);
			left += buttonWidth;
		}
	}

	@Override
	protected boolean areButtonsShown() {
		return areOptionsVisibles;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		if (!subtitle.isEmpty()) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(0xFF70A965);
			canvas.drawText(subtitle, bounds.right - padding, bounds.top + titleHeight - ScreenHelper.getScaled(6), textPaint);
		}
	}
}
