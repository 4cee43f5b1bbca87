/*
 * Gives an app one shared client for a bound Android service reached through PadServiceAidl,
 * forwarding RPC actions, login and logout notices and count queries. InitApi stores the target
 * package and activity, builds a ServiceConnection and binds. Binding completes later, so until
 * onServiceConnected sets mService, each of the five sending methods stores its command in
 * mlstCommond and returns code 5. On connection the stored commands are replayed in order through
 * the same public methods, and then the list is emptied. The sending methods report results as
 * RpcActionRet codes converted to int rather than throwing.
 */
package com.nd.studentpad.padserviceapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.nd.studentpad.service.PadServiceAidl;

import java.util.LinkedList;
import java.util.List;

public class PadServiceApi
{
	//-----------------------------------------------------------------------------------------------------
	public static enum RpcActionRet{
		/**
		 * SUCC (0) means the call reached the service. Code 5 means the command was queued for
		 * replay, and code 3 means the queue was already over its cap and the command was dropped.
		 */
		SUCC(0),
		ERR_UNKNOWN(1),//未知错误
		ERR_SERVICE_NOT_FOUND(3),//绑定不到service
		ERR_SERVICE_EXCEPTION(4),//发送的时候发生异常
		ERR_SERVICE_NOT_FOUND_PUT_IN_BACKUP_LIST(5),//绑定不到service，放入备份列表稍后再通知
		;
		
		private int index=0;
		private RpcActionRet(int nIndex){
			index = nIndex;
		}
		public int GetIndex(){
			return index;
		}
	}
	/**
	 * Tag stored in each queued CmdInfo so that onServiceConnected can choose which sender to
	 * replay it through.
	 */
	public static enum CmdType{
		CMD_RPC_ACTION(1),
		CMD_LOGIN(2),
		CMD_LOGIN_OUT(3),
		CMD_QUERY_TASK_COUNT(4),
		CMD_QUERY_GROW_COUNT(5),
		;
		
		public int GetIndex(){
			return index;
		}
		
		private int index=0;
		private CmdType(int nIndex){
			index = nIndex;
		}
	}
	
	private final static  String TAG="PadServiceApi";
	/**
	 * Created lazily by GetInstance. ReleaseApi clears it, so the next GetInstance builds a fresh
	 * object with an empty queue.
	 */
	private static PadServiceApi s_inst=null;
	private PadServiceAidl mService =null;
	private ServiceConnection mConnection = null;
	private String mStrPackName=null;
	/**
	 * Fixed id sent as the first argument of every SendActionData call.
	 */
	private final static int mAppID=2;
	private Activity mMainActivity=null;
	/**
	 * The checks use size() > 1000, so queueing stops once 1001 commands are held. For example, at
	 * size 1000 one more command is queued, and at size 1001 the sender returns 3.
	 */
	private final static int MAX_CMD_LIST_COUNT=1000;
	
	public static PadServiceApi GetInstance(){
		if(s_inst==null)
			s_inst= new PadServiceApi();
		return s_inst;		
	}
	
	//初始化
	public boolean InitApi(String strPackName, Activity mainAct){
		
		// Refuses an empty package name or a null activity before any state changes, so a refused
		// call leaves an earlier binding in place.
		if(strPackName.equalsIgnoreCase("") || mainAct==null)
			return false;
		
		// Unbinds any earlier connection through the old mMainActivity, which is why this runs
		// before that field is replaced. The pending list is kept, so earlier commands are
		// replayed on the new connection.
		ExitService();
		mMainActivity= mainAct;
		if(BuildConfig.DEBUG)Log.d(TAG,"InitApi("+strPackName+")");
		
		mStrPackName = strPackName;
				
    	// The connection object must exist before StartService passes it to bindService.
    	InitConnection();
    	StartService(mMainActivity);
        
    	return true;		
	}
	
