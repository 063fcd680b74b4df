/*
 * Holds one recognition's texts or its failure message; AsrRecognizer fills it field by field.
 */
package app.calendar.asr;

/**
 * What one recognition produced: the recognised texts, best first (results and candidates hold
 * the same list), or the reason it failed.
 */
public class AsrResult {
    public String[] results;
    public String[] candidates;
    public String errorMessage;
}
