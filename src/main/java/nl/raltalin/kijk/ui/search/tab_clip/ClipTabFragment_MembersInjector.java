/*
 * Final class with no fields or methods, so it holds no state.
 */
package nl.raltalin.kijk.ui.search.tab_clip;

public final class ClipTabFragment_MembersInjector {
}
