/*
 * Read-only ListIterator wrapper: moving, peeking and index queries all forward to the wrapped
 * iterator, so the cursor position lives there, while remove, set and add always throw
 * UnsupportedOperationException, so the source list cannot be changed through this view.
 */
package sp.rest.android.const_list;

import java.util.ListIterator;

class ConstListIterator<E> implements ListIterator<E> {

    private ListIterator<E> mSource;

    ConstListIterator(ListIterator<E> source) {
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

    @Override
    public boolean hasPrevious() {
        return mSource.hasPrevious();
    }

    @Override
    public E previous() {
        return mSource.previous();
    }

    @Override
    public int nextIndex() {
        return mSource.nextIndex();
    }

    @Override
    public int previousIndex() {
        return mSource.previousIndex();
    }

    /**
     * Refused before touching the source, so a failed call leaves the wrapped iterator's position
     * and the list unchanged.
     */
    @Override
    public void remove() {
        throw  new UnsupportedOperationException();
    }

    @Override
    public void set(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(E e) {
        throw new UnsupportedOperationException();
    }
}
