/*
 * Tracks commands that have been sent and are awaiting a result; removing the last one unbinds the
 * command service.
 */
package account;

import account.AppContext;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CommandManager {
    public final CopyOnWriteArrayList<EventReporter> commands;
    public static volatile CommandManager sInstance = null;

    public static CommandManager getInstance() {
        if (sInstance == null) {
            synchronized (CommandManager.class) {
                if (sInstance == null) {
                    sInstance = new CommandManager();
                }
            }
        }
        return sInstance;
    }

    public CommandManager() {
        commands = new CopyOnWriteArrayList<>();
    }

    /**
     * Null is ignored, and removing a command that is not in the list still runs the size check.
     * When the list becomes empty the connection is unbound; if it was not bound, Android throws,
     * and the exception is logged and dropped. CommandServiceManager's connected and service
     * fields are left as they were.
     */
    public void removeCommand(EventReporter command) {
        if (null != command) {
            AccountLog.logDebug("CommandManager", "removeCommand commandID : " + command.commandId);
            commands.remove(command);
            if (commands.size() == 0) {
                CommandServiceManager manager = CommandServiceManager.getInstance();
                AccountLog.logDebug("CommandServiceManager", "unBindCommandService");
                try {
                    AppContext.getContext().unbindService(manager.serviceConnection);
                } catch (Exception e) {
                    AccountLog.logDebug("CommandServiceManager", "service has been unbinded!!!");
                }
            }
        }
    }
}
