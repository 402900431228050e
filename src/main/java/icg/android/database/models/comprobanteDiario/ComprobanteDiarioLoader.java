/*
 * Builds one day's voucher. The requested date, or the current one when it is null, has its time
 * dropped and is formatted as a yyyy-MM-dd day key. That key and this terminal's pos id drive
 * three DAO queries, whose results fill the voucher's series, taxes and payment means. Nothing is
 * cached, so each call queries again.
 */
package icg.android.database.models.comprobanteDiario;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.sale.DaoComprobanteDiario;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.utilities.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Builds the daily voucher (comprobante diario) of a day from the closed sales this terminal
 * keeps for it.
 */
public class ComprobanteDiarioLoader {

    private final IConfiguration configuration;
    private final DaoComprobanteDiario daoComprobanteDiario;

    @Inject
    public ComprobanteDiarioLoader(IConfiguration configuration, DaoComprobanteDiario daoComprobanteDiario) {
        this.configuration = configuration;
        this.daoComprobanteDiario = daoComprobanteDiario;
    }

    /**
     * The voucher of the day (the time of the date given does not count).
     */
    public ComprobanteDiario loadComprobanteDiario(Date date) throws ConnectionException {
        ComprobanteDiario comprobanteDiario = new ComprobanteDiario();
        comprobanteDiario.date = DateUtils.getDateWithoutTime(date == null ? new Date() : date);

        int posId = configuration.getPos().posId;
        // Locale.US keeps the digits of the key ASCII whatever the device locale. The key comes
        // from the time-free date, so the voucher's date and the queried day agree.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(comprobanteDiario.date);
        // A ConnectionException from any of the three queries ends the method, so no partial
        // voucher is returned.
        comprobanteDiario.series.addAll(daoComprobanteDiario.getSerieNumbers(posId, day));
        comprobanteDiario.taxes.addAll(daoComprobanteDiario.getTaxTotals(posId, day));
        comprobanteDiario.paymentMeans.addAll(daoComprobanteDiario.getPaymentMeanTotals(posId, day));
        return comprobanteDiario;
    }
}
