/*
 * Builds program GraphQL queries and passes them with the detected country to the base class's
 * query method; an empty id list is the exception and is answered locally. fetchPrograms sends the
 * list as a provided input. fetchProgramsByDate sends the date as absent when it is null and
 * always sends the count.
 */
package nl.raltalin.kijk.manager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import nl.raltalin.kijk.api.apollo.KijkApi;
import nl.raltalin.kijk.graphql.GetProgramsByDateQuery;
import nl.raltalin.kijk.graphql.GetProgramsQuery;

import collections.EmptyList;

import callbacks.ConsentEvent;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;

public class FormatManager extends BaseManager {

    public final KijkApi api4;

    public FormatManager(KijkApi api, LocalBroadcastManager localBroadcastManager, KijkConnectivityManger connectivityManger) {
        super(api, localBroadcastManager, connectivityManger);
        this.api4 = api;
    }

    @Override
    public final KijkApi getApi() {
        return this.api4;
    }

    public final Object fetchPrograms(List list, ConsentEvent detectedCountry) {
        // list must not be null, because isEmpty is called on it first.
        if (!list.isEmpty()) {
            GetProgramsQuery query = new GetProgramsQuery(new Input(list, true));
            return query(query, detectedCountry);
        }

        // Empty list: answer with an empty result without a request
        GetProgramsQuery.Programs programs = new GetProgramsQuery.Programs("ProgramsResult", EmptyList.INSTANCE);
        // This query is not sent here. It carries an absent input and only ties the locally built
        // Response to its operation, whose data is a ProgramsResult with no items.
        GetProgramsQuery query2 = new GetProgramsQuery(new Input(null, false));
        GetProgramsQuery.Data data = new GetProgramsQuery.Data(programs);
        Response.Builder liveData2 = Response.builder(query2);
        liveData2.data(data);
        return new Response(liveData2);
    }

    public final Object fetchProgramsByDate(String date, Integer count, ConsentEvent detectedCountry) {
        Object companion = GetProgramsByDateQuery.Companion;
        Input dateInput = date == null ? null : new Input(date, true);
        Input dateOrAbsent = dateInput == null ? new Input(null, false) : dateInput;
        // Unboxing here means a null count throws NullPointerException before any query is built.
        int countValue = count;
        Integer boxedCount = new Integer(countValue);
        Input countInput = new Input(boxedCount, true);
        return query(new GetProgramsByDateQuery(dateOrAbsent, countInput), detectedCountry);
    }
}
