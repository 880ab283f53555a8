/*
 * Builds a string of pinyin initials from Chinese text using pinyin4j.
 */
package com.garledor.taofu.adapter.sort;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    /**
     * 每个汉字取拼音首字母，其他字符原样保留，如 "张三a" -> "zsa"；null 得到 ""
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder spell = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        for (char c : chinese.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // For a character with several readings only the first is used; characters that
            // pinyin4j cannot convert give null and are kept as they are.
            spell.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return spell.toString();
    }
}
