package com.yifants.sdk;

/**
 * Stand-in for the QiXun ad SDK: the user's answer to the GDPR policy.
 */
public interface GDPRListener {
    void disagree();

    void agree();
}
