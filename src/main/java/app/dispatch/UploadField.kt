/*
 * Pairs a form field key with the file upload sent under it.
 */
package app.dispatch

import graphql.FileUpload

class UploadField(@JvmField val key: String, @JvmField val fileUpload: FileUpload)
