/*
 * Callback contract for data changes: one value updated under a key, or a set of keys removed.
 */
package app.datalayer;

import java.security.NoSuchAlgorithmException;
import java.util.Set;

import messaging.SdkListener;

public abstract interface DataListener extends SdkListener {
    public abstract void onDataUpdated(Object value, String key) throws NoSuchAlgorithmException;
    public abstract void onDataRemoved(Set<String> keys);
}
