package icg.android.database.models.documentReturn;

import icg.tpv.entities.document.Document;

/**
 * Returns of sales made in another ICG program (lines returned from an ICG sale): when the return
 * is totalized the other program is told the units are returned, and told again to undo it when
 * the totalization is undone.
 */
public interface IICGDocumentReturnManager {

    /**
     * Result of telling the other program: errorCode 0 when it took the change.
     */
    class Result {
        public int errorCode;
        public String errorMessage = "";

        public Result(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage == null ? "" : errorMessage;
        }
    }

    Result confirmReturn(Document document);

    Result disconfirmReturn(Document document);
}
