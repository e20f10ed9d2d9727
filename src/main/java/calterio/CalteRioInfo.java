package calterio;

/**
 * A convenient view of the CalteRio Object.
 * 
 */
public interface CalteRioInfo {
	/**
	 * Return flag bits
	 */
	int getFlags();

	/**
	 * Return unique token used to look up the key
	 */
	String getKeyToken();

	/**
	 * Return entry sequence
	 */
	int getSequence();
}
