/*
 * A Runnable that finds every public method of the target class with the given name whose
 * parameters accept the arguments' runtime classes, then invokes each one statically. Any failure
 * is logged with the method, class and argument types and reported to Analytics.
 */
package com.renmenex.myshopi.Helpers;

import android.util.Log;

import com.renmenex.analytics.Analytics;

import java.lang.reflect.Method;

final class ReflectiveCall implements Runnable
{
    private final Class target;
    private final String methodName;
    private final Object[] args;

    ReflectiveCall(Class target, String methodName, Object args[])
    {
        this.target =target;
        this.methodName =methodName;
        this.args = args;
    }

    public final void run()
    {
        try
        {
            Class argTypes[] = new Class[args.length];
            for(int i = 0; i < args.length; i++)
                argTypes[i] = args[i].getClass();

            Method method[] = target.getMethods();
            for(int i = 0; i < method.length; i++)
            {
                Method candidate = method[i];
                if(!candidate.getName().equals(methodName))
                    continue;
                Class paramTypes[] = candidate.getParameterTypes();
                boolean matches = argTypes.length == paramTypes.length;
                for(int j = 0; matches && j < argTypes.length; j++)
                    matches = paramTypes[j].isAssignableFrom(argTypes[j]);

                if(matches)
                    candidate.invoke(null, args);
            }

        }
        catch(Exception e)
        {
            Log.e("Thread_Helper Exception", "Exception", e);
            String s = "";
            int count = args.length;
            for(int j = 0; j < count; j++)
            {
                Object arg = args[j];
                s = s + arg.getClass().toString() + ", ";
            }
            Log.e("Thread_Helper Exception", "Method: " + methodName + ", Target: " + target.toString() + ", Args: " + s);
            Analytics.trackException(new Exception("Thread_Helper", e));
        }
    }
}
