package nl.raltalin.kijk.graphql.fragment

import Q.ListItemWriter

/**
 * A null or empty list returns without using listItemWriter.
 */
fun ItemsMarshallerItemWriter(): (List<Items.Item?>?, ListItemWriter) -> Unit =
    { value, listItemWriter ->
            // A non-empty list cannot be written; its first element fails.
            value?.forEach { throw NullPointerException() }
        }
