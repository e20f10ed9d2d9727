/*
 * Passes through six listed key codes and turns any other code into -1.
 */
package app.flags;

public class KeyFilter {

    /**
     * For example 49 comes back as 49, while 50 gives -1.
     */
    public static int filterCode(int keyCode) {
        switch (keyCode) {
            case 84:
            case 60:
            case 56:
            case 49:
            case 45:
            case 44:
                return keyCode;
            default:
                return -1;
        }
    }
}
