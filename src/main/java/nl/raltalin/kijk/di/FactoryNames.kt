/*
 * Declares only type aliases, no code: each lets a factory class be referred to under a second
 * name. There is one for AppModule's application-context factory and one each for seven DataModule
 * and two TAQModule providers. An alias is the same type as its target, so it adds no class at
 * runtime.
 */
package nl.raltalin.kijk.di

// The factories under the names the component and the other factories call them by.

typealias AppModule_ProvideApplicationContextFactory =
    `AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory`

/**
 * Here the long backticked name is the alias and the plain factory is the target, the reverse of
 * the AppModule alias above.
 */
typealias `DataModule_ProvideLocalBroadcastManager$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    DataModule_ProvideLocalBroadcastManagerFactory

typealias `DataModule_ProvidePlaceholderManager$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    DataModule_ProvidePlaceholderManagerFactory

typealias `DataModule_ProvidePlayerConfigManager$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    DataModule_ProvidePlayerConfigManagerFactory

typealias `DataModule_ProvideProfileManager$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    DataModule_ProvideProfileManagerFactory

typealias `DataModule_ProvideSearchManager$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    DataModule_ProvideSearchManagerFactory

typealias `DataModule_ProvidesAppPreferences$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    DataModule_ProvidesAppPreferencesFactory

typealias `DataModule_ProvidesSharedPreferences$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    DataModule_ProvidesSharedPreferencesFactory

typealias `TAQModule_ProvideTAQManagerAccount$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    TAQModule_ProvideTAQManagerAccountFactory

typealias `TAQModule_ProvideTAQManagerActivity$Kijk_2_8_2_2025092519__prodReleaseFactory` =
    TAQModule_ProvideTAQManagerActivityFactory
