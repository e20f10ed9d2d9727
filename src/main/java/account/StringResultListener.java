/*
 * Callback interface that delivers a single string result.
 */
package account;

public interface StringResultListener {

	void onStringResult(String s);
}
