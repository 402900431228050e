package icg.android.database.models.ePayment.receiptprinting;

import icg.android.database.models.configuration.IConfiguration;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TransactionResponse;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/**
 * The receipt of a card payment, in the layout of the gateway's country: it is given the
 * transaction and what it shows, builds its lines and prints the customer's and the merchant's
 * copies.
 */
public interface IEPaymentPrinting {

    void setPrinterManager(PrinterManager printer);

    void setConfiguration(IConfiguration configuration);

    void setTransactionResponse(TransactionResponse transactionResponse);

    void setShopInfo(Shop shop);

    void setShopCurrency(Currency shopCurrency);

    void setSellerName(String sellerName);

    void setBrandLogo(ImageInfo brandLogo);

    void setLogoContacless(ImageInfo logoContactless);

    void setTaxFreeLogo(ImageInfo taxFreeLogo);

    void setTaxFreeBarcode(ImageInfo taxFreeBarcode);

    void setSignature(ImageInfo signature);

    /**
     * Whether the receipt leaves room for the customer to add a tip.
     */
    void setPrintAddTipField(boolean printAddTipField);

    /**
     * Whether the receipt leaves room for the customer's signature (false when the customer
     * signed on the pinpad).
     */
    void setPrintSignature(boolean printSignature);

    /**
     * Builds the lines of the receipt from the transaction; getReceiptLines gives them.
     */
    void generateReceiptLines();

    List<ReceiptLine> getReceiptLines();

    PrintResult printCustomerCopy();

    PrintResult printMerchantCopy();
}
