package icg.android.database.models.statistics.print;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.PrinterSequencesBuilderFactory;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * Builds the raw (printer command) documents the statistics screen prints on the terminal's
 * printer, such as the receipt of the tips paid out to a seller.
 */
public class StatisticsPrintDocumentsBuilder {

    private IConfiguration configuration;
    private ImageInfo shopLogo;

    @Inject
    public StatisticsPrintDocumentsBuilder() {
    }

    /**
     * The configuration whose printer and shop the documents are for, and the shop's logo (null
     * when it has none).
     */
    public void configure(IConfiguration configuration, ImageInfo shopLogo) {
        this.configuration = configuration;
        this.shopLogo = shopLogo;
    }

    /**
     * The receipt of the tips paid out to a seller: what the seller sold, the tips in cash and by
     * card, and their total, dated now.
     */
    public byte[] buildSellerTipPaymentReceipt(String sellerName, BigDecimal salesAmount, BigDecimal tipsAmount, BigDecimal cardTipsAmount) {
        RawDocumentBuilder builder = newBuilder();
        BigDecimal cash = tipsAmount == null ? BigDecimal.ZERO : tipsAmount;
        BigDecimal card = cardTipsAmount == null ? BigDecimal.ZERO : cardTipsAmount;

        if (shopLogo != null) {
            builder.buildAlignCenterCommand();
            builder.buildPrintLargeImageCommand(shopLogo);
            builder.buildAlignLeftCommand();
        }
        builder.buildSimpleLine(configuration.getShop().getName(), Alignment.CENTER, Format.FormatCodes.BOLD);
        builder.buildCharFilledLine(' ', Format.FormatCodes.NORMAL);
        builder.buildSimpleLine(MsgCloud.getMessage("Tips").toUpperCase(), Alignment.CENTER, Format.FormatCodes.BOLD);
        builder.buildCharFilledLine(' ', Format.FormatCodes.NORMAL);
        builder.buildTwoValuesLine(MsgCloud.getMessage("Seller"), sellerName == null ? "" : sellerName);
        builder.buildTwoValuesLine(MsgCloud.getMessage("Date"), new SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.getDefault()).format(new Date()));
        builder.buildCharFilledLine('-', Format.FormatCodes.NORMAL);
        builder.buildTwoValuesLine(MsgCloud.getMessage("Sales"), DecimalUtils.getAmountAsString(salesAmount == null ? BigDecimal.ZERO : salesAmount, configuration.getDefaultCurrency()));
        builder.buildTwoValuesLine(MsgCloud.getMessage("Cash"), DecimalUtils.getAmountAsString(cash, configuration.getDefaultCurrency()));
        builder.buildTwoValuesLine(MsgCloud.getMessage("Card"), DecimalUtils.getAmountAsString(card, configuration.getDefaultCurrency()));
        builder.buildCharFilledLine('-', Format.FormatCodes.NORMAL);
        builder.buildTwoValuesLine(MsgCloud.getMessage("Total"), DecimalUtils.getAmountAsString(cash.add(card), configuration.getDefaultCurrency()));
        builder.buildCharFilledLine(' ', Format.FormatCodes.NORMAL);
        builder.buildCutPaper();
        return builder.getGeneratedDocument();
    }

    /**
     * A builder for the terminal's printer: 42 columns and 512 dots without one.
     */
    private RawDocumentBuilder newBuilder() {
        PrinterDevice printerDevice = configuration.getDefaultPrinter();
        int numCols = printerDevice == null ? 42 : printerDevice.numCols;
        int horizontalDots = printerDevice == null ? 512 : printerDevice.horizontalDots;
        String modelName = printerDevice == null ? null : printerDevice.getModel();
        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
        return new RawDocumentBuilder(numCols, horizontalDots, locale, PrinterSequencesBuilderFactory.createBuilder(modelName));
    }
}
