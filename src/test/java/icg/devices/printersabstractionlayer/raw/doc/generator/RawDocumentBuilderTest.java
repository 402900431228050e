package icg.devices.printersabstractionlayer.raw.doc.generator;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.EscPosSequencesBuilder;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Documents built as the raw bytes of an ESC/POS receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class RawDocumentBuilderTest {

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** A kitchen ticket's course separator: dashes up to the course number in big double width text, all of it. */
    @Test
    public void doubleWidthValueAtEndOfLineKeepsItsLastCharacter() {
        EscPosSequencesBuilder sequences = new EscPosSequencesBuilder();
        RawDocumentBuilder builder = new RawDocumentBuilder(10, 0, Locale.USA, sequences);
        FormatCodes[] normal = {FormatCodes.NORMAL};
        FormatCodes[] big = {FormatCodes.BIG_SIZE, FormatCodes.DOUBLE_WIDTH};
        builder.buildValueAtEndLine('-', "3", normal, big);

        String document = text(builder.getGeneratedDocument());
        String end = "------" + text(sequences.buildFormatSequence(big)) + " 3" + text(sequences.buildFormatSequence(normal)) + "\n";
        assertTrue(document, document.endsWith(end));
    }
}
