/*
 * Holds two fixed integer identifiers for colors, referenced by other code.
 */
package app.resources.ids;

public final class ColorIds {
    
    public static final int colorOne = 2131099709;
    
    public static final int colorTwo = 2131099710;
    
}
