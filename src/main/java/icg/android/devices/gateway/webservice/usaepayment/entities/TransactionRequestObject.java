package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * A transaction sent to USAePay: the command (sale, credit ...), the card and its holder, the
 * amounts and, for operations on an earlier transaction, its reference number.
 */
public class TransactionRequestObject {

    private String command;
    private String accountHolder;
    private String refNum;
    private CreditCardData creditCardData;
    private TransactionDetail details;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public void setCreditCardData(CreditCardData creditCardData) {
        this.creditCardData = creditCardData;
    }

    public void setDetails(TransactionDetail details) {
        this.details = details;
    }
}
