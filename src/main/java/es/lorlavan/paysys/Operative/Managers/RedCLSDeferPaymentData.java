package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Deferrals offered for a payment, read from the message that asks for them: each
 * {@code <Opcion>} element with its {@code <Codigo>} and its {@code <Texto>}. The origin
 * tells which message asked: 1 the PIN pad, 2 the iTPVPC answer of a magnetic stripe
 * reading, 3 the iTPVPC answer of an EMV operation.
 */
public class RedCLSDeferPaymentData {

    /** Code the user answers to pay at once. */
    public static final String SIN_APLAZAMIENTO = "0";

    private static final Pattern OPTION = Pattern.compile("<[Oo]pcion(?:\\s[^>]*)?>(.*?)</[Oo]pcion>", Pattern.DOTALL);

    private final int origen;
    private final List<RedCLSDeferPaymentOption> paymentOptions = new ArrayList<>();

    RedCLSDeferPaymentData(String message, int origen) {
        this.origen = origen;
        if (message != null) {
            Matcher matcher = OPTION.matcher(message);
            while (matcher.find()) {
                String option = matcher.group(1);
                String code = RedCLSXmlParser.parserCampoRespuesta(option, "Codigo");
                if (code == null)
                    code = RedCLSXmlParser.parserCampoRespuesta(option, "codigo");
                String text = RedCLSXmlParser.parserCampoRespuesta(option, "Texto");
                if (text == null)
                    text = RedCLSXmlParser.parserCampoRespuesta(option, "texto");
                if (code != null)
                    paymentOptions.add(new RedCLSDeferPaymentOption(code.trim(), text != null ? text.trim() : code.trim()));
            }
        }
    }

    public List<RedCLSDeferPaymentOption> getPaymentOptions() {
        return paymentOptions;
    }

    /** Whether the code is neither an offered deferral nor {@link #SIN_APLAZAMIENTO}. */
    boolean isInvalidDeferCode(String code) {
        return !SIN_APLAZAMIENTO.equals(code) && isInvalidOption(code);
    }

    /** Whether the option chosen is not one of the offered ones. */
    boolean isInvalidOption(String code) {
        if (code == null)
            return true;
        for (RedCLSDeferPaymentOption option : paymentOptions) {
            if (option.getDeferPaymentCode().equals(code.trim()))
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Aplazamiento (origen " + origen + "): " + paymentOptions.size() + " opciones";
    }
}
