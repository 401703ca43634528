/*
 * Holds the fields of one block rule, together with the ScanConfigBundle that owns it. All fields
 * are public and mutable once set by the constructor.
 */
package com.bratavio.mobsec;

public final class BlockRuleEntry {
    final ScanConfigBundle owner;
    public String name;
    public String series;
    public int blockValue;
    public boolean startsWith;
    public long timestamp;
    public int priority;
    public String description;
    
    public BlockRuleEntry(final ScanConfigBundle outer, final String inName, final String inSeries, final int inBlockValue, final boolean inStartsWith, final long inTimestamp, final int inPriority, final String inDescription) {
            owner = outer;
            // A null name is stored as an empty string, while series and description keep null as
            // given.
            name = (inName == null) ?  "" : inName;
            series = inSeries;
            blockValue = inBlockValue;
            startsWith = inStartsWith;
            timestamp = inTimestamp;
            priority = inPriority;
            description = inDescription;
    }
}
