// Stand-in for the platform: a forward-only set of query rows, closed after use.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Query result rows, read once in order.
 */
public class DataSet implements Iterator<Row>, AutoCloseable {

    private final Iterator<Row> rows;
    private boolean closed;

    /** Creates a data set over the rows. */
    public DataSet(List<Row> rows) {
        this.rows = rows.iterator();
    }

    /** True while a row is left to read. */
    @Override
    public boolean hasNext() {
        return !closed && rows.hasNext();
    }

    /** The next row. */
    @Override
    public Row next() {
        if (closed) {
            throw new NoSuchElementException("DataSet is closed");
        }
        return rows.next();
    }

    /** Releases the set; no rows can be read after. */
    @Override
    public void close() {
        closed = true;
    }
}
