/*
 * Wraps a pigeon data class as its raw field list. The list is copied when built from pigeon's
 * form or turned back into it, and equality and hashing go by the fields.
 */
package app.map.bridge;

import java.util.ArrayList;
import java.util.List;

/** A maplibre_gl pigeon data class, carried as pigeon's field list. */
public final class PgMapItem {
    public final List<Object> fields;

    /**
     * Keeps the given list itself rather than a copy.
     */
    public PgMapItem(List<Object> fields) {
        this.fields = fields;
    }

    public static PgMapItem fromList(List<Object> list) {
        return new PgMapItem(new ArrayList<>(list));
    }

    public List<Object> toList() {
        return new ArrayList<>(fields);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PgMapItem && fields.equals(((PgMapItem) other).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
