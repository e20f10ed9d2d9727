// Stands in for the VAS client SDK's vasremote.VasRemoteInterface (the system value-added-service
// framework's client side, not in the tree): the type a connected VAS client hands to the service
// managers it creates. The callers use it only as a type.
package vasremote;

public interface VasRemoteInterface {
}
