package nl.raltalin.kijk.manager

import com.google.gson.reflect.TypeToken
import nl.raltalin.kijk.model.SeriesModel

/**
 * Class that serves as helper class for retrieving generic type of List<SeriesModel> at runtime.
 */
class AllSeriesItemType : TypeToken<List<SeriesModel>>() {}
