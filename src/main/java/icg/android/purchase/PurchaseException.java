/*
 * Checked exception for purchase work that keeps a PurchaseExceptionType. The type constructor
 * builds its message through getMessage, one MsgCloud key per known type. The cause constructor
 * sets UNKNOWN and keeps the cause's message.
 */
package icg.android.purchase;

import icg.cloud.messages.MsgCloud;

/**
 * A purchase the shop server refused (its type says why, in the message's words) or a failed call
 * to that server (the cause's message).
 */
public class PurchaseException extends Exception {

	private static final long serialVersionUID = 3921766400781920463L;

	public final PurchaseExceptionType exceptionType;

	public PurchaseException(PurchaseExceptionType exceptionType) {
		super(getMessage(exceptionType));
		this.exceptionType = exceptionType;
	}

	public PurchaseException(Exception cause) {
		// Only a null cause gets the generic text; a cause whose own message is null yields a null
		// message.
		super(cause == null ? MsgCloud.getMessage("UnexpectedError") : cause.getMessage(), cause);
		this.exceptionType = PurchaseExceptionType.UNKNOWN;
	}

	/**
	 * UNKNOWN gets the generic text. A null type throws NullPointerException from the switch,
	 * before super runs.
	 */
	private static String getMessage(PurchaseExceptionType exceptionType) {
		switch (exceptionType) {
			case UNABLE_TO_OPEN_SESSION:
				return MsgCloud.getMessage("ShopServerSessionNotOpened");
			case DOCUMENT_RETURNED:
				return MsgCloud.getMessage("PurchaseAlreadyReturned");
			case DOCUMENT_LOCKED:
				return MsgCloud.getMessage("PurchaseLockedByOtherTerminal");
			case DOCUMENT_UNMODIFIABLE:
				return MsgCloud.getMessage("PurchaseCannotBeModified");
			case DOCUMENT_NOT_CREATED:
				return MsgCloud.getMessage("PurchaseNotCreated");
			default:
				return MsgCloud.getMessage("UnexpectedError");
		}
	}
}
