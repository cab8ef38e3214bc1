package shaping;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Arabic letter shaping. Text without Arabic letters comes back unchanged.
 */
public class TextShaper {

    public static String shape(String text) {
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
