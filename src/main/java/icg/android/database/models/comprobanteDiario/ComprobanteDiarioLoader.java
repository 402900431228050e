package icg.android.database.models.comprobanteDiario;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

import javax.inject.Inject;

/**
 * Builds the daily voucher (comprobante diario) of a day.
 */
public class ComprobanteDiarioLoader {

    private final IConfiguration configuration;

    @Inject
    public ComprobanteDiarioLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The voucher of the day (the time of the date given does not count).
     */
    public ComprobanteDiario loadComprobanteDiario(Date date) {
        ComprobanteDiario comprobanteDiario = new ComprobanteDiario();
        comprobanteDiario.date = DateUtils.getDateWithoutTime(date == null ? new Date() : date);
        return comprobanteDiario;
    }
}
