/*
 * Checks string arrays of key/value-style entries against a table of strings that are XOR-decoded
 * at class load. valueForKey picks one of three decoded keys and returns the text that follows it
 * in an entry, using extractBetween first and substringAfter as the fallback. validate and
 * validateArguments combine three tests: a name field of the first argument, a name field of
 * keys[1], and hasMatchingEntry over whole arrays. Along the way most methods rewrite the shared
 * static integers opaqueSeed/opaqueCounter and state/counter with additions taken modulo 128.
 */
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
        // The character table must be filled before any decode call below, because every decode
        // reads encryptedChars and cipherKey.
        initEncryptedChars();
        // Each text is a separate slice of the same table, chosen by its offset and length.
        // intern() makes equal decoded strings share one instance.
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
        // The loop index lives in a static field of another class rather than in a local variable.
        // Holding the shared lock stops two threads from advancing that one index at the same
        // time.
        synchronized (com.guardsquare.dexguard.a.d) {
            char[] chars = new char[length];
            com.guardsquare.dexguard.a.b = 0;
            while (com.guardsquare.dexguard.a.b < length) {
                // Character i is table[offset + i] XOR (i * cipherKey) XOR key. With key '\0' only
                // the position-dependent term changes the character, and the long result is
                // narrowed back to a char.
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
        // An empty entries array skips the loop and returns true. An entry whose field 2 is empty
        // passes whatever second is, so "" acts as a wildcard for that field.
        int ignored = 2 % 2;
        int length = entries.length;
        for (int index = 0; index < length; index++) {
            int next = opaqueSeed + 53;
            opaqueCounter = next % 128;
            int parity = next % 2;
            String entry = entries[index];
            // Comparisons ignore case. The first failing entry stops the scan at once.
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

    /**
     * keyIndex selects one of three decoded keys, so only 0, 1 and 2 are valid; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String valueForKey(int keyIndex, String entry) {
        int ignored = 2 % 2;
        String[] keys = {decode(3, '\u392c', 0).intern(), decode(2, '\0', 3).intern(), decode(3, '\u19d9', 5).intern()};
        // A value that has a terminator wins. Otherwise the rest of the entry after the key is
        // used, so "k=v" with no terminator still yields "v" if the key is "k=".
        if (extractBetween(entry, keys[keyIndex]) != null) {
            String value = extractBetween(entry, keys[keyIndex]);
            int next = opaqueCounter + 9;
            opaqueSeed = next % 128;
            int parity = next % 2;
            return value;
        }
        if (substringAfter(entry, keys[keyIndex]) != null) {
            return substringAfter(entry, keys[keyIndex]);
        }
        int next = opaqueCounter + 69;
        opaqueSeed = next % 128;
        int parity = next % 2;
        // This return is reached only when substringAfter gives null, which happens when the entry
        // itself is null.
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
        // Null and zero-length sequences both count as empty.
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
            return text;
        }
        // Reached only with non-empty text. A null key or a key that is absent gives "", while an
        // empty text is returned unchanged, so an empty entry maps to "" as well.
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
        return text.substring(indexOf + key.length());
    }

	private static int state;

    static String encodedKeyD;

    static String encodedKeyB;

    static String encodedKeyE;

    private static int counter;

	/**
	 * argv must contain at least one element and keys at least two, otherwise the array reads
	 * throw. Both arrays must also be free of null entries.
	 */
	static boolean validate(String[] argv, String[] keys) {
		int zero = 2 % 2;
		// Field 0 of argv[0] has to equal one of the decoded names in this chain or in the chain
		// below. Only when all of them differ does the method return false early.
		if (!valueForKey(0, argv[0]).equals(decode(13, '\0', 8).intern())
				&& !valueForKey(0, argv[0]).equals(decode(18, '\u9a1a', 21).intern())
				&& !valueForKey(0, argv[0]).equals(decode(18, '\0', 39).intern())
				&& !valueForKey(0, argv[0]).equals(decode(17, '\ue8b0', 57).intern())
				&& !valueForKey(0, argv[0]).equals(decode(21, '\0', 74).intern())) {
			int step = state + 79;
			counter = step % 128;
			int parity = step % 2;
			if (!valueForKey(0, argv[0]).equals(decode(21, '\0', 95).intern())
					&& !valueForKey(0, argv[0]).equals(decode(19, '\0', 116).intern())
					&& !valueForKey(0, argv[0]).equals(decode(22, '\0', 135).intern())
					&& !valueForKey(0, argv[0]).equals(decode(17, '\u0497', 157).intern())
					&& !valueForKey(0, argv[0]).equals(decode(21, '\ue519', 174).intern())
					&& !valueForKey(0, argv[0]).equals(decode(21, '\ub20e', 195).intern())
					&& !valueForKey(0, argv[0]).equals(decode(19, '\u685e', 216).intern())
					&& !valueForKey(0, argv[0]).equals(decode(21, '\0', 235).intern())
					&& !valueForKey(0, argv[0]).equals(decode(23, '\u25a2', 256).intern())) {
				return false;
			}
		}
		// Beyond the name check, keys[1] must carry one specific decoded value in field 0. Every
		// entry of both arrays must also pass hasMatchingEntry with the same decoded pair.
		if (valueForKey(0, keys[1]).equals(decode(16, '\0', 279).intern())
				&& hasMatchingEntry(argv, decode(6, '\u11b5', 295).intern(), decode(3, '\0', 301).intern())
				&& hasMatchingEntry(keys, decode(6, '\u11b5', 295).intern(), decode(3, '\0', 301).intern())) {
			int step = counter + 7;
			state = step % 128;
			int parity = step % 2;
			return true;
		}
		return false;
	}

	/**
	 * Returns the text between the end of key and the next terminator character. The terminator is
	 * ',' or '}', depending on the parity of the shared counter.
	 */
	private static String extractBetween(String item, String key) {
		int zero = 2 % 2;
		int step = state + 37;
		int next = step % 128;
		counter = next;
		int parity = step % 2;
		// null comes back when item or key is null, when the key is absent, or when no terminator
		// follows it. valueForKey relies on that null to switch to substringAfter.
		if (item != null) {
			next += 77;
			state = next % 128;
			if (next % 2 != 0) {
				((ArgumentValidator) null).superHashCode();
				throw null;
			}
			if (key != null) {
				int start = item.indexOf(key);
				if (start != -1) {
					int step2 = counter + 117;
					state = step2 % 128;
					int end;
					if (step2 % 2 != 0) {
						end = item.indexOf('}', key.length() * start);
						if (end != -1) {
							return item.substring(start + key.length(), end);
						}
					} else {
						// For "a=1,b=2" with key "a=", start is 0 and the comma is found at 3. The
						// result is substring(2, 3), which is "1".
						end = item.indexOf(',', key.length() + start);
						if (end != -1) {
							return item.substring(start + key.length(), end);
						}
					}
				}
				int step3 = state + 99;
				counter = step3 % 128;
				int parity3 = step3 % 2;
				return null;
			}
		}
		return null;
	}

	static boolean validateArguments(String[] argv, String[] keys) {
		int zero = 2 % 2;
		// The first argument is dropped for the per-entry check. An empty argv makes restLength
		// -1, and the array allocation then throws NegativeArraySizeException.
		int restLength = argv.length - 1;
	    String[] argv2 = new String[restLength];
	    System.arraycopy(argv, 1, argv2, 0, restLength);
	    int commandMatches;
	    // commandMatches becomes 1 as soon as any name in this nested chain equals field 0 of
	    // argv[0]. For two of the tests, the parity of the shared counter decides which decoded
	    // string is compared and, in one case, whether argv[1] is read instead.
	    if (!valueForKey(0, argv[0]).equals(decode(15, '\0', 304).intern())) {
	    	int step1 = counter + 113;
	    	state = step1 % 128;
	    	int parity1 = step1 % 2;
	    	if (!valueForKey(0, argv[0]).equals(decode(17, '\0', 319).intern())) {
	    		int step2 = state + 105;
	    		counter = step2 % 128;
	    		int parity2 = step2 % 2;
	    		if (!valueForKey(0, argv[0]).equals(decode(17, '\0', 336).intern())
	    				&& !valueForKey(0, argv[0]).equals(decode(15, '\u7f49', 353).intern())) {
	    			int step3 = state + 123;
	    			counter = step3 % 128;
	    			if (step3 % 2 == 0 ? !valueForKey(1, argv[1]).equals(decode(35, '\u2f61', 30860).intern())
	    					: !valueForKey(0, argv[0]).equals(decode(15, '\u2f61', 368).intern())) {
	    				int step4 = state + 13;
	    				counter = step4 % 128;
	    				int parity4 = step4 % 2;
	    				if (!valueForKey(0, argv[0]).equals(decode(13, '\ua246', 383).intern())) {
	    					int step5 = counter + 11;
	    					state = step5 % 128;
	    					if ((step5 % 2 != 0 ? !valueForKey(0, argv[0]).equals(decode(127, '\0', 26046).intern())
	    							: !valueForKey(0, argv[0]).equals(decode(16, '\0', 396).intern()))
	    							&& !valueForKey(0, argv[0]).equals(decode(14, '\ub37d', 412).intern())) {
	    						commandMatches = 0;
	    					} else {
	    						commandMatches = 1;
	    					}
	    				} else {
	    					commandMatches = 1;
	    				}
	    			} else {
	    				commandMatches = 1;
	    			}
	    		} else {
	    			commandMatches = 1;
	    		}
	    	} else {
	    		commandMatches = 1;
	    	}
	    } else {
	    	commandMatches = 1;
	    }
		int keyMatches;
	    // keyMatches is 1 when field 0 of keys[1] equals any of three decoded values.
	    if (!valueForKey(0, keys[1]).equals(decode(34, '\u0632', 426).intern())) {
	    	int step6 = state + 29;
	    	counter = step6 % 128;
	    	int parity6 = step6 % 2;
	    	if (!valueForKey(0, keys[1]).equals(decode(23, '\0', 460).intern())) {
	    		int step7 = counter + 11;
	    		state = step7 % 128;
	    		int parity7 = step7 % 2;
	    		if (!valueForKey(0, keys[1]).equals(decode(23, '\0', 483).intern())) {
	    			keyMatches = 0;
	    		} else {
	    			keyMatches = 1;
	    		}
	    	} else {
	    		keyMatches = 1;
	    	}
	    } else {
	    	keyMatches = 1;
	    }
		// The per-entry check covers argv without its first element but the whole keys array. Both
		// arrays use the same decoded pair.
		int entriesMatch = hasMatchingEntry(argv2, decode(12, '\0', 506).intern(), decode(16, '\u84c9', 518).intern())
				&& hasMatchingEntry(keys, decode(12, '\0', 506).intern(), decode(16, '\u84c9', 518).intern()) ? 1 : 0;
		// All three flags must be set. The counter updates in between do not change which value is
		// returned.
		if (commandMatches != 0) {
			int current = counter;
			int step8 = current + 95;
			state = step8 % 128;
			int parity8 = step8 % 2;
			if (keyMatches != 0) {
				int step9 = current + 89;
				state = step9 % 128;
				int parity9 = step9 % 2;
				if (entriesMatch != 0) {
					current += 111;
					state = current % 128;
					int parity10 = current % 2;
					return true;
				}
			}
		}
		return false;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Returns Object's identity-based hash code, bypassing any override.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
