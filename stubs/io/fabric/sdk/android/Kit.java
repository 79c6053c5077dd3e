package io.fabric.sdk.android;

/** Stand-in for the Fabric kit type: the base of each service handed to Fabric.with. */
public abstract class Kit {
}
