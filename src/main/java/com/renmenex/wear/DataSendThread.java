/*
 * Sends one map of values on a background thread: run() builds a request for the stored path,
 * copies the stored map into it, waits on the result and logs either the map or an error line.
 */
package com.renmenex.wear;

import com.renmenex.helpers.AppLogger;
import com.google.android.gms.wearable.i;
import com.google.android.gms.wearable.q;
import com.google.android.gms.wearable.r;

final class DataSendThread extends Thread
{
	i map;
	String path;

	DataSendThread(i config, String path)
	{
		map = config;
		this.path = path;
	}

	public final void run()
	{
		try
		{
			q putDataReq = q.a(path);
			i mapToSend = putDataReq.a();
			mapToSend.a(map);
			com.google.android.gms.wearable.b result = (com.google.android.gms.wearable.b) r.a.a(DataSync.client, putDataReq.b()).a();

			AppLogger.logTagged("Wear Send", result.b().e() ? "DataMap: " + map : "ERROR: failed to send DataMap");
		}
		catch (Exception e)
		{
			// Any exception ends the thread after it is logged; nothing is retried.
			AppLogger.logException(e);
		}
	}
}
