// Stand-in for Google's datatransport EncodedPayload.
package com.google.android.datatransport.runtime;

public final class EncodedPayload {
}
