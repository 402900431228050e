/*
 * Holds the ten frames of the RFID kiosk stacked in one FrameLayout and shows exactly one of them
 * by its id. The constructor creates every frame hidden and full size. initialize hands each frame
 * the configuration and the listener. Each show method first fills its frame with the data it
 * receives, then calls showFrame. showFrame finds the frame whose id sits at the same index in
 * frameIds and makes it visible, hiding the rest. currentFrameId is the only state shared by these
 * methods.
 */
package icg.android.rquiosk.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.rquiosk.frames.frame_cashdro.FrameRQuioskCashdro;
import icg.android.rquiosk.frames.frame_document.FrameRQuioskDocument;
import icg.android.rquiosk.frames.frame_electronic_payment.FrameRQuioskElectronicPayment;
import icg.android.rquiosk.frames.frame_final_thanks.FrameRQuioskFinalThanks;
import icg.android.rquiosk.frames.frame_mix_match.FrameRQuioskMixMatch;
import icg.android.rquiosk.frames.frame_payment_result.FrameRQuioskPaymentResult;
import icg.android.rquiosk.frames.frame_payments.FrameRQuioskPayments;
import icg.android.rquiosk.frames.frame_print_types.FrameRQuioskPrintTypes;
import icg.android.rquiosk.frames.frame_printing.FrameRQuioskPrinting;
import icg.android.rquiosk.frames.frame_send_email.FrameRQuioskSendEmail;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.List;

/**
 * The frames of the RFID kiosk, one shown at a time in the same place. Each has an id the screen
 * asks for: 100 the sale, 101 the payment means, 102 the cash machine, 103 the card payment,
 * 104 the payment result, 105 the ticket choice, 106 the ticket by e-mail, 107 the final thanks,
 * 108 the promotions and 109 the printing.
 */
public class FramesRQuioskLayout extends FrameLayout {

	public static final int FRAME_DOCUMENT = 100;
	public static final int FRAME_PAYMENTS = 101;
	public static final int FRAME_CASHDRO = 102;
	public static final int FRAME_ELECTRONIC_PAYMENT = 103;
	public static final int FRAME_PAYMENT_RESULT = 104;
	public static final int FRAME_PRINT_TYPES = 105;
	public static final int FRAME_SEND_EMAIL = 106;
	public static final int FRAME_FINAL = 107;
	public static final int FRAME_MIX_MATCH = 108;
	public static final int FRAME_PRINTING = 109;

	private final FrameRQuioskDocument frameDocument;
	private final FrameRQuioskPayments framePayments;
	private final FrameRQuioskCashdro frameCashdro;
	private final FrameRQuioskElectronicPayment frameElectronicPayment;
	private final FrameRQuioskPaymentResult framePaymentResult;
	private final FrameRQuioskPrintTypes framePrintTypes;
	private final FrameRQuioskSendEmail frameSendEmail;
	private final FrameRQuioskFinalThanks frameFinal;
	private final FrameRQuioskMixMatch frameMixMatch;
	private final FrameRQuioskPrinting framePrinting;
	private final FrameRQuioskBase[] frames;
	/**
	 * frameIds[i] names frames[i]. For example, showFrame(103) matches i = 3, which is
	 * frameElectronicPayment. Both arrays must keep the same order, or the wrong frame is shown.
	 * If this array is shorter than frames, showFrame throws.
	 */
	private final int[] frameIds = {FRAME_DOCUMENT, FRAME_PAYMENTS, FRAME_CASHDRO, FRAME_ELECTRONIC_PAYMENT, FRAME_PAYMENT_RESULT,
			FRAME_PRINT_TYPES, FRAME_SEND_EMAIL, FRAME_FINAL, FRAME_MIX_MATCH, FRAME_PRINTING};

	/**
	 * Stays at -1 until the first showFrame call. No frame has that id, so isCurrentFrame is false
	 * for every frame until then.
	 */
	private int currentFrameId = -1;

