// Stand-in for the Hyphenate IM SDK (com.hyphenate): options of a new group.
package com.hyphenate.chat;

public class EMGroupOptions {

    public int maxUsers = 200;
    public EMGroupManager.EMGroupStyle style;
}
