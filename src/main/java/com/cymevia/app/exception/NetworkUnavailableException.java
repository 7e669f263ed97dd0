/*
 * Unchecked exception signalling that the network is unavailable, built with a fixed message or by
 * wrapping a cause.
 */
package com.cymevia.app.exception;

public class NetworkUnavailableException extends RuntimeException {

    private static final long serialVersionUID = 4496496635885892228L;

    public NetworkUnavailableException() {
        super("网络不可用");
    }

    public NetworkUnavailableException(Throwable throwable) {
        super(throwable);
    }
}