	public boolean ReleaseApi(){
		if(BuildConfig.DEBUG)Log.d(TAG,"ReleaseApi()");
		
		// Unbinding happens only if InitApi had bound. After s_inst is cleared, callers that still
		// hold the old reference keep using this object.
		ExitService();
		s_inst=null;
		
		return true;
	}
	
	
	/**
	 * Record of a queued command. The subclasses add the arguments needed to call the same sender
	 * again.
	 */
	private class CmdInfo{
		public CmdType cmdType=null;
	}
	private class RpcActionInfo extends CmdInfo{
		public int actionId=0;
		public String paramJson=null;
	}
	
	/**
	 * Raw list of CmdInfo entries in call order. It is filled only while mService is null and
	 * emptied after replay in onServiceConnected.
	 */
	private List mlstCommond= new LinkedList();
	
	
	//发送通用rpcAction指令
	public int SendRpcAction(int actionId, String paramJson){
		if(BuildConfig.DEBUG)Log.d(TAG,"SendRpcAction("+String.valueOf(actionId)+","+paramJson+")");
		
		int nRet=0;
		
		// Without a bound interface the call is stored for replay instead of being sent. The
		// return value tells the caller which of the two happened.
		if(mService==null){
			if( mlstCommond.size() > MAX_CMD_LIST_COUNT)
				return RpcActionRet.ERR_SERVICE_NOT_FOUND.GetIndex();
			RpcActionInfo info = new RpcActionInfo();
			info.cmdType=CmdType.CMD_RPC_ACTION;
			info.actionId = actionId;
			info.paramJson = paramJson;
			mlstCommond.add(info);
			return RpcActionRet.ERR_SERVICE_NOT_FOUND_PUT_IN_BACKUP_LIST.GetIndex();
		}
		try {
			// A RemoteException here is mapped to code 4, and the command is not queued.
			mService.SendActionData(mAppID, actionId, paramJson);
			nRet = RpcActionRet.SUCC.GetIndex();
		} catch (RemoteException e) {
			e.printStackTrace();
			nRet = RpcActionRet.ERR_SERVICE_EXCEPTION.GetIndex();
		}
    	

		return nRet;
	}
	
	private class LoginInfo extends CmdInfo{
		public String session=null;
		public int nUserID=0;
		public String passPort=null;
		public String cookMaster=null;
		public String cookSlave=null;
		public String checkCode=null;
		public String cookieSiteFlag=null;
	}
	//发送登录成功
	public int LoginUserSucc(String session, int nUserID, String passPort, String cookMaster, String cookSlave, String checkCode, String cookieSiteFlag){
		if(BuildConfig.DEBUG)Log.d(TAG,"LoginUserSucc(nUserID="+String.valueOf(nUserID)+")" );
		int nRet=0;
		
		// Same queue-or-send pattern as SendRpcAction. All login fields are copied into the
		// record, so a replay sends the same arguments.
		if(mService==null){
			if( mlstCommond.size() > MAX_CMD_LIST_COUNT)
				return RpcActionRet.ERR_SERVICE_NOT_FOUND.GetIndex();
			LoginInfo info = new LoginInfo();
			info.cmdType=CmdType.CMD_LOGIN;
			info.session=session;
			info.nUserID=nUserID;
			info.passPort=passPort;
			info.cookMaster=cookMaster;
			info.cookSlave=cookSlave;
			info.checkCode=checkCode;
			info.cookieSiteFlag=cookieSiteFlag;
			mlstCommond.add(info);
			return RpcActionRet.ERR_SERVICE_NOT_FOUND_PUT_IN_BACKUP_LIST.GetIndex();
		}
		
		try {
			mService.LoginUserSucc(session, nUserID, passPort, cookMaster, cookSlave, checkCode, cookieSiteFlag);
			nRet=RpcActionRet.SUCC.GetIndex();
		} catch (RemoteException e) {
			e.printStackTrace();
			nRet = RpcActionRet.ERR_SERVICE_EXCEPTION.GetIndex();
		}

		return nRet;
	}
	//登出
	public int LogoutUserSucc(){
		int nRet=0;
		// Logout and the two queries carry no arguments, so a bare CmdInfo holding only its type
		// is queued.
		if(mService==null){
			if( mlstCommond.size() > MAX_CMD_LIST_COUNT)
				return RpcActionRet.ERR_SERVICE_NOT_FOUND.GetIndex();
			CmdInfo info = new CmdInfo();
			info.cmdType=CmdType.CMD_LOGIN_OUT;
			mlstCommond.add(info);
			return RpcActionRet.ERR_SERVICE_NOT_FOUND_PUT_IN_BACKUP_LIST.GetIndex();
		}
				
    	try {
			mService.LogoutUserSucc();
			nRet=RpcActionRet.SUCC.GetIndex();
		} catch (RemoteException e) {
			e.printStackTrace();
			nRet = RpcActionRet.ERR_SERVICE_EXCEPTION.GetIndex();
		}

		return nRet;
	}
	
