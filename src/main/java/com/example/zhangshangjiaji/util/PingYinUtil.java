/*
 * Converts Chinese text to toneless lowercase pinyin one character at a time, leaving other
 * characters as they are.
 */
package com.example.zhangshangjiaji.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {
	/** 汉字转为拼音（小写，不带声调），其他字符不变 */
	public static String getPingYin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : text.toCharArray()) {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// For a character with several readings only the first is used, and syllables are
				// joined with no separator, so two characters give two syllables run together.
				sb.append(pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0]);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// On a format error the pinyin built so far is returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
