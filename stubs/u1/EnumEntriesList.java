// Stand-in for Kotlin's kotlin.enums.EnumEntriesList: a read-only list over an enum's entries array.
package u1;

import java.util.AbstractList;

public final class EnumEntriesList<E extends Enum<E>> extends AbstractList<E> {
    private final E[] entries;

    public EnumEntriesList(E[] entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
