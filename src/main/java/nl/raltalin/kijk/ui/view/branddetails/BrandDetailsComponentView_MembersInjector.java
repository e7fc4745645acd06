/*
 * Final class with no fields or methods, so it holds no state.
 */
package nl.raltalin.kijk.ui.view.branddetails;

public final class BrandDetailsComponentView_MembersInjector {
}
