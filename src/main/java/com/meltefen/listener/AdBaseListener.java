package com.meltefen.listener;

/**
 * Common type of the SDK's listeners.
 */
public interface AdBaseListener {
}
