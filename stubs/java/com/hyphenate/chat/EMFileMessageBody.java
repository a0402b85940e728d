// Stand-in for the Hyphenate IM SDK (com.hyphenate): a message body that carries a file.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {

    private final String localUrl;
    private final String fileName;
    private String remoteUrl = "";

    EMFileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    /** No cloud: on sending, the file stays where it is and its file:// Uri is its remote URL. */
    void upload() {
        remoteUrl = Uri.fromFile(new File(localUrl)).toString();
    }
}
