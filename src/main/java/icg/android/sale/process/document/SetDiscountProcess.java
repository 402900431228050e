/*
 * Gives a discount to the whole sale or to its selected lines. Both entry points set
 * onSelectedLines and pass the lines to start, which checks permission 46 and asks
 * DiscountReasonChecker which reasons fit those lines. When reasons fit, the popup calls back
 * onDiscountReasonSelected or onDiscountReasonCancelled; when none exist, askValue reads a free
 * percentage. apply sends the value to the controller according to the reason and to
 * onSelectedLines, then audits it. Every outcome passes through end, which unselects the lines
 * before finishing or cancelling.
 */
package icg.android.sale.process.document;

import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;

import java.util.List;

/**
 * A discount on the sale (execute) or on its selected lines (executeOnSelectedLines). When the
 * shop has discount reasons the seller picks one of those that suit the lines; a fixed reason is
 * applied at its percentage, an alterable one asks the value within its limits. Without reasons
 * the percentage is typed. Discounts need permission 46.
 */
public class SetDiscountProcess extends BaseSaleProcess implements OnDiscountReasonsPopupListener {

	public static final SetDiscountProcess INSTANCE = new SetDiscountProcess();

	/**
	 * Set by the entry point and read later by apply, after the popup or the number input has
	 * answered; the shared singleton keeps it in between.
	 */
	private boolean onSelectedLines;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		onSelectedLines = false;
		start(activity.controller.getCurrentDocument() == null ? null : activity.controller.getCurrentDocument().getLines());
	}

	public void executeOnSelectedLines(SaleActivity activity) {
		super.execute(activity);
		onSelectedLines = true;
		start(activity.controller.getSelectedLines());
	}

	private void start(List<DocumentLine> lines) {
		// Null lines end silently; a warning is shown only when lines exist but permission 46 is
		// missing.
		if (lines == null || !activity.user.hasPermission(46)) {
			if (lines != null)
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
			end(false);
			return;
		}
		try {
			DiscountReasonChecker.DiscountStatus status = activity.getDiscountReasonChecker().filterApplicableDiscounts(lines);
			switch (status.statusCode) {
				case DiscountReasonChecker.REASONS_AVAILABLE:
					DiscountReasonsPopup popup = activity.getFrame().getDiscountReasonsPopup();
					popup.setOnDiscountReasonsPopupListener(this);
					popup.setPermittedDiscountReasons(status.applicableDiscounts);
					popup.show();
					break;
				case DiscountReasonChecker.REASONS_MISMATCH:
					activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DiscountReasonsMismatch"));
					end(false);
					break;
				case DiscountReasonChecker.LINE_WITHOUT_FAMILY:
					activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoDiscountWithoutFamily"));
					end(false);
					break;
				// Any other status means there are no reasons to pick from, so the seller types a
				// percentage with no reason and no range in the caption.
				default:
					askValue(null, "");
			}
		} catch (Exception e) {
			// A failure in the checker or the popup is reported, and the lines are unselected by
			// end.
			activity.onException(e);
			end(false);
		}
	}

	@Override
	public void onDiscountReasonSelected(DiscountReason reason) {
		// An alterable reason asks for its value, showing its amount or percentage limits in the
		// caption; a fixed one goes straight to apply at its maximum percentage.
		if (reason.isAlterable) {
			String range = reason.isDiscountByAmount
					? reason.getMinAmountAsString() + "  -  " + reason.getMaxAmountAsString()
					: reason.getMinPercentageAsString() + "  -  " + reason.getMaxPercentageAsString();
			askValue(reason, range);
		} else
			apply(reason, reason.getMaxPercentage().doubleValue());
	}

	@Override
	public void onDiscountReasonCancelled() {
		end(false);
	}

	private void askValue(DiscountReason reason, String range) {
		// An empty range leaves the caption as the localized word alone; a range such as "5  -
		// 20" is appended as "  (5  -  20)".
		String caption = MsgCloud.getMessage("Discount") + (range.isEmpty() ? "" : "  (" + range + ")");
		SaleInput.askNumber(activity, caption, 0, value -> apply(reason, value), () -> end(false));
	}

	private void apply(DiscountReason reason, double value) {
		if (reason == null) {
			// Only a value typed without a reason is clamped to 0..100, so 150 becomes 100 and -5
			// becomes 0; a reason's value is passed on as given.
			double percentage = Math.max(0, Math.min(100, value));
			if (onSelectedLines)
				activity.controller.setDiscountToSelectedLines(percentage);
			else
				activity.controller.setHeaderDiscount(0, percentage, false);
		} else if (onSelectedLines)
			activity.controller.setLineDiscountToSelectedLines(reason, value);
		else if (reason.mustBeAppliedToLines)
			activity.controller.setLineDiscountToAllLines(reason, value, false);
		else
			activity.controller.setHeaderDiscount(reason, value);
		// The audit records the value as entered, not the clamped one, prefixed with the reason
		// name when there is one.
		activity.globalAuditManager.audit("SALE - SET DISCOUNT", (reason == null ? "" : reason.getName() + " ") + value, activity.controller.getCurrentDocument());
		end(true);
	}

	private void end(boolean success) {
		// Unselecting on every outcome keeps a selection from executeOnSelectedLines from
		// outliving the process.
		activity.controller.unselectAllLines();
		if (success)
			finishProcess();
		else
			cancelProcess();
	}
}
