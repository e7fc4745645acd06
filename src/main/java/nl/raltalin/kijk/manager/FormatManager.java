package nl.raltalin.kijk.manager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import nl.raltalin.kijk.api.apollo.KijkApi;
import nl.raltalin.kijk.graphql.GetProgramsByDateQuery;
import nl.raltalin.kijk.graphql.GetProgramsQuery;

import collections.EmptyList;

import callbacks.ConsentEvent;

import graphqlapi.OptionalInput;
import graphqlapi.QueryResponse;

public class FormatManager extends BaseManager {

    public final KijkApi api4;

    public FormatManager(KijkApi api, LocalBroadcastManager localBroadcastManager, KijkConnectivityManger connectivityManger) {
        super(api, localBroadcastManager, connectivityManger);
        // Keeps the instance passed to super, so getApi returns that same object.
        this.api4 = api;
    }

    @Override
    public final KijkApi getApi() {
        return this.api4;
    }

    /**
     * A non-empty list is sent as a present input; an empty one never reaches the API.
     */
    public final Object fetchPrograms(List list, ConsentEvent detectedCountry) {
        if (!list.isEmpty()) {
            GetProgramsQuery query = new GetProgramsQuery(new OptionalInput(list, true));
            return query(query, detectedCountry);
        }

        // Empty list: answer with an empty result without a request
        GetProgramsQuery.Programs programs = new GetProgramsQuery.Programs("ProgramsResult", EmptyList.INSTANCE);
        // The query records its programs input as absent, matching the empty list it stands for.
        GetProgramsQuery query2 = new GetProgramsQuery(new OptionalInput(null, false));
        GetProgramsQuery.Data data = new GetProgramsQuery.Data(programs);
        com.lansano.otpublishers.headless.UI.TVUI.datautils.a_2 liveData2 = new com.lansano.otpublishers.headless.UI.TVUI.datautils.a_2(query2);
        // The prepared empty data is attached before wrapping, so callers read it like a normal
        // response.
        liveData2.c_3 = data;
        return new QueryResponse(liveData2);
    }

    public final Object fetchProgramsByDate(String date, Integer count, ConsentEvent detectedCountry) {
        Object companion = GetProgramsByDateQuery.Companion;
        // A null date is sent as an undefined input rather than as an explicit null.
        OptionalInput dateInput = date == null ? null : new OptionalInput(date, true);
        OptionalInput dateOrAbsent = dateInput == null ? new OptionalInput(null, false) : dateInput;
        // Count is unboxed here, so a null count throws a NullPointerException before any request.
        int countValue = count;
        Integer boxedCount = new Integer(countValue);
        // Count is always marked as present, unlike the date.
        OptionalInput countInput = new OptionalInput(boxedCount, true);
        return query(new GetProgramsByDateQuery(dateOrAbsent, countInput), detectedCountry);
    }
}
