package payload;

/**
 * A value created on first use and then kept (Kotlin's Lazy), as the session manager holds its
 * user state.
 */
public interface EncodedPayload<T> extends kotlin.Lazy<T> {
}
