/*
 * Walks the input one char at a time, collecting chars of one type into a run and emitting the run
 * as a token when the type changes, at a space, or before each Han char. The lone instance and its
 * single ICU transliterator turn Han into Latin and then drop the accents.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens: runs of Latin text, single Chinese characters with their pinyin in
 * capitals (no tone marks), and runs of anything else. Spaces only separate tokens.
 */
public class HanziToPinyin {
	private static HanziToPinyin instance;
	private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		int runType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Chars below 256 count as Latin; any other char stays unknown unless it is Han with a
			// reading, and each char is taken alone, so surrogate halves land in an unknown run.
			int type = c < 256 ? Token.LATIN : Token.UNKNOWN;
			String pinyin = null;
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				pinyin = mTransliterator.transliterate(String.valueOf(c));
				// A Han char that the transliterator gives back unchanged has no reading and joins
				// an unknown run.
				type = pinyin.equals(String.valueOf(c)) ? Token.UNKNOWN : Token.PINYIN;
			}
			// For example "Li明 x" gives LATIN "Li", then PINYIN "明" as "MING" (its run flushed
			// first), and LATIN "x"; the space is dropped.
			if (run.length() > 0 && (type != runType || type == Token.PINYIN || c == ' ')) {
				tokens.add(new Token(runType, run.toString(), run.toString()));
				run.setLength(0);
			}
			if (type == Token.PINYIN) {
				tokens.add(new Token(type, String.valueOf(c), pinyin.trim().toUpperCase(Locale.US)));
			} else if (c != ' ') {
				run.append(c);
				runType = type;
			}
		}
		if (run.length() > 0) {
			tokens.add(new Token(runType, run.toString(), run.toString()));
		}
		return tokens;
	}
}
