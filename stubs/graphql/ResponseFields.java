// Builds an Apollo 2 ResponseField from all its parts, the way the project's GraphQL classes call
// ResponseField(type, responseName, fieldName, arguments, optional, conditions); Apollo's
// constructor is Kotlin-internal, so Kotlin callers reach it through here.
package graphql;

import com.apollographql.apollo.api.ResponseField;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ResponseFields {
    private ResponseFields() {
    }

    public static ResponseField create(ResponseField.Type type, String responseName, String fieldName,
            Map<String, ?> arguments, boolean optional, List<? extends ResponseField.Condition> conditions) {
        return new ResponseField(type, responseName, fieldName,
                arguments == null ? Collections.emptyMap() : arguments, optional,
                conditions == null ? Collections.emptyList() : conditions);
    }

    public static ResponseField.CustomTypeField createCustom(String responseName, String fieldName,
            Map<String, ?> arguments, List<? extends ResponseField.Condition> conditions,
            com.apollographql.apollo.api.ScalarType scalarType) {
        return new ResponseField.CustomTypeField(responseName, fieldName,
                arguments == null ? Collections.emptyMap() : arguments, true,
                conditions == null ? Collections.emptyList() : conditions, scalarType);
    }
}
