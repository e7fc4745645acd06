/*
 * Builds a raw click event from an Android View or from a key-value map, and keeps only fields
 * that carry real values. Both buildClickEvent overloads gather six strings and hand them to
 * sanitizeButtonClick. It copies each string that passes isValidString into a new instance through
 * the fluent setters, and returns null when none passes. getDataPayload then emits only the
 * non-null fields, plus elementClasses only when it is valid.
 */
package com.conviva.apptracker.event;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.conviva.instrumentation.tracker.Utils;

import java.util.HashMap;
import java.util.Map;

public class ButtonClick extends AbstractSelfDescribing {
    private static final String SCHEMA = "cv/re/1-0-1";
    @Nullable public String elementType;

    @Nullable public String elementId;

    /**
     * Starts as an empty string rather than null, so getDataPayload tests it with isValidString
     * instead of a null check; an unset value stays out of the payload.
     */
    @Nullable public String elementClasses = "";

    @Nullable public String elementName;

    @Nullable public String elementText;

    @Nullable public String elementValue;

    @NonNull
    @Override
    public String getSchema() {
        return SCHEMA;
    }

    public ButtonClick() {

    }

    @NonNull
    @Override
    public Map<String, Object> getDataPayload() {
        final HashMap<String, Object> payload = new HashMap<>();
        if (elementType != null) {
            payload.put("elementType", this.elementType);
        }
        if (elementId != null) {
            payload.put("elementId", this.elementId);
        }
        if (isValidString(elementClasses)) {
            payload.put("elementClasses", this.elementClasses);
        }
        if (this.elementName != null) {
            payload.put("elementName", this.elementName);
        }
        if (this.elementText != null) {
            payload.put("elementText", this.elementText);
        }
        if (this.elementValue != null) {
            payload.put("elementValue", this.elementValue);
        }
        return payload;
    }

    /**
     * Creates a ButtonClick event.
     * @return ButtonClick event
     */
    @NonNull
    public static ButtonClick buildClickEvent(View view) {
        // The view's simple class name, such as "Button"; an anonymous class gives an empty name,
        // which sanitizing drops.
        String  elementType = view.getClass().getSimpleName();
        String elementId = "";
        String  elementName = "";

        // A view without an id keeps an empty id and name, and sanitizing drops both.
        if (view.getId() != View.NO_ID) {
            elementId = Integer.toString(view.getId());
            // The lookup throws for an id with no resource entry; the name then stays empty while
            // the numeric id is still reported.
            try {
                elementName = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        String  elementText = "";
        // Button is a TextView subclass, so both branches read the view's text the same way; any
        // other view keeps empty text.
        if (view instanceof Button) {
            elementText = ((Button) view).getText().toString();
        } else if (view instanceof TextView) {
            elementText = ((TextView) view).getText().toString();
        }

        // Value and classes have no source on a View and are passed empty, so they never appear in
        // an event built this way.
        return sanitizeButtonClick(elementType, elementId,
                elementName, elementText, "", "");
    }

    @Nullable
    public static ButtonClick buildClickEvent(@NonNull HashMap<String, Object> map) {
        // Missing keys become "null" and are dropped during sanitizing
        String  elementType = String.valueOf(map.get("elementType"));
        String elementId = String.valueOf(map.get("elementId"));
        String  elementName = String.valueOf(map.get("elementName"));
        String     elementText = String.valueOf(map.get("elementText"));
        String     elementValue = String.valueOf(map.get("elementValue"));
        // String.valueOf also turns a non-string value into its text: an Integer 42 becomes "42".
        String     elementClasses = String.valueOf(map.get("elementClasses"));
        return sanitizeButtonClick(elementType, elementId, elementName, elementText, elementValue, elementClasses);
    }

    /**
     * "null" counts as missing because the map overload turns absent keys into that literal; a
     * real field whose text is "null" is dropped as well.
     */
    private static boolean isValidString(String value) {
        if (value == null || value.isEmpty() || value.equals("null")) {
            return false;
        }
        return true;
    }

    @Nullable
    private static ButtonClick sanitizeButtonClick(String  elementType, String elementId,
                                                   String  elementName, String     elementText, String     elementValue,
                                                   String     elementClasses) {
        ButtonClick buttonClick = new ButtonClick();
        boolean isValidEvent = false;
        if (isValidString(elementType)) {
            buttonClick.elementType(elementType);
            isValidEvent = true;
        }
        if (isValidString(elementId)) {
            buttonClick.elementId(elementId);
            isValidEvent = true;
        }
        if (isValidString(elementName)) {
            buttonClick.elementName(elementName);
            isValidEvent = true;
        }
        if (isValidString(elementText)) {
            // Only the text is cut, to 1024 characters by Utils.truncateString; every other field
            // keeps its full length.
            buttonClick.elementText(Utils.truncateString(elementText, 1024));
            isValidEvent = true;
        }
        if (isValidString(elementValue)) {
            buttonClick.elementValue(elementValue);
            isValidEvent = true;
        }
        if (isValidString(elementClasses)) {
            buttonClick.elementClasses(elementClasses);
            isValidEvent = true;
        }
        // The result is null when every field was null, empty or "null", so callers of either
        // overload get null in that case.
        if (isValidEvent) {
            return buttonClick;
        } else {
            return null;
        }
    }

    /**
     * The fluent setters do no checking, so fields set through them directly skip the filtering
     * done in sanitizeButtonClick.
     */
    @NonNull
    public ButtonClick elementClasses(@NonNull final String elementClasses) {
        this.elementClasses = elementClasses;
        return this;
    }

    @NonNull
    public ButtonClick elementId(@NonNull final String elementId) {
        this.elementId = elementId;
        return this;
    }

    @NonNull
    public ButtonClick elementName(@NonNull final String elementName) {
        this.elementName = elementName;
        return this;
    }

    @NonNull
    public ButtonClick elementText(@NonNull final String elementText) {
        this.elementText = elementText;
        return this;
    }

    @NonNull
    public ButtonClick elementType(@NonNull final String elementType) {
        this.elementType = elementType;
        return this;
    }

    @NonNull
    public ButtonClick elementValue(@NonNull final String value) {
        this.elementValue = value;
        return this;
    }
}
