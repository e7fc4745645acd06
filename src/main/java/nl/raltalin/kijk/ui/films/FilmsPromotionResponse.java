/*
 * Pairs a promotions list with a profile in two mutable public fields, both null until assigned.
 */
package nl.raltalin.kijk.ui.films;

import java.util.List;

import nl.raltalin.kijk.graphql.GetPromotionsQuery;
import nl.raltalin.kijk.model.ProfileModel;

public final class FilmsPromotionResponse {
    public List<GetPromotionsQuery.Promotion> promotions;
    public ProfileModel profile;
}
