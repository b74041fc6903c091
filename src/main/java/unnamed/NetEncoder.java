package unnamed;

/**
 * Turns request or response text into its encoded (or decoded) form.
 */
public interface NetEncoder {

    /**
     * One call converts the whole text. Whether that means encoding or decoding depends on the
     * implementation.
     */
    String convert(String text);
}
