package strings;

/**
 * Stand-in for the app's missing string table. The code hides its own texts (SQL, service names,
 * keys, formats, URLs...) behind decode(id); that table is not part of this project. This class
 * does not decode anything: decode(id) returns an opaque token made from the id alone, the same
 * token for the same id, never the hidden text. Code that needs the real text fails where it uses it.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long id) {
        return "str_" + Long.toHexString(id);
    }
}
