/*
 * Final class with no fields or methods, so it holds no state.
 */
package nl.raltalin.kijk.ui.view;

public final class PromotionView_MembersInjector {
}
