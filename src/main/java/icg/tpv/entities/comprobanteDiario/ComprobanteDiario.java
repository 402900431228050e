package icg.tpv.entities.comprobanteDiario;

import java.util.Date;

/**
 * The daily voucher (comprobante diario) Honduran shops print: the documents and amounts of a
 * day.
 */
public class ComprobanteDiario {

    /** The day the voucher covers. */
    public Date date;
}
