package icg.android.purchase;

/**
 * Why a purchase could not be opened or saved. UNKNOWN also stands for an error of the service
 * itself, whose message the exception keeps.
 */
public enum PurchaseExceptionType {
	UNKNOWN,
	UNABLE_TO_OPEN_SESSION,
	DOCUMENT_RETURNED,
	DOCUMENT_LOCKED,
	DOCUMENT_UNMODIFIABLE,
	DOCUMENT_NOT_CREATED
}
