package icg.android.database.models.sync;

import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the answers the cloud gives in MessagePack (a compact binary form of JSON) instead of
 * XML: the pages of the largest tables of a synchronization and the sales on hold. A table page
 * is an array with a map of column name to value per record, the form the table imports take;
 * binary values come out as Base64 text, as they travel in the XML. The terminal tells the
 * cloud the layout version it reads, per table.
 */
public final class MessagePackSynch {

    /** The layout version this terminal reads, for every table sent in MessagePack. */
    private static final int LAYOUT_VERSION = 1;

    private MessagePackSynch() {
    }

    /** The layout version of the table the cloud has to send. */
    public static int getTableVersion(int tableCode) {
        return LAYOUT_VERSION;
    }

    /** The whole answer, read before it is decoded. A null stream gives no bytes. */
    public static byte[] readBytesFromInputStream(InputStream input) throws WsClientException {
        if (input == null)
            return new byte[0];

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
            return output.toByteArray();
        } catch (IOException e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }

    /**
     * The records of a page of the table: one map of column to value per record. An empty
     * answer is an empty page.
     */
    public static List<Map<String, Object>> parseList(int tableCode, byte[] data) throws WsClientException {
        List<Map<String, Object>> records = new ArrayList<>();
        if (data == null || data.length == 0)
            return records;

        Object value;
        try {
            value = new Reader(data).read();
        } catch (IOException e) {
            throw new WsClientException("DeserializeServerResponse", null, "Table " + tableCode + ": " + e.getMessage());
        }
        if (!(value instanceof List))
            throw new WsClientException("DeserializeServerResponse", null, "Table " + tableCode + ": the page is not a list of records");

        for (Object item : (List<?>) value) {
            if (!(item instanceof Map))
                throw new WsClientException("DeserializeServerResponse", null, "Table " + tableCode + ": a record is not a map of columns");
            Map<String, Object> record = new LinkedHashMap<>();
            for (Map.Entry<?, ?> column : ((Map<?, ?>) item).entrySet())
                record.put(String.valueOf(column.getKey()), column.getValue());
            records.add(record);
        }
        return records;
    }

    /**
     * The answer to a load of sales on hold: a map with the lock result type
     * ("lockResultType"), the lock of the sale when another terminal holds it ("targetLockInfo",
     * the XML of a LockInfo) and the sales ("saleList", the XML of each Document).
     */
    public static LoadSalesResponse getSalesOnHold(byte[] data) throws Exception {
        Object value = new Reader(data).read();
        if (!(value instanceof Map))
            throw new IOException("The sales on hold are not a map");
        Map<?, ?> response = (Map<?, ?>) value;

        int lockResultType = response.get("lockResultType") instanceof Number ? ((Number) response.get("lockResultType")).intValue() : 0;

        Persister persister = new Persister();
        LockInfo lockInfo = null;
        Object lockXml = response.get("targetLockInfo");
        if (lockXml instanceof String && !((String) lockXml).isEmpty())
            lockInfo = persister.read(LockInfo.class, (String) lockXml, false);

        List<Document> sales = new ArrayList<>();
        Object saleList = response.get("saleList");
        if (saleList instanceof List) {
            for (Object saleXml : (List<?>) saleList) {
                if (saleXml instanceof String)
                    sales.add(persister.read(Document.class, (String) saleXml, false));
            }
        }

        return new LoadSalesResponse(sales, lockResultType, lockInfo);
    }

    /**
     * Decodes one MessagePack value: maps, arrays, text, numbers, booleans and nil; binary and
     * extension values as Base64 text.
     */
    private static final class Reader {

        private final byte[] data;
        private int position;

        Reader(byte[] data) {
            this.data = data;
        }

