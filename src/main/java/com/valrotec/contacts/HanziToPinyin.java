/*
 * Splits a string into Latin runs and one token per other character, converting Chinese characters
 * with pinyin4j. It is a lazily created singleton, so every caller shares one output format.
 */
package com.valrotec.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;

/**
 * Splits a name into tokens: runs of Latin text, one pinyin token (upper case) per Chinese character, other characters unknown.
 */
public class HanziToPinyin {
	private static HanziToPinyin sInstance;
	/**
	 * Configured once in the constructor and reused for every conversion.
	 */
	private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		/**
		 * Type is LATIN, PINYIN or UNKNOWN. Source is the input text and target is what to sort or
		 * match on.
		 */
		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Gives upper case without tone digits, with ü written as v, so 绿 comes out as "LV".
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized, so two first calls from different threads still build only one instance.
	 */
	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder latin = new StringBuilder();
		// Characters are walked one at a time. Latin ones build up in latin until a space or a
		// character of 256 or above flushes them as one token.
		for (char c : input.toCharArray()) {
			// The space only ends the current run and never becomes a token, so "ab c" gives LATIN
			// "ab" and LATIN "c".
			if (c == ' ') {
				addLatin(latin, tokens);
			} else if (c < 256) {
				latin.append(c);
			} else {
				// The pending run is flushed first, so token order follows the input: "A小" gives
				// LATIN "A", then PINYIN "小" → "XIAO".
				addLatin(latin, tokens);
				String[] pinyins = null;
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String source = String.valueOf(c);
				if (pinyins != null && pinyins.length > 0) {
					// For a character with several readings, only the first is used.
					tokens.add(new Token(Token.PINYIN, source, pinyins[0]));
				} else {
					// A character pinyin4j cannot map, or whose lookup threw, maps to itself.
					tokens.add(new Token(Token.UNKNOWN, source, source));
				}
			}
		}
		// Flushes a run that reaches the end of the input. An empty input gives an empty list.
		addLatin(latin, tokens);
		return tokens;
	}

	private void addLatin(StringBuilder latin, ArrayList<Token> tokens) {
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
			// The builder is cleared so the next run starts empty.
			latin.setLength(0);
		}
	}
}
