package com.adv.ortb.video.parser.exception;

/**
 * An ad response that could not be parsed.
 */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
