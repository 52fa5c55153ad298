/*
 * Interface for an object that holds a text value and takes an integer index.
 */
package app.profile;

public interface ProfileDataSource {
    void setIndex(int index);

    void setText(String text);

    String getText();
}
