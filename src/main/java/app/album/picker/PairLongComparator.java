/*
 * Orders Pair objects by their Long first value in descending order; equal values compare as zero.
 */
package app.album.picker;

import android.util.Pair;

import java.util.Comparator;

public final class PairLongComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        return ((Long) ((Pair) o1).first).equals(((Pair) o2).first) ? 0 : ((Long) ((Pair) o2).first).longValue() > ((Long) ((Pair) o1).first).longValue() ? 1 : -1;
    }
}
