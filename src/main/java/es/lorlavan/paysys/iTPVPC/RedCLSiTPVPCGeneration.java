/*
 * Builds the XML request strings for a card-terminal protocol: each builder writes a Peticion (or
 * Operaciones) document with the merchant header, the operation's input fields, device and version
 * data, a timestamp and a signature. The signature is RedCLSiTPVPCUtils.generacionFirmaHexSHA over
 * an ordered String array that mirrors the written values, includes firmaUnica and always ends
 * with clave, which is never written to any message. The instance holds the header given to the
 * constructor plus an idSesion that most builders require, set through setIdSesion. clave,
 * firmaUnica, idTerminal, referencia and the OS label are static, so each constructor call and
 * msgConsultaBoleta replace them for every instance, and the static builders use whatever was set
 * last. Builders catch serializer failures, log them and return an empty string; the only
 * RedCLSProcesoErroneoException they raise is for a missing idSesion.
 */
package es.lorlavan.paysys.iTPVPC;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.AFTData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

public class RedCLSiTPVPCGeneration {
	/**
	 * Static OS label that starts as "Android" and is replaced by every constructor call with
	 * "Android-" plus the shortened package name. It is written in SistemaOperativo and signed, so
	 * all instances send the value from the most recent construction.
	 */
	private static String sistemaOperativo = "Android";
	/**
	 * Client app version cut at its first hyphen, fixed at construction. It is the value signed in
	 * the Peticion builders, while the VerAPPClient element is recomputed for each message by
	 * appendOperativaAdicional.
	 */
	private String verApp;
	/**
	 * Result of RedCLSiTPVPCUtils.bytetoHex over the bytes of the usr constructor argument. It is
	 * written as the text of the element named by tagDatos and signed right after verPup;
	 * msgOperacionOffline uses its own converted datos in both places instead.
	 */
	private String datosHex;
	/**
	 * Null until setIdSesion is called. Every builder that writes an IdSesion element throws code
	 * 1013 while it is null, so the session must be set before those calls; MSG_iTPVPC_2010 and
	 * msgPagoReferencia neither check nor send it.
	 */
	private String idSesion = null;
    private String version;
    private String fuc;
    private String numTerm;
    private String verPup;
    /**
     * An element name, not content: the caller picks the tag under which datosHex is written.
     * Because it is concatenated with "", a null value produces an element literally named null.
     */
    private String tagDatos;
	/**
	 * Kept for appendOperativaAdicional, which reads the app version from it on every message.
	 */
	private Context context;

    /**
     * Secret appended as the last entry of every signature array and never serialised. It is
     * static and package-private, replaced by each constructor call and by msgConsultaBoleta, so
     * MSG_TAXFREE signs with whichever value was set last.
     */
    static String clave;

    /**
     * Sent in clear in the FirmaUnica (or firmaUnica) element and also signed, normally just
     * before clave; msgPagoReferencia places propMessage between them. msgConsultaBoleta replaces
     * it with the terminal data's value, which later instance messages then carry.
     */
    private static String firmaUnica;
    // Lo enviamos cuando lo tenemos.
	private static String idTerminal;
	private static String referencia;

	// TIPOS DE OPERACIONES
    public final static int TIPO_OPERACION_PAGO = 1;
    /**
     * These codes reach the message only through nombreTipoOperacion: 2, 3, 6 and 7 have their own
     * TipoOper labels (6 is sent as ANULACION), while 1, 4, 5 and any other int fall to the
     * default and are sent as PAGO.
     */
    public final static int TIPO_OPERACION_PREAUTORIZACION = 2;
	public final static int TIPO_OPERACION_PREAUT_REEMPLAZO = 3;
    public final static int TIPO_OPERACION_ANULACION = 4;
    public final static int TIPO_OPERACION_PREAUTORIZACION_CONFIRMACION = 5;
    public final static int TIPO_OPERACION_PREAUTORIZACION_ANULACION = 6;
    public final static int TIPO_OPERACION_DEVOLUCION = 7;

    /**
     * Stores the header fields and overwrites the static firmaUnica, referencia, clave and
     * idTerminal, so creating a second instance changes what every existing instance sends and
     * signs. usr is reduced to datosHex at once and not kept. idSesion stays null, so setIdSesion
     * must follow before any builder that checks it.
     */
    public RedCLSiTPVPCGeneration(String version, String fuc, String numTerm, String verPup, String tagDatos, String usr, String segurity, Context context, String referencia, String firmaUnica, String idTerminalEMV) {
        this.version		= 	version;
        this.fuc 			= 	fuc;
        this.numTerm 		=   numTerm;
        this.verPup 		=	verPup;
        this.tagDatos		= 	tagDatos;
        RedCLSiTPVPCGeneration.firmaUnica = firmaUnica;
        // String.getBytes() uses the platform default charset, which on Android is UTF-8, so a
        // non-ASCII character becomes several bytes before conversion.
        this.datosHex 		= 	RedCLSiTPVPCUtils.bytetoHex(usr.getBytes());
        RedCLSiTPVPCGeneration.referencia 	= referencia;
        RedCLSiTPVPCGeneration.clave 		= segurity;
        RedCLSiTPVPCGeneration.idTerminal 	= idTerminalEMV;
        this.context 		= 	context;
		// Keeps only the text before the first hyphen: a version such as 2.3.1-beta gives 2.3.1,
		// and a version with no hyphen is kept whole.
		this.verApp         =   RedCLSClientServicesSSMUtils.getVerApp(context).split("-")[0];
		// The pattern shortens each dotted segment except the last to its first character: for
		// com.example.app, \B\w+ matches om and then xample, each followed by a dot and lowercase
		// letter that $1 keeps, giving Android-c.e.app. A segment stays whole when the next one
		// does not start with a lowercase a-z letter, and single-letter segments never match
		// because \B fails next to the dot.
		sistemaOperativo = "Android-" + context.getPackageName().replaceAll("\\B\\w+(\\.[a-z])", "$1");
    }

    /**
     * Genera el mensaje XML de solicitud de consulta de boleta.
     *
     * @param idRTS			Identificador RTS.
     * @param operativa		Operativa de solicitud
     * @return				Mensaje
     *
     */
    public static String msgConsultaBoleta(String idRTS, RedCLSTerminalData operativa, String referencia, String keymess){
        // Overwrites the static referencia, clave and firmaUnica before signing, so later instance
        // messages sign with keymess and send this firmaUnica until the next constructor call.
        RedCLSiTPVPCGeneration.referencia = referencia;
        RedCLSiTPVPCGeneration.clave = keymess;
        firmaUnica = String.valueOf(operativa.getFirmaUnica());

		// The same Date is formatted for the signature and for the timestamp placeholder, so both
		// strings match. This pattern puts a space between date and time (15 characters), unlike
		// the 14-character pattern of most Peticion builders.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
		Date date = new Date();

		// Fills idTerminal only when nothing has set it yet. Because the field is static, the
		// value taken from operativa then appears in every later message of every instance.
		if(idTerminal == null) idTerminal = operativa.getIdTerminalE();
        // Signed order is idRTS, fuc, terminal, idTerminal (or "" when null), timestamp,
        // firmaUnica, clave; note that terminal precedes idTerminal here, while in the template
        // idTerminal comes first.
        String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA( new String[]{
				idRTS,
				operativa.getFuc(),
				operativa.getTerminal(),
				idTerminal == null ? "" : idTerminal,
				dateFormat.format(date),
				firmaUnica,
				clave
		});

        // The whole request is a literal CDATA section, with a space before ]]>, filled by
        // placeholder substitution, so values go in without XML escaping. #firmaUnica must be
        // replaced before #firma: #firma is a prefix of it, and in the other order the placeholder
        // would become the signature followed by Unica. replaceAll reads each value as a pattern
        // replacement, so a $ or backslash in a value is taken as a group reference or escape
        // rather than copied.
        String 	consulta = "<![CDATA[<Consultas version='1.0'><consultaBoletas><operacion><identificadorRTS>#idRTS</identificadorRTS></operacion><comercio>#comercio</comercio><idTerminal>#idTerminal</idTerminal><terminal>#terminal</terminal><timestamp>#timestamp</timestamp><firmaUnica>#firmaUnica</firmaUnica><firma>#firma</firma></consultaBoletas></Consultas> ]]>"
					.replaceAll("#comercio",	    operativa.getFuc())
                    .replaceAll("#terminal",	    operativa.getTerminal())
                    .replaceAll("#idRTS",		    idRTS)
					.replaceAll("#timestamp",	    dateFormat.format(date))
					.replaceAll("#idTerminal",	    idTerminal == null ? "" : idTerminal)
					.replaceAll("#firmaUnica",	    firmaUnica)
					.replaceAll("#firma",		    firma);
        return consulta;
    }

