package com.uzmap.pkg.uzkit;

import android.graphics.Color;

/**
 * Stand-in for the host's utility class: parses the CSS colours a page script passes
 * (#rgb, #rrggbb, rgb(r, g, b) and rgba(r, g, b, a) with a from 0 to 1).
 */
public class UZUtility {

    public static int parseCssColor(String css) {
        String s = css.trim().toLowerCase();
        if (s.startsWith("#") && s.length() == 4) {
            int r = Integer.parseInt(s.substring(1, 2), 16);
            int g = Integer.parseInt(s.substring(2, 3), 16);
            int b = Integer.parseInt(s.substring(3, 4), 16);
            return Color.rgb(r * 17, g * 17, b * 17);
        }
        if (s.startsWith("#")) {
            return Color.parseColor(s);
        }
        String[] parts = s.substring(s.indexOf('(') + 1, s.lastIndexOf(')')).split(",");
        int alpha = 255;
        if (parts.length == 4) {
            alpha = Math.round(Float.parseFloat(parts[3].trim()) * 255);
        }
        return Color.argb(alpha, Integer.parseInt(parts[0].trim()),
                Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
    }
}
