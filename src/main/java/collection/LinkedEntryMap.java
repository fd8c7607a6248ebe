package collection;

// A small insertion-ordered map, linked through its entries so that callers can walk it from
// start to end while entries are appended.
public class LinkedEntryMap {
    public int size;
    public LinkedEntry start;
    public LinkedEntry end;

    public LinkedEntryMap() {
    }

    // Entry whose key equals k, or null.
    public LinkedEntry get(Object k) {
        for (LinkedEntry entry = start; entry != null; entry = entry.next) {
            if (entry.key == k || (entry.key != null && entry.key.equals(k))) {
                return entry;
            }
        }
        return null;
    }

    // Appends k -> v unless k is present; returns the value already stored, or null.
    public Object putIfAbsent(Object k, Object v) {
        LinkedEntry existing = get(k);
        if (existing != null) {
            return existing.value;
        }
        LinkedEntry added = new LinkedEntry(k, v);
        size++;
        if (end == null) {
            start = added;
            end = added;
        } else {
            end.next = added;
            added.previous = end;
            end = added;
        }
        return null;
    }

    // Unlinks k; returns its value, or null when absent.
    public Object remove(Object k) {
        LinkedEntry entry = get(k);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            end = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}
