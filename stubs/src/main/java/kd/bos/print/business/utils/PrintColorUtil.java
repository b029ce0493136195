// Stand-in for the print business utils: converts template colour texts to and from java.awt.Color.
package kd.bos.print.business.utils;

import java.awt.Color;

/**
 * Colour texts: "#RRGGBB", "#RGB", "rgb(r,g,b)" and "rgba(r,g,b,a)" (a from 0 to 1).
 */
public class PrintColorUtil {

    private PrintColorUtil() {
    }

    /**
     * "#RRGGBB" (upper case) of a colour; null for null.
     */
    public static String colorToHex(Color color) {
        if (color == null) {
            return null;
        }
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * The colour of a colour text; null when the text is blank.
     */
    public static Color stringToColor(String str) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        String text = str.trim();
        if (text.startsWith("#")) {
            String hex = text.substring(1);
            if (hex.length() == 3) {
                // #RGB doubles each digit.
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            return new Color(Integer.parseInt(hex, 16));
        }
        String lower = text.toLowerCase();
        if (lower.startsWith("rgb")) {
            String[] parts = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')')).split(",");
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return new Color(r, g, b, a);
        }
        throw new IllegalArgumentException("unknown colour: " + str);
    }
}
