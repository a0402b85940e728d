// Stand-in for the Hyphenate IM SDK (com.hyphenate): client options; the stand-in has none to set.
package com.hyphenate.chat;

public class EMOptions {
}
