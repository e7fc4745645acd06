// Joins the name the project's Java enums give Apollo 2's EnumValue.
package graphqlapi;

public interface RawValueEnum extends com.apollographql.apollo.api.EnumValue {
}
