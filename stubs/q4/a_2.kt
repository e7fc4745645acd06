// Joins the name the project gives javax.inject's Provider.
package q4

typealias a_2<T> = javax.inject.Provider<T>
