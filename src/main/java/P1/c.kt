package P1

/**
 * The provider the component hands the authenticated APIs before the token refresher exists
 * (Dagger's delegate factory, whose delegate is set once the refresher can be built).
 */
typealias c<T> = dagger.internal.Provider<T>
