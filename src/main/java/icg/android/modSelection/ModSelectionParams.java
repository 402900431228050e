package icg.android.modSelection;

import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.modifier.ModifierPacket;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * What the modifier selection starts from: a new line (product size, units and price) or the
 * modifiers of a line being edited (inputModifierPacket), the price list and tax exemption of the
 * sale, and the confirmation messages already asked in it.
 */
public class ModSelectionParams {

    public boolean isNewProduct = true;
    public int productSizeId;
    public double units = 1;
    public BigDecimal price = BigDecimal.ZERO;
    public int priceListId;
    public BigDecimal taxExemption;
    public UUID documentId;
    public ConfirmationMessageIdsList confirmationMessageIdsList;
    public ModifierPacket inputModifierPacket;
    /** Only the automatic modifier groups of the line are loaded. */
    public boolean onlyAuto = false;
}
