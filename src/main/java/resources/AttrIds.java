/*
 * Holds four int constants. As compile-time constants, their values are inlined into any code that
 * uses them.
 */
package resources;

public final class AttrIds {
    public static final int ATTR_1 = 2130969639;
    public static final int ATTR_2 = 2130969768;
    public static final int ATTR_3 = 2130970074;
    public static final int ATTR_4 = 2130970076;
}
