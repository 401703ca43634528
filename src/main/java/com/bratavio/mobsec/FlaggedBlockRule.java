package com.bratavio.mobsec;

public final class FlaggedBlockRule extends BaseBlockRule {
    public FlaggedBlockRule() {
    }

    /**
     * Outgoing blocking maps to flag 1 and block-on-ringing to flag 2.
     */
    public FlaggedBlockRule(final String inSeries, final boolean blockOutgoing, final boolean blockOnRinging) {
        this.name = inSeries;
        setFlag(blockOutgoing ? 1 : 0);
        setFlag(blockOnRinging ? 2 : 0);
    }
}
