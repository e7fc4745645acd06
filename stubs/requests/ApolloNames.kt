// Joins the name this package gives the request-body helper.
package requests

typealias OperationSerializer = app.onetrust.util.OtUtils
