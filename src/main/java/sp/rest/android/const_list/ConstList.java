package sp.rest.android.const_list;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only list used for every REST list. The elements are copied into a private ArrayList, so
 * neither the caller's list nor anyone holding this one can change it; every mutator inherited
 * from AbstractList throws UnsupportedOperationException. Java serialization works when the
 * elements are serializable.
 */
public final class ConstList<E> extends AbstractList<E> implements Serializable {

    // Read directly by ConstListJsonSerializer.
    final List<E> mSource;

    /**
     * An empty list, for use as a default value (ConstList::new).
     */
    public ConstList() {
        mSource = new ArrayList<>();
    }

    private ConstList(List<E> source) {
        mSource = new ArrayList<>(source);
    }

    public static <E> ConstList<E> empty() {
        return new ConstList<>();
    }

    /**
     * Copies source, so later changes to it do not reach the returned list.
     */
    public static <E> ConstList<E> getFrom(List<E> source) {
        return new ConstList<>(source);
    }

    @Override
    public E get(int index) {
        return mSource.get(index);
    }

    @Override
    public int size() {
        return mSource.size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ConstIterator<>(mSource.iterator());
    }

    @Override
    public ListIterator<E> listIterator() {
        return new ConstListIterator<>(mSource.listIterator());
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new ConstListIterator<>(mSource.listIterator(index));
    }
}
