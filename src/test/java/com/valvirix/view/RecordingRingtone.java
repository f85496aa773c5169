package com.valvirix.view;

import android.media.Ringtone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's speaker: has a player for every sound and counts the ringtones the app plays. */
@Implements(Ringtone.class)
public class RecordingRingtone {

    static int played;

    @Implementation
    protected boolean createLocalMediaPlayer() {
        return true;
    }

    @Implementation
    protected void play() {
        played++;
    }
}
