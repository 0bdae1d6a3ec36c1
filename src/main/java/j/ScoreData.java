/*
 * Win, loss and draw counts plus a synchronized Vector of records, which starts empty.
 */
package j;

import java.util.Vector;

import k0.Record;

public class ScoreData {
    public int wins;
    public int losses;
    public int draws;
    public Vector<Record> records;

    public ScoreData(int capacity) {
        records = new Vector<>(capacity);
    }
}
