/*
 * Holds one lazily created WorkerHandler named "BackgroundHandlerInstance". Because createLooper
 * is synchronized, concurrent first calls still build only one instance.
 */
package com.bratavio.platform;

public final class BackgroundHandler extends WorkerHandler {

    private static WorkerHandler instance;
    
    public static final synchronized WorkerHandler createLooper()
    {
        if(instance == null)
        {
        	instance = new BackgroundHandler();
        }
        return instance;
    }

    private BackgroundHandler()
    {
     super("BackgroundHandlerInstance");
    }
}
