/*
 * Reports the outcome of activation: either success, or failure with a code and a message.
 */
package com.meltefen.listener;

public interface InitializeListener extends AdBaseListener{

    void onActivateSuccess();

    void onFailure(int failCode, String errMsg);
}
