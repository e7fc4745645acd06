/*
 * Click listener that, depending on mode, either selects a list entry through the adapter's
 * PlayerViewModel or passes a position and a Bundle to Navigation.b. payload holds the adapter for
 * modes 0 and 1 and the Bundle otherwise.
 */
package app.mediaui;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

public final class ClickDispatcher implements View.OnClickListener {
    public final int position;
    public final Object payload;
    public final int mode;

    /**
     * mode must be 0 or 1 here; any other value reaches the default branch and casts the adapter
     * to Bundle.
     */
    public ClickDispatcher(MediaListAdapter adapter, int position, int mode) {
        this.mode = mode;
        this.position = position;
        this.payload = adapter;
    }

    public ClickDispatcher(int position, Bundle args) {
        this.mode = 2;
        this.position = position;
        this.payload = args;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                MediaListAdapter adapter = (MediaListAdapter) payload;
                boolean showHeader = adapter.showHeader;
                // Header mode selects through selectQueueItem, otherwise through selectItem; the
                // position is used unchanged.
                if (showHeader) {
                    adapter.state.selectQueueItem(position);
                } else {
                    adapter.state.selectItem(position);
                }
                return;
            case 1:
                adapter = (MediaListAdapter) payload;
                showHeader = adapter.showHeader;
                if(showHeader){
                    // Shifts by one when header and footer are both shown, mirroring the bind
                    // offset; for example, position 3 selects queue item 4.
                    int index = adapter.showFooter
                            ? position + 1
                            : position;
                    adapter.state.selectQueueItem(index);
                }else {
                    int index = position;
                    adapter.state.selectItem(index);
                }
                return;
            default:
                Bundle args = (Bundle) payload;
                Navigation.b(position, args, v);
                return;
        }
    }
}
