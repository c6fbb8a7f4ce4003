package zty.sdk.listener;

/**
 * Stand-in for the ZTY game SDK's exit-cancelled callback (the player stays in the game).
 */
public interface ExitQuitListener {
    void onExitQuit(Object data);
}
