/*
 * Extracts phone-like numbers, dashed numbers and http(s) links from text with regexes. Each
 * result list keeps first-seen order and drops duplicates, and null text gives an empty list.
 */
package com.welteren.driver.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplitUtil {

    /**
     * The last character class leaves out '.', ',', ')' and '?', so a link ending a sentence stops
     * before the punctuation.
     */
    private static final String URL = "https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]*[A-Za-z0-9\\-_~/#=&%+]";

    // Phone-like digit runs (7 to 13 digits).
    public static List<String> getNumbersMobile(String text) {
        return find("(?<!\\d)\\d{7,13}(?!\\d)", text);
    }

    // Numbers of five digits or more, with inner dashes, outside the links of the text.
    public static List<String> getNumbers(String text) {
        // Links are blanked first so digits inside them are not reported. For example, 0755-1234
        // matches, while 12-3 has fewer than five characters.
        return find("(?<![\\d-])\\d[\\d-]{3,}\\d(?![\\d-])", text == null ? null : text.replaceAll(URL, " "));
    }

    public static List<String> getUrls(String text) {
        return find(URL, text);
    }

    private static List<String> find(String regex, String text) {
        List<String> list = new ArrayList<>();
        if (text == null) return list;
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            if (!list.contains(matcher.group())) list.add(matcher.group());
        }
        return list;
    }
}
