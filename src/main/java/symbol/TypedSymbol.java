package symbol;

/**
 * Marker interface tied to an enum type; it declares no methods.
 */
public interface TypedSymbol<T extends Enum<T>> {
}
