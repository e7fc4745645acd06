/*
 * Requests ads from a manifest server and then follows playback of one stream in which content and
 * linear ads run one after another. A submitted configuration starts two chained loads. The first
 * is a syncing-token request. Its "sid" value and the time left in the budget feed a metadata
 * request, built together with a matching .m3u8 stream URL. Parsed metadata becomes an ordered
 * list of stream segments, and a requestComplete event hands out the stream URL. A UI-thread
 * handler then polls the delegate every 250 ms and maps each position to a segment whose slot is
 * played, stopped, paused or resumed.
 */
package tv.freewheel.ad;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.freewheel.ad.cts.CTSAdResponse;
import tv.freewheel.ad.cts.CTSMetadataLine;
import tv.freewheel.ad.cts.CTSSegment;
import tv.freewheel.ad.interfaces.ICTSAdContext;
import tv.freewheel.ad.interfaces.ICTSDelegate;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IConstants.TimePositionClass;
import tv.freewheel.ad.interfaces.IConstants.VideoState;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.CTSAdRequestConfiguration;
import tv.freewheel.ad.slot.Slot;
import tv.freewheel.utils.Logger;
import tv.freewheel.utils.StringUtils;
import tv.freewheel.utils.URLLoader;
import tv.freewheel.utils.URLRequest;
import tv.freewheel.utils.events.Event;

public class CTSAdContext extends AdContext implements ICTSAdContext
{
    /**
     * Used by the AdManager constructor when the manager's serverUrl is blank.
     */
    public static final String DEFAULT_CTS_MANIFEST_URL = "http://manifest.fwmrm.net";

    /**
     * Set by buildStreamURLAndMetadataURL and sent as "url" in the successful requestComplete
     * event.
     */
    public String streamURL;
    /**
     * Filled from the "sid" field of the token response and sent back as the "sid" parameter of
     * both built URLs.
     */
    public String syncingToken;
    public String metadataURL;
    /**
     * Total budget in seconds shared by the token load and the metadata load that follows it.
     */
    public double timeoutSeconds;
    /**
     * Wall-clock milliseconds taken just before the token load starts, used to work out how much
     * of the budget is left for the metadata load.
     */
    public double timeWhenLoadingSyncingToken;
    public ICTSDelegate delegate;

    /**
     * Built once from the linear temporal slots, in stream order; content stretches are segments
     * with a null slot.
     */
    public ArrayList<CTSSegment> segments;
    /**
     * Starts true, so the first forward-moving position counts as a resume.
     */
    public boolean streamPaused;
    public CTSSegment currentSegment;
    /**
     * Last accepted position in milliseconds, compared against each new sample to detect pause,
     * resume and backward seeks.
     */
    public long previousTimePosition;
    /**
     * Created on the UI thread by observeStreamPlayback; the poller is a no-op until it exists.
     */
    public Handler contentProgressHandler;

    /**
     * Copy constructor: unlike the AdManager constructor it does not call setServer, and it starts
     * with a fresh response, an empty segment list and the stream marked paused.
     */
    public CTSAdContext(CTSAdContext adContext)
    {
        super(adContext);
        adResponse = new CTSAdResponse(this);
        segments = new ArrayList<CTSSegment>();
        streamPaused = true;
        previousTimePosition = 0;
    }

    public CTSAdContext(AdManager adManager)
    {
        super(adManager);
        if (StringUtils.isBlank(adManager.serverUrl))
            setServer(CTSAdContext.DEFAULT_CTS_MANIFEST_URL);
        else
            setServer(adManager.serverUrl);
        adResponse = new CTSAdResponse(this);
        segments = new ArrayList<CTSSegment>();
        streamPaused = true;
        previousTimePosition = 0;
    }

    //m3u8 url = domain/ad/pid/accountId
    //meta url = domain/ad/pid/accountId
    // parameters: _fw_lpu (or _fw_slpu when encrypted)=contentStreamURL&nw=networkId&resp=vmap1&tracking=true&schema=1.0&sid=syncingToken
    // with a date: &date=time
    // with an ip address: &ip=ip
    @Override
    public URLRequest buildRequest()
    {
        // Both checks come before any URL is built; on failure null goes back to fetchMetadata
        // instead of a request.
        if (networkId <= 0 || serverUrl == null)
        {
            logger.error("invalid networkId or serverUrl");
            return null;
        }
        else
        {
            // These two calls run before the URLs are built, so whatever they add to adRequest is
            // in place when toTypeBUrl runs.
            addDPRToAdRequest();
            addLocationToAdRequest();
            buildStreamURLAndMetadataURL();
            // The request loads metadataURL; streamURL is only kept for the requestComplete event.
            URLRequest urlRequest = new URLRequest(metadataURL, getUserAgent(), 1, "text/plain", null);
            return urlRequest;
        }
    }

