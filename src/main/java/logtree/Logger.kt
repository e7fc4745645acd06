/*
 * Lets package logtree call app.cloudinary's LogTree object by the name Logger.
 */
package logtree

typealias Logger = app.cloudinary.LogTree
