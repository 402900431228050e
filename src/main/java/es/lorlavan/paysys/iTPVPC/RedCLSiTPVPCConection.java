/*
 * Sends SOAP and JSON requests over HTTPS to a payment web service, and builds signed cancellation
 * XML messages for the caller to send. The SOAP senders put the caller's XML inside an element
 * chosen per operation, often as CDATA. They place it in a fixed envelope, POST it with a
 * validating socket factory, and return the reply after HTML conversion and envelope removal. Any
 * transport failure in those senders becomes a RedCLSProcesoErroneoException. peticioniTPVPC also
 * shares a session id with the generator passed to setiTPVPCGenerator: it captures the first
 * JSESSIONID cookie into it and, for refunds, sends it back, so the generator must be set before
 * that method runs.
 */
package es.lorlavan.paysys.iTPVPC;

import android.util.Xml;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConversionHTML;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class RedCLSiTPVPCConection {

    /**
     * Target address returned by getUrl and used by the three request methods that take no URL
     * argument; the other request methods post to the URL they are given.
     */
    private final String url;
    /**
     * Holds the session id shared between calls; peticioniTPVPC calls it when isDevolucion is true
     * and when a JSESSIONID cookie first arrives, so setiTPVPCGenerator has to be called before
     * then.
     */
    private RedCLSiTPVPCGeneration generator;
    private RedCLSTerminalData terminalData;
    /**
     * Becomes true once the first JSESSIONID is captured; after that this instance ignores further
     * Set-Cookie headers, so the stored session stays the first one for the object's life.
     */
    private boolean capturaSesion = false;

    /**
     * A null url or namespace throws a RedCLSProcesoErroneoException before url is stored.
     */
    public RedCLSiTPVPCConection(String url, String namespace) throws RedCLSProcesoErroneoException {

        // Parametros obligatorios
        if (url == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1008, this.getClass().getName() + ": Campo URL no puede ser null en constructor de la clase.");
        }
        if (namespace == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1008, this.getClass().getName() + ": Campo namespace no puede ser null en constructor de la clase.");
        }
        this.url = url;
    }

    /**
     * The two-argument checks run first, so terminalData is only stored when url and namespace are
     * non-null.
     */
    public RedCLSiTPVPCConection(String url, String namespace, RedCLSTerminalData terminalData) throws RedCLSProcesoErroneoException {

        this(url, namespace);
        this.terminalData = terminalData;

    }

    /**
     * Wraps datosXml in a web:metodo element inside a fixed SOAP envelope, POSTs it to url and
     * returns the reply. metodo also fills the SOAPAction header and the Input and Output headers.
     * For metodo "trataPeticionConsulta", the body element is web:trataPeticionConsulta and Input
     * is "trataPeticionConsultaRequest". Every failure from opening the connection to reading the
     * reply is rethrown as a RedCLSProcesoErroneoException.
     */
    private String postSoapRequest(String metodo, String url, String datosXml) throws RedCLSProcesoErroneoException {

        HttpsURLConnection conn;

        try {
            URL obj = new URL(url);
            conn = (HttpsURLConnection) obj.openConnection();
        } catch (IOException e) {
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Asegurese de anular la operación manualmente.");
        }

        String bodyPeticion = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\"><soapenv:Header/><soapenv:Body><web:" + metodo + ">" + datosXml + "</web:" + metodo + "></soapenv:Body></soapenv:Envelope>";
        // Timeouts are in milliseconds: 4 seconds to connect and 60 seconds waiting for data.
        conn.setConnectTimeout(4000);
        conn.setReadTimeout(60000);

        Log.d("peticion tpvpc", "" + datosXml);
        Logger.writeToFile("peticion tpvpc: " + datosXml);

        // The length is counted from the same default-charset getBytes() that is written below, so
        // the header matches the bytes actually sent.
        conn.setRequestProperty("Content-Length", String.valueOf(bodyPeticion.getBytes().length));
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("Input", metodo + "Request");
        conn.setRequestProperty("Output", metodo + "Response");
        conn.setRequestProperty("SOAPAction", metodo);
        try {
            // The factory must be installed before getOutputStream opens the connection; after
            // connecting, HttpsURLConnection no longer accepts a new factory.
            conn.setSSLSocketFactory(new SSLSocketFactoryValidate(conn));
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.e("Cannot create socket", "error creating socket factory validate");
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Asegurese de anular la operación manualmente.");
        }
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
        }

        conn.setDoOutput(true);
        conn.setDoInput(true);

        // Opening the output stream connects and sends the request. From here on the failure
        // messages ask the user to check whether the operation was done, because the server may
        // already have received it.
        try (OutputStream la_salida = conn.getOutputStream()) {
            byte[] postDataBytes = bodyPeticion.getBytes();
            la_salida.write(postDataBytes);
        } catch (IOException e) {
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
        }

        InputStreamReader entrada;
        try {
            // getInputStream also throws for HTTP error statuses, so an error reply reaches the
            // caller as this same exception rather than as a response string.
            entrada = new InputStreamReader(conn.getInputStream());
        } catch (IOException e) {
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
        }

        StringBuilder la_respuesta = new StringBuilder();

        String linea;
        try {
            // Lines are joined without separators, so line breaks in the reply are dropped;
            // closing the reader also closes the connection's input stream.
            try (BufferedReader entrada1 = new BufferedReader(entrada)) {
                while ((linea = entrada1.readLine()) != null) {
                    la_respuesta.append(linea);
                }
            }
        } catch (IOException e) {
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
        }

        // HTML conversion runs before envelope removal, and the stripped text is both logged and
        // returned.
        String respuesta = RedCLSConversionHTML.realizarConversionDeHtml(la_respuesta.toString());
        respuesta = RedCLSXmlParser.removeSoapEnvelope(respuesta);

        Log.d("respuesta tpvpc", respuesta);
        Logger.writeToFile("respuesta tpvpc: " + respuesta);

        return respuesta;

    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Takes order, RTS id, amount, currency and invoice from tranData; currency is turned into
     * text by string concatenation, so a numeric 978 becomes "978".
     */
    public String msgAnulacion(int tipoOperacion, RedCLSTerminalData terminalData, RedCLSTransactionData tranData) {
        return this.msgAnulacion(tipoOperacion, tranData.getIdentifierRTS(), tranData.getOrder(), terminalData, tranData.getAmount(), tranData.getCurrency() + "", tranData.getInvoice());
    }

    /**
     * Passes empty strings for amount, currency and invoice. With tipoOperacion 3, the importe,
     * moneda and factura elements are then written empty, and the signature input gets "" for
     * amount and currency.
     */
    public String msgAnulacion(int tipoOperacion, String idrts, String pedidoActual, RedCLSTerminalData terminalData) {
        return this.msgAnulacion(tipoOperacion, idrts, pedidoActual, terminalData, "", "", "");
    }

    /**
     * tipoOperacion 3 builds a PREAUT_REEMPLAZO message carrying amount, currency and invoice; any
     * other value builds a plain ANULACION. If the serializer throws, only a log line is written
     * and the method returns "" instead of raising an exception.
     */
    public String msgAnulacion(int tipoOperacion, String idrts, String pedidoActual, RedCLSTerminalData terminalData, String importeDevolver, String monedaDevolver, String factura) {

        XmlSerializer xs = Xml.newSerializer();
        StringWriter sw = new StringWriter();
        String firma = "";
        // Locale.ROOT keeps the digits ASCII whatever the device locale. The timestamp is computed
        // once so the signature input and the timestamp element carry the same value.
        SimpleDateFormat fecha = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT);
        Date date = new Date(System.currentTimeMillis()); // get a date to timestamp the order...
        String timestamp = fecha.format(date); // timestamp the order

        // Genero la cadena para la firma.
        String[] cadena;
        String tpago;

        // Signature input order for the replacement: type, amount, currency, order, RTS id, getFuc
        // value, terminal, idTerminalE, timestamp, firmaUnica, merchant key. The invoice is
        // written to the XML but is not part of the signature input.
        if (tipoOperacion == 3) { // PREAUT_REEMPLAZO
            String comercio = terminalData.getFuc();
            tpago = "PREAUT_REEMPLAZO";

            // A null idTerminalE becomes "" in the signature input, while the XML below leaves out
            // the idTerminal element entirely.
            String idTerminalE = "";
            if (terminalData.getIdTerminalE() != null) {
                idTerminalE = terminalData.getIdTerminalE();
            }

            // The merchant key is the last signature input and is never written to the XML.
            cadena = new String[]{tpago, importeDevolver, monedaDevolver, pedidoActual, idrts, comercio, terminalData.getTerminal(), idTerminalE, timestamp, String.valueOf(terminalData.getFirmaUnica()), terminalData.getMerchantKey()};
        } else { // ANULACION

            String comercio = terminalData.getFuc();
            String terminal = terminalData.getTerminal();
            tpago = "ANULACION";

            String idTerminalE = "";
            if (terminalData.getIdTerminalE() != null) {
                idTerminalE = terminalData.getIdTerminalE();
            }

            // The same list as the replacement case, minus amount and currency.
            cadena = new String[]{tpago, pedidoActual, idrts, comercio, terminal, idTerminalE, timestamp, String.valueOf(terminalData.getFirmaUnica()), terminalData.getMerchantKey()};
        }


        try {
            xs.setOutput(sw);

            // Nesting: Operaciones (version 6.0) contains operacion, which contains datosCompra
            // with the purchase fields, then timestamp, firmaUnica and firma as siblings of
            // datosCompra.
            xs.startTag("", "Operaciones");
            xs.attribute("", "version", "6.0");
            xs.startTag("", "operacion");

            xs.startTag("", "datosCompra");

            xs.startTag("", "tipoPago");
            xs.text(tpago);
            xs.endTag("", "tipoPago");

            // The same tipoOperacion test as above decides which extra elements appear, so the XML
            // fields and the signature input stay in step.
            if (tipoOperacion == 3) { // PREAUT_REEMPLAZO
                xs.startTag("", "importe");
                xs.text(importeDevolver);
                xs.endTag("", "importe");

                xs.startTag("", "moneda");
                xs.text(monedaDevolver);
                xs.endTag("", "moneda");

                xs.startTag("", "factura");
                xs.text(factura);
                xs.endTag("", "factura");
            }

            xs.startTag("", "pedidoBase");
            xs.text(pedidoActual);
            xs.endTag("", "pedidoBase");

            xs.startTag("", "idRTSOriginal");
            xs.text(idrts);
            xs.endTag("", "idRTSOriginal");

            xs.startTag("", "comercio");
            xs.text(terminalData.getFuc());
            xs.endTag("", "comercio");

            xs.startTag("", "terminal");
            xs.text(terminalData.getTerminal());
            xs.endTag("", "terminal");

            if (terminalData.getIdTerminalE() != null) {
                xs.startTag("", "idTerminal");
                xs.text(terminalData.getIdTerminalE());
                xs.endTag("", "idTerminal");
            }
            xs.endTag("", "datosCompra");

            xs.startTag("", "timestamp");
            xs.text(timestamp);
            xs.endTag("", "timestamp");

            xs.startTag("", "firmaUnica");
            xs.text(String.valueOf(terminalData.getFirmaUnica()));
            xs.endTag("", "firmaUnica");

            xs.startTag("", "firma");
            // The signature comes from the cadena array built earlier. It covers those values, not
            // the serialized XML text.
            xs.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadena));
            xs.endTag("", "firma");

            xs.endTag("", "operacion");
            xs.endTag("", "Operaciones");

            // endDocument closes the open tags and flushes into sw; reading sw before this call
            // could give a truncated document.
            xs.endDocument();
            firma = sw.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");


        return firma;
    }

    /**
     * Builds a cancellation keyed by datosPropietarios and an optional reference instead of an
     * order and RTS id. Signature input: ANULACION, datosPropietarios, referenciaAnulacion, getFuc
     * value, terminal, idTerminalE, timestamp, firmaUnica, merchant key. Serializer errors give ""
     * as in msgAnulacion.
     */
    public String msgAnulacionECI(RedCLSTerminalData terminalData, String datosPropietarios, String referenciaAnulacion) {

        XmlSerializer xs = Xml.newSerializer();
        StringWriter sw = new StringWriter();
        String firma = "";

        String terminal;
        String[] params;

        String idTerminalE = "";
        SimpleDateFormat fecha = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT);
        Date date = new Date(System.currentTimeMillis()); // get a date to timestamp the order...
        String timestamp = fecha.format(date); // timestamp the order

        // Genero la cadena para la firma.
        String tpv = terminalData.getFuc();
        terminal = terminalData.getTerminal();
        if (terminalData.getIdTerminalE() != null) {
            idTerminalE = terminalData.getIdTerminalE();
        }

        // referenciaAnulacion enters the signature input as given, even when it is empty or null
        // and its element is left out below.
        params = new String[]{"ANULACION", datosPropietarios, referenciaAnulacion, tpv, terminal, idTerminalE, timestamp, String.valueOf(terminalData.getFirmaUnica()), terminalData.getMerchantKey()};

        try {
            xs.setOutput(sw);

            xs.startTag("", "Operaciones");
            xs.attribute("", "version", "6.0");
            xs.startTag("", "operacion");

            xs.startTag("", "datosCompra");

            xs.startTag("", "tipoPago");
            xs.text("ANULACION");
            xs.endTag("", "tipoPago");

            xs.startTag("", "datosPropietarios");
            xs.text(datosPropietarios);
            xs.endTag("", "datosPropietarios");

            // The element is written only for a non-null, non-empty reference; both "" and null
            // omit it.
            if (referenciaAnulacion != null && referenciaAnulacion.length() > 0) {
                xs.startTag("", "referenciaAnulacionECI");
                xs.text(referenciaAnulacion);
                xs.endTag("", "referenciaAnulacionECI");
            }

            xs.startTag("", "comercio");
            xs.text(terminalData.getFuc());
            xs.endTag("", "comercio");

            xs.startTag("", "terminal");
            xs.text(terminalData.getTerminal());
            xs.endTag("", "terminal");

            if (terminalData.getIdTerminalE() != null) {
                xs.startTag("", "idTerminal");
                xs.text(terminalData.getIdTerminalE());
                xs.endTag("", "idTerminal");
            }

            xs.endTag("", "datosCompra");

            xs.startTag("", "timestamp");
            xs.text(timestamp);
            xs.endTag("", "timestamp");

            xs.startTag("", "firmaUnica");
            xs.text(String.valueOf(terminalData.getFirmaUnica()));
            xs.endTag("", "firmaUnica");

            xs.startTag("", "firma");
            xs.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(params));
            xs.endTag("", "firma");

            xs.endTag("", "operacion");
            xs.endTag("", "Operaciones");

            xs.endDocument();
            firma = sw.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");

        return firma;
    }

    /**
     * Posts to this connection's own URL through trataPeticionPago. The caller's XML goes inside a
     * CDATA xmlPeticion element, so it travels as text rather than as nested markup.
     */
    public String peticionAlipay(String datosXml) throws RedCLSProcesoErroneoException {

        datosXml = "<xmlPeticion><![CDATA[" + datosXml + "]]></xmlPeticion>";
        return postSoapRequest("trataPeticionPago", getUrl(), datosXml);
    }

    /**
     * Same wrapper and SOAP method as peticionAlipay, but posted to the URL passed in.
     */
    public String peticionAnulacion(String url, String datosXml) throws RedCLSProcesoErroneoException {

        datosXml = "<xmlPeticion><![CDATA[" + datosXml + "]]></xmlPeticion>";
        return postSoapRequest("trataPeticionPago", url, datosXml);
    }

    /**
     * Delegates to peticionDevolucion, so a confirmation goes out as a trataComunicacionContable
     * request.
     */
    public String peticionConfirmacion(String url, String datosXml) throws RedCLSProcesoErroneoException {

        return peticionDevolucion(url, datosXml);
    }

    /**
     * Unlike the other wrappers, entradaXML holds the XML without CDATA. It is embedded as markup
     * and must be well-formed for the envelope to stay valid.
     */
    public String peticionConsultaBoleta(String url, String datosXml) throws RedCLSProcesoErroneoException {

        datosXml = "<entradaXML>" + datosXml + "</entradaXML>";
        return this.postSoapRequest("trataPeticionBoletas", url, datosXml);
    }

    /**
     * The caller chooses the SOAP method name; the payload goes inside a CDATA xmlEntrada element.
     */
    public String peticionCrediTPV(String url, String datosXml, String metodo) throws RedCLSProcesoErroneoException {

        datosXml = "<xmlEntrada><![CDATA[" + datosXml + "]]></xmlEntrada>";
        return this.postSoapRequest(metodo, url, datosXml);
    }

    /**
     * Uses trataComunicacionContable; peticionConfirmacion also ends up here.
     */
    public String peticionDevolucion(String url, String datosXml) throws RedCLSProcesoErroneoException {

        datosXml = "<xmlPeticion><![CDATA[" + datosXml + "]]></xmlPeticion>";
        return this.postSoapRequest("trataComunicacionContable", url, datosXml);
    }

    /**
     * Delegates to peticionAnulacion, so this is a trataPeticionPago request to the given URL.
     */
    public String peticionPagoReferencia(String url, String datosXml) throws RedCLSProcesoErroneoException {

        return peticionAnulacion(url, datosXml);
    }

    /**
     * Same CDATA xmlPeticion wrapper, sent through trataPeticionConsulta to the given URL.
     */
    public String peticionTPVPCConsulta(String url, String datosXml) throws RedCLSProcesoErroneoException {

        datosXml = "<xmlPeticion><![CDATA[" + datosXml + "]]></xmlPeticion>";
        return postSoapRequest("trataPeticionConsulta", url, datosXml);
    }

    /**
     * POSTs jsonData as UTF-8 JSON and returns true only when the reply's data.mensajeError equals
     * "0". A reply of {"data":{"mensajeError":"0"}} gives true; "12", or a missing data object,
     * gives false. Every failure (URL, socket factory, write, read, JSON parsing) returns false
     * instead of throwing, so callers cannot tell a refusal from a network error.
     */
    public boolean peticionTPVPCRecordarDatos(String url, String jsonData) {

        URL obj;


        HttpsURLConnection con;
        try {
            obj = new URL(url);
            con = (HttpsURLConnection) obj.openConnection();
        } catch (Exception e) {
            return false;
        }

        con.setAllowUserInteraction(false);
        con.setInstanceFollowRedirects(true);
        try {
            con.setRequestMethod("POST");
        } catch (ProtocolException e) {
            return false;
        }
        con.setRequestProperty("Content-Type", "application/json");
        con.setDoOutput(true);
        try {
            con.setSSLSocketFactory(new SSLSocketFactoryValidate(con));
        } catch (Exception e) {
            return false;
        }

        try (OutputStream os = con.getOutputStream()) {
            byte[] postDataBytes = jsonData.getBytes(StandardCharsets.UTF_8);
            os.write(postDataBytes, 0, postDataBytes.length);
        } catch (IOException e) {
            return false;
        }

        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        } catch (IOException e) {
            return false;
        }
        String inputLine;
        StringBuilder mensaje = new StringBuilder();
        try {
            // Try-with-resources on the existing variable closes in after reading. Each line gets
            // its newline back, which the JSON parser treats as whitespace.
            try (in) {
                while ((inputLine = in.readLine()) != null) {
                    mensaje.append(inputLine);
                    mensaje.append('\n');
                }
            }

            // getJSONObject and getString throw when data or mensajeError is missing; the catch
            // below turns that into false.
            JSONObject respuesta = new JSONObject(mensaje.toString());
            Log.e("Respuesta recordar pass", respuesta.toString());
            String data = respuesta.getJSONObject("data").getString("mensajeError");
            Log.e("result", data + "");

            return data.equals("0");
        } catch (Exception e) {
            return false;
        }


    }

    /**
     * Posts to this connection's URL. metodo fills the headers and pRetorno names the body
     * element, and datosXml goes in as bare CDATA with no wrapper element. When isDevolucion is
     * true, the session held by the generator is sent as a cookie, so a refund reuses the session
     * captured from an earlier call.
     */
    public String peticioniTPVPC(String metodo, String pRetorno, String datosXml, String ipCliente, boolean isDevolucion) throws RedCLSProcesoErroneoException {

        datosXml = "<![CDATA[" + datosXml + "]]>";
        URL obj;
        try {
            obj = new URL(this.getUrl());
        } catch (MalformedURLException e) {
            throw RedCLSErrorCodes.getExceptionFromCode(1008, "MalformedURLException");
        }

        HttpsURLConnection conn;
        try {
            conn = (HttpsURLConnection) obj.openConnection();
        } catch (IOException e) {
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
        }

        conn.setConnectTimeout(4000);
        conn.setReadTimeout(60000);

        // The body element uses pRetorno while SOAPAction and Input/Output use metodo. For
        // example, metodo "a" and pRetorno "b" give a web:b body with SOAPAction a.
        String bodyPeticion = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\"><soapenv:Header/><soapenv:Body><web:" + pRetorno + ">" + datosXml + "</web:" + pRetorno + "></soapenv:Body></soapenv:Envelope>";
        conn.setRequestProperty("Content-Length", String.valueOf(bodyPeticion.getBytes().length));
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("Input", metodo + "Request");
        conn.setRequestProperty("Output", metodo + "Response");
        conn.setRequestProperty("SOAPAction", metodo);
        // Sends whatever the generator holds, for example "JSESSIONID=ab12" captured from a
        // previous response.
        if (isDevolucion) {
            conn.setRequestProperty("Cookie", generator.getIdSesion());
        }
        try {
            conn.setSSLSocketFactory(new SSLSocketFactoryValidate(conn));
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.e("Cannot create socket", "error creating socket factory validate");
            Logger.writeToFile("error creating socket factory validate");
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
        }

        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            // A failure here is reported with a different code from the connection failures, and
            // no operation has been sent yet.
            throw RedCLSErrorCodes.getExceptionFromCode(1008, "ProtocolException: conn.setRequestMethod");
        }

        conn.setDoOutput(true);
        conn.setDoInput(true);

        Log.d("peticion itpvpc", "" + datosXml);
        Logger.writeToFile("peticion itpvpc: " + datosXml);

        try (OutputStream la_salida = conn.getOutputStream()) {
            byte[] postDataBytes = bodyPeticion.getBytes();
            la_salida.write(postDataBytes);
        } catch (IOException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String errorPeticion = sw.toString();
            Logger.writeToFile("conexión con ws fallida: " + e.getLocalizedMessage() + "\n" + errorPeticion);
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
        }

        InputStreamReader entrada;

        try {
            entrada = new InputStreamReader(conn.getInputStream());
            // Captura la cookie de sesion de la primera respuesta
            for (int i = 0; ; i++) {
                String headerName = conn.getHeaderFieldKey(i);
                String headerValue = conn.getHeaderField(i);
                if (headerName == null && headerValue == null) {
                    break;
                }
                if (headerName != null && headerName.equalsIgnoreCase("Set-Cookie") &&
                        !capturaSesion && headerValue.contains("JSESSIONID=")) {
                    String temp, sesion;
                    // Worked example: a header value "JSESSIONID=ab12; Path=/" gives temp
                    // "JSESSIONID=ab12; Path=/" and sesion "JSESSIONID=ab12". When there is no ';'
                    // after the id, the rest of the value is kept whole.
                    temp = headerValue.substring(headerValue.indexOf("JSESSIONID="));
                    sesion = temp.substring(0, 10) + temp.substring(10);
                    if (sesion.indexOf(';') >= 0) {
                        sesion = sesion.substring(0, sesion.indexOf(';'));
                    }
                    try {
                        // A value that fails the pattern is only logged; the session id is still
                        // stored below.
                        TpvLibUtils.validate(sesion, "JSESSIONID=[0-9A-Za-z:\\-_]*");
                    } catch (Exception e) {
                        Log.d("Error validando", "no se ha podido validar patron");
                        Logger.writeToFile("Error validando cabecera, no se ha podido validar patron");
                    }

                    // Storing it in the generator lets a later isDevolucion call send it back as
                    // its Cookie header.
                    generator.setIdSesion(sesion);
                    capturaSesion = true;
                    break;
                }
            }

        } catch (SocketTimeoutException e) {
            Log.e("SocketTimeoutException", "salta error");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Logger.writeToFile("SocketTimeoutException: " + sw);
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
        } catch (IOException e) {
            Logger.writeToFile("conexión con ws fallida o respuesta incorrecta");
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
        }

        StringBuilder la_respuesta = new StringBuilder();

        String linea;
        try {
            try (BufferedReader entrada1 = new BufferedReader(entrada)) {
                while ((linea = entrada1.readLine()) != null) {
                    la_respuesta.append(linea);
                }
            }
        } catch (IOException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Logger.writeToFile("error respuesta itpvpc " + sw);
            // Read errors after the reply has started arriving use a different code and message
            // from the connection failures above.
            throw RedCLSErrorCodes.getExceptionFromCode(1008, "IOException: Reading input buffer");
        }

        // Same post-processing as postSoapRequest: lines joined without breaks, HTML conversion,
        // then envelope removal.
        String respuesta = RedCLSConversionHTML.realizarConversionDeHtml(la_respuesta.toString());
        respuesta = RedCLSXmlParser.removeSoapEnvelope(respuesta);

        Log.d("respuesta itpvpc", "" + respuesta);
        Logger.writeToFile("respuesta itpvpc: " + respuesta);

        return respuesta;
    }

    /**
     * Uses this connection's URL with a caller-chosen SOAP method and the same CDATA xmlPeticion
     * wrapper as the cancellation and query requests.
     */
    public String peticioniTPVPCTaxfree(String metodo, String datosXml) throws RedCLSProcesoErroneoException {

        datosXml = "<xmlPeticion><![CDATA[" + datosXml + "]]></xmlPeticion>";
        return postSoapRequest(metodo, getUrl(), datosXml);
    }

    /**
     * Replacing the generator does not reset capturaSesion. Once a session has been captured, a
     * new generator never receives one from later responses of this instance.
     */
    public void setiTPVPCGenerator(RedCLSiTPVPCGeneration generador) {
        this.generator = generador;
    }
}
