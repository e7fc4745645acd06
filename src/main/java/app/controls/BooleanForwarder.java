/*
 * Forwards each Boolean that a LiveData source emits into the adActive value of the given
 * PlayerViewModel3; every switch branch writes that same field, whatever the index. A non-Boolean
 * value throws on the cast.
 */
package app.controls;

import androidx.lifecycle.Observer;

public final class BooleanForwarder implements Observer {
    public final int targetIndex;
    public final PlayerViewModel3 viewModel;

    public BooleanForwarder(PlayerViewModel3 viewModel, int index) {
        this.targetIndex = index;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object change) {
        int index = this.targetIndex;
        Boolean value = (Boolean) change;

        switch (index) {
            case 0:
                this.viewModel.adActive.setValue(value);
                return;
            default:
                this.viewModel.adActive.setValue(value);
                return;
        }
    }
}
