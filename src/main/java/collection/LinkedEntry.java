package collection;

// One entry of LinkedEntryMap: key, value and the links to its neighbours in insertion order.
public class LinkedEntry {
    public final Object key;
    public Object value;
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
