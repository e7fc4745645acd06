package P1

/**
 * The provider the component hands the authenticated APIs before the token refresher exists: a
 * factory whose target (the refresher's provider) is set once the refresher can be built.
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias c<T> = app.di.Factory
