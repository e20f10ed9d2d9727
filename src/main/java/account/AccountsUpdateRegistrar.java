package account;

/**
 * Registers listeners for account changes (login, logout, switch).
 */
public interface AccountsUpdateRegistrar {
    void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean supportNullAccount);
}
