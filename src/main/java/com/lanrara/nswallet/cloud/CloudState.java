package com.lanrara.nswallet.cloud;

/**
 * ready is forced to false whenever active is false.
 */
public final class CloudState {
    // is this cloud selected by the user
    public boolean active;

    // has user linked a cloud account
    public boolean linked;

    // is cloud active and account linked?
    public boolean ready;
}
