package symbol;

import com.torviria.vbaseres.token.SymbolType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one static concurrent map from symbol type to object, shared by every instance.
 */
public class SymbolCache implements TypedSymbol<SymbolType> {
    private static final Map<SymbolType, Object> cache = new ConcurrentHashMap<>();
}
