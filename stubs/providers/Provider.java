// Joins the name the generated Dagger factory gives javax.inject's Provider.
package providers;

public interface Provider extends javax.inject.Provider<Object> {
}
