// Stand-in for Fabric's Kit (io.fabric.sdk:fabric): a kit Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
