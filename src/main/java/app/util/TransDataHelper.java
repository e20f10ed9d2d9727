/*
 * Lazily created singleton that holds one mutable string value and maps language pairs, client
 * package names and service ids to numeric codes. The mapping methods use no instance state except
 * the log tag, so they give the same result for the same input; only getValue and setValue share
 * the stored value.
 */
package app.util;

public class TransDataHelper {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile TransDataHelper transDataHelper;

    private String TAG;
    private String value;

    private TransDataHelper() {
    	this.TAG = "DataUtil";
        // The stored value starts as "-1" until setValue replaces it.
        this.value = "-1";
    }

    public static TransDataHelper getInstance() {
		// The second null check inside the lock stops two threads that both passed the first check
		// from creating two instances.
		if (transDataHelper == null) {
			synchronized (TransDataHelper.class) {
				if (transDataHelper == null) {
					transDataHelper = new TransDataHelper();
				}
			}
		}
		return transDataHelper;
	}

    public String getValue() {
        return value;
    }

    public int getTransModelCode(String clientFrom, String clientTo) {
        LogUtil2.logDebug(this.TAG, "getModel fromLanCode = "+clientFrom+", toLanCode="+clientTo);
        // Gives 2 only for the zh-CHS and en pair, in either direction, and 1 otherwise: ("en",
        // "zh-CHS") gives 2, ("en", "fr") gives 1, and nulls give 1.
        return (("zh-CHS".equals(clientFrom) && "en".equals(clientTo)) || ("en".equals(clientFrom) && "zh-CHS".equals(clientTo))) ? 2 : 1;
    }

    public int getTransPackageCode(String clientName) {
        LogUtil2.logDebug(this.TAG, "packageTransCode pack = " + clientName);
        // Exactly one client package name maps to 1011; any other name, and null, gives -1.
        return "com.vivo.globaldragdrop".equals(clientName) ? 1011 : -1;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String mapTransCode(int serviceId) {
    	// transform serviceId to transCode
        String transCode = Integer.toString(7);
        // Ids 1000 to 1004 map to "1" to "5" in order; 1007 to 1012 map to the values below, which
        // are not consecutive (1011 gives "26").
        switch (serviceId) {
            case 1000:
                transCode = Integer.toString(1);
                break;
            case 1001:
                transCode = Integer.toString(2);
                break;
            case 1002:
                transCode = Integer.toString(3);
                break;
            case 1003:
                transCode = Integer.toString(4);
                break;
            case 1004:
                transCode = Integer.toString(5);
                break;
            case 1007:
                transCode = Integer.toString(8);
                break;
            case 1008:
                transCode = Integer.toString(11);
                break;
            case 1009:
                transCode = Integer.toString(15);
                break;
            case 1010:
                transCode = Integer.toString(18);
                break;
            case 1011:
                transCode = Integer.toString(26);
                break;
            case 1012:
                transCode = Integer.toString(27);
                break;
            default:
                break;
        }
        return transCode;
    } // mapTransCode()

}
