package zty.sdk.listener;

/**
 * Stand-in for the ZTY game SDK's exit callback (the player confirms leaving the game).
 */
public interface ExitListener {
    void onExit(Object data);
}
