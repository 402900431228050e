package icg.android.database.models.sitting;

import icg.android.database.services.translation.DaoTranslation;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * The texts a sitting terminal sends to its customers (table ready, reservation cancelled, put on
 * hold) in their language. The shop's own texts are the translations of the sitting literals
 * (SittingLiteralTranslation: 1 table ready, 2 cancelled, 3 on hold); without one, the program's
 * text in that language.
 */
public class SittingLiteralsEditor {

    private static final int TABLE_READY = 1;
    private static final int TABLE_CANCELLED = 2;
    private static final int TABLE_ON_HOLD = 3;

    private final DaoTranslation daoTranslation;

    @Inject
    public SittingLiteralsEditor(DaoTranslation daoTranslation) {
        this.daoTranslation = daoTranslation;
    }

    public String getSittingTableReadyLiteral(int languageId) {
        return getLiteral(TABLE_READY, languageId, "SittingTableReady");
    }

    public String getSittingTableCancelledLiteral(int languageId) {
        return getLiteral(TABLE_CANCELLED, languageId, "SittingTableCancelled");
    }

    public String getSittingTableOnHoldLiteral(int languageId) {
        return getLiteral(TABLE_ON_HOLD, languageId, "SittingTableOnHold");
    }

    private String getLiteral(int literalId, int languageId, String messageKey) {
        try {
            String literal = daoTranslation.getConnection()
                    .getString("SELECT Name FROM SittingLiteralTranslation WHERE SittingLiteralId = ? AND LanguageId = ?", "")
                    .withParameters(literalId, languageId).go();
            if (literal != null && !literal.isEmpty())
                return literal;
        } catch (Exception e) {
            System.out.println("HIOPOS > Sitting literal not read: " + e.getMessage());
        }
        return MsgCloud.getMessage(messageKey, languageId);
    }
}
