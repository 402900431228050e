package icg.android.customerScreen;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The popup of the customer screen to choose the bill regime of a customer (the Argentine
 * "condición frente al IVA"). The option id is the AFIP code kept in Customer.billRegimeId.
 */
public class BillRegimeSelector extends OptionsPopup {

    public static final int RESPONSABLE_INSCRIPTO = 1;
    public static final int SUJETO_EXENTO = 4;
    public static final int CONSUMIDOR_FINAL = 5;
    public static final int RESPONSABLE_MONOTRIBUTO = 6;
    public static final int PROVEEDOR_EXTERIOR = 8;
    public static final int CLIENTE_EXTERIOR = 9;
    public static final int IVA_LIBERADO = 10;
    public static final int MONOTRIBUTISTA_SOCIAL = 13;
    public static final int IVA_NO_ALCANZADO = 15;

    private static final Object[][] REGIMES = {
            {RESPONSABLE_INSCRIPTO, "IVA Responsable Inscripto"},
            {SUJETO_EXENTO, "IVA Sujeto Exento"},
            {CONSUMIDOR_FINAL, "Consumidor Final"},
            {RESPONSABLE_MONOTRIBUTO, "Responsable Monotributo"},
            {PROVEEDOR_EXTERIOR, "Proveedor del Exterior"},
            {CLIENTE_EXTERIOR, "Cliente del Exterior"},
            {IVA_LIBERADO, "IVA Liberado - Ley 19.640"},
            {MONOTRIBUTISTA_SOCIAL, "Monotributista Social"},
            {IVA_NO_ALCANZADO, "IVA No Alcanzado"}
    };

    public BillRegimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("BillRegime"));
    }

    /** Fills the options; they are the same for every shop. */
    public void initialize(IConfiguration configuration) {
        clearOptions();
        for (Object[] regime : REGIMES)
            addOption((Integer) regime[0], (String) regime[1], regime[0]);
    }

    /** The name of a bill regime id, or an empty text for an unknown one. */
    public static String getBillRegimeName(int billRegimeId) {
        for (Object[] regime : REGIMES) {
            if ((Integer) regime[0] == billRegimeId)
                return (String) regime[1];
        }
        return "";
    }
}
