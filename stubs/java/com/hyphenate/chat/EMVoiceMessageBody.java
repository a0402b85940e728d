// Stand-in for the Hyphenate IM SDK (com.hyphenate): the recording of a voice message and its length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile);
        length = duration;
    }

    public int getLength() {
        return length;
    }
}
