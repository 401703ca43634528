/*
 * Plain record of one SIM's details: its bundle, name, title, carrier id, active flag and two
 * timestamps. Only the bundle is fixed after construction.
 */
package com.bratavio.mobsec;

public final class SimRecord
{
    public SimRecord(ScanConfigBundle paramScanConfigBundle, String paramString1, String paramString2, int paramInt, boolean paramBoolean, long paramLong1, long paramLong2)
    {
        this.bundle = paramScanConfigBundle;
        // A null name is stored as an empty string.
        this.name = paramString1 == null ? "" : paramString1;
        this.title = paramString2;
        this.carrierId = paramInt;
        this.active = paramBoolean;
        this.firstSeen = paramLong1;
        this.lastSeen = paramLong2;
    }

    final ScanConfigBundle bundle;
    public int carrierId;
    public boolean active;
    public long firstSeen;
    public long lastSeen;
    public String name;
    public String title;
}
