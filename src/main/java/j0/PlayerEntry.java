/*
 * Mutable fields for one player: id, score, name and address.
 */
package j0;

public class PlayerEntry {
    public int id;
    public int score;
    public String name;
    public String address;
}
