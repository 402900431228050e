package icg.tpv.entities.utilities;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.tax.Tax;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static final String ICG_PREFIX = "ICG";
	/**
	 * U+202A is the Unicode left-to-right embedding and U+202E the right-to-left override.
	 */
	public static final char LTR = '\u202A';
	public static final char RTL = '\u202E';
	private static final char[] hexChars = "0123456789ABCDEF".toCharArray();
	
	public static String cutStringIfNeeded(String text, int cutSize) {
		if (text != null)
			return text.substring(0, Math.min(text.length(), cutSize));
		else
			return null;
	}
	
	public static String ellipsize(String input, int maxLen) {
		if (input == null)
			return null;
		
		if (input.length() <= maxLen)
			return input;
		else
			return input.substring(0, maxLen) + "..";
	}

	public static String repeat(String text, int times) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 1; i <= times; i++)
			sb.append(text);
		
	    return sb.toString();
	}
	
	/**
	 * Creates a string repeating some text a configurable number of times and separate the text with some separator string
	 *
	 * @param {String} text - text to be repeated
	 * @param {Number} times - number of repetitions
	 * @param {String} separator - the separator of the repetitions
	 * @return {String} - final string
	 */
	public static String repeatWithSeparator(String text, int times, String separator) {
		StringBuilder sb = new StringBuilder();
		
		if (times <= 0) 
			return "";
		
		for (int i=0; i<times; i++) {
			sb.append(text);
			if (i < times - 1)
				sb.append(separator);
		}
		
	    return sb.toString();
	}	
	
	public static String replaceSpecialChars(String key, String valToDispCard) {
		if (valToDispCard.trim().toLowerCase().startsWith(key.trim().toLowerCase())) {
			// The order matters. "&" becomes "/" before "^" becomes "&", so an "&" produced from
			// "^" is kept. Replacement runs only when the trimmed value starts with the trimmed
			// key, ignoring case.
			valToDispCard = valToDispCard
			.replaceAll(">", ":")
			.replaceAll("&", "/")
			.replaceAll("_", "?")
			.replaceAll("\\^", "&")
			.replaceAll("\\)", "=");
		}
		
		return valToDispCard;
	}	
	
	
    public static String generateRandomAlphanumericPassword(int length) {
        String characters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder password = new StringBuilder();
        SecureRandom random = new SecureRandom();
        
        for (int i=0; i<length; i++) {
            int index = random.nextInt(characters.length());
            password.append(characters.charAt(index));
        }
        
        return password.toString();
    }	
    
    public static String getStringWithNewlines(InputStream is) throws IOException {
		BufferedReader  in = new BufferedReader (new InputStreamReader(is));
		String line;
		StringBuilder outputString = new StringBuilder();
		
		// This uses the platform default charset. Every line, including the last, ends with "\n",
		// and "\r\n" becomes "\n". The stream is not closed here.
		while ((line = in.readLine()) != null)
			outputString.append(line).append("\n");
		
		return outputString.toString();
    }
    
    /**
	 * Get a string with the contents of the input stream as UTF-8
	 * @return
	 * @throws IOException 
	 */
	public static String getString(InputStream is) throws IOException {
		// The two-argument overload drops line breaks, so the lines are joined with nothing
		// between them.
		return getString(is, "UTF-8");
	}
	
	public static String getString(InputStream is, String charsetName) throws IOException {
		return getString(is, true, charsetName);
	}
    
	public static boolean isUUID(String uuid) {
		return UuidUtils.isValidUUID(uuid);
	}
    
    public static String getString(InputStream is, boolean eliminateNewlines, String charsetName) throws IOException {
		BufferedReader  in = new BufferedReader (new InputStreamReader(is, charsetName));
		String line;
		StringBuilder outputString = new StringBuilder();
		
		if (eliminateNewlines) {
			while ((line = in.readLine()) != null)
				outputString.append(line);
		}
		else {
			while ((line = in.readLine()) != null)
				outputString.append(line).append("\n");
		}
		
		return outputString.toString();
    }
    
    public static <T> String getStringFromList(List<T> list, String separator, String wrap) {
    	StringBuilder sb = new StringBuilder();
    	
    	for (T cElem : list) 
    		sb.append(wrap).append(cElem).append(wrap).append(separator);

    	// erasing the final separator
    	String content = "";
    	if (sb.length()>0)
    		content = sb.substring(0, sb.length() - separator.length());
    	
    	return content;
    }        
    
	public static String capitalize(String str) {
		String firstLetter = "";
		String rest = "";
		
		if (str != null) {
			// Both case changes use the default locale. For example, "hELLO" gives "Hello", and
			// null gives "".
			firstLetter = str.isEmpty() ? "" : str.substring(0, 1).toUpperCase(Locale.getDefault());
			rest = str.length() > 1 ? str.substring(1).toLowerCase(Locale.getDefault()) : "";
		}
		
		return firstLetter + rest;
	}    
	
	public static boolean containsIgnoreCase(String text, String cadFind) {
		// An empty search text matches everything, even a null text.
		if ("".equals(cadFind)) 
			return true;
		
		if (text == null || cadFind == null || text.isEmpty()) {
			return false;
		}
		
	    // LITERAL makes cadFind plain text rather than a regex. UNICODE_CASE extends case folding
	    // beyond ASCII.
	    Pattern p = Pattern.compile(cadFind, Pattern.CASE_INSENSITIVE | Pattern.LITERAL | Pattern.UNICODE_CASE);
	        
		return p.matcher(text).find();
	}    
	
	/**
	 * Both arguments must be non-null, because changeSpecialCharacters calls replace on them.
	 */
	public static boolean containsIgnoreCaseAndSpecials(String text, String cadFind) {
		
		String textFilter = changeSpecialCharacters(text);
		String cadFindFilter = changeSpecialCharacters(cadFind);
		
		return containsIgnoreCase(textFilter, cadFindFilter);
	}
	
	public static String changeSpecialCharacters(String text) {
		text = text.replace("à","a");
		text = text.replace("À","A");
		text = text.replace("á","a");
		text = text.replace("Á","A");
		text = text.replace("ä","a");
		text = text.replace("Ä","A");
		text = text.replace("â","a");
		text = text.replace("Â","A");
					
		text = text.replace("è","e");
		text = text.replace("È","E");
		text = text.replace("é","e");
		text = text.replace("É","E");
		text = text.replace("ë","e");
		text = text.replace("Ë","E");
		text = text.replace("ê","e");
		text = text.replace("Ê","E");		
			
		text = text.replace("í","i");
		text = text.replace("Í","I");
		text = text.replace("ì","i");
		text = text.replace("Ì","I");
		text = text.replace("ï","i");
		text = text.replace("Ï","I");		
		text = text.replace("î","i");
		text = text.replace("Î","I");		
		
		text = text.replace("ó","o");
		text = text.replace("Ó","O");
		text = text.replace("ò","o");
		text = text.replace("Ò","O");
		text = text.replace("ö","o");
		text = text.replace("Ö","O");
		text = text.replace("ô","o");
		text = text.replace("Ô","O");		

		text = text.replace("ú","u");
		text = text.replace("Ú","U");
		text = text.replace("ù","u");
		text = text.replace("Ù","U");	
		text = text.replace("ü","u");
		text = text.replace("Ü","U");		
		text = text.replace("û","u");
		text = text.replace("Û","U");			
		
		text = text.replace("ç","c");
		text = text.replace("Ç","C");				
		text = text.replace("ñ","n");
		text = text.replace("Ñ","N");				
		
		return text;
	}    	
	
	/**
	 * Fill an integer with zeros to match a minimum length
	 * 
	 * @param value
	 * @param minLength
	 */
	public static String fillWithZeros(int value, int minLength) {
		StringBuilder sb = new StringBuilder();
		sb.append(value);
		
		while (sb.length() < minLength)
			sb.insert(0, "0");
		
		return sb.toString();
	}
	
	/**
	 * Fill a string with zeros to match a minimum length
	 * 
	 * @param text
	 * @param minLength
	 */
	public static String fillWithZeros(String text, int minLength) {
		return fillWithCharacter(text, "0", minLength, false);
	}
	
	public static String fillWithCharacter(String text, String character, int minLength, boolean toLeft) {
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		
		if (toLeft) {
			// toLeft true appends at the end; false inserts at the start. A multi-character filler
			// can overshoot minLength.
			while (sb.length() < minLength)
				sb.append(character);
		}
		else {
			while (sb.length() < minLength)
				sb.insert(0, character);
		}
		
		return sb.toString();
	}	
	
	public static String[] splitByLength(String s, int chunkSize) {
		if (s == null)
			s = "";
		
	    ArrayList<String> strings = new ArrayList<>();
	    int index = 0;
	    
	    while (index < s.length()) {
	        // chunkSize must be positive. The last chunk holds whatever is left, so "abcde" with 2
	        // gives "ab", "cd", "e".
	        strings.add(s.substring(index, Math.min(index + chunkSize, s.length())));
	        index += chunkSize;
	    }

	    return strings.toArray(new String[strings.size()]);
	}	
	
	public static String[] splitByLengthAndWords(String s, int chunkSize) {
		return splitByLengthAndWords(s, chunkSize, 32);
	}	
	
	/**
	 * Split the text into lines of specified length.
	 * However for words larger than the minimum lineLength,
	 * only long words without any spaces will break
	 * and words containing spaces will move to the next line
	 * 
	 * @param text
	 * @param lineLength
	 * @param minLongWordLength
	 * @return
	 */
	public static String[] splitByLengthAndWords(String text, int lineLength, int minLongWordLength) {
		// The line length is never below minLongWordLength, so the two-argument overload never
		// wraps at fewer than 32 characters.
		lineLength = Math.max(lineLength, minLongWordLength);
		// StringTokenizer skips empty tokens, so runs of spaces collapse to single spaces between
		// words.
		StringTokenizer st = new StringTokenizer(text, " ");
		ArrayList<String> lines = new ArrayList<String>();
		StringBuilder curLine = new StringBuilder();

		while (st.hasMoreTokens()) {
			String word = st.nextToken();

			if (curLine.length() + (curLine.length() > 0 ? 1 : 0) + word.length() > lineLength) {
				if (curLine.length() > 0) {
					lines.add(curLine.toString());
					curLine = new StringBuilder();
				}
				// A word longer than a line is cut into full-length lines. Its tail stays in
				// curLine so that the following words can join it. For example, a 70-character
				// word at length 32 gives 32 + 32, with 6 characters carried over.
				if (lineLength > 0 && word.length() > lineLength) {
					int pos = 0;
					while (pos < word.length()) {
						int nextPos = pos + lineLength;
						if (nextPos > word.length())
							curLine.append(word.substring(pos));
						else
							lines.add(word.substring(pos, nextPos));
						pos = nextPos;
					}
				}
				else
					curLine.append(word);
			}
			else {
				if (curLine.length() > 0)
					curLine.append(" ");
				curLine.append(word);
			}
		}
		if (curLine.length() > 0) {
			lines.add(curLine.toString());
		}

		return lines.toArray(new String[lines.size()]);
	}	
	
	/**
	 * Change the content of '?' in the original string with the content of the values in the array depending on the position.
	 * For example, if values is ['a','b','c'] and the original string is 'aa?uu?ii?ee', 
	 * the result will be 'aaauubiicee' ('?' is replaced by the first item, then the second and then the third)
	 * 
	 * @param src
	 * @param values
	 */
	public static String replaceTemplateString(String src, List<String> values) {
		Pattern pattern = Pattern.compile("?", Pattern.LITERAL);
		Matcher matcher = pattern.matcher(src);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		
		// Placeholders beyond the size of the list are removed. Surplus values are ignored.
		// quoteReplacement keeps "$" and "\" in values literal.
		while (matcher.find()) {
		    if (values.size() <= i)
		        matcher.appendReplacement(sb, "");
		    else
		        matcher.appendReplacement(sb, Matcher.quoteReplacement(values.get(i)));
		    i++;
		}
		
		// With no match at all, the original string is returned without copying.
		if (i == 0)
			return src;
		else {
			matcher.appendTail(sb);
			return sb.toString();
		}
	}
	
	/**
	 * Change the matches of a regex in the original string with the content of the values in the array depending on the position.
	 * For example, if values is ['a','b','c'], the regex is '}}' and the original string is 'aa}}uu}}ii}}ee', 
	 * the result will be 'aaauubiicee' ('}}' is replaced by the first item, then the second and then the third)
	 * 
	 * @param src
	 * @param regex
	 * @param values
	 */	
	public static String replaceTemplateString(String src, String regex, List<String> values) {
		// The regex is a pattern, so callers must escape any metacharacters they want matched
		// literally.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(src);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		
		while (matcher.find()) {
		    if (values.size() <= i)
		        matcher.appendReplacement(sb, "");
		    else
		        matcher.appendReplacement(sb, Matcher.quoteReplacement(values.get(i)));
		    i++;
		}
		
		if (i == 0)
			return src;
		else {
			matcher.appendTail(sb);
			return sb.toString();
		}
	}	
    
	public static String bytes2HexStr(final byte[] bytes) {
		final char[] hexData = new char[bytes.length * 2];
		final int bLen = bytes.length;
		
		for (int i = 0; i < bLen; i++) {
			// Masking with 0x0F drops the sign extension of negative bytes. For example, -1 (0xFF)
			// gives "FF".
			hexData[i << 1] = hexChars[(bytes[i] >> 4) & 0x0F];
			hexData[(i << 1) + 1] = hexChars[bytes[i] & 0x0F];
		}
		
		return new String(hexData);
	}    
	
    public static int countCharOccurrences(String text, char c) {
		int count = 0;

        if (text!=null) {
        	int length = text.length();
            
            for (int i=0; i<length; i++) 
                if (c == text.charAt(i))
                    count++;
        }
            
        return count;
    }    
    
    public static String getStringRegionbyRegex(String text, String regex) {
    	
    	Pattern pattern = Pattern.compile(regex);
    	Matcher matcher = pattern.matcher(text);
    	
    	if(matcher.find())
    		return matcher.group(); 
    	else
    		return "";
    }
    
    /**
     * Validate Angolan NIF.
	 * A relaxed rule that accepts between 10 and 15 characters is used
     */
	public static boolean isCorrectAngolaNIF(String nif) {

		if (nif == null || nif.length() < 10 || nif.length() > 15)
			return false;

		return true;
	}
    

	/**
	 * Validate Portugal NIF.
	 */
	public static boolean isCorrectPortugalNIF(String nif) {

		if (nif == null || nif.length() != 9)
			return false;

		final char[] nChars = nif.toCharArray();
		
		for (char c : nChars)
			if (!Character.isDigit(c))
				return false;

		if("123456789".indexOf(nif.charAt(0)) == -1)
			return false;

		int tot = 0;

		int i = 0;
		while(i < 8){
			// Subtracting 48 turns an ASCII digit into its value. Weights run from 9 down to 2
			// over the first eight digits. For example, 123456789 gives 9+16+21+24+25+24+21+16 =
			// 156, and 156 % 11 = 2, so the control is 11 - 2 = 9, which matches the last digit.
			tot = tot + (nif.charAt(i)-48)*(9-i);
			i++;
		}

		int control = 11 - (tot % 11);
		// A remainder of 0 or 1 would give a control of 11 or 10, and both map to the digit 0.
		control = (control >= 10) ? 0 : control;

		return control == (nif.charAt(8) - 48);

	}
	
	
	/**
	 * Validate Colombia NIT.
	 */	
	public static boolean isCorrectColombiaNIF(String nit) {

		if (nit == null || nit.length() < 9 || nit.length() > 12 || !isNumeric(nit))
			return false;		

		if (!nit.startsWith("6") && !nit.startsWith("8") && !nit.startsWith("9"))
			return false;		
				
		// The last digit is the verification digit. The remaining 8 to 11 digits are weighted
		// below.
		int verificationNumber = Integer.parseInt(nit.substring(nit.length()-1));
		nit = nit.substring(0, nit.length()-1);		

		char[] charNit = nit.toCharArray();
		int[] multiply = new int[]{3,7,13,17,19,23,29,37,41,43,47,53,39,67,71};
		int residue = 0;

		int indexMulti=charNit.length;
		
    	// Digits are read from right to left, so the rightmost digit of the body gets the first
    	// weight. For example, 8001972684: the body reversed is 8,6,2,7,9,1,0,0,8, with weights
    	// 3,7,13,17,19,23,29,37,41, which sums to 733. 733 % 11 = 7, so 11 - 7 = 4, the last
    	// digit.
    	for (int i=0; i < nit.length(); i++) {
            residue+=Integer.parseInt(String.valueOf(charNit[indexMulti-1]))*multiply[i]; 
            indexMulti--;
        } 
    	
    	residue = residue%11; 
    	
    	// Remainders 0 and 1 are used as they are; higher remainders become 11 - remainder.
    	residue = (residue > 1)? 11-residue : residue;
   
        return residue== verificationNumber;
	}
	
	
	/**
	 * Validate spain fiscal id
	 * 
	 * We perform the next tests:
	 *  1. If the first element is X, Y or Z
	 *  	- it stands for the digit 0, 1 or 2 and the rest of the id is checked
	 *  2. If the first element is a company letter
	 *  	- the id is checked as a CIF
	 *  3. Otherwise
	 *  	- the id must have 9 characters, digits followed by a control letter
	 * 
	 * @param id input identifier
	 * @return true if identifier deemed as valid false otherwise
	 */
	public static boolean isCorrectSpainFiscalId (String id) {
        // The id must be non-null and non-empty, since its first character is read before any
        // check. An X, Y or Z prefix counts as the leading digit 0, 1 or 2, and the remaining
        // digits are appended to it. For example, X1234567L gives 1234567, and 1234567 % 23 = 19,
        // which matches L.
        char c = Character.toUpperCase(id.charAt(0));
        int start;
        
        int nif = 0;
        if (c == 'X' || c == 'Y' || c == 'Z'){
            switch(c){
                case 'X': nif = 0; break;
                case 'Y': nif = 1; break;
                case 'Z': nif = 2; break;
                default: return false;
            }
            // the first letter has been converted to a digit, the digits start after it
            start = 1;
        } else {
            // An id that starts with one of these letters is validated only by the CIF rule, and
            // no length check is made here.
            if ("ABCDEFGHJKLMNPQRSUVW".contains(String.valueOf(c))){
                return isCorrectSpainCIF(id);
            } else {
            	// digits followed by a control letter -> length = 9 
                if (id.length() != 9){
                    return false;
                }
                start = 0;
            }
        }

        for (int i = start; i < (id.length()-1); i++){
            if (!Character.isDigit(id.charAt(i))) return false;
            nif = nif*10+Integer.parseInt(String.valueOf(id.charAt(i)));
        }

        if (!Character.isLetter(id.charAt(id.length()-1))){
            return false;
        }

        // The control letter is chosen by nif % 23. For example, 12345678Z: 12345678 = 23 * 536768
        // + 14, and 14 maps to Z. The letter may be lower case because it is upper-cased here.
        switch(Character.toUpperCase(id.charAt(id.length()-1))){
            case 'T': return (nif%23) == 0;
            case 'R': return (nif%23) == 1;
            case 'W': return (nif%23) == 2;
            case 'A': return (nif%23) == 3;
            case 'G': return (nif%23) == 4;
            case 'M': return (nif%23) == 5;
            case 'Y': return (nif%23) == 6;
            case 'F': return (nif%23) == 7;
            case 'P': return (nif%23) == 8;
            case 'D': return (nif%23) == 9;
            case 'X': return (nif%23) == 10;
            case 'B': return (nif%23) == 11;
            case 'N': return (nif%23) == 12;
            case 'J': return (nif%23) == 13;
            case 'Z': return (nif%23) == 14;                
            case 'S': return (nif%23) == 15;
            case 'Q': return (nif%23) == 16;
            case 'V': return (nif%23) == 17;
            case 'H': return (nif%23) == 18;
            case 'L': return (nif%23) == 19;
            case 'C': return (nif%23) == 20;
            case 'K': return (nif%23) == 21;
            case 'E': return (nif%23) == 22;
            default: return false;
        }
    }
	
	/**
	 * Validate a spanish company fiscal id (CIF)
	 * 
	 * @param cifw - the company fiscal id
	 * @return {boolean} - whether the control character matches
	 */
	private static boolean isCorrectSpainCIF(String cifw) {
		String CIFArray[] = {"J", "A", "B", "C", "D", "E", "F", "G", "H", "I"};
		String cif = cifw.toUpperCase();

		if(!cifw.matches("^[a-zA-Z^Ii\u00D1\u00F1OoTtXxYyZz](\\d{7}([abcdefghijABCDEFGHIJ]|\\d))$")) return false;
		
		// The pattern leaves exactly 9 characters; the control character is the last, at index 8.
		String ycontrol = cif.substring(8,9);
		
		// Digits at positions 2, 4 and 6 are added as they are. Digits at positions 1, 3, 5 and 7
		// are doubled and reduced to a single digit by summing their digits. For example, the
		// digits 5,8,8,1,8,5,0 give 8+1+5 = 14 and 1+7+7+0 = 15, a total of 29. The last digit 9
		// then gives a control of 10 - 9 = 1.
		int odd = Integer.parseInt(cif.substring(2,3))+Integer.parseInt(cif.substring(4,5))+Integer.parseInt(cif.substring(6,7));
		int even = 0;
		
		for(int i = 1;i <= 7;i += 2){
			int o = Integer.parseInt(cif.substring(i,i+1))*2;
			if(o>9){
				int uni = Integer.parseInt(String.valueOf(o).substring(1,2));
				int ten = Integer.parseInt(String.valueOf(o).substring(0,1));
				o = ten + uni;
				while(o>9){
					uni = Integer.parseInt(String.valueOf(o).substring(1,2));
					ten = Integer.parseInt(String.valueOf(o).substring(0,1));
					o = ten + uni;
				}
				
			}
			even += o;
		}	
		
		String sumITo9 = String.valueOf(odd+even);
		int unisum = Integer.parseInt(sumITo9.substring(sumITo9.length()-1));
		unisum = 10-unisum;
		unisum = unisum == 10 ? 0 : unisum;
		
		// The control may be the letter at position unisum in CIFArray, or the digit unisum
		// itself.
		boolean casedoscontroles = ycontrol.equals(CIFArray[unisum]) ? true : false;
		
		if(casedoscontroles || !isNumeric(ycontrol) ){
		}else{
			if(Integer.parseInt(ycontrol) == unisum) {
				casedoscontroles = true;
			}	
		}
		
		return casedoscontroles;
	}
	
	
	public static boolean isNumeric(final String value) {
		// An empty string counts as numeric. Only ASCII '0' to '9' are accepted, and null throws.
		for (int x = 0, len = value.length(); x < len; x++) {
			final char c = value.charAt(x);
			if (c < '0'  || c > '9') {
				return false;
			}
		}
		return true;
	}
	
	

	public static boolean isInteger(String s) {
	    if(s == null || s.isEmpty() || s.charAt(0) == '-')
	        return false;
	    for (int i = 0; i < s.length(); i++) {
	        char c = s.charAt(i);
	        // '/' and ':' sit just outside the ASCII digit range, so this accepts only '0' to '9'.
	        // Signs are rejected.
	        if ((c <= '/') || (c >= ':')) {
	            return false;
	        }
	    }
	    return true;
	}
	
	
	/**
	 * Generate an encoded name
	 * 
	 * @param name
	 * @return
	 */
	public static String generateEncodedName(String name) {
		if(name == null || name.isEmpty()) return "";
		
		StringBuilder result = new StringBuilder();
		// Each word keeps its first letter and the rest is masked. For example, "John Smith"
		// becomes "J*** S****". Consecutive spaces give an empty word, and charAt(0) then throws.
		String[] names = name.split(" ");
		
		for (String cName : names) {
			if (result.length() > 0)
				result.append(" ");
			
			result.append(cName.charAt(0));
			
			for (int i = 1; i < cName.length(); i++) 
				result.append("*");
		}
		
		return result.toString();
	}	
	
	
	/**
	 * Generate en encoded email
	 * 
	 * @param email
	 * @return
	 */
	public static String generateEncodedEmail(String email) {
		if(email == null || email.isEmpty()) return "";
		
		String[] emailSplit = email.split("@");
		if (emailSplit.length < 2)
			return generateEncodedName(email);
		String emailFirstPart = generateEncodedName(emailSplit[0]);
		
		return emailFirstPart + "@" + emailSplit[1];
	}	
	
	
	/**
	 * Generate a phone number with prefix
	 * 
	 * @param customerPrefix
	 * @param phone
	 * @return
	 */
	public static String generatePhoneWithPrefix(String customerPrefix, String phone) {
		if(customerPrefix == null || customerPrefix.isEmpty()) return "";

		final StringBuilder phoneWithPrefix = new StringBuilder();
		phoneWithPrefix.append(customerPrefix).append(" ");

		if (phone != null && !phone.trim().isEmpty()) {
			final String extractPhone = extractPhone(phone);

			if (!extractPhone.trim().isEmpty())
				phoneWithPrefix.append(extractPhone);
		}

		return phoneWithPrefix.toString();
	}	
		
	
	private static String extractPhone (String phone) {
		if (phone == null)
			return "";

		phone = phone.trim();

		if (phone.startsWith("+")) {
			// For an international number, only the token after the prefix is kept. For example,
			// "+34 600 111" gives "600".
			String[] phonePart = phone.split("\\s+");

			if (phonePart.length > 1)
				return phonePart[1].trim();
			else
				return "";
		}
		else
			return phone;
	}
	
	
	/**
	 * Return a hashed string
	 * 
	 * @param source
	 * @return
	 */
	public static String sha256(String source) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// A single String argument selects this overload, not the varargs one.
			final byte[] hashBytes = digest.digest(source.getBytes(StandardCharsets.UTF_8));
			final StringBuilder hexToString = new StringBuilder();
			
			for (byte b : hashBytes) {
				// toHexString omits the leading zero, so 0x0A would give "a" and is padded to
				// "0a". The output is always 64 lowercase hex characters.
				String hex = Integer.toHexString(0xff & b);
				
				if (hex.length() == 1)
					hexToString.append('0');

				hexToString.append(hex);
			}

			return hexToString.toString();
		}
		catch (Exception e) {
			return "";
		}
	}	
	
	public static String sha256(String... arg) {
	    if (arg == null || arg.length == 0) {
	        return "";
	    }
	    try {
	        final MessageDigest digest = MessageDigest.getInstance("SHA-256");

	        // The parts are hashed as one concatenated input, so ("ab", "c") hashes the same as
	        // "abc". Null parts are skipped.
	        for (String s : arg) {
	            if(s!=null){
	                digest.update(s.getBytes(StandardCharsets.UTF_8));
                }
            }
	        byte[] bytes = digest.digest();
	        StringBuilder buffer = new StringBuilder();

	        for (byte b : bytes) {
	            buffer.append(String.format("%02x", b));
	        }

	        return buffer.toString();
	    } catch (NoSuchAlgorithmException ex) {
	        return "";
	    }
	}

	
	public static String digestSHA256(String plainData){
		MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
		
		// getBytes() uses the platform default charset, so non-ASCII input may hash differently on
		// different platforms.
		byte[] hashedBytes = md.digest(plainData.getBytes());

        StringBuilder stringBuffer = new StringBuilder();
        
        for (byte b : hashedBytes) {
            stringBuffer.append(String.format("%02x", b));
        }

        return stringBuffer.toString();
	}	

	/**
	 * Returns the masked email adding three asterisks if not
	 * 
	 * @param email
	 * @return
	 */
	public static String getMaskedEmail(String email) {
		return getMaskedEmail(email, 3);
	}	
	
	
		
	/**
	 * Returns the masked email with a number of asterisks on the left
	 * 
	 * @param email
	 * @return
	 */
	public static String getMaskedEmail(String email, int asteriskCount) {
		if (email == null || email.isEmpty()) 
			return null;
		
		if (asteriskCount <= 0)
			asteriskCount = 3;
		
		StringBuilder response = new StringBuilder(StringUtils.repeat("*", asteriskCount));
		String[] emailParts = email.split("@");
		
		// No '@', more than one '@', or nothing after '@' returns null, because split drops
		// trailing empty parts.
		if (emailParts.length == 2) {
			if (emailParts[0].length() > asteriskCount) {
				response = new StringBuilder(emailParts[0].substring(0, asteriskCount));
				
				for (int i=0; i<emailParts[0].length()-asteriskCount; i++) 
					response.append("*");
			}
			
			response.append("@").append(emailParts[1]);
		}
		else
			return null;
		
		return response.toString();
	}	
	
	
	public static String getMaskedEmailStartEnd(String email) {
		if (email == null || email.isEmpty())
			return null;

		StringBuilder response = new StringBuilder("***");
		String[] emailParts = email.split("@");
		
		if (emailParts.length == 2) {
			if (emailParts[0].length() > 3) {
				response = new StringBuilder(emailParts[0].substring(0, 3));
			
			    for (int i=0; i<emailParts[0].length()-3; i++)
			    	response.append("*");
			}
			
			response.append("@").append(emailParts[1]);
		}
		else
			return null;
		
		return response.toString();
	}
	
	
	public static String rtrim(String str) {
		int i = str.length()-1;
		// Character.isWhitespace decides what is trimmed, which is not the same set that
		// String.trim removes.
		while (i >= 0 && Character.isWhitespace(str.charAt(i))) {
			i--;
		}
	   
		return str.substring(0,i+1);
	}
		
	
	public static String ltrim(String str) {
		int i=0;
		
		while (i < str.length() && Character.isWhitespace(str.charAt(i))) 
			i++;
	    
		return str.substring(i);
	}	
	
	
	/**
	 * Concat a text to a string if it is not already there
	 * 
	 * @param originalText
	 * @param textToAppend
	 * @return
	 */
	public static String concat(String originalText, String textToAppend) {
		if (originalText.trim().toLowerCase().endsWith(textToAppend.trim().toLowerCase()))
			return originalText;

		return originalText + " " + textToAppend;
	}	
	
	public static String getDecimalFormatMask(Currency currency, boolean includeCurrencyInitials) {
		String decimalFormat;
		
		switch(currency.decimalCount) {
		case 0:
			decimalFormat = "0";
			break;
		case 1:
			decimalFormat = "0.0";
			break;
		case 2:
			decimalFormat = "0.00";
			break;
		case 3:
			decimalFormat = "0.000";
			break;
		// Any decimal count above 3, or below 0, gets four decimals.
		default:
			decimalFormat = "0.0000";
		}
		
		//if we also want the currency initials...
		if (includeCurrencyInitials) {
			// The initials are quoted so that DecimalFormat prints them literally instead of
			// reading them as pattern characters.
			if (currency.initialsBefore)
				return "'" + currency.getInitials() + "' " + decimalFormat;
			else
				return decimalFormat + " '" + currency.getInitials() + "'";
		}
		
		return decimalFormat;
	}	
	
	public static String getServiceTypeLiteral(int serviceType) {
		switch (serviceType) {
		case 1:
			return "Local";
		case 2:
			return "TakeAway";
		case 3:
			return "Delivery";
		case 4:
			return "DriveThrough";
		case 5:
			return "Table";
		case 6:
			return "PickUp";
		case 7:
			return "Delivery";
		}
		
		return "";
	}	
	
	
	/**
	 * Replace the char in the specified option on the string
	 * 
	 * @param originalOption
	 * @param optionPosition
	 * @param newChar
	 * @return
	 */
	public static String replaceSellerOption(String originalOption, int optionPosition, char newChar) {
		if (optionPosition < 0 || optionPosition >= originalOption.length())
			return originalOption;
		
		char[] options = originalOption.toCharArray();
		options[optionPosition] = newChar;
		
		return new String(options);
	}	
	
	
	public static String stripAccents(String s) {
	    // NFKD also splits compatibility characters. For example, the ligature "ﬁ" becomes "fi"
	    // before the combining marks are removed.
	    s = Normalizer.normalize(s, Normalizer.Form.NFKD);
	    return s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
	}	
	
	public static String md5(String texto, String codepage) throws UnsupportedEncodingException {
		String codePage = codepage;

		// Text is encoded as ISO-8859-1 unless a code page is given. A different code page changes
		// the digest of non-ASCII text.
		if (codePage == null || codePage.isEmpty())
			codePage = "ISO-8859-1";
		
		MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
		
		StringBuilder stringBuffer = new StringBuilder();
        
        for (byte b : md.digest(texto.getBytes(codePage))) {
            stringBuffer.append(String.format("%02x", b));
        }

        return stringBuffer.toString();
	}	
	
	
	/**
	 * Remove the leading zero that follows the German prefix +49
	 * @param number
	 * @return
	 */
	public static String normalizeGermanPhone(String number) {
		String dns = number;
		
		if (dns.trim().startsWith("+49")){
			// The part after the prefix is trimmed. For example, "+49 030 123" becomes "+4930
			// 123". Input without a leading zero is returned unchanged, untrimmed.
			String temp = dns.trim().replace("+49", "").trim();
			if (temp.startsWith("0")) {
				dns = "+49" + temp.substring(1);
			}
		}
		
		return dns;
	}
	

	/**
	 * Get a serie and number (in this order) from a string following the sequence 'Series - Number'
	 * 
	 * @param string
	 * @return
	 */
	public static DocumentHeader getSerieAndNumber(String string) {
		DocumentHeader header = new DocumentHeader();
		
		try {
			if (string.contains("-")) {
				// The split is at the last '-', so the series may itself contain '-'. For example,
				// "A-B - 12" gives series "A-B" and number 12. Any exception, including null input
				// or an empty number, returns the header built so far.
				header.setSerie(string.substring(0, string.lastIndexOf("-")).trim()); 
				String numberString = string.substring(string.lastIndexOf("-") + 1).replaceAll(" ", "");
				if (isNumeric(numberString))
					header.number = Integer.parseInt(numberString);
			}	
		}
		catch (Exception e) {
		}
		
		return header;	
	}
	
	
	/**
	 * Extract a serie and number from a string having a <ICG> prefix followed by one separator character
	 * 
	 * @param text
	 * @return
	 */
	public static DocumentHeader getICGSerieAndNumber(String text) {
		DocumentHeader header = new DocumentHeader();
		
		if (text.startsWith(ICG_PREFIX))
			return getSerieAndNumber(text.substring(text.indexOf(ICG_PREFIX) + 4));
		
		return header;
	}
	
	
	/**
	 * Build an alias set from the parameters 
	 * 
	 * @param alias
	 * @param hubSaleLocator
	 * @param serviceNumber
	 * @param unified
	 * @return
	 */
	public static String buildAliasSet(String alias, String hubSaleLocator, int serviceNumber, String unified) {
		if (
			(alias == null || alias.isEmpty()) &&
			(hubSaleLocator == null || hubSaleLocator.isEmpty()) &&
			serviceNumber == 0 &&
			(unified == null || unified.isEmpty())
			) {

			return "";
		}
			
		// The layout is alias|hubSaleLocator|serviceNumber|unified, with text fields trimmed. The
		// extract methods read fields by these indexes.
		return (alias == null ? "" : alias.trim()) + "|" +
				(hubSaleLocator == null ? "" : hubSaleLocator.trim()) + "|" +
				serviceNumber + "|" +
				(unified == null ? "" : unified.trim());	
	}
	
	
	/**
	 * Extract the unified value, service order number, hub locator or alias depending on the content
	 * 
	 * @param aliasSet
	 * @return
	 */
	public static String getDataFromAliasSet(String aliasSet) {
		
		// split drops trailing empty fields, so reading a missing index throws and the default is
		// kept.
		String[] aliasSetData = aliasSet.split("\\|");
		
		String alias = "";
		try {
			alias = aliasSetData[0];
		}
		catch (Exception ex) {
		}
		
		String hubSaleLocator = "";
		try {
			hubSaleLocator = aliasSetData[1];
		}
		catch (Exception ex) {
		}
		
		int serviceOrderNumber = 0;
		try {
			serviceOrderNumber = Integer.parseInt(aliasSetData[2]);
		}
		catch (Exception ex) {
		}
		
		String unified = "";
		try {
			unified = aliasSetData[3];
		}
		catch (Exception ex) {
		}
		
		
		// Priority is unified, then a positive service number, then the hub locator, then the
		// alias. Missing or unparsable fields are skipped.
		if (!unified.isEmpty())
			return unified;
		
		if (serviceOrderNumber > 0)
			return String.valueOf(serviceOrderNumber);
		
		if (!hubSaleLocator.isEmpty())
			return hubSaleLocator;
		
		if (!alias.isEmpty())
			return alias;
		
		return "";
	}	
	
	
	public static String extractAliasFromAliasSet(String aliasSet) {
		String[] oAliasSet = aliasSet.split("\\|");
		
		try {
			return oAliasSet[0];
		}
		catch (Exception e) {
			return "";
		}
	}
	
	
	public static String extractHubSaleLocatorFromAliasSet(String aliasSet) {
		String[] oAliasSet = aliasSet.split("\\|");
		
		try {
			return oAliasSet[1];
		}
		catch (Exception e) {
			return "";
		}
	}	

	
	public static int extractServiceNumberFromAliasSet(String aliasSet) {
		String[] oAliasSet = aliasSet.split("\\|");
		
		try {
			return Integer.parseInt(oAliasSet[2]);
		}
		catch (Exception e) {
			return 0;
		}
	}		
	
	
	public static String extractWithoutAliasFromAliasSet(String aliasSet) {
		String hubSaleLocator;
		int serviceNumber;
		
		String[] oAliasSet = aliasSet.split("\\|");
		
		try {
			hubSaleLocator = oAliasSet[1];
		}
		catch (Exception e) {
			hubSaleLocator = "";
		}		
		
		try {
			serviceNumber = Integer.parseInt(oAliasSet[2]);
		}
		catch (Exception e) {
			serviceNumber = 0;
		}			
		
		// This keeps the leading separator so the result still lines up with the alias-set layout,
		// minus the alias and unified fields.
		return "|" + hubSaleLocator + "|" + serviceNumber;  
	}
	

	public static boolean isSameAliasValue(String listAlias, String alias) {
		
		// Each line must equal the alias exactly; the comparison is case-sensitive.
		String[] listAliasSplit = listAlias.split(Pattern.quote("\n"));
		
		for(String str : listAliasSplit) {
            if(str.equals(alias)) {
                return true;
            }
        }  
		
		return false;	
	}	
	
	public static String getTaxName(List<Tax> taxList) {		
		String taxName = "";
		
		if (taxList != null) {
			int countTax = taxList.size();
			
			// A single tax shows its name, with the fixed amount appended when the tax is charged
			// by amount. Several taxes show only their figures joined with " + ", as in "21% +
			// 0.5". An empty list gives "".
			if (countTax == 1 && !taxList.get(0).isTaxByAmount) {
				taxName = taxList.get(0).getName();
			} 
			else if (countTax == 1 && taxList.get(0).isTaxByAmount) {
				taxName = taxList.get(0).getName();
				taxName += " " + new DecimalFormat("#.##").format(taxList.get(0).fixAmount);
			} 
			else if (countTax > 1) {
				StringBuilder taxNameB = new StringBuilder();
				String operator = "";

				for (Tax tax : taxList) {
					if (tax.isTaxByAmount) {
						taxNameB.append(operator);
						taxNameB.append(new DecimalFormat("#.##").format(tax.fixAmount));
					} else {
						taxNameB.append(operator);
						taxNameB.append(new DecimalFormat("#.##").format(tax.percentage));
						taxNameB.append("%");
					}
					operator = " + ";
				}

				taxName = taxNameB.toString();
			}
		}
		
		return taxName;
	}
	

	public static String formatPrice(BigDecimal price, Currency currency) {
		int decimalCount;
		String priceMask;
		
		if (currency != null)
			decimalCount = currency.decimalCount;
		else
			decimalCount = 2;

		// With decimals, 2 to 4 digits are shown. For example, 1.5 gives "1.50" and 1.23456 gives
		// "1.2346". The separator follows the default locale.
		if (decimalCount == 0)
			priceMask = "0.####";
		else
			priceMask = "0.00##";
			
		DecimalFormat decimalFormat = new DecimalFormat(priceMask);
	
		String priceWithCurrency = decimalFormat.format(price);
		
		if (currency != null) {
			if (!currency.getInitials().isEmpty()) {
				if (currency.initialsBefore)
					priceWithCurrency = currency.getInitials() + " " + priceWithCurrency;
				else
					priceWithCurrency += " " + currency.getInitials();
			}
		}
	
		return priceWithCurrency;
	}

	
	
	public static String getLetterFromAlphabetPosition(int letterPos, boolean upperCase) {
		
		if (letterPos < 0 || letterPos > 25)
			return "-";
		
		// 65 and 97 are the ASCII codes of 'A' and 'a'.
		return String.valueOf((char)(letterPos + (upperCase ? 65 : 97)));
	}

	public static String extractMap(HashMap<String, String> params) {
		StringBuilder paramsBuilder = new StringBuilder();

		params.entrySet().iterator();
		boolean isFirstEntry = true;

		// HashMap iteration order is not defined, so the order of the entries may vary.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!isFirstEntry)
				paramsBuilder.append(", ");
			else
				isFirstEntry = false;

			paramsBuilder.append(entry.getKey()).append(": ").append(entry.getValue());
		}

		return paramsBuilder.toString();
	}
	
	public static String getUri(String uri) {
		if (uri != null) {
			// All trailing slashes are collapsed into exactly one. For example, "a//" gives "a/"
			// and "" gives "/". A null value stays null.
			while (uri.endsWith("/"))
				uri = uri.substring(0, uri.length() - 1);
			
			uri += "/";
		}
		
		return uri;
	}
	
	public static String normalize(String string) {
		// Empty text becomes null; text of only spaces is kept.
		if (string != null && !string.isEmpty())
			return string;
		else 
			return null;
	}
	
	public static int parseString(String string) {
		int value = 0;
		
		try {
			// Null, non-numeric or out-of-range text gives 0.
			value = Integer.parseInt(string);
		} catch (Exception e) {
			value = 0;
		}
		
		return value;
	}
	
	/**
	 * Extracting the word that follows a keyword, skipping spaces and ":" 
	 *
	 * @param input - text to search in
	 * @param keyword - text after which the word is taken
	 * @return {String} - the first word after the keyword, or null if the keyword is not found
	 */
	public static String extractWordAfter(String input, String keyword) {
		// find the index position of the keyword
		int index = input.indexOf(keyword);
			
		if (index==-1) return null;
		
		// Spaces and colons right after the keyword are skipped. For example, "Day: Monday 3" with
		// "Day" gives "Monday". If nothing follows the keyword, the result is "" rather than null.
		String afterDay = input.substring(index + keyword.length()).replaceAll("^[\\s:]+", "");
		String[] parts = afterDay.split("\\s+");
		
		if (parts.length>0) 
			return parts[0];
		else 
			return null;
	}
	
	/**
	 * Verify if a phone is valid
	 *
	 * @param countryCode - e.g. +66
	 * @param phone - customer's phone number
	 * @return {boolean} - whether the phone is considered valid or not
	 */
	public static boolean isPhoneValid(String countryCode, String phone) {
		if (phone == null || countryCode == null) return false;
		
		String target = phone;
		if (phone.startsWith(countryCode)) // remove country code
			target = phone.substring(countryCode.length());
		
		// Only the length is checked: at least 6 characters once the country code and surrounding
		// spaces are removed.
		return target.trim().length() >= 6;
	}
	
	
	/**
	 * Given an amount of text and a list of numbers representing character positions,
	 * splits the text into chunks at approximately those positions while avoiding cutting words.
	 *
	 * @param {String} text - The complete text to be split.
	 * @param {Number[]} charCounts - An list of integers representing the positions at which 
	 *                                 the text could ideally be split, without cutting words.
	 * @returns {String[]} - An list of strings, each containing a piece of the original text split based on the provided character counts and not midway through any words.
	 */
	public static List<String> splitTextByCounts(String text, List<Integer> charCounts) {
		List<String> result = new ArrayList<>();
		if (text==null || text.isEmpty() || charCounts==null || charCounts.isEmpty()) return result;
		
		String remaining = text.trim();
		
		// Each limit applies to the text still remaining, not to an absolute position. For
		// example, "hello world foo" with [8] gives "hello" and then "world foo" as the trailing
		// part.
		for (int limit : charCounts) {
			if (remaining.isEmpty()) break; // No more text to process
			
			// Determine the actual cut position
			int cut = Math.min(limit, remaining.length());
			
			if (cut < remaining.length()) {
				// Find the last space at or before the cut position
				int lastSpace = remaining.lastIndexOf(' ', cut);
				
				// Index 0 cannot hold a space, because the remaining text is always trimmed. When
				// no space is found, the cut falls at the limit. The minimum of 1 keeps the loop
				// advancing when the limit is zero or negative.
				if (lastSpace > 0) {
					// Found a space to split at
					cut = lastSpace;
				} else {
					// No space – cut at the limit (ensuring at least 1 char)
					cut = Math.max(1, cut);
				}
			}
			
			// Extract the segment and update the remaining text
			String part = remaining.substring(0, cut).trim();
			result.add(part);
			remaining = remaining.substring(cut).trim();
		}
		
		// If text remains after processing all counts, add the rest as the final part
		if (!remaining.isEmpty())
			result.add(remaining);
		
		return result;
	}
	
	/**
	 * Return a string with a number
	 * 
	 *	Example :
	 * 		input : getNumberFormatted(2.0, 2) 		-> 2
	 *		input : getNumberFormatted(2.456, 2) 	-> 2,46
	 *		input : getNumberFormatted(2.456, 3) 	-> 2,456
	 * 
	 * @param numberToParse number to format
	 * @param maximumFractionDigits maximum digits
	 * @return
	 */
	public static String getNumberFormatted(double numberToParse, int maximumFractionDigits) {
        NumberFormat formatFraction = NumberFormat.getInstance(Locale.getDefault());
        
        // A value with no fractional part is printed without decimals. The separator follows the
        // default locale.
        if (BigDecimal.valueOf(numberToParse).stripTrailingZeros().scale() > 0) {	
        	formatFraction.setMinimumFractionDigits(0);
     	    formatFraction.setMaximumFractionDigits(maximumFractionDigits);
    	} else {
        	formatFraction.setMinimumFractionDigits(0);
     	    formatFraction.setMaximumFractionDigits(0);   	
        }
        
        return  formatFraction.format(numberToParse);
	}
	
	/**
	 * Performs bitwise OR operation on two binary strings.
	 *
	 * example:	s1 = "00101"	s2 = "01101"
	 * 			result = "00101".orBinaryStrings("01101")
	 * 			result = "01101"
	 *
	 * @param {String} s1 - First binary string
	 * @param {String} s2 - Second binary string
	 * @return {String} - Resulting binary string after bitwise OR operation
	 */
	public static String orBinaryStrings(String s1, String s2) {
	    if (s1 == null) s1 = "";
	    if (s2 == null) s2 = "";
	    if (s1.isEmpty()) return s2;
	    if (s2.isEmpty()) return s1;
	    
	    int maxLength = Math.max(s1.length(), s2.length());
	    
	    // For strings that can be parsed as unsigned 64-bit longs, use the fast bit approach
	    if (maxLength <= 64) { // 64 bits is the max for long
	    	// This throws NumberFormatException if either string holds a character other than '0'
	    	// or '1'.
	    	final long n1 = Long.parseUnsignedLong(s1, 2);
	    	final long n2 = Long.parseUnsignedLong(s2, 2);
	    	final long orResult = n1 | n2;
	    	String binResult = Long.toBinaryString(orResult);
	    	
	    	// Long.toBinaryString drops leading zeros, so the result is left-padded back to the
	    	// longer input length. For example, "1" and "010" give "011".
	    	return (binResult.length() < maxLength) ? 
	              StringUtils.repeat("0", maxLength - binResult.length()) + binResult : binResult;
	    }
	    
	    final StringBuilder result = new StringBuilder(maxLength);
	    final int s1Length = s1.length();
	    final int s2Length = s2.length();
	    
	    // Characters are paired by index from the left. A position past the end of the shorter
	    // string counts as '0', and any character other than '1' counts as 0.
	    for (int i = 0; i < maxLength; i++) {
	    	final char c1 = (i < s1Length) ? s1.charAt(i) : '0';
	    	final char c2 = (i < s2Length) ? s2.charAt(i) : '0';
	    	
	    	result.append((c1 == '1' || c2 == '1') ? '1' : '0');
		}
	
		return result.toString();
	}
	
	/**
	 * Bytes to hex string
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return "";
		
		StringBuilder result = new StringBuilder();
		
		for (byte cByte: bytes)
		    result.append(String.format("%02X", cByte));
		
		return result.toString();
	}
	
	/**
	 * Returns the position (0-25) of a letter in the alphabet (case-insensitive).
	 * Supports a-z and A-Z only.
	 * 
	 * @param letter The letter to get the position of
	 * @return The position in the alphabet (0=a/A, 1=b/B, ..., 25=z/Z), or -1 if the input is not a letter
	 */
	public static int getPositionOfLetterInAlphabet(char letter) {
		if (letter >= 'a' && letter <= 'z')
			return letter - 'a';
		else if (letter >= 'A' && letter <= 'Z')
			return letter - 'A';
		else
			return -1;
	}
}
