/*
 * Names GetEditorialRowsQuery's Data class EditorialData within package editorial.
 */
package editorial

typealias EditorialData = app.media.GetEditorialRowsQuery.Data
