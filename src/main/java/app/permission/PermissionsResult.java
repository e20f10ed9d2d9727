/*
 * Outcome of one permission request passed from PermissionsHelper to its handlers: a name, a grant
 * flag, a rationale flag and an error message.
 */
package app.permission;

public class PermissionsResult {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;
    public final String errorMessage;

    /**
     * Error form: no name and granted false, so handlers treat an error as a denial.
     */
    public PermissionsResult(String errorMessage) {
        this(null, false, false, errorMessage);
    }

    public PermissionsResult(String name, boolean granted) {
        this(name, granted, false, null);
    }

    public PermissionsResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale, String errorMessage) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRequestPermissionRationale;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "PermissionsResult{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
