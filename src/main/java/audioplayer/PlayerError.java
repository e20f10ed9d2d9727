/*
 * Pairs an error code with text; AudioPlayer uses 600 for its own exceptions and otherwise
 * MediaPlayer's what value.
 */
package audioplayer;

public class PlayerError {

	int code;
	String message;

	public PlayerError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
