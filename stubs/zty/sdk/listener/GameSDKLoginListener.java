package zty.sdk.listener;

/**
 * Stand-in for the ZTY game SDK's login callback.
 */
public interface GameSDKLoginListener {
    void onLoginCancelled();

    void onLoginSucess(String openId, String openKey, int optionalLoginType, String sdkLoginData);

    void onLogoutSucess();
}
