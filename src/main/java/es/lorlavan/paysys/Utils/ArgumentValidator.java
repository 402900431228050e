package es.lorlavan.paysys.Utils;

class ArgumentValidator {
    private static char[] encryptedChars;
    private static long cipherKey;
    private static int opaqueSeed;
    static String firstText;
    static String secondText;
    static String thirdText;
    static String fourthText;
    static String fifthText;
    static String sixthText;
    static String seventhText;
    static String eighthText;
    static String ninthText;
    static String tenthText;
    private static int opaqueCounter;

    static {
        opaqueCounter = 1;
        // The character table must be filled before any decode call below, because decode reads
        // from it.
        initEncryptedChars();
        firstText = decode(1203, '\0', 534).intern();
        secondText = decode(1715, '\0', 1737).intern();
        thirdText = decode(1367, '\0', 3452).intern();
        fourthText = decode(1695, '\ua9c9', 4819).intern();
        fifthText = decode(1703, '\0', 6514).intern();
        sixthText = decode(1776, '\u2cd9', 8217).intern();
        seventhText = decode(1337, '\uc191', 9993).intern();
        eighthText = decode(1719, '\0', 11330).intern();
        ninthText = decode(1873, '\u555a', 13049).intern();
        tenthText = decode(1293, '\0', 14922).intern();
        int next = opaqueSeed + 121;
        opaqueCounter = next % 128;
        int parity = next % 2;
    }

    // Decodes a slice of the encrypted character table with a position-dependent XOR key.
    private static String decode(int length, char key, int offset) {
        String result;
        // The loop index is a shared static field, so concurrent decodes must hold this lock or
        // they would overwrite each other's position.
        synchronized (com.guardsquare.dexguard.a.d) {
            char[] chars = new char[length];
            com.guardsquare.dexguard.a.b = 0;
            while (com.guardsquare.dexguard.a.b < length) {
                // Character i is table[offset + i] XOR (i * cipherKey) XOR key, cut to 16 bits.
                // For example, length 3 at offset 5 reads table entries 5, 6 and 7.
                chars[com.guardsquare.dexguard.a.b] = (char) (int) (encryptedChars[com.guardsquare.dexguard.a.b + offset]
                        ^ com.guardsquare.dexguard.a.b * cipherKey ^ key);
                com.guardsquare.dexguard.a.b++;
            }
            result = new String(chars);
        }
        return result;
    }

    // True when every entry has the given first value and either no second value or the given one.
    static boolean hasMatchingEntry(String[] entries, String first, String second) {
        int ignored = 2 % 2;
        int length = entries.length;
        // An empty array has no entry to fail, so the result is true.
        for (int index = 0; index < length; index++) {
            int next = opaqueSeed + 53;
            opaqueCounter = next % 128;
            int parity = next % 2;
            String entry = entries[index];
            // Both comparisons ignore case. An entry whose second value is empty accepts any
            // second argument.
            if (!valueForKey(1, entry).equalsIgnoreCase(first)
                    || !valueForKey(2, entry).equalsIgnoreCase("") && !valueForKey(2, entry).equalsIgnoreCase(second)) {
                int step = opaqueSeed + 41;
                opaqueCounter = step % 128;
                int stepParity = step % 2;
                return false;
            }
        }
        return true;
    }

    private static String valueForKey(int keyIndex, String entry) {
        int ignored = 2 % 2;
        // keyIndex must be 0, 1 or 2, or the array access throws.
        String[] keys = {decode(3, '\u392c', 0).intern(), decode(2, '\0', 3).intern(), decode(3, '\u19d9', 5).intern()};
        if (extractValue(entry, keys[keyIndex]) != null) {
            String value = extractValue(entry, keys[keyIndex]);
            int next = opaqueCounter + 9;
            opaqueSeed = next % 128;
            int parity = next % 2;
            return value;
        }
        // This fallback is skipped only when substringAfter returns null, which happens for a null
        // entry. That case then yields "".
        if (substringAfter(entry, keys[keyIndex]) != null) {
            return substringAfter(entry, keys[keyIndex]);
        }
        int next = opaqueCounter + 69;
        opaqueSeed = next % 128;
        int parity = next % 2;
        return "";
    }

    private static boolean isEmpty(CharSequence sequence) {
        int ignored = 2 % 2;
        int next = opaqueCounter + 65;
        opaqueSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        boolean empty;
        if (sequence != null && sequence.length() != 0) {
            int step = opaqueSeed + 79;
            opaqueCounter = step % 128;
            int parity = step % 2;
            empty = false;
        } else {
            empty = true;
        }
        int after = opaqueCounter + 67;
        opaqueSeed = after % 128;
        if (after % 2 != 0) {
            ((ArgumentValidator) null).superHashCode();
            throw null;
        }
        return empty;
    }

    // Returns the part of text after the first occurrence of key, or "" when key is absent.
    private static String substringAfter(String text, String key) {
        int ignored = 2 % 2;
        int next = opaqueSeed + 43;
        opaqueCounter = next % 128;
        notEmpty: {
            if (next % 2 == 0) {
                boolean empty = isEmpty(text);
                int trap = 14 / 0;
                if (!empty) {
                    break notEmpty;
                }
            } else if (!isEmpty(text)) {
                break notEmpty;
            }
            int step = opaqueCounter + 103;
            opaqueSeed = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            // Null or empty text is returned unchanged, so a null text gives null rather than "".
            return text;
        }
        if (key == null) {
            int step = opaqueCounter + 117;
            opaqueSeed = step % 128;
            if (step % 2 != 0) {
                int trap = 47 / 0;
            }
            return "";
        }
        int indexOf = text.indexOf(key);
        if (indexOf == -1) {
            int step = opaqueCounter + 19;
            opaqueSeed = step % 128;
            int parity = step % 2;
            return "";
        }
        // For text "a=b" and key "=", this returns "b".
        return text.substring(indexOf + key.length());
    }
}
