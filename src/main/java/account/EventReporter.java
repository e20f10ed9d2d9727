/*
 * Base class for one request to the remote command service. start records the package-and-process
 * string, then createCommand builds the id and extras. After that the command is either sent at
 * once through execute when CommandServiceManager is connected, or queued while a bind is
 * requested so the connection callback sends it later. Results arrive through onCommandResult, and
 * cancel drops the command from tracking.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import account2.AccountUtils;
import account.AppContext;

import java.util.concurrent.atomic.AtomicLong;

public abstract class EventReporter {
    public final String commandType;
    public final String tag = this.getClass().getSimpleName();
    public String packageName;
    public Bundle extras;
    public String commandId;
    /**
     * Shared by all subclasses and starting at 1, so ids within a process run
     * "<packageName>_command_1", "<packageName>_command_2" and so on.
     */
    public static final AtomicLong commandIdCounter = new AtomicLong(1L);

    public EventReporter() {
        // getCommandType runs from this constructor before subclass fields are assigned, so it
        // must not read subclass state; returning a constant works.
        commandType = getCommandType();
    }

    public abstract String getCommandType();

    /**
     * After removal, later results no longer reach this command; if it was the last tracked
     * command, the service is unbound.
     */
    public final void cancel() {
        AccountLog.logDebug(tag, "Command cancel CommandID : " + commandId + ", CommandType : "
                + commandType);
        CommandManager.getInstance().removeCommand(this);
    }

    public void appendParams(Bundle extras) {
    }

    public final void createCommand() {
        AccountLog.logDebug(tag, "Command createCommand");
        // start sets packageName beforehand; if it is unset, string concatenation writes "null" in
        // its place.
        commandId = packageName + "_command_" + commandIdCounter.getAndIncrement();
        if (null == extras) {
            extras = new Bundle();
        }
        extras.putString("commandID", commandId);
        extras.putString("commandType", commandType);
        AccountLog.logDebug(tag, "createCommand commandID :" + commandId + ", commandType :" + commandType);
        // Subclass keys go in after commandID and commandType, so a subclass writing those keys
        // replaces them.
        appendParams(extras);
    }

    public void execute() {
        CommandServiceManager manager = CommandServiceManager.getInstance();
        AccountLog.logDebug("CommandServiceManager", "doCommand packageName : " + packageName);
        // Any failure, including a null service, queues the command held in pendingCommand again
        // and rebinds; the connection callback then sends the queue.
        try {
            manager.service.doCommand(packageName, extras);
        } catch (Exception e) {
            AccountLog.logError("CommandServiceManager", "do command error");
            manager.pendingCommands.add(manager.pendingCommand);
            manager.pendingCommand = null;
            Intent intent = CommandServiceManager.createIntent();
            boolean result =
                    AppContext.getContext().bindService(intent, manager.serviceConnection, Context.BIND_AUTO_CREATE);
            AccountLog.logDebug("CommandServiceManager", "bindServiceEnd = " + result);
        }
    }

    public final void start() {
        AccountLog.logDebug(tag, "Command start");
        packageName = AccountUtils.getPkgAndProcess(AppContext.getContext());
        CommandServiceManager manager = CommandServiceManager.getInstance();
        // Recorded so execute's failure path can queue it again.
        manager.pendingCommand = this;
        AccountLog.logInfo("CommandServiceManager", "bindCommandService  -- isBound:" + manager.connected
                + " -- aidl is null:" + (manager.service == null));
        // Sending directly needs both; otherwise the command is queued, and the bind request lets
        // onServiceConnected send it.
        if (manager.connected && manager.service != null) {
            AccountLog.logDebug("CommandServiceManager", "Service is Connected");
            createCommand();
            CommandManager commandManager = CommandManager.getInstance();
            AccountLog.logDebug("CommandManager", "addCommand commandID : " + commandId);
            commandManager.commands.add(this);
            AccountLog.logDebug(tag, "Command operation");
            execute();

        } else {
            AccountLog.logDebug("CommandServiceManager", "Service is not Connected");
            createCommand();
            manager.pendingCommands.add(this);
            Intent intent = CommandServiceManager.createIntent();
            boolean isSuccess =
                    AppContext.getContext().bindService(intent, manager.serviceConnection, Context.BIND_AUTO_CREATE);
            AccountLog.logDebug("CommandServiceManager", "bindServiceEnd = " + isSuccess);
        }
    }

    public abstract void onCommandResult(String commandId, Bundle paramBundle);
}
