package com.fenrania.xpzpiles.ui.view;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Wraps an EditText of the coordinate screens: sets what may be typed and reads the text back as
 * a number. Angles, latitudes and longitudes are decimal degrees; they may also be typed as
 * degrees, minutes and seconds ("30:15:20.5" or "30°15'20.5\""). An empty or unreadable entry
 * reads as the default text, and as 0 when that is unreadable too.
 */
public class EditTextHelper {

    /** What a field holds. */
    public enum InputType {
        /** Free text. */
        text,
        /** A signed decimal number. */
        doubleNumber,
        /** An angle in degrees, any sign and size. */
        angle,
        /** A latitude, -90 to 90 degrees. */
        latitude,
        /** A longitude, -180 to 180 degrees. */
        longitude,
        /** A latitude-like angle of the projection (standard parallels, azimuth), -360 to 360. */
        latEx
    }

    private final EditText editText;
    private InputType inputType = InputType.text;
    private String defaultText = "";

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }

    /** Sets the kind of entry and the matching keyboard. */
    public void setInput(InputType type) {
        inputType = type == null ? InputType.text : type;
        int flags;
        switch (inputType) {
            case text:
                flags = android.text.InputType.TYPE_CLASS_TEXT;
                break;
            case doubleNumber:
                flags = android.text.InputType.TYPE_CLASS_NUMBER
                        | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            default:
                // Degrees may carry ':', '°', ''' and '"', so a text keyboard is kept.
                flags = android.text.InputType.TYPE_CLASS_TEXT;
                break;
        }
        editText.setInputType(flags);
    }

    public InputType getInput() {
        return inputType;
    }

    /** Shows the text and keeps it as the value an empty entry reads as. */
    public void setDefaultText(String text) {
        defaultText = text == null ? "" : text;
        editText.setText(defaultText);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    /** The entry as a number. */
    public double getDoubleValue() {
        Double v = parseNumber(getText());
        if (v == null) {
            v = parseNumber(defaultText);
        }
        return v == null ? 0 : v;
    }

    /** The entry as an angle in decimal degrees. */
    public double getAngle() {
        return readDegrees(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    /** The entry as a latitude in decimal degrees. */
    public double getlatitude() {
        if (inputType == InputType.latEx) {
            return readDegrees(-360, 360);
        }
        return readDegrees(-90, 90);
    }

    /** The entry as a longitude in decimal degrees. */
    public double getlongitude() {
        return readDegrees(-180, 180);
    }

    private double readDegrees(double min, double max) {
        Double v = parseDegrees(getText());
        if (v == null || v < min || v > max) {
            v = parseDegrees(defaultText);
        }
        if (v == null || v < min || v > max) {
            return 0;
        }
        return v;
    }

    private static Double parseNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            double v = Double.parseDouble(s.trim());
            return Double.isNaN(v) || Double.isInfinite(v) ? null : v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Decimal degrees, or degrees, minutes and seconds split by ':' or by '°', ''' and '"'.
     */
    static Double parseDegrees(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        String t = s.trim();
        boolean negative = t.startsWith("-");
        if (negative || t.startsWith("+")) {
            t = t.substring(1).trim();
        }
        if (t.isEmpty()) {
            return null;
        }
        String[] parts = t.replace('°', ':').replace('\'', ':').replace('"', ' ').trim().split(":");
        if (parts.length > 3) {
            return null;
        }
        double value = 0;
        double unit = 1;
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.isEmpty()) {
                if (i == parts.length - 1 && i > 0) {
                    break;
                }
                return null;
            }
            double d;
            try {
                d = Double.parseDouble(p);
            } catch (NumberFormatException e) {
                return null;
            }
            if (d < 0 || (i > 0 && d >= 60)) {
                return null;
            }
            value += d / unit;
            unit *= 60;
        }
        return negative ? -value : value;
    }
}