    /**
     * Static builder with no instance header: comercio, terminal and identificadorRTS come from
     * taxFree, while firmaUnica and clave are the static values left by the last constructor call
     * or msgConsultaBoleta. Returns the Operaciones document, or an empty string when the
     * serializer throws.
     */
    public static String MSG_TAXFREE (RedCLSTaxfreeData taxFree){
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            // No startDocument call is made here or in any other builder, so no XML declaration is
            // written; endDocument later closes any open tags and flushes the writer into the
            // StringWriter.
            serializer.setOutput(writer);

            serializer.startTag("", "Operaciones");
            serializer.attribute("", "version", "1.0");

            serializer.startTag("", "operacion");
            serializer.startTag("", "detalleCompra");

            String campo;
            // One producto element per product, in list order, with descripcion, cantidad and
            // tipoIva as attributes and the amount as text. An empty list leaves detalleCompra
            // holding only paisTitular.
            for (RedCLSTaxfreeProduct tfProduct : taxFree.getProducts())
            {
                serializer.startTag("", "producto");
                serializer.attribute("", "descripcion", tfProduct.getDescripcion());
                serializer.attribute("", "cantidad", tfProduct.getCantidad());
                serializer.attribute("", "tipoIva", tfProduct.getTipoIva());
                // The amount is turned into text by string concatenation, in the same form the
                // signature loop below uses, so the written and signed values match.
                campo = "" + tfProduct.getImporte();
                serializer.text(campo);
                serializer.endTag("", "producto");
            }

            serializer.startTag("", "paisTitular");
            serializer.text(taxFree.getPaisTitular());
            serializer.endTag("", "paisTitular");
            serializer.endTag("", "detalleCompra");

            serializer.startTag("", "datosCompra");

            serializer.startTag("", "identificadorRTS");
            serializer.text(taxFree.getIdentificadorRTS());
            serializer.endTag("", "identificadorRTS");

            serializer.startTag("", "comercio");
            serializer.text(taxFree.getComercio());
            serializer.endTag("", "comercio");

            serializer.startTag("", "terminal");
            serializer.text(taxFree.getTerminal());
            serializer.endTag("", "terminal");

            serializer.startTag("", "importe");
            serializer.text(taxFree.getImporte());
            serializer.endTag("", "importe");

            serializer.startTag("", "moneda");
            serializer.text(taxFree.getMoneda());
            serializer.endTag("", "moneda");

            serializer.endTag("", "datosCompra");

            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();

            serializer.startTag("", "timestamp");
            serializer.text(dateFormat.format(date));
            serializer.endTag("", "timestamp");

            // The signature array gets four entries per product (description, quantity, VAT type,
            // amount) in the order the products were written, then nine fixed entries: two
            // products give 8 + 9 = 17 strings.
            String[] array = new String[0];
            for (int i = 0; i < taxFree.getProducts().size(); i++)
            {
                RedCLSTaxfreeProduct prod = taxFree.getProducts().get(i);
                String[] newArr = {prod.getDescripcion(), prod.getCantidad(), prod.getTipoIva(), "" + prod.getImporte()};
                // concatArrays returns a new array each time, so the whole accumulated list is
                // copied on every product.
                array = concatArrays(array, newArr);
            }
            // A null paisTitular is signed as "", while the element above receives
            // getPaisTitular() as returned. The date is formatted again from the same Date, giving
            // the same string as the timestamp element.
            String [] newArr2 = {taxFree.getPaisTitular() == null ? "" : taxFree.getPaisTitular(), taxFree.getIdentificadorRTS(), taxFree.getComercio(), taxFree.getTerminal(), taxFree.getImporte(), taxFree.getMoneda(), dateFormat.format(date), firmaUnica, clave};
            array = concatArrays(array, newArr2);

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");
            serializer.startTag("", "firma");
            // The signature is computed here from array, which already holds every value written
            // above plus clave, so nothing written after this point affects it.
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(array));
            serializer.endTag("", "firma");

            serializer.endTag("", "operacion");
            serializer.endTag("", "Operaciones");
            serializer.endDocument();

