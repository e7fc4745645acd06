/*
 * Receives the result of a related-feed request and passes it to the RelatedPlaylistManager in the
 * helper's primary slot, or to the ErrorReporter in its secondary slot. onResponse branches on
 * type: 0 expects a JSONObject holding a "playlist" array, and any other value expects an XML
 * string read with FeedXmlHandler. Both successful paths end in onFeedLoaded. Each failure is
 * reported as a fixed numeric code with a message. onErrorResponse does not look at type.
 */
package app.related;

import com.jwplayer.api.b.a.t_2;
import errors.ErrorReporter;
import onetrust.sdk.core.ConsentSdkHelper;
import network.ConnectivityListener;
import network.ConsentEvent;
import network.EncodedPayload;
import network.NetworkCallbackImpl;
import network.NoConnectionError;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/* Handles related feed responses: 0 = JSON feed, any other type = XML feed. */
public final class RelatedFeedCallback implements ConnectivityListener, EncodedPayload {

    /**
     * Selects the response branch in onResponse: 0 for JSON, anything else for XML.
     */
    public final int type;

    /**
     * Shared by every callback the manager creates; primary is cast to the manager and secondary
     * to the error reporter.
     */
    public final ConsentSdkHelper handler;

    public RelatedFeedCallback(ConsentSdkHelper handler, int type) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(NetworkCallbackImpl error) {
        ConsentSdkHelper helper = this.handler;
        helper.getClass();
        boolean runtimeCause = error.getCause() instanceof RuntimeException;
        ErrorReporter reporter = (ErrorReporter) helper.secondary;
        // A malformed URL needs both a RuntimeException cause and a message containing "Bad URL";
        // it returns early, so no other code is reported for it.
        if (runtimeCause && error.getMessage() != null && error.getMessage().contains("Bad URL")) {
            reporter.reportError(302003, "Error code: 302003 Related malformed URL");
            return;
        }
        ConsentEvent response = error.networkResponse;
        if (response != null) {
            int statusCode = response.statusCode;
            // Status ranges map to codes, for example 404 gives 302400 and 503 gives 302599; a
            // status outside both ranges reports nothing here.
            if (statusCode >= 400 && statusCode <= 499) {
                reporter.reportError(302400, "Error code: 302400 Related Feed NetworkError");
            }
            int status = response.statusCode;
            if (status >= 500 && status <= 599) {
                reporter.reportError(302599, "Error code: 302599 Related Feed NetworkError");
            }
        }
        // Checked after the status block and without returning, so an error that has a status in
        // range and is also a NoConnectionError yields two reports.
        if (error instanceof NoConnectionError) {
            reporter.reportError(302001, "Error code: 302001 Related Feed NetworkError");
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (this.type) {
            case 0:
                JSONObject jsonObject = (JSONObject) response;
                ConsentSdkHelper helper = this.handler;
                // A null JSON response is dropped silently: nothing is loaded or reported.
                if (jsonObject != null) {
                    RelatedPlaylistManager manager = (RelatedPlaylistManager) helper.primary;
                    // Stored before parsing, so the raw feed is kept even if the playlist parse
                    // fails.
                    manager.feedData = jsonObject;
                    t_2 parser = com.bumptech.glide.d.G();
                    try {
                        // getJSONArray throws JSONException when the "playlist" key is missing,
                        // which is reported as 302611 instead of loading items.
                        manager.onFeedLoaded(parser.a(jsonObject.getJSONArray("playlist")));
                    } catch (JSONException e) {
                        ((ErrorReporter) helper.secondary).reportError(302611, "Error code: 302611 Related Feed JSON Parsing Error");
                    }
                } else {
                    helper.getClass();
                    return;
                }
                return;
            default:
                String xml = (String) response;
                ConsentSdkHelper xmlHelper = this.handler;
                RelatedPlaylistManager xmlManager = (RelatedPlaylistManager) xmlHelper.primary;
                ErrorReporter reporter = (ErrorReporter) xmlHelper.secondary;
                try {
                    // Empty responses are rejected before any parser is built.
                    if (xml == null || xml.isEmpty()) {
                        reporter.reportError(302602, "Error code: 302602 Related playlist returned is empty");
                        return;
                    }
                    XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    // The feed comes from the network, so external entities are not resolved
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    FeedXmlHandler feedHandler = new FeedXmlHandler();
                    xmlReader.setContentHandler(feedHandler);
                    InputSource source = new InputSource(new StringReader(xml));
                    // The reader reads characters from a StringReader, so this encoding hint does
                    // not change how the text is decoded.
                    source.setEncoding("UTF-8");
                    xmlReader.parse(source);
                    // After a successful parse this list is not null, because every well-formed
                    // document has a root element whose startElement creates it.
                    ArrayList parsedItems = feedHandler.items;
                    t_2 xmlParser = com.bumptech.glide.d.G();
                    try {
                        // XML feeds have no JSON form, so feedData is built by wrapping the parser
                        // output under "feed_data"; a failure here is only logged and the items
                        // still load.
                        xmlManager.feedData = new JSONObject().put("feed_data", xmlParser.d(parsedItems));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    xmlManager.onFeedLoaded(parsedItems);
                    return;
                } catch (ParserConfigurationException | SAXException | IOException e) {
                    // Any parser setup, parse or read failure is reported as 302601, and
                    // onFeedLoaded is not called.
                    reporter.reportError(302601, "Error code: 302601 Related Feed XML Parsing Error");
                    return;
                }
        }
    }
}
