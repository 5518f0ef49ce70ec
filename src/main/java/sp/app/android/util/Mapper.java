package sp.app.android.util;

/**
 * Interface that defines basic mapper.
 *
 * @param <S> Source (input) type.
 * @param <D> Destination (target) type.
 */
public interface Mapper<S, D> {
    /**
     * Map an object from source type to a destination type.
     *
     * @param s Source object.
     *
     * @return Destination object.
     */
    D map(final S s);
}
