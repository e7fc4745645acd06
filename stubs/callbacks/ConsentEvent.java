// Joins the name the managers' Java code gives a coroutine continuation (kotlin.coroutines.Continuation).
package callbacks;

public interface ConsentEvent<T> extends kotlin.coroutines.Continuation<T> {
}