            return writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        // Reached only when one of the three caught exceptions was thrown; the caller gets an
        // empty string and the cause appears only in the log.
        return "";
    }

    /**
     * Maps the operation code to the TipoOper text sent and signed by the card builders; any code
     * without a case, including 1, 4 and 5, returns PAGO.
     */
    private String nombreTipoOperacion(int tipoOperacion) {
        switch(tipoOperacion) {
            case TIPO_OPERACION_DEVOLUCION:
                return "DEVOLUCION";
            case TIPO_OPERACION_PREAUTORIZACION_ANULACION:
                return "ANULACION";
            case TIPO_OPERACION_PREAUTORIZACION:
                return "PREAUTORIZACION";
            case TIPO_OPERACION_PREAUT_REEMPLAZO:
                return "PREAUT_REEMPLAZO";
            default:
                return "PAGO";
        }
    }

    /**
     * Writes the OS label, OS release, library version and app version as one block. In each
     * Peticion builder's signature array the same four values appear together in this order.
     * VerAPPClient is recomputed from getVerApp(context) here, while the signature uses the verApp
     * field cached at construction. Callers invoke it after closing DatosEntrada or DatIni so the
     * block is a child of Peticion; it returns the serializer it was given.
     */
    private XmlSerializer appendOperativaAdicional(Context context, XmlSerializer serializer) throws IOException {
	    serializer.startTag("", "OperativaAdicional");

	    serializer.startTag("","SistemaOperativo");
	    serializer.text(sistemaOperativo);
	    serializer.endTag("", "SistemaOperativo");

	    serializer.startTag("","VersSO");
	    serializer.text(Build.VERSION.RELEASE);
	    serializer.endTag("", "VersSO");

        serializer.startTag("","VersLib");
        serializer.text(RedCLSConfigurationLibrary.getVerSDKCompilation());
        serializer.endTag("", "VersLib");

	    String[] verAppS = RedCLSClientServicesSSMUtils.getVerApp(context).split("-");
	    serializer.startTag("","VerAPPClient");
	    serializer.text(verAppS[0]);
	    serializer.endTag("","VerAPPClient");

	    serializer.endTag("","OperativaAdicional");
        return serializer;
    }

    /**
     * Returns a new array with first's entries followed by second's; neither input is modified. An
     * empty first yields a copy of second, and a null argument throws NullPointerException when
     * its length is read.
     */
    private static String[] concatArrays(String[] first, String[] second) {

        int firstLength  = first.length;
        int secondLength = second.length;

        // Create new array
        String[] bothArrays = new String[firstLength + secondLength];
        System.arraycopy(first, 0, bothArrays, 0, firstLength);
        System.arraycopy(second, 0, bothArrays, firstLength, secondLength);

        return bothArrays;
    }

    /**
     * @param mov
     * @param tipoTerminal
     * @param tipoOperacion
     * @param monedaTransaccion
     * @return
     * @throws RedCLSProcesoErroneoException
     */
    public  String MSG_iTPVPC_0020_0100_0210_deferPayment(Integer		mov,
                                                                    String 			tipoTerminal,
                                                                    RedCLSOperativeWithCardData terminalData,
                                                                    int             tipoOperacion,
                                                                    int             monedaTransaccion,
                                                                    String 			msgP )  throws RedCLSProcesoErroneoException{
        // Builds the deferred-payment Peticion: the only builder that writes OpcionPago, taken
        // from msgP and always present, followed by amount, operation type, currency, invoice and
        // the optional proprietary and partial-authorisation fields.
        String[] operacion;

        // Without a session the message cannot be built; the error code 1013 is thrown before
        // anything is formatted.
        if (idSesion == null)
        {
            throw RedCLSErrorCodes.getExceptionFromCode(1013,"RedCLSiTPVPC(MSG_iTPVPC_deferPayment): Se ha intentado generar un mensaje sin haber fijado previamente el idSesion");
        }

        // accion stays null when mov is null; in that case the PinPad block is not written and the
        // action entry is left out of the signature array.
        String accion = mov != null ? RedCLSPupUtils.completarCerosIzquierda(String.valueOf(mov),2) : null;
        // The PinPad text is sent and signed as the bytetoHex form of tipoTerminal's
        // default-charset bytes.
        String msgPinPad = RedCLSiTPVPCUtils.bytetoHex(tipoTerminal.getBytes());
        // Formats the amount with two decimals, half-up, then forces a dot: "12.5" becomes "12,50"
        // in a Spanish default locale and then "12.50", and "3.456" becomes "3.46". The same
        // string is written in Importe and signed.
        String importe = String.format(Locale.getDefault(), "%.02f", Double.valueOf(terminalData.getAmount())).replace(",",".");
        String tipoOper = nombreTipoOperacion(tipoOperacion);
        String moneda = String.valueOf(monedaTransaccion);
        String factura = terminalData.getInvoice();
        String opcionPago = msgP;
        Date date = new Date() ;
		// Locale.ROOT keeps the 14-digit timestamp independent of the device locale; the one
		// string is both written in TimeStamp and signed.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
		String timeStamp = dateFormat.format(date);
        // Absent optional fields become "" in the signature array so its length stays fixed, while
        // the XML simply omits their elements.
        String datosPropietarios = terminalData.getPropietaryExtraData() != null ? terminalData.getPropietaryExtraData() : "";
        String opcionAutorizacionParcial = terminalData.isOpcionAutorizacionParcial() ? "S" : "";

        if (mov != null)
        {
            // With mov, the padded action is signed between idTerminal and msgPinPad, matching the
            // PinPad block that precedes DatosEntrada in the XML.
            operacion = new String[]{
                    this.fuc,
                    this.numTerm,
                    this.verPup,
                    this.datosHex,
                    this.idSesion,
                    idTerminal == null ? "" : idTerminal,
                    accion,
                    msgPinPad,
                    opcionPago,
                    importe,
                    tipoOper,
                    moneda,
                    factura,
                    datosPropietarios,
                    opcionAutorizacionParcial,
					sistemaOperativo,
					android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
					firmaUnica,
                    clave
            };
        }
        else
        {
            operacion = new String[]{
                    this.fuc,
                    this.numTerm,
                    this.verPup,
                    this.datosHex,
                    this.idSesion,
                    idTerminal == null ? "" : idTerminal,
                    msgPinPad,
                    opcionPago,
                    importe,
                    tipoOper,
                    moneda,
                    factura,
                    datosPropietarios,
                    opcionAutorizacionParcial,
					sistemaOperativo,
					android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
					idTerminal == null ? "" : idTerminal,
                    firmaUnica,
                    clave
            };
        }

        // Despite its name this holds the complete XML document, and it stays empty if
        // serialization fails.
        String firma = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try
        {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");

            // The version attribute is built by concatenation, so a null version is sent as the
            // text null.
            serializer.attribute("", "version", ""+ version);
            serializer.startTag("", "DatIni");

            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");

            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");

            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");

            // datosHex goes under the caller-chosen tag name from the constructor.
            serializer.startTag("", ""+ tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+ tagDatos);

            serializer.startTag("","IdSesion");
            serializer.text(idSesion);
            serializer.endTag("","IdSesion");
            
            // idTerminal is written only when set, while the signature always has its slot,
            // holding "" when it is null.
            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }
            serializer.endTag("","DatIni");
            
            // The PinPad block exists only when mov was given, in step with the two signature
            // array variants above.
            if (mov != null)
            {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(accion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            serializer.startTag("","DatosEntrada");
            
            serializer.startTag("","MsgPinPad");
            serializer.text(msgPinPad);
            serializer.endTag("","MsgPinPad");
            
            serializer.startTag("","OpcionPago");
            serializer.text(opcionPago);
            serializer.endTag("","OpcionPago");

            serializer.startTag("","Importe");
            serializer.text(importe);
            serializer.endTag("","Importe");

            serializer.startTag("","TipoOper");
            serializer.text("" + tipoOper);
            serializer.endTag("","TipoOper");

            serializer.startTag("","Moneda");
            serializer.text("" + moneda);
            serializer.endTag("","Moneda");

            serializer.startTag("","Factura");
            serializer.text(factura);
            serializer.endTag("","Factura");
            
            // Written only when present; the signature carries the same value or "" in
            // datosPropietarios.
            if (terminalData.getPropietaryExtraData() != null)
            {
                serializer.startTag("","DatosPropietarios");
                serializer.text(terminalData.getPropietaryExtraData());
                serializer.endTag("","DatosPropietarios");
            }

            // Written as "S" only when partial authorisation is requested, matching the "S" or ""
            // signature entry.
            if (terminalData.isOpcionAutorizacionParcial())
            {
                serializer.startTag("","opcionAutorizacionParcial");
                serializer.text("S");
                serializer.endTag("","opcionAutorizacionParcial");
            }

            serializer.endTag("","DatosEntrada");

            // The device/version block must come after DatosEntrada closes so it sits directly
            // under Peticion.
            serializer = appendOperativaAdicional(context, serializer);

            // Same timeStamp string that was placed in the signature array, so the receiver sees
            // the signed value.
            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("","Firma");
            // The signature covers the array built before serialization started, not the XML text
            // itself.
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(operacion));
            serializer.endTag("","Firma");
            serializer.endTag("","Peticion");
            serializer.endDocument();

            // Assigned only when every serializer call succeeded; otherwise the method returns the
            // initial empty string.
            firma = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }

        // This log line runs even when a caught exception left the result empty.
        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 0020_0100_0210_deferPayment");
        return firma;
    }

    /**
     * Genera el mensaje XML iTPVPC de solicitud de pago.
     *
     * @param mov			Código de acción dentro del bloque correspondiente
     * @param movMessage		Mensaje de usuario asociado a la acción
     * @param terminalData	Parámetros de la operativa de pago
     * @param tipoOperacion Tipo de operación a realizar
     * @param aft			Optional para AFT
     * @return Mensaje XML del pago
     *
     */
    public String MSG_iTPVPC_0100_0200_0010_0102_0060(Integer mov, String movMessage,
                                                                RedCLSOperativeWithCardData terminalData,
                                                                int tipoOperacion, int monedaTransaccion,
                                                                String monedaTitular, AFTData aft)
                                                            throws RedCLSProcesoErroneoException{
        // Builds the main card-operation Peticion: amount, operation type, currency and invoice,
        // plus optional datosAFT, DatosPropietarios, Recurrente, FraccionamientoCaixaZD, MsgPinOn
        // and opcionAutorizacionParcial elements, each written only when its source is present
        // while the signature always holds a slot for it.
        String[] operacion;

        // The missing session is written to the file log before the 1013 exception is thrown.
        if(idSesion == null)
        {
            Logger.writeToFile("idSesion es null en MSG_iTPVPC_0100_0200_0010_0102_0060");
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado");
        }

        // Null when mov is null, which drops both the PinPad block and the action entry from the
        // signature.
        String id_transaccion = mov != null ? RedCLSPupUtils.completarCerosIzquierda(String.valueOf(mov),2) : null;
        // Despite the variable name, this is the hex form of movMessage and is sent in MsgPinPad.
        String tipo_terminal = RedCLSiTPVPCUtils.bytetoHex(movMessage.getBytes());
        String importe = String.format(Locale.getDefault(), "%.02f", Double.valueOf(terminalData.getAmount())).replace(",",".");
        String tipo_operacion = nombreTipoOperacion(tipoOperacion);
        String moneda_local = String.valueOf(monedaTransaccion);
        String id_factura = terminalData.getInvoice();
        // aft is optional: when null the AFT slot is signed as "" and no datosAFT element is
        // written.
        String datosAFT = aft != null? aft.getDatosFirma() : "";
        String datosPropietarios = terminalData.getPropietaryExtraData() != null ? terminalData.getPropietaryExtraData() : "";
        // Recurrente is sent as the text TRUE only when the flag is set; otherwise the slot is ""
        // and no element is written.
        String esRecurrente = terminalData.getIsRecurrente() ? "TRUE" : "";
        String fraccionamientoCaixaDZ = terminalData.getAplazamiento() != null ? terminalData.getAplazamiento() : "";
        // monedaTitular is sent as MsgPinOn when given; null leaves the element out and the slot
        // empty.
        String msgPinOn = monedaTitular != null ? monedaTitular : "";
        String opcionAutorizacionParcial = terminalData.isOpcionAutorizacionParcial() ? "S" : "";

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
		Date date = new Date();
		String timeStamp = dateFormat.format(date);

        if (mov != null)
        {
            // Optional entries are signed in the same order their elements appear in DatosEntrada:
            // AFT data, proprietary data, recurring flag, instalment value, MsgPinOn, partial
            // authorisation.
            operacion = new String[]{
                    this.fuc,
                    this.numTerm,
                    this.verPup,
                    this.datosHex,
                    this.idSesion,
                    idTerminal == null ? "" : idTerminal,
                    id_transaccion,
                    tipo_terminal,
                    importe,
                    tipo_operacion,
                    moneda_local,
                    id_factura,
                    datosAFT,
                    datosPropietarios,
                    esRecurrente,
                    fraccionamientoCaixaDZ,
                    msgPinOn,
                    opcionAutorizacionParcial,
					sistemaOperativo,
					android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
					firmaUnica,
                    clave
            };
        }
        else
        {
            // Same list without the action entry, for requests built without mov.
            operacion = new String[]{
                    this.fuc,
                    this.numTerm,
                    this.verPup,
                    this.datosHex,
                    this.idSesion,
                    idTerminal == null ? "" : idTerminal,
                    tipo_terminal,
                    importe,
                    tipo_operacion,
                    moneda_local,
                    id_factura,
                    datosAFT,
                    datosPropietarios,
                    esRecurrente,
                    fraccionamientoCaixaDZ,
                    msgPinOn,
                    opcionAutorizacionParcial,
					sistemaOperativo,
					android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
                    firmaUnica,
                    clave
            };
        }

        // XmlSerializer para la generación del XML.
        XmlSerializer serializer = Xml.newSerializer();
        // The StringWriter collects the serializer output; its content becomes the returned XML
        // only after endDocument.
        StringWriter writer = new StringWriter();


        // Se genera el documento con su formato, cabecera, identificación del comercio, operación, firma, etc.
        String xml =   "";
        try
        {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");

            serializer.attribute("", "version", ""+version);
            serializer.startTag("", "DatIni");

            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");

            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");

            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");

            // datosHex goes under the caller-chosen tag name from the constructor.
            serializer.startTag("", ""+tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+tagDatos);

            serializer.startTag("","IdSesion");
            serializer.text(this.idSesion);
            serializer.endTag("","IdSesion");
            
            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }
            
            serializer.endTag("","DatIni");

            // The PinPad block exists only when mov was given, matching the array variant chosen
            // above.
            if (mov != null)
            {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(id_transaccion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            serializer.startTag("","DatosEntrada");
            
            serializer.startTag("","MsgPinPad");
            serializer.text(tipo_terminal);
            serializer.endTag("","MsgPinPad");

            serializer.startTag("","Importe");
            serializer.text(importe);
            serializer.endTag("","Importe");

            serializer.startTag("","TipoOper");
            serializer.text("" + tipo_operacion);
            serializer.endTag("","TipoOper");

            serializer.startTag("","Moneda");
            serializer.text("" + moneda_local);
            serializer.endTag("","Moneda");

            serializer.startTag("","Factura");
            serializer.text(id_factura);
            serializer.endTag("","Factura");

			// getDatosFirma is called again here; its value is expected to equal the datosAFT
			// string already signed.
			if (aft != null){
				serializer.startTag("","datosAFT");
				serializer.text(aft.getDatosFirma());
				serializer.endTag("","datosAFT");
			}

            if (terminalData.getPropietaryExtraData() != null){
                serializer.startTag("","DatosPropietarios");
                serializer.text(terminalData.getPropietaryExtraData());
                serializer.endTag("","DatosPropietarios");
            }

            if (terminalData.getIsRecurrente()){
                serializer.startTag("","Recurrente");
                serializer.text(esRecurrente);
                serializer.endTag("","Recurrente");
            }

            // Written only when an instalment value is present; the signature carries the same
            // text or "".
            if (terminalData.getAplazamiento() != null){
                serializer.startTag("","FraccionamientoCaixaZD");
                serializer.text(terminalData.getAplazamiento());
                serializer.endTag("","FraccionamientoCaixaZD");
            }

            if (monedaTitular != null){
                serializer.startTag("","MsgPinOn");
                serializer.text(msgPinOn);
                serializer.endTag("","MsgPinOn");
            }

            if (terminalData.isOpcionAutorizacionParcial())
            {
                serializer.startTag("","opcionAutorizacionParcial");
                serializer.text("S");
                serializer.endTag("","opcionAutorizacionParcial");
            }
            
            serializer.endTag("","DatosEntrada");

            // The device/version block follows DatosEntrada so it is a direct child of Peticion.
            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            // Signature over the array assembled before serialization started.
            serializer.startTag("","Firma");
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(operacion));
            serializer.endTag("","Firma");
            serializer.endTag("","Peticion");
            serializer.endDocument();

            // Se asigna a xml el mensaje xml completo.
            xml = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        // Devuelve el mensaje xml generado.
        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        // Empty when serialization failed, since xml is assigned only after endDocument.
        return xml;
    }


    /**
     *
     * Genera el mensaje XML iTPVPC 0101 con la acción por defecto (5).
     *
     * @param movMessage 	Mensaje de usuario asociado a la acción
     * @param originalIUT	Identificador RTS original
     * @param terminalData 	Parámetros de la operativa de pago
     * @return Mensaje XML del pago
     * @throws RedCLSProcesoErroneoException
     */
    public String MSG_iTPVPC_0101(String movMessage, String originalIUT,
					RedCLSOperativeWithCardData terminalData, int tipoOperacion, int monedaTransaccion) throws RedCLSProcesoErroneoException {
        // Passes null datosAdicionales, so the full Importe, TipoOper, Moneda and Factura set is
        // written, and action 5, which reaches the Accion element as "5".
        return MSG_iTPVPC_0101_0040(movMessage, originalIUT, terminalData, tipoOperacion, monedaTransaccion, null, 5);
    }

    /**
     *
     * Genera el mensaje XML iTPVPC 0101/0040.
     *
     * @param movMessage		Mensaje de usuario asociado a la acción
     * @param originalIUT		Identificador RTS original
     * @param terminalData	Parámetros de la operativa de pago
     * @param tipoOperacion Tipo de operación a realizar
     * @param datosAdicionales Datos adicionales; si se informan sustituyen a importe, tipo, moneda y factura
     * @param accion			Código de acción enviado en el bloque PinPad
     *
     * @return Mensaje XML del pago
     *
     */
    public String MSG_iTPVPC_0101_0040(String movMessage, String originalIUT,
                                                RedCLSOperativeWithCardData terminalData, int tipoOperacion, int monedaTransaccion, String datosAdicionales, int accion)
                            throws RedCLSProcesoErroneoException {

        // No message without a session: code 1013 is thrown before anything is built.
        if(idSesion == null)
            throw RedCLSErrorCodes.getExceptionFromCode(1013,"RedCLSiTPVPC(MSG_iTPVPC_0101_0040): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");

        // MsgPinPad text, sent and signed as the bytetoHex form of movMessage.
        String tipo_terminal = RedCLSiTPVPCUtils.bytetoHex(movMessage.getBytes());
        String importe = String.format(Locale.getDefault(), "%.02f", Double.valueOf(terminalData.getAmount())).replace(",", ".");
        String tipo_operacion = nombreTipoOperacion(tipoOperacion);
        String moneda_local = String.valueOf(monedaTransaccion);
        // Plain int-to-text conversion with no padding: 5 gives "5" and 40 gives "40", unlike the
        // mov-based builders that pad through completarCerosIzquierda.
        String accionStr = accion + "";
        String factura = terminalData.getInvoice();
		// This builder's timestamp has a space between date and time, giving 15 characters.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT);
		Date date = new Date();
		String timeStamp = dateFormat.format(date);
        String[] operacion;

        // XmlSerializer para la generación del XML.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // Se genera el documento con su formato, cabecera, identificación del comercio, operación, firma, etc.
        String xml = "";
        try
        {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");

            serializer.attribute("", "version", ""+version);
            serializer.startTag("", "DatIni");

            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");

            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");

            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");

            serializer.startTag("", ""+tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+tagDatos);

            serializer.startTag("","IdSesion");
            serializer.text(this.idSesion);
            serializer.endTag("","IdSesion");

            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }

            serializer.endTag("","DatIni");

            // The PinPad block is always written here because accion is a required int.
            serializer.startTag("", "PinPad");
            serializer.startTag("", "Accion");
            serializer.text(accionStr);
            serializer.endTag("", "Accion");
            serializer.endTag("", "PinPad");

            serializer.startTag("","DatosEntrada");

            serializer.startTag("","MsgPinPad");
            serializer.text(tipo_terminal);
            serializer.endTag("","MsgPinPad");

            // The original RTS identifier element is written only when given; the signature array
            // takes originalIUT as passed.
            if (originalIUT != null) {
                serializer.startTag("","IdentificadorRTS");
                serializer.text(originalIUT);
                serializer.endTag("","IdentificadorRTS");
            }

            // A non-empty datosAdicionales replaces the whole else branch, so DatosPropietarios
            // and opcionAutorizacionParcial are not written either; an empty string counts as
            // absent.
            if (datosAdicionales!=null && datosAdicionales.length()>0) {
                serializer.startTag("", "DatosAdicionales");
                serializer.text(datosAdicionales);
                serializer.endTag("", "DatosAdicionales");
            }
            else {

                serializer.startTag("", "Importe");
                serializer.text(importe);
                serializer.endTag("", "Importe");

                serializer.startTag("", "TipoOper");
                serializer.text("" + tipo_operacion);
                serializer.endTag("", "TipoOper");

                serializer.startTag("", "Moneda");
                serializer.text("" + moneda_local);
                serializer.endTag("", "Moneda");

                serializer.startTag("", "Factura");
                serializer.text(factura);
                serializer.endTag("", "Factura");

                if (terminalData.getPropietaryExtraData() != null) {
                    serializer.startTag("", "DatosPropietarios");
                    serializer.text(terminalData.getPropietaryExtraData());
                    serializer.endTag("", "DatosPropietarios");
                }

                if (terminalData.isOpcionAutorizacionParcial()) {
                    serializer.startTag("", "opcionAutorizacionParcial");
                    serializer.text("S");
                    serializer.endTag("", "opcionAutorizacionParcial");
                }

            }
            serializer.endTag("","DatosEntrada");

            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("","Firma");
            // The same condition picks the signature layout: with DatosAdicionales its single
            // entry replaces amount, type, currency and invoice, giving 19 entries instead of 22;
            // both layouts still keep the proprietary-data and partial-authorisation slots.
            if (datosAdicionales!=null && datosAdicionales.length()>0) {
                operacion = new String[]{
                        this.fuc,
                        this.numTerm,
                        this.verPup,
                        this.datosHex,
                        this.idSesion,
                        idTerminal == null ? "" : idTerminal,
                        accionStr,
                        tipo_terminal,
                        originalIUT,
                        datosAdicionales,
                        terminalData.getPropietaryExtraData()==null ? "" : terminalData.getPropietaryExtraData(),
                        terminalData.isOpcionAutorizacionParcial() ? "S" : "",
                        sistemaOperativo,
						android.os.Build.VERSION.RELEASE,
                        RedCLSConfigurationLibrary.getVerSDKCompilation(),
						verApp,
                        timeStamp,
						firmaUnica,
                        clave
                };
            }
            else {
                operacion = new String[]{
                        this.fuc,
                        this.numTerm,
                        this.verPup,
                        this.datosHex,
                        this.idSesion,
                        idTerminal == null ? "" : idTerminal,
                        accionStr,
                        tipo_terminal,
                        originalIUT,
                        importe,
                        tipo_operacion,
                        moneda_local,
                        factura,
                        terminalData.getPropietaryExtraData() == null ? "" : terminalData.getPropietaryExtraData(),
                        terminalData.isOpcionAutorizacionParcial() ? "S" : "",
                        sistemaOperativo,
						android.os.Build.VERSION.RELEASE,
                        RedCLSConfigurationLibrary.getVerSDKCompilation(),
						verApp,
                        timeStamp,
						firmaUnica,
                        clave
                };
            }
            // The array is built inside the open Firma element, but it only feeds the signature
            // text written here.
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(operacion));
            serializer.endTag("","Firma");
            serializer.endTag("","Peticion");
            serializer.endDocument();

            // Se asigna a xml el mensaje xml completo.
            xml = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }

        // Devuelve el mensaje xml generado.
        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 0101");
        // Empty when serialization failed, since xml is assigned only after endDocument.
        return xml;
    }

    /**
     * @param mov			Código de acción dentro del bloque correspondiente
     * @param movMessage 	Mensaje de usuario asociado a la acción
     * @param terminalData 	Parámetros de la operativa de pago
     * @param tipoOperacion Tipo de operación a realizar
     * @param monedaTransaccion
     * @param monedaTitular
     * @param dccSelectionData
     * @param aft Optional para AFT
     * @return Mensaje XML del pago
     * @throws RedCLSProcesoErroneoException
     */
    public  String MSG_iTPVPC_0200_0100_0010_monedaTitular(	Integer 					mov,
                                                                        String 						movMessage,
                                                                        RedCLSOperativeWithCardData terminalData,
                                                                        int                         tipoOperacion,
                                                                        int                         monedaTransaccion,
                                                                        String 						monedaTitular,
                                                                        RedCLSDccSelectionData dccSelectionData,
                                                                        AFTData aft ) throws RedCLSProcesoErroneoException{
        // Builds a Peticion that always sends MonedaTitular and may add a Divisas block of
        // currency-conversion values from dccSelectionData. The signed list carries conditional
        // copies of those values and, when mov is null, the unconditional ones as well.
        String[] operacion;

        // Session required; error code 1013 is thrown otherwise.
        if(idSesion == null)
        {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0200_0100_0010_monedaTitular): Se ha intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }

        // Null when mov is null, which drops both the PinPad block and the action slot.
        String accion = mov != null ? RedCLSPupUtils.completarCerosIzquierda(String.valueOf(mov),2) : null;
        String msgPinPad = RedCLSiTPVPCUtils.bytetoHex(movMessage.getBytes());
        String importe = String.format(Locale.getDefault(), "%.02f", Double.valueOf(terminalData.getAmount())).replace(",", ".");
        String tipoOper = nombreTipoOperacion(tipoOperacion);
        String moneda = String.valueOf(monedaTransaccion);
        String factura = terminalData.getInvoice();
        // Signed as "" when aft is null, matching the absent datosAFT element.
        String datosAFT         =   aft != null? aft.getDatosFirma() : "";

        // Each Cond value is "" when there is no proprietary data or the field is null, otherwise
        // the field as text: with proprietary data present and banco "B", bancoCond is "B";
        // without proprietary data it is "". The || short-circuits first, so dccSelectionData is
        // not read when proprietary data is null.
        String originalAmountCond        = terminalData.getPropietaryExtraData() == null || dccSelectionData.getOriginalAmount() == null? "": dccSelectionData.getOriginalAmount();
        String currencyChangeAmountCond  = terminalData.getPropietaryExtraData() == null || dccSelectionData.getCurrencyChangeAmount() == null? "": "" + dccSelectionData.getCurrencyChangeAmount();
        String currencyChangeCodeCond    = terminalData.getPropietaryExtraData() == null || dccSelectionData.getCurrencyChangeCode() == null? "": dccSelectionData.getCurrencyChangeCode();
        String originalCurrencyCond      = terminalData.getPropietaryExtraData() == null || dccSelectionData.getOriginalCurrency() == null? "": dccSelectionData.getOriginalCurrency();
        String decTasaConversionCond        = terminalData.getPropietaryExtraData() == null || dccSelectionData.getDecTasaConversion() == null? "": ""+dccSelectionData.getDecTasaConversion();
        String bancoCond            = terminalData.getPropietaryExtraData() == null || dccSelectionData.getBanco() == null? "": dccSelectionData.getBanco();
        String diferencialCambioCond     = terminalData.getPropietaryExtraData() == null || dccSelectionData.getDiferencialCambio() == null? "": dccSelectionData.getDiferencialCambio();
        String tasaConversionCond        = terminalData.getPropietaryExtraData() == null || dccSelectionData.getTasaConversion() == null? "": dccSelectionData.getTasaConversion();

        String datosPropietarios = terminalData.getPropietaryExtraData() != null ? terminalData.getPropietaryExtraData() : "";
        // Written unconditionally in MonedaTitular and signed as passed.
        String msgPinOn = monedaTitular;
        String opcionAutorizacionParcial = terminalData.isOpcionAutorizacionParcial() ? "S" : "";

		Date date = new Date() ;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
		String timeStamp = dateFormat.format(date);

        if (mov != null)
        {
            // With mov, only the conditional currency values are signed, between datosAFT and
            // datosPropietarios.
            operacion = new String[]{
                    this.fuc,
                    this.numTerm,
                    this.verPup,
                    this.datosHex,
                    this.idSesion,
                    idTerminal == null ? "" : idTerminal,
                    accion,
                    msgPinPad,
                    msgPinOn,
                    importe,
                    tipoOper,
                    moneda,
                    factura,
                    datosAFT,
                    originalAmountCond,
                    currencyChangeAmountCond,
                    currencyChangeCodeCond,
                    originalCurrencyCond,
                    decTasaConversionCond,
                    bancoCond,
                    diferencialCambioCond,
                    tasaConversionCond,
                    datosPropietarios,
                    opcionAutorizacionParcial,
					sistemaOperativo,
					android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
					firmaUnica,
                    clave
            };
        }
        else
        {
            // Without mov, dccSelectionData is read unconditionally, so it must be non-null on
            // this path. Each raw value is its field as text or "" when null, and these eight are
            // signed before the eight Cond values: with no proprietary data and banco "B", the
            // list holds "B" and then "".
            String originalAmount        = !(dccSelectionData.getOriginalAmount() == null) ? dccSelectionData.getOriginalAmount(): "";
            String currencyChangeAmount  = !(dccSelectionData.getCurrencyChangeAmount() == null) ? "" + dccSelectionData.getCurrencyChangeAmount() : "";
            String currencyChangeCode    = !(dccSelectionData.getCurrencyChangeCode() == null) ? dccSelectionData.getCurrencyChangeCode() : "";
            String originalCurrency      = !(dccSelectionData.getOriginalCurrency() == null) ? dccSelectionData.getOriginalCurrency() : "";
            String decTasaConversion        = !(dccSelectionData.getDecTasaConversion() == null) ? ""+dccSelectionData.getDecTasaConversion(): "";
            String banco            = !(dccSelectionData.getBanco() == null) ? dccSelectionData.getBanco() : "";
            String diferencialCambio     = !(dccSelectionData.getDiferencialCambio() == null) ? dccSelectionData.getDiferencialCambio() : "";
            String tasaConversion        = !(dccSelectionData.getTasaConversion() == null) ? dccSelectionData.getTasaConversion() : "";

            operacion = new String[]{
                    this.fuc,
                    this.numTerm,
                    this.verPup,
                    this.datosHex,
                    this.idSesion,
                    idTerminal == null ? "" : idTerminal,
                    msgPinPad,
                    msgPinOn,
                    importe,
                    tipoOper,
                    moneda,
                    factura,
                    datosAFT,
                    originalAmount,
                    currencyChangeAmount,
                    currencyChangeCode,
                    originalCurrency,
                    decTasaConversion,
                    banco,
                    diferencialCambio,
                    tasaConversion,
                    originalAmountCond,
                    currencyChangeAmountCond,
                    currencyChangeCodeCond,
                    originalCurrencyCond,
                    decTasaConversionCond,
                    bancoCond,
                    diferencialCambioCond,
                    tasaConversionCond,
                    datosPropietarios,
                    opcionAutorizacionParcial,
					sistemaOperativo,
					android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
					firmaUnica,
                    clave
            };
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String firma = "";


        try
        {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");

            serializer.attribute("", "version", ""+version);
            serializer.startTag("", "DatIni");

            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");

            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");

            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");

            serializer.startTag("", ""+tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+tagDatos);

            serializer.startTag("","IdSesion");
            serializer.text(idSesion);
            serializer.endTag("","IdSesion");

            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }

            serializer.endTag("","DatIni");

            if (mov != null)
            {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(accion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }

            serializer.startTag("","DatosEntrada");

            serializer.startTag("","MsgPinPad");
            serializer.text(msgPinPad);
            serializer.endTag("","MsgPinPad");

            serializer.startTag("","MonedaTitular");
            serializer.text(msgPinOn);
            serializer.endTag("","MonedaTitular");

            serializer.startTag("","Importe");
            serializer.text(importe);
            serializer.endTag("","Importe");

            serializer.startTag("","TipoOper");
            serializer.text("" + tipoOper);
            serializer.endTag("","TipoOper");

            serializer.startTag("","Moneda");
            serializer.text("" + moneda);
            serializer.endTag("","Moneda");

            serializer.startTag("","Factura");
            serializer.text(factura);
            serializer.endTag("","Factura");

	        if (aft != null){
		        serializer.startTag("","datosAFT");
		        serializer.text(aft.getDatosFirma());
		        serializer.endTag("","datosAFT");
	        }

            // Divisas is written only when dccSelectionData exists and has a conversion-rate
            // decimal count; each child then depends on its own null check. The signature slots do
            // not follow this condition.
            if (dccSelectionData != null) {
                if( dccSelectionData.getDecTasaConversion() != null){
                    serializer.startTag("","Divisas");
                    if (dccSelectionData.getOriginalAmount() != null) {
                        serializer.startTag("", "ImporteOriginal");
                        serializer.text(dccSelectionData.getOriginalAmount());
                        serializer.endTag("", "ImporteOriginal");
                    }
                    if (dccSelectionData.getCurrencyChangeAmount() != null) {
                        serializer.startTag("", "ImporteDivisa");
                        // The amount is converted by concatenation, the same form used for the
                        // signed currency value above.
                        serializer.text(dccSelectionData.getCurrencyChangeAmount() + "");
                        serializer.endTag("", "ImporteDivisa");
                    }
                    if (dccSelectionData.getCurrencyChangeCode() != null) {
                        serializer.startTag("", "CodigoDivisa");
                        serializer.text(dccSelectionData.getCurrencyChangeCode() + "");
                        serializer.endTag("", "CodigoDivisa");
                    }
                    if (dccSelectionData.getOriginalCurrency() != null) {
                        serializer.startTag("", "MonedaOriginal");
                        serializer.text(dccSelectionData.getOriginalCurrency());
                        serializer.endTag("", "MonedaOriginal");
                    }
                    if (dccSelectionData.getDecTasaConversion() != null) {
                        serializer.startTag("", "DecTasaDivisa");
                        serializer.text(dccSelectionData.getDecTasaConversion() + "");
                        serializer.endTag("", "DecTasaDivisa");
                    }
                    if (dccSelectionData.getBanco() != null) {
                        serializer.startTag("", "Banco");
                        serializer.text(dccSelectionData.getBanco());
                        serializer.endTag("", "Banco");
                    }
                    if (dccSelectionData.getDiferencialCambio() != null) {
                        serializer.startTag("", "DiferencialCambio");
                        serializer.text(dccSelectionData.getDiferencialCambio());
                        serializer.endTag("", "DiferencialCambio");
                    }
                    if (dccSelectionData.getTasaConversion() != null) {
                        serializer.startTag("", "TasaDivisaSinComision");
                        serializer.text(dccSelectionData.getTasaConversion());
                        serializer.endTag("", "TasaDivisaSinComision");
                    }
                    serializer.endTag("","Divisas");
                }
            }

			if (terminalData.getPropietaryExtraData() != null){
				serializer.startTag("","DatosPropietarios");
				serializer.text(terminalData.getPropietaryExtraData());
				serializer.endTag("","DatosPropietarios");
			}

            if (terminalData.isOpcionAutorizacionParcial())
			{
                serializer.startTag("","opcionAutorizacionParcial");
				serializer.text("S");
                serializer.endTag("","opcionAutorizacionParcial");
			}

			serializer.endTag("","DatosEntrada");

			// The device/version block follows DatosEntrada so it is a direct child of Peticion.
			serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

			serializer.startTag("","Firma");
			// Signature over the array assembled before serialization started.
			serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(operacion));
			serializer.endTag("","Firma");
			serializer.endTag("","Peticion");
			serializer.endDocument();

            firma = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 0200_0100_0010_monedaTitular");
        // Holds the complete XML, or "" if a caught exception interrupted serialization.
        return firma;
    }

    /**
     *
     * Genera el mensaje XML de solicitud de lectura privada.
     *
     * @param movMessage Información de pantalla del Pinpad
     * 
     * @return Mensaje de lectura privada
     * @throws RedCLSProcesoErroneoException
     *
     */
    public String MSG_iTPVPC_0300(String movMessage) throws RedCLSProcesoErroneoException {
        // The read request needs a session; the missing value is logged to file before code 1013
        // is thrown.
        if(idSesion == null)
        {
            Logger.writeToFile("idSesion es null en MSG_iTPVPC_0300");
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad No inicializado");
        }

        // MsgPinPad text, sent and signed as the bytetoHex form of movMessage.
        String tipoTerminal = RedCLSiTPVPCUtils.bytetoHex(movMessage.getBytes());

		Date date = new Date() ;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
		String timeStamp = dateFormat.format(date);

        // The operation type is the constant LECTURAPRIVADA, signed here and written in TipoOper,
        // so the two always agree.
        String[] operacion = new String[]{
                this.fuc,
				this.numTerm,
                this.verPup,
                this.datosHex,
                this.idSesion,
                idTerminal == null ? "" : idTerminal,
				tipoTerminal,
                "LECTURAPRIVADA",
                sistemaOperativo,
				android.os.Build.VERSION.RELEASE,
				RedCLSConfigurationLibrary.getVerSDKCompilation(),
				verApp,
                timeStamp,
				firmaUnica,
                clave
        };

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String firma = "";

        try
        {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", ""+version);
            serializer.startTag("", "DatIni");

            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");
            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");
            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");
            serializer.startTag("", ""+tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+tagDatos);
            serializer.startTag("","IdSesion");
            serializer.text(idSesion);
            serializer.endTag("","IdSesion");
            
            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }
            
            serializer.endTag("","DatIni");
            // DatosEntrada holds only MsgPinPad and the fixed operation type; there is no amount,
            // currency or invoice.
            serializer.startTag("","DatosEntrada");
            serializer.startTag("","MsgPinPad");
            serializer.text(tipoTerminal);
            serializer.endTag("","MsgPinPad");
            serializer.startTag("","TipoOper");
            serializer.text("LECTURAPRIVADA");
            serializer.endTag("","TipoOper");
            serializer.endTag("","DatosEntrada");

			// The device/version block follows DatosEntrada so it is a direct child of Peticion.
			serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("","Firma");
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(operacion));
            serializer.endTag("","Firma");
            serializer.endTag("","Peticion");
            serializer.endDocument();

            firma = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        // Holds the complete XML, or "" if a caught exception interrupted serialization.
        return firma;
    }

    /**
     * Genera el mensaje XML iTPVPC 2010.
     *
     * @param mov		Código de acción dentro del bloque correspondiente
     * @return mensaje.
     *
     */
    public String MSG_iTPVPC_2010(Integer mov){
        // Unlike the other instance builders apart from msgPagoReferencia, this one needs no
        // session: it neither checks idSesion nor writes IdSesion. Without mov it sends only the
        // header, the device block, timestamp, FirmaUnica and signature.
        String xml = "";

	    Date date = new Date() ;
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
	    String timeStamp = dateFormat.format(date);

        // XmlSerializer para la generación del XML.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try
        {
            // Se genera el documento con su formato, cabecera, identificación del comercio, operación, firma, etc.
            serializer.setOutput(writer);
            
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", ""+version);
            serializer.startTag("", "DatIni");
            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");
            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");
            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");
            serializer.startTag("", ""+tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+tagDatos);

            // idTerminal element only when set; its signature slot holds "" otherwise.
            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }
            serializer.endTag("","DatIni");

            // Computed inside the try, after DatIni is closed, and reused below so the Accion text
            // and signed action match.
            String accion = mov != null ? RedCLSPupUtils.completarCerosIzquierda(String.valueOf(mov),2) : null;
            if (mov != null)
            {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(accion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }

            // There is no DatosEntrada here, so the device block follows DatIni or PinPad
            // directly.
            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            String firma;
            // No idSesion slot, and the action slot holds "" when mov is null, so the array always
            // has 13 entries.
            String[] operacion = new String[]{
                    this.fuc,
                    this.numTerm,
                    this.verPup,
                    this.datosHex,
                    idTerminal == null ? "" : idTerminal,
                    accion != null ? accion : "",
					sistemaOperativo,
					android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
					firmaUnica,
                    clave
            };

            serializer.startTag("","Firma");
            firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(operacion);
            serializer.text(firma);
            serializer.endTag("","Firma");
            serializer.endTag("","Peticion");
            // endDocument closes Peticion and flushes the writer before its content is read.
            serializer.endDocument();

            // Se asigna a xml el mensaje xml completo.
            xml = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        // Devuelve el mensaje xml generado.
        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 2010");
        return xml;
    }

    /**
     * Genera el mensaje XML iTPVPC 2012/2013.
     *
     * @param mov		Código de acción dentro del bloque correspondiente
     * @param move		Mensaje para el PinPad; si está vacío no se envían DatosEntrada.
     * @return mensaje.
     *
     */
    public String MSG_iTPVPC_2012_2013(Integer mov, String move)   throws RedCLSProcesoErroneoException{
        // Builds a PinPad-action Peticion with a required session and action, plus an optional
        // MsgPinPad.
        String xml = "";
        String accion;

        if(idSesion == null)
        {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_2012_2013): Se ha intentado generar un mensaje sin haber fijado previamente el idSesion");
        }

        // mov is padded to width 2 through completarCerosIzquierda and used for both the Accion
        // element and the signed action.
        accion = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(mov),2);
        String msgEntrada;
        // move must not be null because length() is called on it. When empty, msgEntrada stays "",
        // the DatosEntrada block is skipped and the signature slot is "".
        if (move.length() <= 0)
        {
            msgEntrada = move;// No se mete el Datos de entrada.
        }
        else
        {
            msgEntrada = RedCLSiTPVPCUtils.bytetoHex(move.getBytes());
        }

		Date date = new Date() ;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
		String timeStamp = dateFormat.format(date);

        // Signed order: header, session, idTerminal or "", action, PinPad text or "", device block
        // values, timestamp, firmaUnica, clave.
        String[] array = new String[]{
                this.fuc,
                this.numTerm,
				this.verPup,
                this.datosHex,
                this.idSesion,
                idTerminal == null ? "" : idTerminal,
				accion,
                msgEntrada,
				sistemaOperativo,
                android.os.Build.VERSION.RELEASE,
                RedCLSConfigurationLibrary.getVerSDKCompilation(),
				verApp,
                timeStamp,
				firmaUnica,
                clave
        };

        // XmlSerializer para la generación del XML.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // Se genera el documento con su formato, cabecera, identificación del comercio, SetInitialize, firma, etc.
        try
        {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", ""+version);
            serializer.startTag("", "DatIni");
            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");
            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");
            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");
            serializer.startTag("", ""+tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+tagDatos);
            serializer.startTag("","IdSesion");
            serializer.text(idSesion);
            serializer.endTag("","IdSesion");

            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }
            
            serializer.endTag("","DatIni");
            serializer.startTag("", "PinPad");
            serializer.startTag("", "Accion");
            serializer.text(accion);
            serializer.endTag("", "Accion");
            serializer.endTag("", "PinPad");
            
            // Tied to the empty check above: only a non-empty move produces DatosEntrada.
            if (msgEntrada.length() > 0)
            {
                serializer.startTag("","DatosEntrada");
                serializer.startTag("","MsgPinPad");
                serializer.text(msgEntrada);
                serializer.endTag("","MsgPinPad");
                serializer.endTag("","DatosEntrada");
            }

			// The device/version block follows PinPad or DatosEntrada so it is a direct child of
			// Peticion.
			serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("","Firma");
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(array));
            serializer.endTag("","Firma");

            serializer.endTag("","Peticion");
            serializer.endDocument();

            xml = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 2012/2013");
        // Holds the complete XML, or "" if a caught exception interrupted serialization.
        return xml;
    }

    /**
     *
     * Genera el mensaje XML iTPVPC de solicitud de Telecarga.
     *
     * @param movMessage Información de pantalla del Pinpad
     * @return Mensaje de telecarga
     * @throws RedCLSProcesoErroneoException
     *
     */
    public String MSG_iTPVPC_4011_4012(String movMessage) throws RedCLSProcesoErroneoException{

        // Builds a Peticion carrying only MsgPinPad in DatosEntrada; the session is required.
        String xml = "";

        if(idSesion == null)
        {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_4011_4012): Se intentado generar un mensaje de telecarga sin haber fijado previamente el idSesion");
        }

        // MsgPinPad text, sent and signed as the bytetoHex form of movMessage.
        String tipo_terminal = RedCLSiTPVPCUtils.bytetoHex(movMessage.getBytes());

        // XmlSerializer para la generación del XML.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try
        {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", ""+version);
            serializer.startTag("", "DatIni");
            serializer.startTag("","Fuc");
            serializer.text(fuc);
            serializer.endTag("","Fuc");
            serializer.startTag("","NumTerm");
            serializer.text(numTerm);
            serializer.endTag("","NumTerm");
            serializer.startTag("","VerPup");
            serializer.text(verPup);
            serializer.endTag("","VerPup");
            serializer.startTag("", ""+tagDatos);
            serializer.text(datosHex);
            serializer.endTag("", ""+tagDatos);
            serializer.startTag("","IdSesion");
            serializer.text(idSesion);
            serializer.endTag("","IdSesion");
            
            if (idTerminal != null)
            {
                serializer.startTag("","idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("","idTerminal");
            }
            
            serializer.endTag("","DatIni");
            serializer.startTag("","DatosEntrada");
            serializer.startTag("","MsgPinPad");
            serializer.text(tipo_terminal);
            serializer.endTag("","MsgPinPad");
            serializer.endTag("","DatosEntrada");

			serializer = appendOperativaAdicional(context, serializer);

			// The timestamp is created after the device block here but is still the one string
			// written in TimeStamp and signed below.
			Date date = new Date() ;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
			String timeStamp = dateFormat.format(date);
            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("","Firma");
            // Signed order: header, session, idTerminal or "", PinPad text, device block values,
            // timestamp, firmaUnica, clave.
            String[] array = new String[]{
                    this.fuc,
                    this.numTerm,
					this.verPup,
                    this.datosHex,
                    idSesion,
                    idTerminal == null ? "" : idTerminal,
					tipo_terminal,
					sistemaOperativo,
                    android.os.Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
					verApp,
                    timeStamp,
					firmaUnica,
                    clave
            };
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(array));
            serializer.endTag("","Firma");
            serializer.endTag("","Peticion");
            serializer.endDocument();
            xml = writer.toString();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IllegalStateException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        catch (IOException e)
        {
            Log.e("redCLSiTPVPCGeneration","Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 0101");
        // Holds the complete XML, or "" if a caught exception interrupted serialization.
        return xml;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null until setIdSesion has been called.
     */
    public String getIdSesion()
    {
        return this.idSesion;
    }

    public String msgOperacionOffline(RedCLSTerminalData terminalData, String datos, String offlineReceipt)
                                            throws RedCLSProcesoErroneoException {
        // Builds a payment Peticion from a stored fixed-width offline receipt. Merchant code and
        // terminal come from terminalData instead of the instance fields, and the caller's datos
        // replaces datosHex.
        String[] operacion;

        // Session required; error code 1013 is thrown before the receipt is parsed.
        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0100_0200_0010_0102): Se intentado generar un mensaje 0100 sin haber fijado previamente el idSesion");
        }

        // offlineReceipt: campos de longitud fija; el mensaje para el PinPad empieza en la posición 67.
        String importeReceipt   = offlineReceipt.substring(0, 13);
        // Field widths are 13 for the amount, 8 for the date, 10 for the order number, 6 for the
        // reference and 24 for the identifier; characters 61 to 66 are not read. A receipt shorter
        // than 67 characters makes substring throw StringIndexOutOfBoundsException before the try,
        // so it reaches the caller.
        String fechaReceipt	    = offlineReceipt.substring(13, 21);
        String factura   	    = offlineReceipt.substring(21, 31);
        String referenciaMerch   = offlineReceipt.substring(31, 37);
        String IIT		        = offlineReceipt.substring(37, 61);
        String IBOON		    = offlineReceipt.substring(67);

        // The currency comes from terminalData, not from the receipt.
        String moneda = String.valueOf(terminalData.getCurrency());
		Date date = new Date() ;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
		String timeStamp = dateFormat.format(date);

        // Strips leading zeros but keeps one digit: "0000000001250" becomes "1250", and an
        // all-zero amount "0000000000000" becomes "0" because the lookahead stops the match before
        // the end.
        importeReceipt  = importeReceipt.replaceFirst("^0+(?!$)", "");
        // Both datos and the PinPad text use convertToHex rather than bytetoHex; the converted
        // datos is what goes under tagDatos and into the signature.
        datos           = RedCLSiTPVPCUtils.convertToHex(datos.getBytes());
        IBOON           = RedCLSiTPVPCUtils.convertToHex(IBOON.getBytes());

        // Signed order follows the DatosEntrada elements: PinPad text, amount, "PAGO", currency,
        // "factura-Off", order number, reference, identifier, then the device values, timestamp,
        // firmaUnica and clave.
        operacion = new String[]{
                terminalData.getFuc(),
                terminalData.getTerminal(),
                verPup,
                datos,
                idSesion,
                idTerminal == null ? "" : idTerminal,
                IBOON,
                importeReceipt,
				"PAGO",
                moneda,
                "factura-Off",
                factura,
                referenciaMerch,
                IIT,
                sistemaOperativo,
                android.os.Build.VERSION.RELEASE,
                RedCLSConfigurationLibrary.getVerSDKCompilation(),
				verApp,
                timeStamp,
				firmaUnica,
                clave
        };

        // XmlSerializer para la generación del XML.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // Se genera el documento con su formato, cabecera, identificación del comercio, operación, firma, etc.

        String xml = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");

            serializer.startTag("", "Fuc");
            serializer.text(terminalData.getFuc());
            serializer.endTag("", "Fuc");

            serializer.startTag("", "NumTerm");
            serializer.text(terminalData.getTerminal());
            serializer.endTag("", "NumTerm");

            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");

            serializer.startTag("", "" + tagDatos);
            serializer.text(datos);
            serializer.endTag("", "" + tagDatos);

            serializer.startTag("", "IdSesion");
            serializer.text(this.idSesion);
            serializer.endTag("", "IdSesion");

            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");

            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(IBOON);
            serializer.endTag("", "MsgPinPad");
            serializer.startTag("", "Importe");
            serializer.text(importeReceipt);
            serializer.endTag("", "Importe");
            serializer.startTag("", "TipoOper");
            serializer.text("PAGO");
            serializer.endTag("", "TipoOper");
            serializer.startTag("", "Moneda");
            serializer.text(moneda);
            serializer.endTag("", "Moneda");
            serializer.startTag("", "Factura");
            // Factura is the constant factura-Off; the receipt's order number goes in
            // PedidoOffline, its reference in NumAutoOffline and its identifier in IdRTSOffline.
            serializer.text("factura-Off");
            serializer.endTag("", "Factura");
            serializer.startTag("", "PedidoOffline");
            serializer.text(factura);
            serializer.endTag("", "PedidoOffline");
            serializer.startTag("", "NumAutoOffline");
            serializer.text(referenciaMerch);
            serializer.endTag("", "NumAutoOffline");
            serializer.startTag("","IdRTSOffline");
            serializer.text(IIT);
            serializer.endTag("","IdRTSOffline");
            serializer.endTag("", "DatosEntrada");

            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(timeStamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(operacion));
            serializer.endTag("", "Firma");
            serializer.endTag("", "Peticion");
            serializer.endDocument();

            // Se asigna a xml el mensaje xml completo.
            xml = writer.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        // Devuelve el mensaje xml generado.
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        // Holds the complete XML, or "" if a caught exception interrupted serialization.
        return xml;
    }

    public String msgPagoReferencia(String token, String importe, String moneda, String tid){
		// Same request with no proprietary data: no DatosPropietarios element and a "" signature
		// slot.
		return msgPagoReferencia(token, importe, moneda, tid, null);
    }

	public String msgPagoReferencia(String token, String importe, String moneda, String tid, String propMessage){
		// Builds a token payment as an Operaciones document fixed at version 6.0, without session,
		// device block or amount formatting: importe and moneda are written and signed exactly as
		// given.
		String xml = "";

		// XmlSerializer para la generación del XML.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			// Se genera el documento con su formato, cabecera, identificación del comercio, firma, etc.
			serializer.setOutput(writer);
			serializer.startTag("", "Operaciones");
			serializer.attribute("","version","6.0");
			serializer.startTag("", "operacion");
			serializer.startTag("", "datosPago");

			// Token
			serializer.startTag("", "datosPagoToken");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			// Tid is written only when given and is not part of the signature.
			if (tid != null){
				serializer.startTag("", "Tid");
				serializer.text(tid);
				serializer.endTag("", "Tid");
			}
			serializer.endTag("", "datosPagoToken");
			serializer.endTag("", "datosPago");

			serializer.startTag("", "datosCompra");
			serializer.startTag("", "moneda");
			serializer.text(moneda);
			serializer.endTag("", "moneda");

			serializer.startTag("", "importe");
			serializer.text(importe);
			serializer.endTag("", "importe");

			serializer.startTag("", "comercio");
			serializer.text(fuc);
			serializer.endTag("", "comercio");

			serializer.startTag("", "terminal");
			serializer.text(numTerm);
			serializer.endTag("", "terminal");

			if (idTerminal != null) {
				serializer.startTag("", "idTerminal");
				serializer.text(idTerminal);
				serializer.endTag("", "idTerminal");
			}

			serializer.startTag("", "tipoPago");
			serializer.text("PAGO");
			serializer.endTag("", "tipoPago");

			// Written only when propMessage is given; the signature uses "" in its slot otherwise.
			if (propMessage != null) {
				serializer.startTag("", "DatosPropietarios");
				serializer.text(propMessage);
				serializer.endTag("", "DatosPropietarios");
			}
			serializer.endTag("", "datosCompra");

			// This request uses the 15-character timestamp with a space between date and time.
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT);
			Date date = new Date();
			String timeStamp = dateFormat.format(date);

			serializer.startTag("", "firma");

			// Signed order: "PAGO", token, amount, currency, merchant, terminal, idTerminal or "",
			// timestamp, firmaUnica, proprietary data or "", clave.
			String[] prueba = new String[]{"PAGO",
					token, importe, moneda,
					fuc,
					numTerm,
					(idTerminal == null ? "" : idTerminal),
					timeStamp,
					firmaUnica,
					propMessage == null ? "" : propMessage,
					clave};
			// La clave (último campo) no se escribe en el log.
			Log.e("FIRMA pago ref", Arrays.toString(Arrays.copyOf(prueba, prueba.length - 1)));
			String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(prueba);
			serializer.text(firma);
			serializer.endTag("", "firma");
			// In this document firma comes before timestamp and firmaUnica, and all three use
			// lowercase names, unlike the Peticion builders.
			serializer.startTag("", "timestamp");
			serializer.text(timeStamp);
			serializer.endTag("", "timestamp");
			serializer.startTag("", "firmaUnica");
			serializer.text(firmaUnica);
			serializer.endTag("", "firmaUnica");

			serializer.endTag("", "operacion");
			serializer.endTag("", "Operaciones");
			serializer.endDocument();

			// Se asigna a xml el mensaje xml completo.
			xml = writer.toString();
		}
		catch (IllegalArgumentException e)
		{
			Log.e("redCLSiTPVPCGeneration","Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
		}
		catch (IllegalStateException e)
		{
			Log.e("redCLSiTPVPCGeneration","Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
		}
		catch (IOException e)
		{
			Log.e("redCLSiTPVPCGeneration","Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
		}

		// Devuelve el mensaje xml generado.
		return xml;
	}

	/**
	 * Must be called before any builder that checks the session. There is no validation, so
	 * setting null puts those builders back into throwing code 1013.
	 */
	public void setIdSesion(String idSesion) {
		this.idSesion = idSesion;
	}
}
