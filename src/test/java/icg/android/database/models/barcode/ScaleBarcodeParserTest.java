package icg.android.database.models.barcode;

import java.math.BigDecimal;

import icg.tpv.entities.barcode.ScaleBarcode;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The scale barcode formats as a sale reads them: the prefix picks the format, 'R' digits are the
 * article, 'W' a weight and 'P' a price with the configured decimals; the check digit must hold.
 */
public class ScaleBarcodeParserTest {

    private static ScaleBarcodeConfiguration format(int prefix, String format, int decimals) {
        ScaleBarcodeConfiguration configuration = new ScaleBarcodeConfiguration();
        configuration.prefixCode = prefix;
        configuration.barcodeFormat = format;
        configuration.decimalDigits = decimals;
        return configuration;
    }

    @Test
    public void readsWeightAndPriceCodes() throws Exception {
        ScaleBarcodeParser parser = new ScaleBarcodeParser();
        parser.setScaleBarcodeConfiguration(format(21, "RRRRRWWWWW", 3), format(5, "RRRRRPPPPP", 2), null, null, null,
                format(3, "RRRRRPPPPP", 2), null, null, null);

        ScaleBarcode weight = parser.parseBarcode("2112345012506");
        assertTrue(weight.isOk);
        assertEquals("12345", weight.articleRef);
        assertEquals(new BigDecimal("1.250"), weight.getData());
        assertEquals(101, weight.dataType);
        assertEquals(ScaleBarcode.BarcodeType.ean13, weight.barcodeType);

        // a one-digit prefix is read as 2 and that digit
        ScaleBarcode price = parser.parseBarcode("2512345003991");
        assertTrue(price.isOk);
        assertEquals(new BigDecimal("3.99"), price.getData());
        assertEquals(100, price.dataType);

        ScaleBarcode upc = parser.parseBarcode("312345003999");
        assertTrue(upc.isOk);
        assertEquals("12345", upc.articleRef);
        assertEquals(new BigDecimal("3.99"), upc.getData());
        assertEquals(ScaleBarcode.BarcodeType.upc, upc.barcodeType);
    }

    @Test
    public void refusesWrongCodes() throws Exception {
        ScaleBarcodeParser parser = new ScaleBarcodeParser();
        parser.setScaleBarcodeConfiguration(format(21, "RRRRRWWWWW", 3), null, null, null, null, null, null, null, null);
        assertFalse(parser.parseBarcode("2112345012507").isOk);   // check digit
        assertFalse(parser.parseBarcode("2212345012503").isOk);   // no format has prefix 22
        assertFalse(parser.parseBarcode("21123450125").isOk);     // length

        try {
            new ScaleBarcodeParser().parseBarcode("2112345012506");
            throw new AssertionError("parsed without a format");
        } catch (NoBarcodeConfigurationException expected) {
            // a terminal without scale formats cannot read scale codes
        }
    }
}
