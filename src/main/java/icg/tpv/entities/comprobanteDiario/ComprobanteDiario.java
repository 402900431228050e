package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The daily voucher (comprobante diario) Honduran shops print: the documents and amounts of a
 * day.
 */
public class ComprobanteDiario {

    /** The day the voucher covers. */
    public Date date;

    /** The first and last number of each serie the day's sales used, by serie. */
    public final List<SerieNumbers> series = new ArrayList<>();

    /** The base and amount of each tax of the day's sales. */
    public final List<Total> taxes = new ArrayList<>();

    /** The amount the day's sales took in each payment mean. */
    public final List<Total> paymentMeans = new ArrayList<>();

    /** The closed sales of the day. */
    public int getSaleCount() {
        int count = 0;
        for (SerieNumbers serie : series)
            count += serie.count;
        return count;
    }

    /** The sales of one serie: its first and last number and how many there are. */
    public static class SerieNumbers {
        public String serie;
        public int firstNumber;
        public int lastNumber;
        public int count;
    }

    /** A named total: a tax with its base, or a payment mean (its base stays zero). */
    public static class Total {
        public String name;
        public BigDecimal base = BigDecimal.ZERO;
        public BigDecimal amount = BigDecimal.ZERO;
    }
}
