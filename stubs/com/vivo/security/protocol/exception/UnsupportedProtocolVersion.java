// Stands in for the vendor security library's com.vivo.security.protocol.exception.UnsupportedProtocolVersion (outside
// library, not in the tree): thrown for crypto entry data the protocol code cannot read.
package com.vivo.security.protocol.exception;

public class UnsupportedProtocolVersion extends RuntimeException {
    public UnsupportedProtocolVersion(String message) {
        super(message);
    }
}