        Object read() throws IOException {
            int type = readByte();

            if (type <= 0x7f)
                return (long) type;
            if (type >= 0xe0)
                return (long) (byte) type;
            if ((type & 0xf0) == 0x80)
                return readMap(type & 0x0f);
            if ((type & 0xf0) == 0x90)
                return readArray(type & 0x0f);
            if ((type & 0xe0) == 0xa0)
                return readString(type & 0x1f);

            switch (type) {
                case 0xc0: return null;
                case 0xc2: return Boolean.FALSE;
                case 0xc3: return Boolean.TRUE;
                case 0xc4: return readBinary(readByte());
                case 0xc5: return readBinary(readUnsigned(2));
                case 0xc6: return readBinary(readLength(4));
                case 0xc7: return readExtension(readByte());
                case 0xc8: return readExtension(readUnsigned(2));
                case 0xc9: return readExtension(readLength(4));
                case 0xca: return (double) Float.intBitsToFloat((int) readSigned(4));
                case 0xcb: return Double.longBitsToDouble(readSigned(8));
                case 0xcc: return (long) readByte();
                case 0xcd: return (long) readUnsigned(2);
                case 0xce: return readSigned(4) & 0xffffffffL;
                case 0xcf: return readSigned(8);
                case 0xd0: return (long) (byte) readByte();
                case 0xd1: return (long) (short) readUnsigned(2);
                case 0xd2: return (long) (int) readSigned(4);
                case 0xd3: return readSigned(8);
                case 0xd4: return readExtension(1);
                case 0xd5: return readExtension(2);
                case 0xd6: return readExtension(4);
                case 0xd7: return readExtension(8);
                case 0xd8: return readExtension(16);
                case 0xd9: return readString(readByte());
                case 0xda: return readString(readUnsigned(2));
                case 0xdb: return readString(readLength(4));
                case 0xdc: return readArray(readUnsigned(2));
                case 0xdd: return readArray(readLength(4));
                case 0xde: return readMap(readUnsigned(2));
                case 0xdf: return readMap(readLength(4));
                default: throw new IOException("Unknown MessagePack type 0x" + Integer.toHexString(type));
            }
        }

        private Map<Object, Object> readMap(int size) throws IOException {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                Object key = read();
                map.put(key, read());
            }
            return map;
        }

        private List<Object> readArray(int size) throws IOException {
            List<Object> list = new ArrayList<>(Math.min(size, 1024));
            for (int i = 0; i < size; i++)
                list.add(read());
            return list;
        }

        private String readString(int length) throws IOException {
            checkAvailable(length);
            String text = new String(data, position, length, StandardCharsets.UTF_8);
            position += length;
            return text;
        }

        private String readBinary(int length) throws IOException {
            checkAvailable(length);
            byte[] bytes = new byte[length];
            System.arraycopy(data, position, bytes, 0, length);
            position += length;
            return Base64.getEncoder().encodeToString(bytes);
        }

        /** The extension type is skipped; its bytes are kept as Base64 text. */
        private String readExtension(int length) throws IOException {
            readByte();
            return readBinary(length);
        }

        private int readByte() throws IOException {
            checkAvailable(1);
            return data[position++] & 0xff;
        }

        private int readUnsigned(int bytes) throws IOException {
            return (int) readSigned(bytes);
        }

        /** A length of 4 bytes, which must fit in an int. */
        private int readLength(int bytes) throws IOException {
            long length = readSigned(bytes) & 0xffffffffL;
            if (length > Integer.MAX_VALUE)
                throw new IOException("MessagePack value too long");
            return (int) length;
        }

        /** Big-endian, as MessagePack writes numbers. */
        private long readSigned(int bytes) throws IOException {
            checkAvailable(bytes);
            long value = 0;
            for (int i = 0; i < bytes; i++)
                value = (value << 8) | (data[position++] & 0xff);
            return value;
        }

        private void checkAvailable(int bytes) throws IOException {
            if (bytes < 0 || position + bytes > data.length)
                throw new IOException("The MessagePack answer is cut short");
        }
    }
}
