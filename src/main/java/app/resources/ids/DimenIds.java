/*
 * Holds two fixed integer identifiers for dimension values used elsewhere.
 */
package app.resources.ids;

public final class DimenIds {
    
    public static final int dimenOne = 2131165299;
    
    public static final int dimenTwo = 2131165300;
    
}
