/*
 * Plain mutable fields with no logic; impressions and clicks start at 0, and category and
 * placement hold strings, not enum constants.
 */
package model;

/**
 * A counter of the impressions and clicks of one kind of ad in one placement.
 */
public class AdRecord {

    public String id;

    public String adType;

    public String category;

    public String placement;

    public String kind;

    public String extra;

    public int priority;

    public int impressions;

    public int clicks;

    public long timestamp;
}
