/*
 * Abstract ViewModel base that gives each subclass a lock object and an insertion-ordered map, and
 * fixes the clear-time hook.
 */
package nl.raltalin.kijk.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import com.lansano.otpublishers.headless.UI.fragment.C_2;

import java.util.LinkedHashMap;

public abstract class DisposableViewModel extends ViewModel {

    public final C_2 lock = new C_2(24);

    public final LinkedHashMap pendingRequests = new LinkedHashMap();

    /**
     * Declared final, so subclasses cannot add their own cleanup here.
     */
    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        synchronized (lock) {
            return;
        }
    }
}
