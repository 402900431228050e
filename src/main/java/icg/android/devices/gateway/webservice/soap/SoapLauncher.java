/*
 * Calls one SOAP operation over HTTP and turns its answer into Java objects by reflection.
 * addProperty, addMapping and addMarshal fill three maps that executeMethod then reads:
 * buildEnvelope writes the properties in the order they were added, post sends the bytes, and
 * readResponse parses the answer back through the same mappings and marshals. All three maps
 * persist across calls, so mappings and marshals must be registered before executeMethod. A
 * property added again under the same name replaces the earlier value.
 */
package icg.android.devices.gateway.webservice.soap;

import icg.android.devices.gateway.webservice.soap.marshal.SoapMarshal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Calls one operation of a SOAP 1.1 web service. The operation's parameters are added in order
 * (addProperty); objects are written element by element from their public fields, lists item by
 * item. The types the answer holds are mapped to classes by element or type name (addMapping),
 * and values carried as text by marshals.
 *
 * executeMethod returns the operation's result: an object of a mapped class (the result element
 * of a mapped response wrapper, or the mapped result itself), a Boolean or Integer for a simple
 * value, or, when the call failed or the service answered with a fault, the error text as a
 * String. A call that times out throws SocketTimeoutException.
 *
 * Services in .NET style (dotNet) take document/literal bodies; the others get the SOAP encoding
 * style and typed values.
 */
public class SoapLauncher {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    private final String namespace;
    private final String host;
    private final int port;
    private final String file;
    private final String method;
    private final String soapAction;
    /**
     * Used in post for both the connect and read timeouts, in seconds; zero means
     * HttpURLConnection waits without limit.
     */
    private final int timeoutSeconds;
    /**
     * When null or empty, post keeps the connection's default socket factory.
     */
    private final String tlsProtocol;
    private final boolean dotNet;
    private final boolean debug;

