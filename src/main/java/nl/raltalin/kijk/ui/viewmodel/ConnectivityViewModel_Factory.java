/*
 * Implements get() from the imported b_2 interface by constructing a ConnectivityViewModel.
 */
package nl.raltalin.kijk.ui.viewmodel;

import n4.b_2;

public final class ConnectivityViewModel_Factory implements b_2 {
    @Override
    public final Object get() {
        new ConnectivityViewModel();
        throw null;
    }
}
