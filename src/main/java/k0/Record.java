/*
 * Mutable pair of a long time and an int array, neither of which is checked here.
 */
package k0;

public class Record {
    public long time;
    public int[] values;
}