    /**
     * Keyed by local name only and used both ways: reading picks a class from an element or
     * xsi:type name, and writing names collection items after their class.
     */
    private final Map<String, Class<?>> mappings = new HashMap<>();
    private final Map<Class<?>, SoapMarshal> marshals = new HashMap<>();
    /**
     * A LinkedHashMap sends parameters in insertion order; putting an existing name again changes
     * its value but keeps its first position.
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapLauncher(String namespace, String host, int port, String file, String method, String soapAction,
                        int timeoutSeconds, String tlsProtocol, boolean dotNet, boolean debug) {
        this.namespace = namespace;
        this.host = host;
        this.port = port;
        this.file = file;
        this.method = method;
        this.soapAction = soapAction;
        this.timeoutSeconds = timeoutSeconds;
        this.tlsProtocol = tlsProtocol;
        this.dotNet = dotNet;
        this.debug = debug;
    }

    public void addMapping(String namespace, String name, Class<?> type) {
        // The namespace argument is not stored, so a later mapping with the same name replaces the
        // earlier one.
        mappings.put(name, type);
    }

    public void addMarshal(SoapMarshal marshal) {
        // Keyed by the exact class from getType; lookups use value.getClass() or a field's
        // declared type, so a subclass finds no marshal.
        marshals.put(marshal.getType(), marshal);
    }

    public void addProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object executeMethod() throws SocketTimeoutException {
        try {
            byte[] request = buildEnvelope().getBytes(StandardCharsets.UTF_8);
            if (debug)
                System.out.println("SOAP REQUEST > " + new String(request, StandardCharsets.UTF_8));
            byte[] response = post(request);
            if (debug)
                System.out.println("SOAP RESPONSE > " + new String(response, StandardCharsets.UTF_8));
            return readResponse(response);
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            // Every other failure, parse errors and HTTP errors included, comes back as text; an
            // exception without a message gives its toString.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    // ---- request

    private String buildEnvelope() throws IllegalAccessException {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\">");
        xml.append("<soap:Body>");
        // In .NET style the operation element sets the default namespace, so unprefixed parameter
        // elements inherit it; otherwise only the operation element is prefixed and its children
        // stay in no namespace.
        if (dotNet) {
            xml.append('<').append(method).append(" xmlns=\"").append(namespace).append("\">");
        } else {
            xml.append("<ns:").append(method).append(" xmlns:ns=\"").append(namespace)
                    .append("\" soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
        }
        for (Map.Entry<String, Object> property : properties.entrySet())
            writeValue(xml, property.getKey(), property.getValue());
        xml.append(dotNet ? "</" + method + ">" : "</ns:" + method + ">");
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private void writeValue(StringBuilder xml, String name, Object value) throws IllegalAccessException {
        // A null value becomes a self-closing element with xsi:nil="true", in both styles.
        if (value == null) {
            xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
            return;
        }
        xml.append('<').append(name);
        // Only simple values outside .NET style get a type, e.g. Integer 5 as Qty gives <Qty
        // xsi:type="xsd:int">5</Qty>; enums get xsd:string.
        if (!dotNet && isSimple(value.getClass()))
            xml.append(" xsi:type=\"xsd:").append(getXsdType(value)).append('"');
        xml.append('>');

        // A registered marshal takes precedence over the collection and simple branches.
        SoapMarshal marshal = marshals.get(value.getClass());
        if (marshal != null) {
            xml.append(escape(marshal.writeValue(value)));
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value)
                writeValue(xml, item == null ? "item" : getElementName(item.getClass()), item);
        } else if (isSimple(value.getClass())) {
            xml.append(escape(toText(value)));
        } else {
            // Objects are written from non-null fields only, in getFields order, each under its
            // capitalized name: cardNumber becomes CardNumber.
            for (Field field : getFields(value.getClass())) {
                Object fieldValue = field.get(value);
                if (fieldValue != null)
                    writeValue(xml, capitalize(field.getName()), fieldValue);
            }
        }
        xml.append("</").append(name).append('>');
    }

    private String getElementName(Class<?> type) {
        // If several names map to one class, the name used follows HashMap iteration order.
        for (Map.Entry<String, Class<?>> mapping : mappings.entrySet()) {
            if (mapping.getValue() == type)
                return mapping.getKey();
        }
        return type.getSimpleName();
    }

    private byte[] post(byte[] request) throws Exception {
        // The host must carry its scheme, since URL needs a protocol; the address is host, colon,
        // port, slash and file.
        URL url = new URL(host + ":" + port + "/" + file);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection instanceof HttpsURLConnection && tlsProtocol != null && !tlsProtocol.isEmpty()) {
                SSLContext context = SSLContext.getInstance(tlsProtocol);
                // Null managers make the context use the default key and trust managers; only the
                // protocol version is chosen.
                context.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            }
            // Seconds become milliseconds: 30 gives 30000.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // SOAP 1.1 carries the action in quotes.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream output = connection.getOutputStream()) {
                output.write(request);
            }
            int code = connection.getResponseCode();
            // Statuses from 400 up are read from the error stream, so a fault body sent with a 500
            // reaches readResponse and its faultstring.
            InputStream input = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // With no body to read, the IOException message, such as "HTTP 500", becomes
            // executeMethod's returned text.
            if (input == null)
                throw new IOException("HTTP " + code);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) > 0)
                body.write(buffer, 0, count);
            input.close();
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    // ---- response

    private Object readResponse(byte[] response) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Every external entity or DTD resolves to empty text, so parsing never fetches one.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Document document = builder.parse(new ByteArrayInputStream(response));

        // Matched by local name, so any envelope prefix is accepted.
        Element body = firstChild(document.getDocumentElement(), "Body");
        if (body == null)
            return "Error";
        Element content = firstChild(body, null);
        if (content == null)
            return "Error";
        // A fault returns its faultstring text, or "Error" when it has none.
        if ("Fault".equals(localName(content))) {
            Element faultString = firstChild(content, "faultstring");
            return faultString != null ? faultString.getTextContent().trim() : "Error";
        }

        // The first child of the body is looked up by name; isResultType decides whether a mapped
        // class wraps the result or is the result.
        Class<?> wrapperType = mappings.get(localName(content));
        if (wrapperType != null && !isResultType(wrapperType, content)) {
            Object wrapper = readObject(content, wrapperType);
            // The first non-null field of the wrapper is the result; if every field is null, the
            // wrapper itself is returned.
            Object result = firstFieldValue(wrapper);
            return result != null ? result : wrapper;
        }
        if (wrapperType != null)
            return readObject(content, wrapperType);

        // An unmapped response element is taken as a wrapper, and its first child element as the
        // result.
        Element result = firstChild(content, null);
        if (result == null)
            return "Error";
        Class<?> resultType = getMappedType(result);
        if (resultType != null)
            return readObject(result, resultType);
        // Unmapped text goes through readSimple.
        return readSimple(result.getTextContent().trim());
    }

    /**
     * A mapped class whose fields are not all filled by one child element is the result itself,
     * not a wrapper around it.
     */
    private boolean isResultType(Class<?> type, Element element) {
        List<Field> fields = getFields(type);
        // For example, GetTransactionResponse has one field, so an element of that name holding
        // exactly one child is treated as a wrapper.
        return fields.size() != 1 || childElements(element).size() != 1;
    }

