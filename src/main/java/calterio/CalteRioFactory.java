/*
 * Builds CalteRio entries by protocol version, either empty for encoding or from received bytes
 * for parsing. Only versions 1 and 2 are known; any other value raises UnsupportedProtocolVersion.
 */
package calterio;

import com.vivo.security.protocol.exception.UnsupportedProtocolVersion;

import calterio.ByteUtils;

public class CalteRioFactory {

	/**
	 * Create CalteRio with specific version number.
	 * 
	 * @param version
	 */
	public static CalteRio create(int version, boolean useUDID) {
		switch (version) {
		case 1:
			return new CalteRioV1(useUDID);
		case 2:
			return new CalteRioV2(useUDID);
		default:
			throw new UnsupportedProtocolVersion(
					"Unsupported protocol version for CalteRio:" + version + ": (This data is illegal ciphertext, please check!)");
		}
	}
	
	/**
	 * Parsing the passed in binary into an instance of CalteRio.
	 * 
	 * @param rawBytes
	 */
	public static CalteRio parse(byte[] rawBytes, boolean useUDID) {

		// The version sits in the two bytes at offsets 10–11, where CalteRioV2.toBytes writes it;
		// input shorter than 12 bytes makes arraycopy throw IndexOutOfBoundsException.
		byte[] version_bytes = new byte[2];
		System.arraycopy(rawBytes, 10, version_bytes, 0, 2);

		int version = ByteUtils.toInt(version_bytes);
		switch (version) {
		case 1:
			return new CalteRioV1(rawBytes, useUDID);
		case 2:
			return new CalteRioV2(rawBytes, useUDID);
		default:
			throw new UnsupportedProtocolVersion(
					"Unsupported protocol version for CalteRio:" + version + ": (This data is illegal ciphertext, please check!)");
		}
	}
}
