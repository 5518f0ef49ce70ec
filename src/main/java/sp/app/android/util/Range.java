/*
 * Clamps numbers to a range, tests whether a number is in a range, and steps an index forward or
 * backward with wrap-around.
 */
package sp.app.android.util;

public final class Range {

    /**
     * Clamps to [minimum, maximum]. For example, normalize(15, 0, 10) returns 10 and normalize(-3,
     * 0, 10) returns 0. The raw Comparable casts let any boxed numeric type be compared with
     * itself.
     */
    public static <T extends Number & Comparable<T>> T normalize(T value, T minimum, T maximum) {
        if (((Comparable)value).compareTo(minimum) <= 0)
            return minimum;
        return ((Comparable)value).compareTo(maximum) < 0 ? value : maximum;
    }


    /**
     * Both bounds are inclusive, so isInRange(10, 0, 10) is true.
     */
    public static <T extends Number & Comparable<T>> boolean isInRange(T value, T minimum, T maximum) {
        if (((Comparable)value).compareTo(minimum) < 0)
            return false;
        return ((Comparable)value).compareTo(maximum) <= 0;
    }


    //-----------------------------------------------------------------------------------------------------------------

    public static int getNextIndex(int itemsCount, int currentIndex) {
        // The only wrap happens at the last index: with three items, getNextIndex(3, 2) is 0 and
        // getPrevIndex(3, 0) is 2. Any other value simply moves by one.
        return (currentIndex == itemsCount - 1) ? 0 : currentIndex + 1;
    }

    public static int getPrevIndex(int itemsCount, int currentIndex) {
        return (currentIndex == 0) ? itemsCount - 1 : currentIndex - 1;
    }

}
