/*
 * Models the progress of fetchOtherBrands, with Success carrying the full GetBrandsQuery data.
 */
package nl.raltalin.kijk.ui.branddetails

import nl.raltalin.kijk.graphql.GetBrandsQuery

sealed class OtherBrandsState {
    class None : OtherBrandsState()
    class Error : OtherBrandsState()
    class InProgress : OtherBrandsState()
    class Success(val response: GetBrandsQuery.Data) : OtherBrandsState()
}
