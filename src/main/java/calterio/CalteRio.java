package calterio;

/**
 * Interface in which each CalteRio implementation should follow.
 */
public interface CalteRio {
	/**
	 * CalteRio flag.
	 */
	int getFlags();
	
	/**
	 * The unique identifier to lookup key.
	 */
	String getKeyToken();
	
	/**
	 * The unique identifier of CalteRio.
	 */
	int getSequence();
	
	/**
	 * Bytes appended after the entry by CalteRioV2.toBytes; null means no trailer is added.
	 */
	byte[] getTrailer();
	
	/**
	 * Raw bytes of CalteRio in binary format.
	 */
	void setRawBytes(byte[] bytes);
	void setFlags(int flags);
	void setKeyToken(String keyToken);
	void setSequence(int sequence);
	
	byte[] getCachedBytes();
	
	/**
	 * A convenient view to {@linkplain CalteRio} resides in the same package
	 * for cross module cooperations.
	 */
	CalteRioInfo getEntryInfo();

		
	/**
	 * Builds the binary form; CalteRioV2 returns its cached array on later calls instead of
	 * rebuilding.
	 */
	byte[] toBytes();
}
