package com.work.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;

public class StringUtils {

    /**
     * The text with the first occurrence of part in the colour.
     */
    public static SpannableString getTextHighlight(String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(part);
        if (start >= 0 && !part.isEmpty()) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The text with every occurrence of each part clickable in the colour; a click sets the
     * widget's tag to the part, then calls the listener.
     */
    public static CharSequence getClickSpan(String text, List<String> parts, View.OnClickListener listener, int color) {
        return clickSpan(new SpannableStringBuilder(text), parts, null, listener, color);
    }

    /**
     * As above, followed by the hint. When the text ends with the token (a part the caller
     * appended), the hint takes the token's place and clicks on it report the token.
     */
    public static CharSequence getClickSpan(String text, List<String> parts, View.OnClickListener listener, int color, String hint, String token) {
        int at = text.lastIndexOf(token);
        SpannableStringBuilder builder = new SpannableStringBuilder(at < 0 ? text + " " : text.substring(0, at));
        clickSpan(builder, parts, token, listener, color);
        int start = builder.length();
        builder.append(hint);
        builder.setSpan(at < 0 ? new ForegroundColorSpan(color) : new PartSpan(token, listener, color),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static SpannableStringBuilder clickSpan(SpannableStringBuilder builder, List<String> parts, String skip, View.OnClickListener listener, int color) {
        String text = builder.toString();
        for (String part : parts) {
            if (part.isEmpty() || part.equals(skip)) {
                continue;
            }
            for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
                builder.setSpan(new PartSpan(part, listener, color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * The text with each part masked: longer parts keep their first 3 and last 4 characters.
     */
    public static CharSequence replace(String text, List<String> parts) {
        for (String part : parts) {
            int keep = part.length() > 7 ? 3 : 0;
            StringBuilder masked = new StringBuilder(part.substring(0, keep));
            while (masked.length() < part.length() - (keep > 0 ? 4 : 0)) {
                masked.append('*');
            }
            masked.append(part.substring(masked.length()));
            text = text.replace(part, masked);
        }
        return text;
    }

    /**
     * The piece of s after start that follows the n-th last occurrence of end; subStr(url, "",
     * "/", 1) gives the file name of a URL.
     */
    public static String subStr(String s, String start, String end, int n) {
        int from = s.indexOf(start);
        if (from >= 0) {
            s = s.substring(from + start.length());
        }
        int at = s.length();
        for (int i = 0; i < n && at >= 0; i++) {
            at = s.lastIndexOf(end, at - 1);
        }
        return at < 0 ? s : s.substring(at + end.length());
    }

    private static class PartSpan extends ClickableSpan {
        private final String part;
        private final View.OnClickListener listener;
        private final int color;

        PartSpan(String part, View.OnClickListener listener, int color) {
            this.part = part;
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            widget.setTag(part);
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }
    }
}
