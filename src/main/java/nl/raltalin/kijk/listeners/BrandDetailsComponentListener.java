/*
 * Callback contract through which a brand details component reports a clicked brand name, a
 * selected brand, an action on a brand and finished loading.
 */
package nl.raltalin.kijk.listeners;

import nl.raltalin.kijk.graphql.GetBrandsQuery;

public interface BrandDetailsComponentListener {
    void onBrandNameClicked(String name);

    void onBrandSelected(GetBrandsQuery.Brand brand, int position);

    void onBrandAction(String id, String title, String type, Object data, int position);

    void onBrandsLoaded();
}
