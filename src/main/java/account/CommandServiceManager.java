/*
 * Holds the single connection to the remote command service and routes its results back to waiting
 * commands. A command started while disconnected waits in pendingCommands while a bind is
 * requested. On connection, the result callback is registered under this app's package-and-process
 * string, each pending command moves into CommandManager.commands and is executed, and only then
 * is connected set. Results come back through CommandCallbackImpl and are handed to the main
 * thread. There they are matched to commands by type and id, and each matched command is removed.
 * A disconnect fails every tracked command with stat -2.
 */
package account;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import account2.AccountUtils;
import account.AppContext;

import com.evmerel.account.aidl.CommandCallBack;
import com.evmerel.account.aidl.CommandServiceAIDL;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CommandServiceManager {
    /**
     * Commands created while disconnected; onServiceConnected drains them.
     */
    public final CopyOnWriteArrayList<EventReporter> pendingCommands;
    public final CommandCallbackImpl callback;
    public final CommandServiceConnection serviceConnection;
    /**
     * True only after registration and the pending run succeed; EventReporter.start needs both
     * this and service to send directly.
     */
    public boolean connected;
    public CommandServiceAIDL service;
    /**
     * Command most recently started; EventReporter.execute queues it again if sending fails.
     */
    public EventReporter pendingCommand;
    public static volatile CommandServiceManager sInstance = null;

    public static CommandServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (CommandServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new CommandServiceManager();
                }
            }
        }
        return sInstance;
    }

    public CommandServiceManager() {
        pendingCommands = new CopyOnWriteArrayList<>();
        serviceConnection = new CommandServiceConnection();
        callback = new CommandCallbackImpl();
    }

    /**
     * Addressed by action and package only, with no extras.
     */
    public static Intent createIntent() {
        Intent intent = new Intent("com.evmerel.account.commandService");
        intent.setPackage("com.evmerel.account");
        return intent;
    }

    public final class CommandCallbackImpl extends CommandCallBack.Stub {
        @Override
        public void onResult(final String packageName, final Bundle bundle) {
            AccountLog.logDebug("CommandServiceManager", "CommandCallBackImp onResult packageName : " + packageName);
            MainThreadHandler.getMainHandler().post(new Runnable() {
                public void run() {
                    CommandManager commandManager = CommandManager.getInstance();
                    AccountLog.logDebug("CommandManager", "callBackResult packageName : " + packageName);
                    // The three routing keys are read and removed, so commands receive only the
                    // payload.
                    String commandId = bundle.getString("commandID");
                    bundle.remove("commandID");
                    String commandType = bundle.getString("commandType");
                    bundle.remove("commandType");
                    boolean isNotifyAll = bundle.getBoolean("commandNotifyAll", false);
                    bundle.remove("commandNotifyAll");
                    String pkgName = AccountUtils.getPkgAndProcess(AppContext.getContext());
                    // Results from another caller match by type only; own results also match the id
                    // unless they are meant for all commands of that type
                    if (!pkgName.equals(packageName)) {
                        // Example: a "reporterHelper" result from another caller reaches every
                        // tracked command of that type, whatever its id. The same result from this
                        // app with id "p_command_3" reaches only the command with that id, unless
                        // commandNotifyAll is true. The loop walks a snapshot, so removing during
                        // it is allowed.
                        for (EventReporter command : commandManager.commands) {
                            if (null != command && !TextUtils.isEmpty(command.commandType)
                                    && command.commandType.equals(commandType)) {
                                command.onCommandResult(commandId, bundle);
                                CommandManager.getInstance().removeCommand(command);
                            }
                        }
                    } else {
                        if (isNotifyAll) {
                            for (EventReporter command : commandManager.commands) {
                                if (null != command && !TextUtils.isEmpty(command.commandType) && command
                                        .commandType.equals(commandType)) {
                                    command.onCommandResult(commandId, bundle);
                                    CommandManager.getInstance().removeCommand(command);
                                }
                            }
                        } else {
                            for (EventReporter command : commandManager.commands) {
                                if (null != command && !TextUtils.isEmpty(command.commandType) && command
                                        .commandType.equals(commandType) && !TextUtils.isEmpty(command.commandId)
                                        && command.commandId.equals(commandId)) {
                                    command.onCommandResult(commandId, bundle);
                                    CommandManager.getInstance().removeCommand(command);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public final class CommandServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AccountLog.logDebug("CommandServiceManager", "onServiceConnected");
            CommandServiceManager.this.service = CommandServiceAIDL.Stub.asInterface(service);
            try {
                CommandServiceManager.this.service
                        .registerCommandCallBack(AccountUtils.getPkgAndProcess(AppContext.getContext()), callback);
                // Each command is moved to the tracked list before it is sent; removing from
                // pendingCommands during the loop is allowed because the loop walks a snapshot.
                for (EventReporter pendingCommand : pendingCommands) {
                    if (null != pendingCommand) {
                        CommandManager commandManager = CommandManager.getInstance();
                        AccountLog.logDebug("CommandManager", "addCommand commandID : " + pendingCommand.commandId);
                        pendingCommands.remove(pendingCommand);
                        commandManager.commands.add(pendingCommand);
                        AccountLog.logDebug(pendingCommand.tag, "Command operation");
                        pendingCommand.execute();
                    }
                }
                pendingCommands.clear();
                connected = true;
            } catch (Exception e) {
                AccountLog.logErrorWithThrowable("CommandServiceManager", "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AccountLog.logDebug("CommandServiceManager", "onServiceDisconnected");
            service = null;
            connected = false;
            CommandManager commandManager = CommandManager.getInstance();
            AccountLog.logDebug("CommandManager", "callBackDisconnected");
            Bundle bundle = new Bundle();
            bundle.putInt("stat", -2);
            bundle.putString("msg", "service_disconnected");
            for (EventReporter command : commandManager.commands) {
                command.onCommandResult(command.commandId, bundle);
                CommandManager.getInstance().removeCommand(command);
            }
        }
    }
}