	public FramesRQuioskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		frameDocument = new FrameRQuioskDocument(context);
		framePayments = new FrameRQuioskPayments(context);
		frameCashdro = new FrameRQuioskCashdro(context);
		frameElectronicPayment = new FrameRQuioskElectronicPayment(context);
		framePaymentResult = new FrameRQuioskPaymentResult(context);
		framePrintTypes = new FrameRQuioskPrintTypes(context);
		frameSendEmail = new FrameRQuioskSendEmail(context);
		frameFinal = new FrameRQuioskFinalThanks(context);
		frameMixMatch = new FrameRQuioskMixMatch(context);
		framePrinting = new FrameRQuioskPrinting(context);
		// This order must match frameIds index by index.
		frames = new FrameRQuioskBase[]{frameDocument, framePayments, frameCashdro, frameElectronicPayment, framePaymentResult,
				framePrintTypes, frameSendEmail, frameFinal, frameMixMatch, framePrinting};
		for (FrameRQuioskBase frame : frames) {
			// Every frame starts hidden, so nothing shows until a show method runs.
			frame.setVisibility(GONE);
			// Each frame fills the whole layout, so whichever one is visible takes the full space.
			addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * FrameRQuioskBase.initialize also calls refreshLanguage, so each frame writes its texts here.
	 * The frames report their actions to the listener only once this has run.
	 */
	public void initialize(IConfiguration configuration, OnKioskFrameListener listener) {
		for (FrameRQuioskBase frame : frames)
			frame.initialize(configuration, listener);
	}

	/** The inner margin of every frame, in reference units. */
	public void setFramesPadding(int padding) {
		// The padding is scaled once and applied to all four sides of every frame.
		int scaled = ScreenHelper.getScaled(padding);
		for (FrameRQuioskBase frame : frames)
			frame.setPadding(scaled, scaled, scaled, scaled);
	}

	public void refreshLanguage() {
		for (FrameRQuioskBase frame : frames)
			frame.refreshLanguage();
	}

	public int getCurrentFrameId() {
		return currentFrameId;
	}

	public boolean isCurrentFrame(int frameId) {
		return currentFrameId == frameId;
	}

	/**
	 * The id is stored even when no frame has it. An unknown id, for example 999, hides all frames
	 * and leaves currentFrameId at 999.
	 */
	private void showFrame(int frameId) {
		currentFrameId = frameId;
		for (int i = 0; i < frames.length; i++)
			frames[i].setVisibility(frameIds[i] == frameId ? VISIBLE : GONE);
	}

	//region frames
	public FrameRQuioskDocument getFrameRQuioskDocument() {
		return frameDocument;
	}

	public FrameRQuioskPayments getFramePayments() {
		return framePayments;
	}

	public FrameRQuioskCashdro getFrameCashdro() {
		return frameCashdro;
	}

	public FrameRQuioskElectronicPayment getFrameElectronicPayment() {
		return frameElectronicPayment;
	}

	public FrameRQuioskPaymentResult getFramePaymentResult() {
		return framePaymentResult;
	}

	public FrameRQuioskSendEmail getFrameRQuioskSendEmail() {
		return frameSendEmail;
	}
	//endregion

	//region show
	public void showFrameDocument() {
		showFrame(FRAME_DOCUMENT);
	}

	/**
	 * The promotions are set before the frame turns visible, so it appears already filled.
	 */
	public void showFrameMixMatch(List<DocumentPromotion> promotions, Currency currency, boolean isTaxIncluded) {
		frameMixMatch.show(promotions, currency, isTaxIncluded);
		showFrame(FRAME_MIX_MATCH);
	}

	public void showFramePayments(List<PaymentMean> paymentMeans, int productsCount, BigDecimal netAmount, Currency currency) {
		framePayments.show(paymentMeans, productsCount, netAmount, currency);
		showFrame(FRAME_PAYMENTS);
	}

	public void showFrameCashdro(Currency currency, BigDecimal amount) {
		// The frame is filled only on entry. Calling this again while the cash machine frame is
		// showing keeps its current content and ignores the new currency and amount.
		if (!isCurrentFrame(FRAME_CASHDRO))
			frameCashdro.show(currency, amount);
		showFrame(FRAME_CASHDRO);
	}

	/** A card payment starts: the frame first asks the customer to wait. */
	public void showFrameElectronicPayment() {
		// Processing is switched on only when the frame is entered. A repeated call while it is
		// showing does not put the frame back into processing.
		if (!isCurrentFrame(FRAME_ELECTRONIC_PAYMENT))
			frameElectronicPayment.setProcessing(true);
		showFrame(FRAME_ELECTRONIC_PAYMENT);
	}

	public void showFramePaymentResult(FrameRQuioskPaymentResult.PaymentMode mode) {
		// Unlike the other show methods, this one makes the frame visible first and then passes it
		// the mode.
		showFrame(FRAME_PAYMENT_RESULT);
		framePaymentResult.show(mode);
	}

	/**
	 * The frame gets the configuration on every call, so it reflects the configuration as it is
	 * now.
	 */
	public void showFramePrintTypes(IConfiguration configuration) {
		framePrintTypes.show(configuration);
		showFrame(FRAME_PRINT_TYPES);
	}

	public void showFrameSendEmail() {
		// Focus is asked for only after the frame is visible, because a view that is GONE cannot
		// take focus.
		showFrame(FRAME_SEND_EMAIL);
		frameSendEmail.focusEmail();
	}

	/**
	 * The printing frame is shown without receiving any new data.
	 */
	public void showFramePrinting() {
		showFrame(FRAME_PRINTING);
	}

	public void showFrameFinal() {
		showFrame(FRAME_FINAL);
	}
	//endregion
}
