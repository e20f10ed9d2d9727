package app.caltatix;

/**
 * A party waiting on CaltaTixManager.connect: told once the brief service is connected, or that
 * connecting failed. Written from CaltaTixManager, its only caller.
 */
public interface SheetConfig {

    void onConnected();

    void onConnectFailed();
}
