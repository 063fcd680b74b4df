// Result type of the Time-NLP stand-in (com.time.nlp.TimeNormalizer): one time found in a text.
// Named and placed as the callers import it; a stand-in, not the library's code.
package app.nlp.time;

import java.util.Date;

public class TimeSlot {

    public Date date;
    // true when the text gave a day but no clock time
    public boolean allDay;
}
