/*
 * Holds a single int constant, ID, which is inlined wherever it is used.
 */
package lottie;

public final class EmptyStateBinding {
  public static final int ID = 2130969409;
}
