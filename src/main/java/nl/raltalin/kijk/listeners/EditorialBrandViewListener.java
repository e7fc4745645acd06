/*
 * Single callback that reports a clicked brand from the brands query.
 */
package nl.raltalin.kijk.listeners;

import nl.raltalin.kijk.graphql.GetBrandsQuery;

public interface EditorialBrandViewListener {
    void onBrandClicked(GetBrandsQuery.Brand brand);
}
