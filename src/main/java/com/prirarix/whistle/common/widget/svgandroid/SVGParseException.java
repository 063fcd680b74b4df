/*
 * An unchecked wrapper that carries the underlying cause, so callers need no throws clause.
 */
package com.prirarix.whistle.common.widget.svgandroid;

/**
 * Thrown when an SVG document cannot be read or parsed.
 */
public class SVGParseException extends RuntimeException {

    public SVGParseException(Throwable cause) {
        super(cause);
    }
}
