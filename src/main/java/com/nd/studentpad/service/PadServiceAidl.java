/*
 * Defines a binder interface between a client app and the pad service. On the service side,
 * Stub.onTransact decodes each incoming transaction code and its Parcel, then calls the matching
 * abstract method. On the client side, Proxy writes the interface token and the arguments in the
 * same order and sends them. Stub.asInterface chooses between the two: it returns the local Stub
 * when the binder lives in the same process and a Proxy otherwise. Every call is two-way, so the
 * caller blocks until the service has run the method and written its reply.
 */
package com.nd.studentpad.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*客户端调用Service的接口*/
public interface PadServiceAidl extends IInterface{
	
	//发送通用rpcAction指令
	public void SendActionData(int nAppID, int nAction, String strJson) throws RemoteException;
	//发送登录成功
	public void LoginUserSucc(String session, int nUID, String passPort, String cookMaster, String cookSlave, String checkCode, String cookieSiteFlag) throws RemoteException;
	//登出
	public void LogoutUserSucc() throws RemoteException;
	//查询当前用户作业数量,并且Broadcast回来
	public void QueryCurUserTaskCountRetBroadcast() throws RemoteException;
	//查询当前用户成长记录数量,并且Broadcast回来
	public void QueryCurUserGrowCountRetBroadcast() throws RemoteException;
	
	/**
	 * Receiving side of the service: the pad service subclasses Stub and returns it from onBind.
	 */
	public static abstract class Stub extends Binder implements PadServiceAidl
	{
		/**
		 * Interface token that every Proxy parcel starts with and enforceInterface checks. It is
		 * also the key queryLocalInterface looks up, so client and service must use the same
		 * string.
		 */
		private static final String DESCRIPTOR = "com.nd.studentpad.service.PadServiceAidl";
		/**
		 * Only these ints cross the binder to pick a method, so both sides must number the five
		 * calls the same way, counting up from FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_SendActionData = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_LoginUserSucc = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_LogoutUserSucc = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_QueryCurUserTaskCountRetBroadcast = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_QueryCurUserGrowCountRetBroadcast = (IBinder.FIRST_CALL_TRANSACTION + 4);
		
		public Stub()
		{
			// Registers this object under DESCRIPTOR, so asInterface finds it through
			// queryLocalInterface when caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * A null binder gives null. A binder holding a local PadServiceAidl is returned as is, and
		 * its calls run directly with no parceling. Any other binder is wrapped in a new Proxy.
		 */
		public static PadServiceAidl asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			
			if ((iin != null) && (iin instanceof PadServiceAidl))
			{
				return ((PadServiceAidl)iin);
			}
			
			return (new Proxy(obj));
		}
		
		public IBinder asBinder()
		{
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				// Answers the framework's request for the interface name with DESCRIPTOR.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					
					return true;
				}
				
				case TRANSACTION_SendActionData:
				{
					// Reads the token the Proxy wrote first; Parcel throws SecurityException if it
					// is not DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					
					// Reads appear in the exact order Proxy.SendActionData writes: int, int, then
					// string.
					int nAppID = data.readInt();
					int nAction = data.readInt();
					String strJson = data.readString();
					
					SendActionData(nAppID, nAction, strJson);
					// Two-way call: the Proxy reads this back and rethrows any exception.
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_LoginUserSucc:
				{
					data.enforceInterface(DESCRIPTOR);
					// Reads session before nUID, mirroring the write order in Proxy.LoginUserSucc;
					// swapping any two reads would shift every value after them.
					String session = data.readString();
					int nUID = data.readInt();
					String passPort = data.readString();
					String cookMaster = data.readString();
					String cookSlave = data.readString();
					String checkCode = data.readString();
					String cookieSiteFlag = data.readString();
					LoginUserSucc(session, nUID, passPort, cookMaster, cookSlave, checkCode, cookieSiteFlag);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_LogoutUserSucc:
				{
					data.enforceInterface(DESCRIPTOR);
					LogoutUserSucc();
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_QueryCurUserTaskCountRetBroadcast:
				{
					data.enforceInterface(DESCRIPTOR);
					QueryCurUserTaskCountRetBroadcast();
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_QueryCurUserGrowCountRetBroadcast:
				{
					data.enforceInterface(DESCRIPTOR);
					QueryCurUserGrowCountRetBroadcast();
					reply.writeNoException();
					return true;
				}
			}
			
			// Codes other than the five calls and INTERFACE_TRANSACTION fall through to Binder's
			// own handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements PadServiceAidl
		{
			/**
			 * Binder of the service; every call is sent through it.
			 */
			private IBinder mRemote;
			
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			public IBinder asBinder()
			{
				return mRemote;
			}
			
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			
			public void SendActionData(int nAppID, int nAction, String strJson) throws RemoteException
			{
				// Both parcels come from Parcel's pool and go back in the finally block, even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(nAppID);
					_data.writeInt(nAction);
					_data.writeString(strJson);
					// Flags 0 make the call synchronous. readException then rethrows on this side
					// any exception the service side recorded in the reply.
					mRemote.transact(Stub.TRANSACTION_SendActionData, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
			
			public void LoginUserSucc(String session, int nUID, String passPort, String cookMaster, String cookSlave, String checkCode, String cookieSiteFlag) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(session);
					_data.writeInt(nUID);
					_data.writeString(passPort);
					_data.writeString(cookMaster);
					_data.writeString(cookSlave);
					_data.writeString(checkCode);
					_data.writeString(cookieSiteFlag);
					mRemote.transact(Stub.TRANSACTION_LoginUserSucc, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
			
			public void LogoutUserSucc() throws RemoteException
			{
				// The call carries no arguments, so it goes through the shared Call helper with
				// just its code.
				Call(Stub.TRANSACTION_LogoutUserSucc);
			}
			
			public void QueryCurUserTaskCountRetBroadcast() throws RemoteException
			{
				Call(Stub.TRANSACTION_QueryCurUserTaskCountRetBroadcast);
			}
			
			public void QueryCurUserGrowCountRetBroadcast() throws RemoteException
			{
				Call(Stub.TRANSACTION_QueryCurUserGrowCountRetBroadcast);
			}
			
			//无参数的调用
			private void Call(int code) throws RemoteException
			{
				// Writes only the token, matching the three onTransact cases that read nothing
				// after enforceInterface.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
