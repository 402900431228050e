package icg.tpv.entities.comprobanteDiario;

/**
 * The daily voucher (comprobante diario) Honduran shops print: the documents and amounts of a
 * day.
 */
public class ComprobanteDiario {

}
