package com.longtailvideo.jwplayer.freewheel.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.player.ads.res.DrawableResources;
import app.player.ads.res.StringResources;

public class SkipButton extends TextView {

    public String skipMessageFormat;
    public String skipText;
    public int skipOffset;

    public SkipButton(Context context) {
        super(context);
        init();
    }

    public SkipButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkipButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SkipButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        setSkipMessage("");
        setSkipText("");
        updateState();
    }

    public final void updateState() {
        Drawable icon = null;
        boolean enabled = skipOffset < 0;
        String text = enabled ?
                skipText :
                String.format(skipMessageFormat, skipOffset);
        if (enabled) {
            icon = getContext().getResources().getDrawable(DrawableResources.ic_next);
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        setEnabled(enabled);
        setText(text);
    }

    // "xx" (case-insensitive, whole word) or "%d" becomes the positional placeholder "%1$d"
    public void setSkipMessage(String skipMessage) {
        skipMessageFormat = TextUtils.isEmpty(skipMessage)
                ? getContext().getString(StringResources.skip_message)
                : skipMessage.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d");
    }

    public void setSkipOffset(final int offset) {
        skipOffset = offset;
        updateState();
    }

    public void setSkipText(String skipText) {
        this.skipText = TextUtils.isEmpty(skipText)
                ? getContext().getString(StringResources.skip_text)
                : skipText.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d");
    }
}
