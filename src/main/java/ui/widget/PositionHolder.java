package ui.widget;

public abstract class PositionHolder {

  /**
   * the position
   */
  private int position;

  /**
   * whether this holder is enabled
   */
  private boolean enabled;

  /**
   * New holders start enabled. The position is not range-checked here or in setPosition, so
   * negative values are accepted.
   */
  public PositionHolder(int position) {
    this.position = position;
    this.enabled = true; //true is default
  }

  /**
   * @return the position
   */
  public int getPosition() {
    return position;
  }

  /**
   * @return whether this holder is enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @param enabled whether this holder is enabled
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * @param position the position to set
   */
  public void setPosition(int position) {
    this.position = position;
  }
}
