package app.ui;

/**
 * What a rating applies to: impact ('C'), prevention ('P'), risk ('M') or the administration level.
 */
public enum Alignment2 {
    IMPACT,
    PREV,
    RISK,
    ADM
}
