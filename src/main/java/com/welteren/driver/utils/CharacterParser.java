package com.welteren.driver.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CharacterParser {

    // Spells each Chinese character in pinyin without tones; other characters are kept as they are.
    public String getSpelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) return "";
        for (char c : chs.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
