/*
 * Read-only wrapper that rejects a null entry and forwards each getter to it on every call, so it
 * reflects later changes to the entry.
 */
package calterio;

public class CalteRioView implements CalteRioInfo {
	private CalteRio entry;

	public CalteRioView(CalteRio entry) {
		if (null == entry) {
			throw new NullPointerException("CalteRio must not be null");
		}
		this.entry = entry;
	}

	@Override
	public int getFlags() {
		return entry.getFlags();
	}

	@Override
	public String getKeyToken() {
		return entry.getKeyToken();
	}

	@Override
	public int getSequence() {
		return entry.getSequence();
	}

}
