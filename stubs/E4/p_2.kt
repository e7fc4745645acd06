// Joins the name the project gives a two-argument function of any values (a list writer).
package E4

typealias p_2 = (Any?, Any?) -> Any?
