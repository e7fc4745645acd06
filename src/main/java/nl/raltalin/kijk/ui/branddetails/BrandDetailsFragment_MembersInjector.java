/*
 * Declares an empty final class; nothing is stored or computed here.
 */
package nl.raltalin.kijk.ui.branddetails;

public final class BrandDetailsFragment_MembersInjector {
}
