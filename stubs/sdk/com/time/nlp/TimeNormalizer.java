// Stand-in for the Time-NLP library (com.time.nlp.TimeNormalizer); not the library's code.
// The Chinese time-expression model is not available here, so no text yields a time: parse()
// always returns an empty array, which callers treat as "no time recognised".
package com.time.nlp;

import app.nlp.time.TimeSlot;

public class TimeNormalizer {

    private static final TimeNormalizer INSTANCE = new TimeNormalizer();

    public static TimeNormalizer getInstance() {
        return INSTANCE;
    }

    public TimeSlot[] parse(String text) {
        return new TimeSlot[0];
    }
}
