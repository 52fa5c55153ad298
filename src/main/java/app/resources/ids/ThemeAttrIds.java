/*
 * Holds three fixed integer identifiers for theme attributes, named by number only.
 */
package app.resources.ids;

public final class ThemeAttrIds {
    
    public static final int attrOne = 2130968644;
    
    public static final int attrTwo = 2130969279;
    
    public static final int attrThree = 2130969572;
    
}
