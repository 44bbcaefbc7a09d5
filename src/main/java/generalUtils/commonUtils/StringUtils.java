/*
 * Converts text to lowercase and strips Vietnamese diacritics by mapping each accented letter to
 * its plain base letter. It also trims JSON text to its outer braces or brackets, formats seconds
 * as a clock string, and turns strings into hash keys.
 */
package generalUtils.commonUtils;

public class StringUtils {
	// convert string to not mark
	private static char GetAlterChar(char pC) {
		// The arrays are joined in order into one 68-char string, and the index ranges below
		// depend on it: a 0–16, e 17–27, i 28–32, o 33–49, u 50–60, y 61–65, đ 66, space 67.
		char[] aVariants = new char[] { 
				'à', 'á', 'ạ', 'ả', 'ã',
				'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ',
				'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ', };
		char[] eVariants = new char[] {
				'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ',
				'è', 'é', 'ẹ', 'ẻ', 'ẽ' };
		char[] iVariants = new char[] {
				'ì', 'í', 'ị', 'ỉ', 'ĩ' };
		char[] oVariants = new char[] {
				'ò', 'ó', 'ọ', 'ỏ', 'õ',
				'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ',
				'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ' };
		char[] uVariants = new char[] {
				'ù', 'ú', 'ụ', 'ủ', 'ũ',
				'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ' };
		char[] yVariants = new char[] {
				'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ' };
		char[] dVariants = new char[] {'đ',' '};
		String charact = String.valueOf(aVariants, 0, aVariants.length)
				+ String.valueOf(eVariants, 0, eVariants.length)
				+ String.valueOf(iVariants, 0, iVariants.length)
				+ String.valueOf(oVariants, 0, oVariants.length)
				+ String.valueOf(uVariants, 0, uVariants.length)
				+ String.valueOf(yVariants, 0, yVariants.length)
				+ String.valueOf(dVariants, 0, dVariants.length);
		if (pC == (char) 32)
			return (char) 32;

		// A char not in the table leaves pos at 68, outside every range, so it is returned
		// unchanged; for example 'ầ' at index 6 becomes 'a'.
		int pos = 0;
		while (pos < charact.length()) {
			if (charact.charAt(pos) == pC) {
				break;
			}
			pos++;
		}
		if (pos >= 0 && pos <= 67) {
			if (pos == 66)
				pC = 'd';
			else if (pos >= 0 && pos <= 16)
				pC = 'a';
			else if (pos >= 17 && pos <= 27)
				pC = 'e';
			else if (pos >= 28 && pos <= 32)
				pC = 'i';
			else if (pos >= 33 && pos <= 49)
				pC = 'o';
			else if (pos >= 50 && pos <= 60)
				pC = 'u';
			else if (pos >= 61 && pos <= 65)
				pC = 'y';
		}
		return pC;
	}

	/**
	 * convert to not mark from str
	 */
	public static String ConvertString(String pStr) {
		if (pStr == null) {
			return null;
		}

		char alterChar;
		// Lowercasing first lets uppercase accented letters reach the table.
		StringBuilder convertString = new StringBuilder(pStr.toLowerCase());
		for (int i = 0; i < convertString.length(); i++) {
			char ch = convertString.charAt(i);
			if (ch >= 'a' && ch <= 'z') {
				continue;
			}

			alterChar = GetAlterChar(ch);
			// A char above 255 that had no mapping is deleted, and i steps back to recheck the
			// shifted position. Digits and ASCII punctuation map to themselves and stay.
			if (alterChar > 255) {
				convertString = convertString.deleteCharAt(i);
				i--;
			} else {
				if (ch != (char) 32) {
					convertString.setCharAt(i, alterChar);
				}
			}
		}
		return convertString.toString();

	}


    public static String getStandStringJsonObject(String jsonOrigin) {
        // Keeps the first '{' through the last '}': "cb({"a":1});" gives {"a":1}. Text without
        // braces makes substring throw.
        return jsonOrigin.substring(jsonOrigin.indexOf("{"), jsonOrigin.lastIndexOf("}") + 1);
    }

    public static String getStandStringJsonArray(String jsonOrigin) {
        return jsonOrigin.substring(jsonOrigin.indexOf("["), jsonOrigin.lastIndexOf("]") + 1);
    }

	/**
	 * 3725 seconds gives "01:02:05", while 125 gives "02:05" with no hours part.
	 */
	public static String formatTime(int time) {
		int hours, mins, secs;
		hours = time / 3600;
		mins = time % 3600 / 60;
		secs = time % 60;

		if (hours == 0)
			return  twoDigitString(mins) + ":" + twoDigitString(secs);
		else
			return twoDigitString(hours) + ":" + twoDigitString(mins) + ":" + twoDigitString(secs);

	}

	private static String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}

		// Pads 1–9 with a leading zero; values of 100 or more keep all their digits.
		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}

	/**
	 * Null maps to a single space. Otherwise the key is the hash as decimal text and may be
	 * negative, so different strings can share a key.
	 */
	public static String createKey(String str){
		if(str == null)
			return " ";
		return String.valueOf(str.hashCode());
	}
}
