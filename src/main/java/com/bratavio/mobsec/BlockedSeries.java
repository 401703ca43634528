package com.bratavio.mobsec;

public final class BlockedSeries extends BaseSeries
{
    public BlockedSeries(String paramString, boolean paramBoolean1, boolean paramBoolean2)
    {
        this.name = paramString;
        // The first boolean maps to flag 1 and the second to flag 2. False passes 0.
        addFlag(paramBoolean1 ? 1 : 0);
        addFlag(paramBoolean2 ? 2 : 0);
    }
	public BlockedSeries()
	{
	}
}