	//发送查询学生当前作业数量请求，并Broadcast回来
    public int QueryCurUserTaskCountRetBroadcast(){
    	int nRet=0;
    	// No count is returned through this method. Code 0 only means the call returned without a
    	// RemoteException.
    	if(mService==null){
    		if( mlstCommond.size() > MAX_CMD_LIST_COUNT)
    			return RpcActionRet.ERR_SERVICE_NOT_FOUND.GetIndex();
			CmdInfo info = new CmdInfo();
			info.cmdType=CmdType.CMD_QUERY_TASK_COUNT;
			mlstCommond.add(info);
			return RpcActionRet.ERR_SERVICE_NOT_FOUND_PUT_IN_BACKUP_LIST.GetIndex();
    	}
    	
		try {
			mService.QueryCurUserTaskCountRetBroadcast();
			nRet=RpcActionRet.SUCC.GetIndex();
		} catch (RemoteException e) {
			e.printStackTrace();
			nRet=RpcActionRet.ERR_SERVICE_EXCEPTION.GetIndex();
		}
    	
    	return nRet;
    }

	//查询当前用户成长记录数量,并且Broadcast回来
    public int QueryCurUserGrowCountRetBroadcast()
    {
    	int nRet=0;
    	// Queued as CMD_QUERY_GROW_COUNT, which the replay switch maps back to this same method.
    	if(mService==null){
    		if( mlstCommond.size() > MAX_CMD_LIST_COUNT)
    			return RpcActionRet.ERR_SERVICE_NOT_FOUND.GetIndex();
			CmdInfo info = new CmdInfo();
			info.cmdType=CmdType.CMD_QUERY_GROW_COUNT;
			mlstCommond.add(info);
			return RpcActionRet.ERR_SERVICE_NOT_FOUND_PUT_IN_BACKUP_LIST.GetIndex();
    	}
    	
    	try {
			mService.QueryCurUserGrowCountRetBroadcast();
			nRet=RpcActionRet.SUCC.GetIndex();
		} catch (RemoteException e) {
			e.printStackTrace();
			nRet=RpcActionRet.ERR_SERVICE_EXCEPTION.GetIndex();
		}

    	return nRet;
    }
	
	
	/*
	 以下为私有函数
	 */
    
