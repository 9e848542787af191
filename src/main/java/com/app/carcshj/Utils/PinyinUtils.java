/*
 * Converts a string to lowercase, toneless pinyin character by character. It takes the first
 * reading of each Chinese character and copies any other character unchanged, e.g. "北京1" becomes
 * "beijing1".
 */
package com.app.carcshj.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (小写, 不带声调), 非汉字原样保留
 */
public class PinyinUtils {

    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder output = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // pinyin4j returns null for characters it has no pinyin for, and a format error also
            // leaves null, so in both cases the character itself is kept.
            if (pinyins != null && pinyins.length > 0) {
                output.append(pinyins[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }
}