    private Class<?> getMappedType(Element element) {
        String xsiType = element.getAttributeNS(XSI, "type");
        if (xsiType != null && !xsiType.isEmpty()) {
            // A prefixed type like "ns1:TransactionObject" is looked up as "TransactionObject";
            // without a hit, the element's own local name is tried.
            String typeName = xsiType.contains(":") ? xsiType.substring(xsiType.indexOf(':') + 1) : xsiType;
            if (mappings.containsKey(typeName))
                return mappings.get(typeName);
        }
        return mappings.get(localName(element));
    }

    private Object readSimple(String text) {
        // "TRUE" gives Boolean true, "42" gives Integer 42, and "4.5" or "abc" stay Strings.
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text))
            return Boolean.valueOf(text);
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private Object readObject(Element element, Class<?> type) throws Exception {
        // The class needs a callable no-argument constructor; fields with no matching child keep
        // their initial values.
        Object object = type.getDeclaredConstructor().newInstance();
        List<Field> fields = getFields(type);
        for (Element child : childElements(element)) {
            Field field = findField(fields, child);
            if (field == null)
                continue;
            if (List.class.isAssignableFrom(field.getType())) {
                // Each matching child adds one item, so repeated elements accumulate in the list.
                addListItem(object, field, child);
                continue;
            }
            Object value = readField(child, field.getType());
            if (value != null)
                field.set(object, value);
        }
        return object;
    }

    private Field findField(List<Field> fields, Element child) {
        String name = localName(child);
        for (Field field : fields) {
            // Matched ignoring case: <GetTransactionReturn> fills getTransactionReturn.
            if (field.getName().equalsIgnoreCase(name))
                return field;
        }
        Class<?> mapped = getMappedType(child);
        if (mapped != null) {
            for (Field field : fields) {
                if (field.getType() == mapped)
                    return field;
            }
        }
        // A class with one field takes every unmatched child, so the <item> elements of
        // FieldValueArray all land in items.
        return fields.size() == 1 ? fields.get(0) : null;
    }

    private Object readField(Element element, Class<?> type) throws Exception {
        // A nil element reads as null, which readObject skips, leaving the field as it was.
        if ("true".equals(element.getAttributeNS(XSI, "nil")))
            return null;
        String text = element.getTextContent().trim();
        SoapMarshal marshal = marshals.get(type);
        if (marshal != null)
            return marshal.readValue(text);
        if (type == String.class)
            return text;
        if (type == int.class || type == Integer.class)
            return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
        if (type == long.class || type == Long.class)
            return text.isEmpty() ? 0L : Long.parseLong(text);
        if (type == double.class || type == Double.class)
            return text.isEmpty() ? 0d : Double.parseDouble(text);
        // Only "1" or "true" in any case read as true; anything else, empty included, is false.
        if (type == boolean.class || type == Boolean.class)
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        if (type == BigDecimal.class)
            return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        // An enum without a marshal that names no constant reads as null and leaves the field
        // unchanged.
        if (type.isEnum())
            return readEnum(type, text);
        // Any other type is read as a nested object from the element's children.
        return readObject(element, type);
    }

    /**
     * A list field takes the elements of its items one by one, each read as the list's item type
     * (or the type the element is mapped to).
     */
    @SuppressWarnings("unchecked")
    private void addListItem(Object object, Field field, Element item) throws Exception {
        Class<?> itemType = String.class;
        // A raw List field has no type argument, so its items are read as Strings.
        if (field.getGenericType() instanceof ParameterizedType)
            itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        Class<?> mapped = getMappedType(item);
        // A mapped type is used only when it is assignable to the declared item type.
        Class<?> actual = mapped != null && itemType.isAssignableFrom(mapped) ? mapped : itemType;
        // A nil simple item gives null and is not added; an object item is built by readObject
        // even when marked nil.
        Object value = isSimple(actual) ? readField(item, actual) : readObject(item, actual);
        List<Object> list = (List<Object>) field.get(object);
        // Creates the list on the first item when the field starts out null.
        if (list == null) {
            list = new ArrayList<>();
            field.set(object, list);
        }
        if (value != null)
            list.add(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readEnum(Class<?> type, String text) {
        for (Object constant : type.getEnumConstants()) {
            if (((Enum) constant).name().equalsIgnoreCase(text))
                return constant;
        }
        return null;
    }

    private static Object firstFieldValue(Object object) throws IllegalAccessException {
        // Fields are tried in getFields order, superclass fields first.
        for (Field field : getFields(object.getClass())) {
            Object value = field.get(object);
            if (value != null)
                return value;
        }
        return null;
    }

    // ---- helpers

    private static List<Field> getFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks up to Object; static and synthetic fields are skipped, and setAccessible lets
        // private fields be read and set.
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : current.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic())
                    continue;
                field.setAccessible(true);
                own.add(field);
            }
            // Each superclass's fields go before those already collected, so base-class fields
            // come first.
            fields.addAll(0, own);
        }
        return fields;
    }

    private static boolean isSimple(Class<?> type) {
        // Enums count as simple, so they are written as their names and typed as xsd:string.
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class || type.isEnum();
    }

    private static String getXsdType(Object value) {
        if (value instanceof Integer)
            return "int";
        if (value instanceof Long)
            return "long";
        // Float and BigDecimal are also declared as xsd:double.
        if (value instanceof Double || value instanceof Float || value instanceof BigDecimal)
            return "double";
        if (value instanceof Boolean)
            return "boolean";
        return "string";
    }

    private static String toText(Object value) {
        if (value instanceof Enum)
            return ((Enum<?>) value).name();
        return String.valueOf(value);
    }

    private static String capitalize(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static String escape(String text) {
        // The ampersand is replaced first, so the entities added afterwards are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String localName(Node node) {
        // Falls back to the node name when the DOM gives no local name.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static Element firstChild(Element parent, String name) {
        for (Element child : childElements(parent)) {
            // A null name returns the first element child of any name.
            if (name == null || name.equals(localName(child)))
                return child;
        }
        return null;
    }

    private static List<Element> childElements(Element parent) {
        List<Element> children = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element nodes count; text and comment nodes between elements are skipped.
            if (nodes.item(i) instanceof Element)
                children.add((Element) nodes.item(i));
        }
        return children;
    }
}
