package nl.raltalin.kijk.ui.account.interfaces;

/**
 * Listener interface for account preference adapter events.
 */
public interface PreferenceAdapterListener
{
    void onPreferenceSelected(BaseAccountPref model);
}
