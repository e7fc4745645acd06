/*
 * Builds the editorial GraphQL query from a slug and an optional client source, then hands it with
 * the detected country to the base class's queryPlayer.
 */
package nl.raltalin.kijk.manager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.raltalin.kijk.api.apollo.KijkApi;

import editorial.EditorialQuery;

import nl.raltalin.kijk.graphql.type.Client;

import callbacks.ConsentEvent;

import graphqlapi.OptionalInput;

public class EditorialManager extends BaseManager {

    public final KijkApi api3;

    public EditorialManager(KijkApi api, LocalBroadcastManager localBroadcastManager, KijkConnectivityManger connectivityManger) {
        super(api, localBroadcastManager, connectivityManger);
        this.api3 = api;
    }

    @Override
    public final KijkApi getApi() {
        return this.api3;
    }

    public final Object fetchEditorial(String slug, Client eventSource, ConsentEvent detectedCountry) {
        // The slug is always marked as provided, even when null; only the event source has an
        // absent form.
        OptionalInput slugInput = new OptionalInput(slug, true);
        // A missing event source is sent as an undefined input
        OptionalInput eventSourceInput = eventSource == null ? null : new OptionalInput(eventSource, true);
        // Sent through queryPlayer rather than query, unlike the fetch methods of the format
        // manager.
        return queryPlayer(new EditorialQuery(slugInput,
                eventSourceInput == null ? new OptionalInput(null, false) : eventSourceInput), detectedCountry);
    }
}
