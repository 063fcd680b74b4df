/*
 * Eagerly built singleton: instance is created when the class loads and getInstance always returns
 * it.
 */
package app.decode;

/**
 * Shared decode statistics object; the decoder asks for it whenever zxing finds no code.
 */
public class DecodeStats {
    public static final DecodeStats instance = new DecodeStats();

    public static DecodeStats getInstance() {
        return instance;
    }
}