	//-----------------------------------------------------------------------------------------------------
    //初始化服务与连接器
    private void InitConnection(){
    	
    	// One connection object is created per InitApi. Its callbacks share mService and
    	// mlstCommond with the public senders.
    	mConnection = new ServiceConnection() {
    	
    		public void onServiceConnected(ComponentName name, IBinder service) {
    			// Connected: obtain the AIDL interface, then replay the commands
    			// queued while the service was unavailable.
    		
    			if(BuildConfig.DEBUG)Log.d(TAG, "onServiceConnected begin");
    			
    			// mService is assigned before the replay below, so the replayed senders take their
    			// direct path instead of queueing the command again.
    			mService =PadServiceAidl.Stub.asInterface(service);
    	    	
    	    	if(BuildConfig.DEBUG)Log.d(TAG, "onServiceConnected end");
    	    	
    			// The count is taken once before the loop. With mService set, replayed calls send
    			// rather than append, so the loop covers the stored entries.
    			int nActionCount=mlstCommond.size();
    	    	if(nActionCount>0)
    	    	{
    	    		int nRet=0;
    	    		CmdInfo baseInfo=null;
    	    		RpcActionInfo rpcInfo=null;
    	    		LoginInfo loginInfo=null;
    	    		for(int i=0;i<nActionCount;i++)
    	    		{
    	    			baseInfo=(CmdInfo)mlstCommond.get(i);
    	    			
    	    			// Each case casts back to the subclass that the matching sender created.
    	    			// Replay results are only logged, and a failed replay is not retried.
    	    			switch(baseInfo.cmdType){
    	    			case CMD_RPC_ACTION:
    	    				rpcInfo=(RpcActionInfo)baseInfo;
    	    				nRet = SendRpcAction(rpcInfo.actionId,rpcInfo.paramJson);
    	    				if(BuildConfig.DEBUG)Log.d(TAG, "send actioninfo in backup list SendRpcAction ret="+String.valueOf(nRet));
    						break;
    	    			case CMD_LOGIN:
    	    				loginInfo=(LoginInfo)baseInfo;
    	    				nRet= LoginUserSucc(loginInfo.session, loginInfo.nUserID, loginInfo.passPort, loginInfo.cookMaster, loginInfo.cookSlave, loginInfo.checkCode, loginInfo.cookieSiteFlag);
    	    				if(BuildConfig.DEBUG)Log.d(TAG, "LoginSucc in backup list LoginUserSucc ret="+String.valueOf(nRet));
    						break;
    	    			case CMD_LOGIN_OUT:
    	    				nRet=LogoutUserSucc();
    	    				if(BuildConfig.DEBUG)Log.d(TAG, "LoginOutSucc in backup list LogoutUserSucc ret="+String.valueOf(nRet));
    						break;
    	    			case CMD_QUERY_TASK_COUNT:
    	    				nRet = QueryCurUserTaskCountRetBroadcast();
    	    				if(BuildConfig.DEBUG)Log.d(TAG, "QueryCurUserTaskCountRetBroadcast in backup list QueryCurUserTaskCountRetBroadcast ret="+String.valueOf(nRet));
    						break;
    	    			case CMD_QUERY_GROW_COUNT:
    	    				nRet=QueryCurUserGrowCountRetBroadcast();
    	    				if(BuildConfig.DEBUG)Log.d(TAG, "QueryCurUserGrowCountRetBroadcast in backup list QueryCurUserGrowCountRetBroadcast ret="+String.valueOf(nRet));
    						break;
    	    			}
    	    		}
    	    		// Cleared after the loop, so commands whose replay returned code 4 are
    	    		// discarded as well.
    	    		mlstCommond.clear();
    		    	
    	    	}
    		}
    	
    		// With mService null again, later calls fall back to queueing until a new
    		// onServiceConnected replays them.
    		public void onServiceDisconnected(ComponentName name) {
    			// This is called when the connection with the service has been
    			// unexpectedly disconnected -- that is, its process crashed.
    			mService = null;
    		}
    	};
    }
    
    

    //启动服务
    private void StartService(Activity mainAct){
    	
    	if(BuildConfig.DEBUG)Log.d(TAG, "StartService()");
    	
    	// Implicit intent matched by action name. setPackage limits resolution to the package
    	// given to InitApi.
    	Intent intent = new Intent("com.nd.studentpad.service.START");
    	intent.setPackage(mStrPackName);
		// BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later
		// through mConnection, so calls made in between are queued.
		mainAct.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    //停止与退出服务
    private void ExitService(){
    	if(BuildConfig.DEBUG)Log.d(TAG, "ExitService()");
    	
    	// Both fields are needed to unbind. Because both are cleared afterwards, a second
    	// ExitService does nothing.
    	if(mConnection!=null && mMainActivity!=null)
    	{
    		if(BuildConfig.DEBUG)Log.d(TAG, "ExitService() unbindService");
    		
    		mMainActivity.unbindService(mConnection);
    		mMainActivity=null;
    		mConnection=null;
    	}
    }
	
}
