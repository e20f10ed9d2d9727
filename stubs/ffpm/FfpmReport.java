// Stands in for ffpm.FfpmReport, the phone's fault-report service client (absent from a plain
// Android; the tree holds nothing of it): a report is built as the SDK's builder would and, on
// report(), kept in memory (newest last) instead of being sent to the system service.
package ffpm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FfpmReport {
    /** The reports made since start. */
    public static final List<FfpmReport> REPORTS = new CopyOnWriteArrayList<>();

    public final int exceptionType;
    public final String version;
    public final int level;
    public final int trouble;
    private String subType = "";
    private String reason = "";
    private final Map<Integer, String> innerData = new TreeMap<>();

    public FfpmReport(int exceptionType, String version, int level, int trouble) {
        this.exceptionType = exceptionType;
        this.version = version;
        this.level = level;
        this.trouble = trouble;
    }

    public FfpmReport subType(String subType) {
        this.subType = subType;
        return this;
    }

    public FfpmReport reason(String reason) {
        this.reason = reason;
        return this;
    }

    public FfpmReport attachInnerData(int index, String value) {
        innerData.put(index, value);
        return this;
    }

    public String getSubType() {
        return subType;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getInnerData() {
        return new ArrayList<>(innerData.values());
    }

    public void report() {
        REPORTS.add(this);
    }
}
