// Stand-in for the platform: a pair of two values.
package kd.bos.dataentity;

/**
 * Two values; only the second (item2) is kept, as nothing reads the first.
 */
public class Tuple<T1, T2> {

    /** The second value. */
    public final T2 item2;

    /** Creates the pair (item1, item2). */
    public Tuple(T1 item1, T2 item2) {
        // item1 is dropped, unlike the platform's Tuple, which also keeps it.
        this.item2 = item2;
    }
}