    public void buildStreamURLAndMetadataURL()
    {
        // One parameter map serves both URLs, so the stream and metadata requests always carry the
        // same values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schema","1.0");
        params.put("nw", Integer.toString(adManager.networkId));
        params.put("sid", this.syncingToken);
        params.put("resp","vmap1");
        params.put("tracking","true");

        String contentStreamURL = ((CTSAdRequestConfiguration)requestConfiguration).getContentStreamURL();
        // A content URL with no encryption goes under _fw_lpu; any other encryption type puts the
        // same string under _fw_slpu.
        if (((CTSAdRequestConfiguration)requestConfiguration).getEncryptionTypeForContentStreamURL() == IConstants.CTSUrlEncryptionType.CTS_URL_ENCRYPTION_TYPE_NONE)
            params.put("_fw_lpu", contentStreamURL);
        else
            params.put("_fw_slpu", contentStreamURL);

        if (!TextUtils.isEmpty(visitor.ipV4Address))
            params.put("ip", visitor.ipV4Address);

        // The debug flag is added only when Logger.getLogLevel() returns 3.
        if (Logger.getLogLevel() == 3)
            params.put("debug","true");

        Date date = ((CTSAdRequestConfiguration)requestConfiguration).getDate();
        if (date != null)
        {
            // recording time is in milli second
            params.put("date",Long.toString(date.getTime()));
        }

        logger.debug("Global parameters for CTS:" + params.toString());
        // Base path is serverUrl + "/ad/" + account pid + "/" + account id; the two URLs differ
        // only in the .m3u8 or .meta suffix.
        String ctsURL = serverUrl + "/ad";
        ctsURL += "/" + ((CTSAdRequestConfiguration) requestConfiguration).getAccountPid() + "/"
                + ((CTSAdRequestConfiguration) requestConfiguration).getAccountId();

        // Becomes true only when the "skipsAdSelection" capability is ON, and is passed to
        // toTypeBUrl for both URLs.
        Boolean selectAds = false;
        if (this.capabilities.getCapability("skipsAdSelection") == IConstants.CapabilityStatus.ON)
        {
            selectAds = true;
        }

        this.streamURL = ctsURL + ".m3u8";
        this.streamURL = adRequest.toTypeBUrl(this.streamURL, selectAds, params);
        // Signing is the last step, after the type-B URL has been assembled with all parameters.
        this.streamURL = this.signURL(this.streamURL);

        this.metadataURL = ctsURL + ".meta";
        this.metadataURL = adRequest.toTypeBUrl(this.metadataURL, selectAds,params);
        this.metadataURL = this.signURL(this.metadataURL);

        logger.debug("Stream URL:" + this.streamURL);
        logger.debug("Metadata URL:" + this.metadataURL);
    }

    public String getStreamURL()
    {
        return this.streamURL;
    }

    public String getMetadataURL() { return this.metadataURL; }

    public String getSyncingToken()
    {
        return this.syncingToken;
    }

    public void setSyncingToken(String syncingToken)
    {
        this.syncingToken = syncingToken;
    }

    public void setMetadataURL(String metadataURL)
    {
        this.metadataURL = metadataURL;
    }

    /**
     * The cast holds because both constructors assign a CTSAdResponse to adResponse.
     */
    public CTSAdResponse getCTSAdResponse()
    {
        return (CTSAdResponse) adResponse;
    }

