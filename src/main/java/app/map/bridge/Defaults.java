/*
 * Exposes the shared DefaultsCompanion instance as the constant defaultStyle.
 */
package app.map.bridge;

public interface Defaults {
    DefaultsCompanion defaultStyle = DefaultsCompanion.INSTANCE;
}
