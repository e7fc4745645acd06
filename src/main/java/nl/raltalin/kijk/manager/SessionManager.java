package nl.raltalin.kijk.manager;

import taq.TaqConfig;

import androidx.lifecycle.MutableLiveData;

import nl.raltalin.kijk.common.AppPreferences;
import nl.raltalin.kijk.model.User;
import nl.raltalin.kijk.ui.viewmodel.state.UserState;
import nl.raltalin.kijk.util.SecurePreferences;

import payload.EncodedPayload;

import registry.RegistryBuilder;

public final class SessionManager {
    public final AppPreferences appPreferences;
    public final SecurePreferences securePreferences;
    private final EncodedPayload userState;
    public final TaqConfig sessionStore;


    public SessionManager(AppPreferences appPreferences, SecurePreferences securePreferences, TaqConfig sessionStore) {
        this.appPreferences = appPreferences;
        this.securePreferences = securePreferences;
        this.sessionStore = sessionStore;
        // Index 0 selects a MutableLiveData, so getValue below can be cast to it.
        this.userState = RegistryBuilder.lazyOf(new LiveDataSupplier(0));

        // With no stored user the state holds no value; LiveData setValue must run on the main
        // thread.
        if (securePreferences.loadUser() != null) {
            ((MutableLiveData) this.userState.getValue()).setValue(new UserState.LoggedIn());
        }
    }

    /** The viewer's sign-in state, as the view models observe and set it. */
    public final MutableLiveData<UserState> getUserStateLiveData() {
        return (MutableLiveData<UserState>) this.userState.getValue();
    }

    /** The same live data under the property name the fragments observe (userState). */
    public final MutableLiveData<UserState> getUserState() {
        return getUserStateLiveData();
    }

    /** The store the signed-in user is read from (getUser), as the film page reads it. */
    public final SecurePreferences getUserProvider() {
        return securePreferences;
    }

    public final String getUserId() {
        User user = this.securePreferences.loadUser();
        return user != null ? user.getId() : null;
    }

    /**
     * Expiry is compared to the current epoch milliseconds, so expiresIn is an absolute time; at
     * equality (now 1000, expiresIn 1000) the session is still valid.
     */
    /** Whether a signed-in viewer's session is still valid (see isSessionValid). */
    public final boolean isLoggedIn() {
        return isSessionValid();
    }

    /**
     * The analytics queue's current screen name: the index pages send it as the screen title of
     * their page view (missed out calls it screenName(), clips sessionId).
     */
    public final String screenName() {
        return sessionStore.getScreenName();
    }

    public final String getSessionId() {
        return screenName();
    }

    /** The app preferences, as the screens read their stored flags. */
    public final AppPreferences getPreferences() {
        return appPreferences;
    }

    public final boolean isSessionValid() {
        User user = this.securePreferences.loadUser();
        return user != null && System.currentTimeMillis() <= user.getExpiresIn();
    }

    public static final class Companion {
    }

}
