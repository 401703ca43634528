/*
 * A block entry whose identifier is a number series. The constructor passes 1 to setBlockFlag for
 * outgoing and 2 for ringing, or 0 when the matching argument is false.
 */
package com.bratavio.mobsec;

public final class FlaggedBlockRule extends BlockEntry {
    public FlaggedBlockRule() {
    }

    public FlaggedBlockRule(final String inSeries, final boolean blockOutgoing, final boolean blockOnRinging) {
        this.identifier = inSeries;
        setBlockFlag(blockOutgoing ? 1 : 0);
        setBlockFlag(blockOnRinging ? 2 : 0);
    }
}
