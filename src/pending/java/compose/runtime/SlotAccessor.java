/*
 * Int-indexed read access: a group's size, and a value typed by the caller.
 */
package compose.runtime;

public interface SlotAccessor {
    int getGroupSize(int group);

    <T> T getValue(int index);
}
