/*
 * Final class with no fields or methods, so it holds no state.
 */
package nl.raltalin.kijk.ui.view.editorial;

public final class HighlightedSectionView_MembersInjector {
}
