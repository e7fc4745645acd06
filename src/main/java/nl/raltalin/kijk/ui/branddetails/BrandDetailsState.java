/*
 * Models a brand details load as one of four subclasses: None, InProgress and Error carry no data,
 * and only Success holds a value, a GetBrandDetailsQuery.Brand.
 */
package nl.raltalin.kijk.ui.branddetails;

import nl.raltalin.kijk.graphql.GetBrandDetailsQuery;

/**
 * Sealed class representing the various states of a brand details operation.
 */
public abstract class BrandDetailsState
{
    public static final class None extends BrandDetailsState {
    }

    public static final class InProgress extends BrandDetailsState {
    }

    /**
     * Error keeps no message, so the reason for a failure is not recorded here.
     */
    public static final class Error extends BrandDetailsState {
    }

    public static final class Success extends BrandDetailsState {
        public final GetBrandDetailsQuery.Brand brand;

        public Success(GetBrandDetailsQuery.Brand brand) {
            this.brand = brand;
        }
    }
}
