package text;

/**
 * Stands where strings were once hidden.
 */
public class StringDecoder {

    // Decodes nothing: the argument is returned as it is.
    public static String decode(String s) {
        return s;
    }
}