    @Override
    public void setDelegate(ICTSDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void dispose()
    {
        // The poller is stopped before the base class disposes, so a queued runnable does not keep
        // calling into a disposed context.
        onStreamStopped();
        super.dispose();
    }

    @Override
    public void setServer(String serverURL)
    {
        // A null URL leaves serverUrl unchanged; a URL starting with "/" is stored as given, with
        // no query stripping or scheme.
        if (serverURL == null)
            return;
        else if (serverURL.startsWith("/"))
            this.serverUrl = serverURL;
        else
        {
            if (serverURL.indexOf('?') > 0)
                serverURL = serverURL.substring(0, serverURL.indexOf('?'));
            // If stripping leaves an empty string, serverUrl keeps its previous value.
            if (!serverURL.isEmpty()){


                if ( !serverURL.startsWith("http://") && !serverURL.startsWith("https://") ){
                    if (serverURL.indexOf("//")>=0)
                        serverURL = "http:" + serverURL.substring(serverURL.indexOf("//"),serverURL.length());
                    else
                        serverURL = "http://" + serverURL;
                }
                if (serverURL.endsWith("/")) {
                    serverURL = serverURL.substring(0, serverURL.length() - 1);
                }
                this.serverUrl = serverURL;
            }
        }
    }

    @Override
    public void submitRequestWithConfiguration(AdRequestConfiguration requestConfiguration, double timeoutSeconds)
    {
        if (requestConfiguration == null)
        {
            logger.warn("Cannot submit ad request with an empty configuration.");
            return;
        }

        // Each instance gets one submission. The flag is set before the type cast below, so a
        // configuration rejected there still uses up that submission.
        if (requestSubmitted)
        {
            logger.warn("Each AdContext instance can only submit ad request once.");
            return;
        }

        requestSubmitted = true;
        // A non-positive timeout falls back to 5 seconds, which covers both chained loads.
        if (timeoutSeconds > 0)
            this.timeoutSeconds = timeoutSeconds;
        else
            this.timeoutSeconds = 5; //default seconds wait on CTS request

        // The server is resolved before the cast, so a configuration rejected by the cast still
        // changes serverUrl.
        setServer(requestConfiguration.getServerURL());

        try
        {
            this.requestConfiguration = (CTSAdRequestConfiguration)requestConfiguration;
        }
        catch (ClassCastException e)
        {
            logger.warn("The request configuration is not an instance of the CTSAdRequestConfiguration. Cannot submit request.");
            return;
        }
        // requestInitiated is dispatched only after setup succeeds. An empty content URL then ends
        // the flow with a failed requestComplete, and no network call is made.
        this.setupRequestWithConfiguration(requestConfiguration);
        dispatchEvent(new Event("requestInitiated"));

        String contentStreamURL = ((CTSAdRequestConfiguration)this.requestConfiguration).getContentStreamURL();
        if (contentStreamURL == null || contentStreamURL.isEmpty())
            notifyRequestFailureWithError("Content stream URL provided is empty");
        else
            fetchSyncingToken();
    }

    @Override
    public void setupRequestWithConfiguration(AdRequestConfiguration configuration)
    {
        // The base setup runs first, so turning supportNullCreative OFF afterwards overrides any
        // value it set.
        super.setupRequestWithConfiguration(configuration);
        // Default for CTS 
        capabilities.setCapability("supportNullCreative", IConstants.CapabilityStatus.OFF);
    }

    /**
     * Called only after a non-blank syncing token arrives, because buildRequest puts that token
     * into both URLs.
     */
    public void fetchMetadata(double timeoutSeconds)
    {
        URLRequest urlRequest = this.buildRequest();
        // Replaces the loader used for the token request, so requestLoader always points to the
        // latest load.
        this.requestLoader = new URLLoader();
        this.requestLoader.addEventListener("URLLoader.Load.Complete", this.metadataCompleteListener);
        this.requestLoader.addEventListener("URLLoader.Load.Error", this.metadataFailedListener);
        this.requestLoader.load(urlRequest, timeoutSeconds);
    }

    public void fetchSyncingToken()
    {
        // The token endpoint is serverUrl + "/s". The start time is recorded just before load so
        // the metadata step can charge the token's time against the shared budget.
        String tokenURL = serverUrl + "/s";
        URLRequest urlRequest = new URLRequest(tokenURL, getUserAgent(), 1, "text/plain", null);
        requestLoader = new URLLoader();
        requestLoader.addEventListener("URLLoader.Load.Complete", this.syncingTokenCompleteListener);
        requestLoader.addEventListener("URLLoader.Load.Error", this.syncingTokenFailedListener);
        timeWhenLoadingSyncingToken = System.currentTimeMillis();
        requestLoader.load(urlRequest, timeoutSeconds);
    }

    public void parseSyncingTokenFromJSONResponse(String jsonStr)
    {
        try
        {
            JSONObject body = new JSONObject(jsonStr);
            // getString throws JSONException when "sid" is missing, which ends in the same failed
            // requestComplete as unparsable JSON.
            syncingToken = body.getString("sid");
            if (StringUtils.isBlank(syncingToken))
                notifyRequestFailureWithError("CTS syncing token is empty");
            else
            {
                // Remaining budget is the total minus the elapsed token time. With a 5 s budget
                // and a token arriving after 1200 ms, the metadata load gets 5 - 1.2 = 3.8 s.
                double remainingTimeoutSeconds = timeoutSeconds - (System.currentTimeMillis() - timeWhenLoadingSyncingToken) / 1000.0;
                fetchMetadata(remainingTimeoutSeconds);
            }
        }
        catch (JSONException e)
        {
            logger.warn("Failed to parse CTS syncing token from JSON response", e);
            notifyRequestFailureWithError("Failed to parse CTS syncing token from JSON response:" + e.toString());
        }
    }

    public void parseCTSMetadata(String metadata)
    {
        // Metadata is split on "\n" into lines, and the line objects are handed to the response
        // for parsing.
        ArrayList<CTSMetadataLine> metadataLines = CTSMetadataLine.createLineArrayFromMetadata(metadata.split("\n"));
        getCTSAdResponse().parseCTSMetadata(metadataLines);
    }

    /**
     * Failure uses the same "requestComplete" event name as success; listeners tell them apart by
     * the "success" entry, the string "false" here.
     */
    public void notifyRequestFailureWithError(String errorMessage)
    {
        //dispatch error event
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("message", errorMessage);
        data.put("success", "false");
        Event event = new Event("requestComplete", data);
        dispatchEvent(event);
    }

    @Override
    public void notifyRequestComplete()
    {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("success", "true");
        data.put("url", streamURL);
        Event event = new Event("requestComplete", data);
        dispatchEvent(event);
    }

    /**
     * The loader puts the response body under "message", which is read here as the token JSON.
     */
    public IEventListener syncingTokenCompleteListener = new IEventListener() {
        @Override
        public void run(IEvent event) {
            String response = (String) event.getData().get("message");
            parseSyncingTokenFromJSONResponse(response);
        }
    };

    public IEventListener syncingTokenFailedListener = new IEventListener() {
        @Override
        public void run(IEvent event) {
            String message = (String)event.getData().get("message");
            logger.debug("Failed to get CTS syncing token: " + message);
            notifyRequestFailureWithError("Failed to get CTS syncing token: " + message);
        }
    };

    /**
     * Parsing comes first, and segment building then reads the temporal slots and the response's
     * totalContentTimePosition. requestComplete is dispatched, with the stream URL, before the
     * renderers are registered and polling begins.
     */
    public IEventListener metadataCompleteListener = new IEventListener() {
        @Override
        public void run(IEvent event) {
            String response = (String) event.getData().get("message");
            logger.debug("Received CTS metadata:\n" + response);
            parseCTSMetadata(response);
            setupCTSSegments();
            notifyRequestComplete();
            // Three renderers are registered by class URL and MIME types: the metrics one for
            // application/x-mpegURL video, the image one for png, jpg, jpeg and gif, and the HTML
            // one for text/html types.
            addRenderer("class://tv.freewheel.renderers.metrics.MetricsRenderer", "video", null, "application/x-mpegURL", null, "None", null);
            addRenderer("class://tv.freewheel.renderers.image.ImageRenderer" , "still-image", null, "image/png, image/jpg, image/jpeg, image/gif", null, "None", null);
            addRenderer("class://tv.freewheel.renderers.html.HTMLRenderer", null, null, "text/html,text/html_doc_ref", null, "None", null);
            observeStreamPlayback();
        }
    };

    public IEventListener metadataFailedListener = new IEventListener() {
        @Override
        public void run(IEvent event) {
            String message = (String)event.getData().get("message");
            logger.debug("Failed to get CTS metadata: " + message);
            notifyRequestFailureWithError("Failed to get CTS metadata: " + message);
        }
    };

    /**
     * Stream positions add up ad durations. Preroll at 0 for 30 s, midroll at 600 for 60 s and
     * 1200 s of content give [0,30] ad, [30,630] content, [630,690] ad and [690,1290] content.
     */
    private void setupCTSSegments()
    {
        logger.debug("Set up CTS segments");
        ArrayList<ISlot> slots = getTemporalSlots();
        double previousDuration = 0, position = 0;
        int len = getTemporalSlots().size();

        for (int i = 0; i < len; i++)
        {

            Slot slot = (Slot)slots.get(i);
            // Non-linear slots take no stream time, so they are skipped and neither shift later
            // positions nor get a segment.
            if (!slot.isLinear())
                continue;
            logger.debug("Handling slot: " + slot.toString() + " with time position " + slot.getTimePosition() + " and duration " + slot.getTotalDuration());
            double startTimePosition = slot.getTimePosition() + previousDuration;
            double endTimePosition = slot.getTimePosition() + previousDuration + slot.getTotalDuration();

            // A content segment is inserted only when a gap exists; a preroll at 0 right after
            // stream start creates none.
            if (startTimePosition - position > 0)
            {
                // a segment without linear ads
                CTSSegment segment = new CTSSegment();
                segment.setSlot(null);
                segment.setStartTimePositionInStream(position);
                segment.setEndTimePositionInStream(startTimePosition);
                segments.add(segment);
            }

            CTSSegment segment = new CTSSegment();
            segment.setSlot(slot);
            segment.setStartTimePositionInStream(startTimePosition);
            segment.setEndTimePositionInStream(endTimePosition);
            previousDuration += slot.getTotalDuration();
            segments.add(segment);
            position = segment.getEndTimePositionInStream();

            // The trailing content segment is added only while handling the last linear slot, and
            // only if that slot sits before the end of the content. A postroll at the end gets
            // none. Its end is the total content time plus all linear ad time.
            if (!hasLinearSlotAfter(slots, i))
            {
                // Last segment
                if (slot.getTimePosition() < getCTSAdResponse().totalContentTimePosition)
                {
                    segment = new CTSSegment();
                    segment.setSlot(null);
                    segment.setStartTimePositionInStream(position);
                    double lastposition = getCTSAdResponse().totalContentTimePosition + previousDuration;
                    segment.setEndTimePositionInStream(lastposition);
                    segments.add(segment);
                }
            }
        }
        logger.debug("CTS Segments: " + segments.toString());
    }

    /**
     * Scans only past the given index, so it returns false for the last linear slot even when
     * non-linear slots follow it.
     */
    private boolean hasLinearSlotAfter(ArrayList<ISlot> slots, int index)
    {
        for (int j = index + 1; j < slots.size(); j++)
        {
            if (((Slot)slots.get(j)).isLinear())
                return true;
        }
        return false;
    }

/******************************************
//   CTS Specific Stream Control things
/******************************************/
    public void observeStreamPlayback()
    {
        // Observes the stream playback for ad triggering
        logger.debug("OnStreamStarted");
        // The Handler is created inside the UI-thread runnable, so the no-argument constructor
        // binds it to the main looper and every poll runs on that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run(){
                contentProgressHandler = new Handler();
                startContentPoller();
            }
        });
    }

    /**
     * The runnable reschedules itself every 250 ms even when delegate is null; only
     * stopContentPoller removes it. Each run forwards the delegate's position in milliseconds and
     * its volume.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (delegate != null){
                long timePosition = delegate.getCurrentTimePosition();
                logger.debug("Current time position: " + String.valueOf(timePosition));
                onContentTimePositionReceived(timePosition);
                setAdVolume(delegate.getPlayerVolume());
            }
            contentProgressHandler.postDelayed(this,250);
        }
    };

    private void startContentPoller(){
        if (contentProgressHandler != null) {
            contentProgressHandler.postDelayed(this.runnable,250);
        }
    }

    private void stopContentPoller(){
        if (contentProgressHandler != null)
            contentProgressHandler.removeCallbacks(this.runnable);
    }

    public void onContentTimePositionReceived(long timePosition)
    {
        // Negative positions are dropped without touching previousTimePosition or the pause state.
        if (timePosition < 0)
        {
            logger.error("Invalid time position " + timePosition + ". Ignore.");
            return;
        }

        logger.verbose("Current position:" + timePosition + "; Previous position: " + previousTimePosition);

        // An unchanged position while playing counts as a pause, except at 0. Returning early
        // skips segment lookup and keeps previousTimePosition.
        if (timePosition == previousTimePosition && timePosition > 0 && !streamPaused)
        {
            // The stream is paused
            onStreamPaused();
            return;
        }
        else if (timePosition > previousTimePosition && streamPaused)
        {
            onStreamResumed();
        }
        else if (timePosition < previousTimePosition)
        {
            // The stream is manually seeking backwards. Ignore.
            logger.debug("Stream is seeking backwards. Ignore.");
            // previousTimePosition is not updated here, so later samples stay ignored until they
            // pass the last accepted position.
            return;
        }

        // Milliseconds become seconds to match segment bounds.
        double position = timePosition / 1000.0;
        for (CTSSegment segment : segments)
        {
            // Bounds are start-exclusive and end-inclusive: at 630.0 s the content segment
            // [30,630] matches, at 630.25 s the ad segment [630,690]. Position 0 matches no
            // segment.
            if (position <= segment.getEndTimePositionInStream() && position > segment.getStartTimePositionInStream())
            {
                // The current segment
                if (currentSegment == segment)
                {
                    logger.debug("Same segment. Ignore.");
                    break;
                }

                // The leaving segment's slot is stopped before the new one plays, so two slots
                // never play at once.
                if (currentSegment != null && currentSegment.getSlot() != null)
                    currentSegment.getSlot().stop();

                Slot slot = segment.getSlot();
                if (slot != null)
                {
                    TimePositionClass timePositionClass = slot.timePositionClass;
                    // Only postroll and midroll slots change the video state; any other ad slot
                    // leaves it as it was, while content sets PLAYING.
                    if (timePositionClass == TimePositionClass.POSTROLL)
                    {
                        logger.debug("A postroll has started. Set the video state to completed.");
                        setVideoState(VideoState.COMPLETED);
                    }
                    else if (timePositionClass == TimePositionClass.MIDROLL)
                    {
                        logger.debug("A midroll has started. Set the video state to paused.");
                        setVideoState(VideoState.PAUSED);
                    }
                }
                else
                   setVideoState(VideoState.PLAYING);
                
                currentSegment = segment;
                if (segment.getSlot() != null) 
                    currentSegment.getSlot().play();
                // Found the segment. Exit the loop.
                break;
            }
        }

        previousTimePosition = timePosition;

         // Progress events go out only while an ad segment is current, carrying the position in
         // seconds.
         if (currentSegment != null && currentSegment.getSlot() != null)
         {
             HashMap<String,Object> data = new HashMap<String,Object>();
             data.put("TIME_POSITION", position);
             dispatchEvent(new Event("EVENT_PRORESS_UPDATE", data));
         }
    }

    /**
     * Inside an ad segment the slot itself is paused; inside content only the video state changes.
     */
    public void onStreamPaused()
    {
        logger.debug("onStreamPaused");

        streamPaused = true;
        if (currentSegment == null)
        {
            // The content has not started
            logger.debug("CTS current Segment is empty. Ignore pause.");
        }
        else
        {
            if (currentSegment.getSlot() != null)
            {
                logger.debug("Pausing current slot");
                currentSegment.getSlot().pause();
            }
            else
            {
                logger.debug("Setting video state to paused");
                setVideoState(VideoState.PAUSED);
            }
        }
    }

    /**
     * Mirrors onStreamPaused: an ad slot resumes, content sets PLAYING, and before any segment
     * only the flag changes.
     */
    public void onStreamResumed()
    {
        logger.debug("onStreamResumed");
        streamPaused = false;
        if (currentSegment == null)
        {
            // The content has not started
            logger.debug("CTS current segment is empty. Ignore resume.");
        }
        else
        {
            if (currentSegment.getSlot() != null)
            {
                logger.debug("Resuming current slot");
                currentSegment.getSlot().resume();
            }
            else
            {
                logger.debug("Setting video state to playing");
                setVideoState(VideoState.PLAYING);
            }
        }
    }

    public void onStreamStopped()
    {
        logger.debug("OnStreamStopped");

        // Without an activity no UI-thread post is made, so the poller is left as it was.
        if (getActivity() != null)
        {
            // Clean up observers
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopContentPoller();
                }
            });
        }
    }

    /**
     * Both built URLs pass through here as the last step of buildStreamURLAndMetadataURL, and the
     * string comes back as given.
     */
    private String signURL(String urlString) {
        // URLs are returned unsigned
        return urlString;
    }
}
