/*
 * Holds every self-checkout frame, created once in the constructor and kept for the life of the
 * layout, and shows at most one of them at a time. Each show method first fills its frame and then
 * calls showFrame, which switches visibility by walking the parallel frames and frameIds arrays.
 * initialize, refreshLanguage and reloadTheme pass the same call on to every frame, whether or not
 * it is shown. Callers reach the payment, ticket, cash machine and card frames directly through
 * their getters to update them while they are visible.
 */
package icg.android.selfQuiosk.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.android.selfQuiosk.frames.frame_added_product.FrameSQuioskAddedProduct;
import icg.android.selfQuiosk.frames.frame_cashdro.FrameSQuioskCashdro;
import icg.android.selfQuiosk.frames.frame_electronic_payment.FrameSQuioskElectronicPayment;
import icg.android.selfQuiosk.frames.frame_final_thanks.FrameSQuioskFinalThanks;
import icg.android.selfQuiosk.frames.frame_mix_match.FrameSQuioskMixMatch;
import icg.android.selfQuiosk.frames.frame_payments.FrameSQuioskPayments;
import icg.android.selfQuiosk.frames.frame_print_ticket.FrameSQuioskPrintTicket;
import icg.android.selfQuiosk.frames.frame_product.FrameSQuioskProduct;
import icg.android.selfQuiosk.frames.frame_scanner.FrameSQuioskScanner;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.List;

/**
 * The frames of the self-checkout, one shown at a time in the same place (or none). Each has an
 * id the screen asks for: 100 scan a product, 101 the product read, 102 the payment means,
 * 103 the product added, 104 the promotions, 105 the ticket choice, 106 the cash machine,
 * 107 the final thanks and 109 the card payment.
 */
public class FramesSQuioskLayout extends FrameLayout {

	public static final int FRAME_SCANNER = 100;
	public static final int FRAME_PRODUCT = 101;
	public static final int FRAME_PAYMENTS = 102;
	public static final int FRAME_ADDED_PRODUCT = 103;
	public static final int FRAME_MIX_AND_MATCH = 104;
	public static final int FRAME_PRINT_TICKET = 105;
	public static final int FRAME_CASHDRO = 106;
	public static final int FRAME_FINAL_THANKS = 107;
	public static final int FRAME_ELECTRONIC_PAYMENT = 109;

	private final FrameSQuioskScanner frameScanner;
	private final FrameSQuioskProduct frameProduct;
	private final FrameSQuioskPayments framePayments;
	private final FrameSQuioskAddedProduct frameAddedProduct;
	private final FrameSQuioskMixMatch frameMixAndMatch;
	private final FrameSQuioskPrintTicket framePrintTicket;
	private final FrameSQuioskCashdro frameCashdro;
	private final FrameSQuioskFinalThanks frameFinalThanks;
	private final FrameSQuioskElectronicPayment frameElectronicPayment;
	/**
	 * frames and frameIds are parallel: the frame at index i is shown for the id at index i, so
	 * both arrays must keep the same order and length, or showFrame would show the wrong frame or
	 * read past the end of frameIds.
	 */
	private final FrameSQuioskBase[] frames;
	private final int[] frameIds = {FRAME_SCANNER, FRAME_PRODUCT, FRAME_PAYMENTS, FRAME_ADDED_PRODUCT, FRAME_MIX_AND_MATCH,
			FRAME_PRINT_TICKET, FRAME_CASHDRO, FRAME_FINAL_THANKS, FRAME_ELECTRONIC_PAYMENT};

	/**
	 * -1 matches no id and means no frame is visible; it is the value before any show call and
	 * after hideAllFrames.
	 */
	private int currentFrameId = -1;

