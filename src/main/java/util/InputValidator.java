package util;

import android.widget.EditText;

/**
 * Form field checks and the small string builders that the screens and handlers use.
 */
public final class InputValidator {

    private InputValidator() {
    }

    /** Compares the field's text with the value like String.compareTo (0 when they are equal). */
    public static int compareText(EditText field, String value) {
        return field.getText().toString().compareTo(value);
    }

    /** Appends the four parts to the builder in order. */
    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    /** The two texts joined. */
    public static String joinText(String a, String b) {
        return a + b;
    }

    /** File name from prefix, middle part and extension, e.g. rekap_porez + 01012024 + .pdf. */
    public static String buildFileName(String prefix, String middle, String extension) {
        return prefix + middle + extension;
    }

    /** Appends the middle part and the extension to the name begun in the builder. */
    public static String appendFileName(StringBuilder name, String middle, String extension) {
        return name.append(middle).append(extension).toString();
    }
}
