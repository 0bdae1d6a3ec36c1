/*
 * Receives the index of the level picked in ScoreDialog.
 */
package k0;

public interface LevelListener {
    void setLevel(int level);
}
