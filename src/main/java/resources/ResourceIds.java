/*
 * Holds one int constant that other code refers to by name instead of by its literal value.
 */
package resources;

public final class ResourceIds {
  public static final int ID = 2131166133;
}
