/*
 * Wraps another iterator and forwards only hasNext and next; remove falls to Iterator's default,
 * which throws UnsupportedOperationException.
 */
package sp.rest.android.const_list;

import java.util.Iterator;

class ConstIterator<E> implements Iterator<E> {

    private Iterator<E> mSource;

    ConstIterator(Iterator<E> source) {
        mSource = source;
    }

    @Override
    public boolean hasNext() {
        return mSource.hasNext();
    }

    @Override
    public E next() {
        return mSource.next();
    }
}
