/*
 * Binder interface for a one-method callback that carries a success flag, an int status and an
 * optional Bundle between processes. CallbackStub is the receiving side: subclasses implement
 * onResult, and onTransact unpacks incoming parcels into that call. asInterface returns the local
 * object when the binder is in the same process and otherwise wraps it in Proxy. Proxy writes the
 * arguments in exactly the order the stub reads them.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
	void onResult(boolean success, int status, Bundle extras) throws RemoteException;

	abstract class CallbackStub extends Binder implements RemoteCallback {

		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

		/**
		 * Both sides must use this token: Proxy writes it, and enforceInterface throws if an
		 * incoming parcel carries a different one.
		 */
		private static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteCallback";

		public CallbackStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an RemoteCallback interface, generating
		 * a proxy if needed.
		 */
		public static RemoteCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface finds an object only for a same-process Binder that attached
			// this descriptor, which CallbackStub does in its constructor, so calls then skip
			// parceling.
			return ((iin != null) && (iin instanceof RemoteCallback))
					? (RemoteCallback) iin : new Proxy(obj);
		}

		/* (non-Javadoc)
		 * @see android.os.IInterface#asBinder()
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onResult: {
					data.enforceInterface(DESCRIPTOR);
					// The read order must match Proxy.onResult: success as a 0 or 1 int, then
					// status, then a presence flag before the Bundle.
					boolean success = (0 != data.readInt());
					int status = data.readInt();
					Bundle extras = null;
					// For example, a null extras is written as a single 0, so no Bundle is read
					// and onResult receives null.
					if (0 != data.readInt()) {
						extras = Bundle.CREATOR.createFromParcel(data);
					}
					this.onResult(success, status, extras);
					reply.writeNoException();
					return true;
				}
				default: {
					return super.onTransact(code, data, reply, flags);
				}
			}
		}

		static final class Proxy implements RemoteCallback {

			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			/* (non-Javadoc)
			 * @see android.os.IInterface#asBinder()
			 */
			@Override
			public IBinder asBinder() {
				return binder;
			}

			private static String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onResult(boolean success, int status, Bundle extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(success ? 1 : 0);
					data.writeInt(status);
					if (extras != null) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flag 0 makes the call synchronous, blocking until the stub replies;
					// readException then rethrows any exception written into the reply.
					this.binder.transact(TRANSACTION_onResult, data, reply, 0);
					reply.readException();
				} finally {
					// Both pooled parcels are recycled even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

		}

	}
}