	public FramesSQuioskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		frameScanner = new FrameSQuioskScanner(context);
		frameProduct = new FrameSQuioskProduct(context);
		framePayments = new FrameSQuioskPayments(context);
		frameAddedProduct = new FrameSQuioskAddedProduct(context);
		frameMixAndMatch = new FrameSQuioskMixMatch(context);
		framePrintTicket = new FrameSQuioskPrintTicket(context);
		frameCashdro = new FrameSQuioskCashdro(context);
		frameFinalThanks = new FrameSQuioskFinalThanks(context);
		frameElectronicPayment = new FrameSQuioskElectronicPayment(context);
		frames = new FrameSQuioskBase[]{frameScanner, frameProduct, framePayments, frameAddedProduct, frameMixAndMatch,
				framePrintTicket, frameCashdro, frameFinalThanks, frameElectronicPayment};
		// Every frame is stacked full size in the same place and starts hidden; showFrame later
		// makes at most one of them visible. Their texts stay empty until initialize runs
		// refreshLanguage on each.
		for (FrameSQuioskBase frame : frames) {
			frame.setVisibility(GONE);
			addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Must run before the frames are used: it gives each frame the same configuration and listener
	 * and fills its texts in the current language. Until then each frame's listener is null and
	 * its button reports are dropped.
	 */
	public void initialize(IConfiguration configuration, OnKioskFrameListener listener) {
		for (FrameSQuioskBase frame : frames)
			frame.initialize(configuration, listener);
	}

	public void refreshLanguage() {
		for (FrameSQuioskBase frame : frames)
			frame.refreshLanguage();
	}

	/**
	 * Each frame's reloadTheme redraws its texts, which is where the theme colours are set.
	 */
	public void reloadTheme() {
		for (FrameSQuioskBase frame : frames)
			frame.reloadTheme();
	}

	public int getCurrentFrameId() {
		return currentFrameId;
	}

	public boolean isCurrentFrame(int frameId) {
		return currentFrameId == frameId;
	}

	public void hideAllFrames() {
		showFrame(-1);
	}

	/**
	 * Walks both arrays together: only the frame whose id equals frameId becomes VISIBLE and every
	 * other one GONE. An id outside the list, such as -1, hides them all but is still stored as
	 * the current id.
	 */
	private void showFrame(int frameId) {
		currentFrameId = frameId;
		for (int i = 0; i < frames.length; i++)
			frames[i].setVisibility(frameIds[i] == frameId ? VISIBLE : GONE);
	}

	//region frames
	public FrameSQuioskPayments getFramePayments() {
		return framePayments;
	}

	public FrameSQuioskPrintTicket getFramePrintTicket() {
		return framePrintTicket;
	}

	public FrameSQuioskCashdro getFrameCashdro() {
		return frameCashdro;
	}

	public FrameSQuioskElectronicPayment getFrameElectronicPayment() {
		return frameElectronicPayment;
	}
	//endregion

	//region show
	/** familyRows: how many rows of families the screen shows under the frames. */
	public void showFrameScanner(int familyRows) {
		// Each show method fills the frame before making it visible, so the frame appears with its
		// new content.
		frameScanner.show(familyRows);
		showFrame(FRAME_SCANNER);
	}

	public void showFrameProduct(SelfCheckoutProductInfo product, Currency currency, boolean addFrameEmpty) {
		frameProduct.show(product, currency, addFrameEmpty);
		showFrame(FRAME_PRODUCT);
	}

	public void showFrameProduct(List<SelfCheckoutProductInfo> products, Currency currency, boolean addFrameEmpty) {
		frameProduct.show(products, currency, addFrameEmpty);
		showFrame(FRAME_PRODUCT);
	}

	/** familyRows: how many rows of families the screen shows under the frames. */
	public void showFrameAddedProduct(int familyRows) {
		frameAddedProduct.show(familyRows);
		showFrame(FRAME_ADDED_PRODUCT);
	}

	public void showFramePayments(List<PaymentMean> paymentMeans) {
		framePayments.show(paymentMeans);
		showFrame(FRAME_PAYMENTS);
	}

	public void showFrameMixAndMatch(List<DocumentPromotion> promotions, Currency currency, boolean isTaxIncluded) {
		frameMixAndMatch.show(promotions, currency, isTaxIncluded);
		showFrame(FRAME_MIX_AND_MATCH);
	}

	public void showFrameCashDro(Currency currency, ECashdroDeviceState state, BigDecimal amount) {
		frameCashdro.show(currency, state, amount);
		showFrame(FRAME_CASHDRO);
	}

	/**
	 * Only switches visibility: the amount shown is whatever was last given to setCurrency and
	 * setPaymentMean on the frame returned by getFrameElectronicPayment.
	 */
	public void showFrameElectronicPayment() {
		showFrame(FRAME_ELECTRONIC_PAYMENT);
	}

	public void showFramePrintTicket() {
		framePrintTicket.show();
		showFrame(FRAME_PRINT_TICKET);
	}

	/** total: what was paid, or the loyalty card's balance after an operation on it. */
	public void showFrameFinalThanks(String total, boolean isLoyaltyTransaction) {
		frameFinalThanks.show(total, isLoyaltyTransaction);
		showFrame(FRAME_FINAL_THANKS);
	}
	//endregion
}
