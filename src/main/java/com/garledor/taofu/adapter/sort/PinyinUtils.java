package com.garledor.taofu.adapter.sort;

public class PinyinUtils {
    public static String getFirstSpell(String chinese) {
        return "";
    }
}
