package es.lorlavan.paysys.Operative.Managers;

import java.util.Date;

/**
 * Data of a query of the taps (card accesses) a terminal registered between two dates, at
 * most a week apart.
 */
public class RedCLSQueryTapsData {

    private final RedCLSTerminalData terminalData;
    private final Date initDate;
    private final Date finalDate;

    public RedCLSQueryTapsData(RedCLSTerminalData terminalData, Date initDate, Date finalDate) {
        this.terminalData = terminalData;
        this.initDate = initDate;
        this.finalDate = finalDate;
    }

    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    public Date getInitDate() {
        return initDate;
    }

    public Date getFinalDate() {
        return finalDate;
    }
}
