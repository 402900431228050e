/*
 * Draws the customer and Honduras blocks of a printed document and returns the y below the last
 * line it drew. Each field is drawn only when non-blank, and each drawWrappedText call advances y
 * for the next one. With no provider, or when there is neither a customer nor the Honduras case, y
 * comes back unchanged.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;

/**
 * Draws the customer block below a separator: name (bold), fiscal id, phone, address, city and
 * postal code, country, address notes, and for France the NAF and TVA codes. Design property 43
 * puts localized labels ("Customer", "Phone", "Address") in front of the values. The three
 * Honduras exemption lines are drawn whether there is a customer or not.
 */
public class DocumentGeneratorCustomer extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorCustomer() {
        condensedTextPaint.setTextSize(getTextSize(26));
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null)
            return y;

        // Small canvases get fake-bold text, reset on every draw so a larger canvas later is not
        // left bold.
        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        if (dataProvider.hasCustomer()) {
            boolean showLabels = false;
            // Any failure while reading the design property, such as a missing design, leaves the
            // labels off instead of stopping the print.
            try {
                showLabels = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(43);
            } catch (Exception ignored) {
            }
            String iso = dataProvider.getCountryIsoCode();

            y = drawSeparator(canvas, y);

            DataProviderKeyValue name = dataProvider.getCustomerName();
            if (name != null && !isEmpty(name.getValue())) {
                // Labels use the document's country ISO code, not the app language.
                String text = (showLabels ? MsgCloud.getLocalizedMessage("Customer", iso) + ": " : "") + name.getValue();
                // Bold is switched back off at once, so later users of titleTextPaint are
                // unaffected.
                titleTextPaint.setFakeBoldText(true);
                y = drawWrappedText(canvas, text, y, titleTextPaint, false);
                titleTextPaint.setFakeBoldText(false);
            }

            DataProviderKeyValue fiscalId = dataProvider.getCustomerFiscalId();
            if (fiscalId != null && !isEmpty(fiscalId.getValue()))
                y = drawWrappedText(canvas, nn(fiscalId.getKey()) + fiscalId.getValue(), y, condensedTextPaint, false);

            String phone = dataProvider.getCustomerPhone();
            if (!isEmpty(phone))
                y = drawWrappedText(canvas, (showLabels ? MsgCloud.getLocalizedMessage("Phone", iso) + ": " : "") + phone, y, condensedTextPaint, false);

            String address = dataProvider.getCustomerAddress();
            if (!isEmpty(address))
                y = drawWrappedText(canvas, (showLabels ? MsgCloud.getLocalizedMessage("Address", iso) + ": " : "") + address, y, condensedTextPaint, false);

            String cityZip = dataProvider.getCustomerCityPostalCode();
            if (!isEmpty(cityZip))
                y = drawWrappedText(canvas, cityZip, y, condensedTextPaint, false);

            String country = dataProvider.getCustomerCountry();
            if (!isEmpty(country))
                y = drawWrappedText(canvas, country, y, condensedTextPaint, false);

            String notes = dataProvider.getCustomerAddressObs();
            if (!isEmpty(notes))
                y = drawWrappedText(canvas, notes, y, condensedTextPaint, false);

            if (dataProvider.isFrance()) {
                DataProviderKeyValue naf = dataProvider.getCustomerNafCode();
                if (naf != null && !isEmpty(naf.getValue()))
                    y = drawWrappedText(canvas, nn(naf.getKey()) + naf.getValue(), y, condensedTextPaint, false);
                DataProviderKeyValue tva = dataProvider.getCustomerTVA();
                if (tva != null && !isEmpty(tva.getValue()))
                    y = drawWrappedText(canvas, nn(tva.getKey()) + tva.getValue(), y, condensedTextPaint, false);
            }
        }

        // These three lines skip the blank check used above and are passed to drawWrappedText as
        // they come.
        if (dataProvider.isHonduras()) {
            y = drawWrappedText(canvas, dataProvider.getHndOcExenta(), y, condensedTextPaint, false);
            y = drawWrappedText(canvas, dataProvider.getHndRegExonerado(), y, condensedTextPaint, false);
            y = drawWrappedText(canvas, dataProvider.getHndRegDeLaSAG(), y, condensedTextPaint, false);
        }

        // The closing margin is added for either block. With a customer whose fields are all
        // blank, only the separator and this margin are drawn.
        if (dataProvider.hasCustomer() || dataProvider.isHonduras())
            y += LINE_MARGIN;
        return y;
    }

    /**
     * Strings that hold only whitespace count as empty, so they produce no line.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }
}
