package icg.android.kiosk.kioskSaleActivity.changeToMenuQuestion;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;

/** The customer's answer to the offer of turning a product into a menu. */
public interface OnChangeToMenuQuestionListener {

    void onChangeProductWithMenu(DocumentLine line, ModifierProduct menu);

    void onNoChangeProduct();
}
