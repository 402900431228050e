package es.lorlavan.paysys.Operative;

import android.content.Context;

import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;

/**
 * What the library asks of the application that drives the PIN pad: its context, the news
 * of the connection with the PIN pad and the choices only the user can make.
 */
public interface RedCLSPinPadInterface {

    Context getContext();

    /** The connection with the PIN pad is made. */
    void conexionPinPadRealizada();

    /** The PIN pad could not be found or connected. */
    void pinPadNoEncontrado();

    /** The currency the card holder pays in (DCC): the code of the one chosen. */
    String seleccionMonedaPagoDCC(RedCLSDccSelectionData dataDCC);

    /** The deferral the user chooses among the offered ones: its code, "0" to pay at once. */
    String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData);
}
