package icg.android.totalization;

/**
 * Why a payment mean could not be set on the current payment line. editResolutionNumbers means
 * the document type the payment mean leads to has no numbers left in its resolution, and the
 * screen offers to edit the resolution numbers.
 */
public enum PaymentMeanErrorType {
    none,
    notAllowed,
    editResolutionNumbers
}
