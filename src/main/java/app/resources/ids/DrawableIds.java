/*
 * Holds three fixed integer identifiers for drawables, named by number only.
 */
package app.resources.ids;

public final class DrawableIds {
    
    public static final int drawableOne = 2131231039;
    
    public static final int drawableTwo = 2131231041;
    
    public static final int drawableThree = 2131231043;
    
}
