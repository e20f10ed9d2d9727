/*
 * Fire-and-forget command of type "reporterHelper" carrying a fixed event id, the caller's start
 * time, a zero duration and a bundle of parameters; results are ignored.
 */
package account;

import android.os.Bundle;

public final class ReportEventCommand extends EventReporter {
    public final Bundle singleParams;
    public final String eventId;
    public final String startTime;
    public final String duration;

    public ReportEventCommand(String startTime, Bundle params) {
        super();
        this.eventId = "10122|011";
        this.startTime = startTime;
        this.duration = "0";
        this.singleParams = params;
    }

    @Override
    public void appendParams(Bundle bundle) {
        AccountLog.logInfo(tag, "appendParams");
        bundle.putString("eventId", eventId);
        bundle.putString("startTime", startTime);
        bundle.putString("duration", duration);
        // Nested under "singleParams" rather than merged, so its keys cannot clash with commandID
        // or commandType.
        bundle.putBundle("singleParams", singleParams);
    }

    @Override
    public void execute() {
        // cancel removes the command from tracking; if it was the last tracked command, the
        // command service is unbound.
        super.execute();
        // Fire and forget: the command is dropped right after it is sent
        cancel();
    }

    @Override
    public void onCommandResult(String commandId, Bundle bundle) {
        //do nothing
    }

    @Override
    public String getCommandType() {
        return "reporterHelper";
    }

}
