/*
 * Contract for any type that supplies its title as an integer resource id.
 */
package app.radar.compose;

public abstract interface TitleResProvider {
  public abstract int getTitleRes();
}
