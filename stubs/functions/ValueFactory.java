// Joins the name the managers' Java code gives a value factory (kotlin.jvm.functions.Function0).
package functions;

public interface ValueFactory extends kotlin.jvm.functions.Function0<Object> {
}
