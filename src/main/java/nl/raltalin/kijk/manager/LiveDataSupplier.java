/*
 * Supplies the starting value for a lazily created holder, chosen by the index given at
 * construction. SessionManager, for example, passes index 0 to RegistryBuilder.lazyOf for its user
 * state live data. Every invoke builds a fresh object, so one supplier hands out a distinct value
 * on each call.
 */
package nl.raltalin.kijk.manager;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import functions.ValueFactory;

// Creates the initial holder for the lazily initialised value selected by index
public final class LiveDataSupplier implements ValueFactory {
    /**
     * Fixed at construction; decides which kind of value invoke creates.
     */
    public final int index;

    public LiveDataSupplier(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        // Index 23 yields an empty HashMap. Every other index, including negative ones and those
        // above 27 that fall to default, yields a new empty MutableLiveData, so a holder built
        // with 23 must be read as a map and not as live data.
        switch (this.index) {
            case 0:
                return new MutableLiveData();
            case 1:
                return new MutableLiveData();
            case 2:
                return new MutableLiveData();
            case 3:
                return new MutableLiveData();
            case 4:
                return new MutableLiveData();
            case 5:
                return new MutableLiveData();
            case 6:
                return new MutableLiveData();
            case 7:
                return new MutableLiveData();
            case 8:
                return new MutableLiveData();
            case 9:
                return new MutableLiveData();
            case 10:
                return new MutableLiveData();
            case 11:
                return new MutableLiveData();
            case 12:
                return new MutableLiveData();
            case 13:
                return new MutableLiveData();
            case 14:
                return new MutableLiveData();
            case 15:
                return new MutableLiveData();
            case 16:
                return new MutableLiveData();
            case 17:
                return new MutableLiveData();
            case 18:
                return new MutableLiveData();
            case 19:
                return new MutableLiveData();
            case 20:
                return new MutableLiveData();
            case 21:
                return new MutableLiveData();
            case 22:
                return new MutableLiveData();
            case 23:
                return new HashMap<>();
            case 24:
                return new MutableLiveData();
            case 25:
                return new MutableLiveData();
            case 26:
                return new MutableLiveData();
            case 27:
                return new MutableLiveData();
            default:
                return new MutableLiveData();
        }
    }
}
