/*
 * Holds a pigeon data class as its raw field list. The list is copied on the way in from pigeon's
 * form and on the way out, and equality and hashing go by the fields.
 */
package app.map.bridge;

import java.util.ArrayList;
import java.util.List;

/** A maplibre_gl pigeon data class, carried as pigeon's field list. */
public final class PgMapObject {
    public final List<Object> fields;

    /**
     * Stores the caller's list as is, without copying it.
     */
    public PgMapObject(List<Object> fields) {
        this.fields = fields;
    }

    public static PgMapObject fromList(List<Object> list) {
        return new PgMapObject(new ArrayList<>(list));
    }

    public List<Object> toList() {
        return new ArrayList<>(fields);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PgMapObject && fields.equals(((PgMapObject) other).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
