/*
 * Holds a mutable table of six int slots, each starting at -1.
 */
package app.slots;

public class SlotTable {
    public int[] slots = { -1, -1, -1, -1, -1, -1 };
}
