package com.nd.studentpad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the pad service app, which is another program and cannot be had here. It does none
 * of that app's work: it records each PadServiceAidl call it receives, with its values, in order,
 * and logs it.
 */
public class StandInPadService extends Service
{
	private final static String TAG = "StandInPadService";
	public final List<String> mReceived = new ArrayList<String>();
	
	private final PadServiceAidl.Stub mBinder = new PadServiceAidl.Stub()
	{
		public void SendActionData(int nAppID, int nAction, String strJson)
		{
			Record("SendActionData(" + nAppID + ", " + nAction + ", " + strJson + ")");
		}
		
		public void LoginUserSucc(String session, int nUID, String passPort, String cookMaster, String cookSlave, String checkCode, String cookieSiteFlag)
		{
			Record("LoginUserSucc(" + session + ", " + nUID + ", " + passPort + ", " + cookMaster + ", " + cookSlave + ", " + checkCode + ", " + cookieSiteFlag + ")");
		}
		
		public void LogoutUserSucc()
		{
			Record("LogoutUserSucc()");
		}
		
		public void QueryCurUserTaskCountRetBroadcast()
		{
			Record("QueryCurUserTaskCountRetBroadcast()");
		}
		
		public void QueryCurUserGrowCountRetBroadcast()
		{
			Record("QueryCurUserGrowCountRetBroadcast()");
		}
	};
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	private void Record(String call)
	{
		Log.d(TAG, call);
		mReceived.add(call);
	}
}
