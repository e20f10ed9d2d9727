package symbol;

/**
 * Base for holders that keep the TypedSymbol given to their constructor.
 */
public abstract class SymbolHolder {
    protected TypedSymbol type;

    protected SymbolHolder(TypedSymbol type) {
        this.type = type;
    }
}
