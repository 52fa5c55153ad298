/*
 * Single-method callback interface that takes a boolean, so callers can implement it with a
 * lambda.
 */
package lottie;

public interface FlagListener {
    void onFlagChanged(boolean flag);
}
