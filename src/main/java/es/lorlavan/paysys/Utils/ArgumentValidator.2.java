package es.lorlavan.paysys.Utils;

class ArgumentValidator {
	private static int state;
    static String encodedKeyD;
    static String encodedKeyB;
    static String encodedKeyE;
    private static int counter;

	/**
	 * Needs a non-empty argv and at least two keys, or indexing throws. Unlike validateArguments,
	 * the entry search here includes argv[0].
	 */
	static boolean validate(String[] argv, String[] keys) {
		int zero = 2 % 2;
		if (!extractValue(0, argv[0]).equals(decryptString(13, '\0', 8).intern())
				&& !extractValue(0, argv[0]).equals(decryptString(18, '\u9a1a', 21).intern())
				&& !extractValue(0, argv[0]).equals(decryptString(18, '\0', 39).intern())
				&& !extractValue(0, argv[0]).equals(decryptString(17, '\ue8b0', 57).intern())
				&& !extractValue(0, argv[0]).equals(decryptString(21, '\0', 74).intern())) {
			int step = state + 79;
			counter = step % 128;
			int parity = step % 2;
			if (!extractValue(0, argv[0]).equals(decryptString(21, '\0', 95).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(19, '\0', 116).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(22, '\0', 135).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(17, '\u0497', 157).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(21, '\ue519', 174).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(21, '\ub20e', 195).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(19, '\u685e', 216).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(21, '\0', 235).intern())
					&& !extractValue(0, argv[0]).equals(decryptString(23, '\u25a2', 256).intern())) {
				return false;
			}
		}
		// Reached either when argv[0] matched the first group or when it matched the second, since
		// only failing both returns false.
		if (extractValue(0, keys[1]).equals(decryptString(16, '\0', 279).intern())
				&& hasMatchingEntry(argv, decryptString(6, '\u11b5', 295).intern(), decryptString(3, '\0', 301).intern())
				&& hasMatchingEntry(keys, decryptString(6, '\u11b5', 295).intern(), decryptString(3, '\0', 301).intern())) {
			int step = counter + 7;
			state = step % 128;
			int parity = step % 2;
			return true;
		}
		return false;
	}

	/**
	 * Returns the text after key up to the next terminator, or null when item or key is null, key
	 * is absent, or no terminator follows.
	 */
	private static String extractBetween(String item, String key) {
		int zero = 2 % 2;
		int step = state + 37;
		int next = step % 128;
		counter = next;
		int parity = step % 2;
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
						// For item "a=1,b=2" and key "a=", start is 0, the comma is at 3, and the
						// result is "1".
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

	/**
	 * Returns true only when the command in argv[0] is in a fixed set, keys[1] is one of three
	 * fixed values, and the fixed entry pair is found in both the arguments after the command and
	 * keys. An empty argv makes the copy length -1 and throws NegativeArraySizeException.
	 */
	static boolean validateArguments(String[] argv, String[] keys) {
		int zero = 2 % 2;
		int restLength = argv.length - 1;
	    String[] argv2 = new String[restLength];
	    // The copy drops argv[0], so the entry search below never looks at the command itself.
	    System.arraycopy(argv, 1, argv2, 0, restLength);
	    int commandMatches;
	    if (!extractValue(0, argv[0]).equals(decryptString(15, '\0', 304).intern())) {
	    	int step1 = counter + 113;
	    	state = step1 % 128;
	    	int parity1 = step1 % 2;
	    	if (!extractValue(0, argv[0]).equals(decryptString(17, '\0', 319).intern())) {
	    		int step2 = state + 105;
	    		counter = step2 % 128;
	    		int parity2 = step2 % 2;
	    		if (!extractValue(0, argv[0]).equals(decryptString(17, '\0', 336).intern())
	    				&& !extractValue(0, argv[0]).equals(decryptString(15, '\u7f49', 353).intern())) {
	    			int step3 = state + 123;
	    			counter = step3 % 128;
	    			if (step3 % 2 == 0 ? !extractValue(1, argv[1]).equals(decryptString(35, '\u2f61', 30860).intern())
	    					: !extractValue(0, argv[0]).equals(decryptString(15, '\u2f61', 368).intern())) {
	    				int step4 = state + 13;
	    				counter = step4 % 128;
	    				int parity4 = step4 % 2;
	    				if (!extractValue(0, argv[0]).equals(decryptString(13, '\ua246', 383).intern())) {
	    					int step5 = counter + 11;
	    					state = step5 % 128;
	    					if ((step5 % 2 != 0 ? !extractValue(0, argv[0]).equals(decryptString(127, '\0', 26046).intern())
	    							: !extractValue(0, argv[0]).equals(decryptString(16, '\0', 396).intern()))
	    							&& !extractValue(0, argv[0]).equals(decryptString(14, '\ub37d', 412).intern())) {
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
	    if (!extractValue(0, keys[1]).equals(decryptString(34, '\u0632', 426).intern())) {
	    	int step6 = state + 29;
	    	counter = step6 % 128;
	    	int parity6 = step6 % 2;
	    	if (!extractValue(0, keys[1]).equals(decryptString(23, '\0', 460).intern())) {
	    		int step7 = counter + 11;
	    		state = step7 % 128;
	    		int parity7 = step7 % 2;
	    		if (!extractValue(0, keys[1]).equals(decryptString(23, '\0', 483).intern())) {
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
		// This is evaluated before the other checks are tested, so both searches always run.
		int entriesMatch = hasMatchingEntry(argv2, decryptString(12, '\0', 506).intern(), decryptString(16, '\u84c9', 518).intern())
				&& hasMatchingEntry(keys, decryptString(12, '\0', 506).intern(), decryptString(16, '\u84c9', 518).intern()) ? 1 : 0;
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

	/**
	 * The unchecked cast to T lets a checked exception leave without a throws clause, and the
	 * RuntimeException return type lets callers write "throw rethrow(e)" so the compiler sees the
	 * path end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private int superHashCode() {
		return super.hashCode();
	}

}
