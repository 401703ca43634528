/*
 * A Vector that owns a timer holder created with the given timeout, and release cancels that
 * holder's timer. Its contains override counts a non-null value as present when either side's
 * equals accepts the other. A null value matches only a null slot.
 */
package com.bratavio.mobsec;

import com.bratavio.platform.utils.TimerReceiverHolder;

import java.util.Vector;

final class BoundedVector extends Vector
{
    TimerReceiverHolder store;

    BoundedVector(long timeout)
    {
        super();
        this.store = new TimerReceiverHolder(timeout);
    }

    /** Stops the bucket's timer; the bucket is not used afterwards. */
    static void release(BoundedVector bucket)
    {
        bucket.store.timerReceiver.cancel();
    }
    

    @Override
    public final boolean contains(Object o)
    {
        boolean ret = false;
        if(o != null)
        {
        	for(int i = 0; i < this.elementCount; i++)
        	{
        		if(this.elementData[i].equals(o) || (o.equals(this.elementData[i])))
        		{
        			ret = true;
        			break;
        		}
        	}
        	
        }
        else
        {
        	for(int i = 0; i < this.elementCount; i++)
        	{
        		if(this.elementData[i] == null)
        		{
        			ret = true;
        			break;
        		}
        	}
        }
        return ret;
   }
}
