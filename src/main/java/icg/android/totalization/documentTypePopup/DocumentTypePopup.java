package icg.android.totalization.documentTypePopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.DocumentType;

/**
 * The document types the sale can be issued as, chosen on the totalization screen. The option id
 * is the document type (1 ticket, 2 invoice, 10 delivery note, 26 electronic invoice in
 * Colombia); the caption is its name. For a return the names are those of the return types, while
 * the ids stay the sale types (the screen turns them into the return types).
 * <p>
 * Types other than a ticket need a customer: when the sale has none, the screen keeps the chosen
 * type and caption here (pendingDocumentIdToAssign, pendingCaptionToAssign) until a customer is
 * chosen.
 */
public class DocumentTypePopup extends OptionsPopup {

    /** The chosen type waiting for a customer; -1 when none. */
    public int pendingDocumentIdToAssign = -1;
    /** The caption of the chosen type waiting for a customer; empty when none. */
    public String pendingCaptionToAssign = "";

    public DocumentTypePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("DocumentType"));
    }

    /**
     * Fills the options. exceedsMaxAmountForTicket leaves the ticket out (the amount needs an
     * invoice); isNegative shows the return names.
     */
    public void initialize(String countryIsoCode, boolean exceedsMaxAmountForTicket, boolean isNegative) {
        clearOptions();
        setTitle(MsgCloud.getMessage("DocumentType"));
        if (!exceedsMaxAmountForTicket)
            addType(1, countryIsoCode, isNegative);
        addType(2, countryIsoCode, isNegative);
        if (countryIsoCode != null && countryIsoCode.equals(Country.Colombia.getISOCodeAlpha3()))
            addType(26, countryIsoCode, isNegative);
        addType(10, countryIsoCode, isNegative);
    }

    private void addType(int documentTypeId, String countryIsoCode, boolean isNegative) {
        int shownType = isNegative ? DocumentType.getDocumentTypeForReturn(documentTypeId) : documentTypeId;
        addOption(documentTypeId, DocumentType.getDocumentTypeName(shownType, countryIsoCode), null);
    }
}
