/*
 * Fetches one brand's details and a list of brands through BrandManager, and exposes each
 * request's progress as sealed-state objects on its own LiveData. Each fetch launches on
 * viewModelScope, posts InProgress, runs the query on Dispatchers.IO, then posts Success or Error
 * after returning to the launching dispatcher. The two fetches are independent, and each writes
 * only its own LiveData.
 */
package nl.raltalin.kijk.ui.branddetails

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.exception.ApolloException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.GetBrandDetailsQuery
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.manager.BrandManager
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import timber.log.Timber

class BrandDetailsViewModel : DisposableViewModel() {

    private val tag = "BrandDetailsViewModel"

    /**
     * Created on first access and holds no value until fetchDetails first posts to it.
     */
    val detailsLiveData: MutableLiveData<BrandDetailsState> by lazy { MutableLiveData<BrandDetailsState>() }

    val otherBrandsLiveData: MutableLiveData<OtherBrandsState> by lazy { MutableLiveData<OtherBrandsState>() }

    /**
     * Both must be assigned before either fetch runs, because reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var brandManager: BrandManager
    lateinit var resources: Resources

    fun fetchDetails(brandId: String) {
        viewModelScope.launch {
            try {
                detailsLiveData.value = BrandDetailsState.InProgress()
                val response = withContext(Dispatchers.IO) {
                    brandManager.query(GetBrandDetailsQuery(Input.optional(listOf(brandId))))
                }
                // Only the first brand of a non-empty list is published, while null data, null
                // brands or an empty list all end in Error.
                response.data?.brands?.let {
                    if (it.isNotEmpty()) {
                        detailsLiveData.value = BrandDetailsState.Success(it[0])
                        return@launch
                    }
                    resources.getString(2132082890)
                    detailsLiveData.value = BrandDetailsState.Error()
                }
                resources.getString(2132082890)
                detailsLiveData.value = BrandDetailsState.Error()
            }
            catch (error: ApolloException) {
                resources.getString(2132082890)
                detailsLiveData.value = BrandDetailsState.Error()
            }
            catch (error: ConnectionError) {
                // Only ConnectionError is logged, and exception types other than ApolloException
                // and ConnectionError are not caught here.
                Timber.tag(tag).e(error)
                detailsLiveData.value = BrandDetailsState.Error()
            }
        }
    }

    fun fetchOtherBrands(limit: Int) {
        viewModelScope.launch {
            try {
                otherBrandsLiveData.value = OtherBrandsState.InProgress()
                // Ask for one more brand unless the limit is already 100 or more
                val requestLimit = if (limit < 100) limit + 1 else limit
                val response = withContext(Dispatchers.IO) {
                    // For example, a limit of 10 requests 11 brands, while a limit of 100 or 150
                    // is sent unchanged.
                    brandManager.query(GetBrandsQuery(Input.optional(requestLimit)))
                }
                // Null data becomes Error; otherwise the whole data is published without being cut
                // back to the limit.
                val data = response.data as GetBrandsQuery.Data?
                if (data != null) {
                    otherBrandsLiveData.value = OtherBrandsState.Success(data)
                    return@launch
                }
                resources.getString(2132082891)
                otherBrandsLiveData.value = OtherBrandsState.Error()
            }
            catch (error: ApolloException) {
                resources.getString(2132082891)
                otherBrandsLiveData.value = OtherBrandsState.Error()
            }
            catch (error: ConnectionError) {
                Timber.tag(tag).e(error)
                otherBrandsLiveData.value = OtherBrandsState.Error()
            }
        }
    }
}
