// Stands in for the logging hooks under the second short name the film and format pages call them by
// (the same object as w0.k_2).
package w0

typealias k = k_2
