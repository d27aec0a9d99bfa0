// Stand-in for Google's datatransport EventInternal: the values of one logged event.
package com.google.android.datatransport.runtime;

import java.util.Map;

public final class EventInternal {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload encodedPayload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    public final Map autoMetadata;
    public final Integer productId;
    public final String pseudonymousId;
    public final byte[] experimentIdsClear;
    public final byte[] experimentIdsEncrypted;

    /**
     * Any value may be null here, whereas the library's builder throws when transport name,
     * payload, times or metadata are missing.
     */
    public EventInternal(String transportName, Integer code, EncodedPayload encodedPayload, Long eventMillis,
                         Long uptimeMillis, Map autoMetadata, Integer productId, String pseudonymousId,
                         byte[] experimentIdsClear, byte[] experimentIdsEncrypted) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
        this.productId = productId;
        this.pseudonymousId = pseudonymousId;
        this.experimentIdsClear = experimentIdsClear;
        this.experimentIdsEncrypted = experimentIdsEncrypted;
    }
}
