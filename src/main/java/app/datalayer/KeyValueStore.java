/*
 * Contract for a keyed store that takes encoded payloads and returns values singly or in bulk.
 */
package app.datalayer;

import java.util.List;
import java.util.Map;

public interface KeyValueStore {

    void write(EncodedPayload value);

    void commit();

    void clear();

    int count();

    void delete(Object key);

    Object get(String key);

    Map getAll();

    List keys();

}
