package tracking

/** Stores [values] in the analytics queue's data layer (see taq.TaqConfig.trackData). */
fun track(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
    taq.trackData(values, persistent, flush)
