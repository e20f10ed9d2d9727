// Stands in for the vendor security library's com.vivo.security.protocol.exception.CryptoEntryParseException (outside
// library, not in the tree): thrown for crypto entry data the protocol code cannot read.
package com.vivo.security.protocol.exception;

public class CryptoEntryParseException extends RuntimeException {
    public CryptoEntryParseException(String message) {
        super(message);
    }
}
