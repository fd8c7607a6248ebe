/*
 * Represents a pigeon data class by its raw field list. fromList and toList each copy the list,
 * and equality and hashing depend only on the fields.
 */
package app.map.bridge;

import java.util.ArrayList;
import java.util.List;

/** A maplibre_gl pigeon data class, carried as pigeon's field list. */
public final class PgMapSetting {
    public final List<Object> fields;

    /**
     * Takes the caller's list itself, not a copy.
     */
    public PgMapSetting(List<Object> fields) {
        this.fields = fields;
    }

    public static PgMapSetting fromList(List<Object> list) {
        return new PgMapSetting(new ArrayList<>(list));
    }

    public List<Object> toList() {
        return new ArrayList<>(fields);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PgMapSetting && fields.equals(((PgMapSetting) other).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
