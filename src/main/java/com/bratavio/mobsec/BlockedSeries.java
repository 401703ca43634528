/*
 * Builds a block entry from an identifier and two switches, one setting flag 1 and the other flag
 * 2.
 */
package com.bratavio.mobsec;

public final class BlockedSeries extends BlockEntry
{
    public BlockedSeries(String paramString, boolean paramBoolean1, boolean paramBoolean2)
    {
        this.identifier = paramString;
        setBlockFlag(paramBoolean1 ? 1 : 0);
        setBlockFlag(paramBoolean2 ? 2 : 0);
    }
	public BlockedSeries()
	{
	}
}
