// Stands in for Kotlin's empty list as the project's Java code reads it (EmptyList.INSTANCE).
package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyList {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyList() {
    }
}
