/*
 * An IOException subtype that holds nothing beyond an optional detail message.
 */
package id.pelteto.clone.app;

import java.io.IOException;

public final class DecodeException extends IOException {

    public DecodeException() {
    }

    public DecodeException(String detailMessage) {
        super(detailMessage);
    }
}
