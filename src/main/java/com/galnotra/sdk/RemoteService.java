/*
 * Carries calls between two processes over Binder. Stub, extended by the implementing side, turns
 * each incoming transaction code into a call on its own methods. Proxy, held by the caller, packs
 * the arguments into a Parcel and blocks on transact. Both sides share the DESCRIPTOR token and
 * the numbered transaction codes, and each method's arguments are written and read in one fixed
 * order. A change to any signature must therefore be made in the interface, onTransact and Proxy
 * together. Bundles cross behind a 1 or 0 presence flag, callbacks cross as binders, and results
 * follow the no-exception marker in the reply.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * The SDK process's service, called by the main process. Written by hand in the form aidl gives (see
 * {@link RemoteCallback}); the SDK process implements it in {@link AbstractSdkRemoteProxy}.
 */
@SuppressWarnings("rawtypes")
public interface RemoteService extends IInterface {
	/**
	 * Sets the screen orientation of the SDK's activities
	 */
	void setMode(int mode) throws RemoteException;

	/**
	 * Reports an event with a value to the reporter of the given type
	 */
	void recordEvent(int partnerId, String category, String action, String label, double revenue, String[] extras) throws RemoteException;

	/**
	 * Reports an event to the reporter of the given type
	 */
	void reportBatch(int partnerId, String category, String action, String[] content) throws RemoteException;

	/**
	 * Kills the SDK process after the given delay (ms)
	 */
	void killSDKProcess(long delay) throws RemoteException;

	/**
	 * Stores a crash of the main process (extras "ex": the Throwable)
	 */
	void logCrash(long threadId, String threadName, Bundle extras) throws RemoteException;

	/**
	 * Passes the game's init config
	 */
	void setConfig(Bundle config) throws RemoteException;

	/**
	 * Acquires the third-party user info of the login type in extras "LoginType"
	 */
	void acquireThirdPartyUserInfo(Bundle extras, RemoteCallback callback) throws RemoteException;

	/**
	 * Signs out of Google Games
	 */
	void signOutGoogleGames(RemoteCallback callback) throws RemoteException;

	/**
	 * Pulls the Facebook game requests (request id, page)
	 */
	void facebookPullGameRequests(String requestId, int page, RemoteCallback callback) throws RemoteException;

	/**
	 * Not supported
	 */
	void addObserver(String key, RemoteCallback callback) throws RemoteException;

	/**
	 * Sets the language and country of the SDK's screens
	 */
	void setLocale(String language, String country) throws RemoteException;

	/**
	 * Not supported
	 */
	void subscribeWithMode(String key, String mode, int count, RemoteCallback callback) throws RemoteException;

	/**
	 * Reports an event with revenue to every reporter
	 */
	void trackEvent(String category, String action, String label, double revenue, String[] extras) throws RemoteException;

	/**
	 * Stores a client log (category, action, key-values)
	 */
	void log(String category, String action, Map values) throws RemoteException;

	/**
	 * Reports an event to every reporter
	 */
	void sendStrings(String category, String label, String[] extras) throws RemoteException;

	/**
	 * Queries the details of the given SKUs
	 */
	void querySkuItemDetails(String[] skuIds, RemoteCallback callback) throws RemoteException;

	/**
	 * Registers a callback and returns its key
	 */
	String registerCallback(RemoteCallback callback) throws RemoteException;

	/**
	 * Sets the id of the login background (&lt;= 0 removes it)
	 */
	void setLoginBackground(int resId) throws RemoteException;

	/**
	 * Adds a diagnose url (extras "url")
	 */
	void addDiagnoseUrl(Bundle extras) throws RemoteException;

	/**
	 * Posts a Lilith CDN download (extras filePath, fileName, config)
	 */
	void postLilithCdnDownloadTask(Bundle extras, RemoteCallback callback) throws RemoteException;

	/**
	 * Not supported
	 */
	void listen(String key, int count, RemoteCallback callback) throws RemoteException;

	/**
	 * Not supported
	 */
	void unsubscribe(String key, RemoteCallback callback) throws RemoteException;

	/**
	 * Whether Google Games is connected
	 */
	boolean isGoogleGamesConnected() throws RemoteException;

	/**
	 * Returns the current user ("User")
	 */
	Bundle queryCurrentUser() throws RemoteException;

	/**
	 * Posts a download (extras "builder")
	 */
	void postDownloadTask(Bundle extras, RemoteCallback callback) throws RemoteException;

	/**
	 * Resets the quick-login account
	 */
	void resetQuickLogin(RemoteCallback callback) throws RemoteException;

	/**
	 * Returns the current user's info ("UserInfo")
	 */
	Bundle queryCurrentUserInfo() throws RemoteException;

	/**
	 * Clears the auto-login account
	 */
	void clearAutoLogin() throws RemoteException;

	/**
	 * Reports that the game resumed
	 */
	void reportResume() throws RemoteException;

	/**
	 * Reports that the game paused
	 */
	void reportPause() throws RemoteException;

	/**
	 * Returns the unhandled transactions
	 */
	List getUnHandledTransactions() throws RemoteException;

	/**
	 * Clears the download tasks
	 */
	void clearDownloadTasks() throws RemoteException;

	/**
	 * Cancels the current download task
	 */
	void cancelCurrentDownloadTask() throws RemoteException;

	/**
	 * Returns the number of queued downloads
	 */
	int getDownloadQueueCount() throws RemoteException;

	/**
	 * Passes a key event (extras "key_event"); returns 1 when the debug key sequence is complete
	 */
	long dispatchKeyEvent(int keyCode, Bundle extras) throws RemoteException;

	/**
	 * Sends the debug log; returns whether the server accepted it
	 */
	boolean sendDebugLog() throws RemoteException;

	/**
	 * Receiving side of the interface: a concrete subclass supplies the methods, and onTransact
	 * decodes each call into one of them. Being a Binder, an instance can itself be sent to
	 * another process, where asInterface wraps it in a Proxy.
	 */
	abstract class Stub extends Binder implements RemoteService {

		/**
		 * The interface token. Proxy writes it at the start of every call, each case checks it
		 * with enforceInterface, and asInterface uses it to find a local implementation. Both
		 * processes must hold the same string, or every call fails the check.
		 */
		private static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteService";

		/**
		 * Each code is FIRST_CALL_TRANSACTION plus an offset from 0 to 35, one per method in
		 * declaration order. The code is all the receiver has to pick a method, so the caller's
		 * and the receiver's builds must agree on every offset. Moving a method in this list
		 * changes the meaning of its code.
		 */
		static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_recordEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_reportBatch = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_killSDKProcess = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_logCrash = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_setConfig = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_acquireThirdPartyUserInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_signOutGoogleGames = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_facebookPullGameRequests = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_addObserver = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_setLocale = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_subscribeWithMode = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_trackEvent = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_log = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_sendStrings = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_querySkuItemDetails = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_setLoginBackground = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_addDiagnoseUrl = IBinder.FIRST_CALL_TRANSACTION + 18;
		static final int TRANSACTION_postLilithCdnDownloadTask = IBinder.FIRST_CALL_TRANSACTION + 19;
		static final int TRANSACTION_listen = IBinder.FIRST_CALL_TRANSACTION + 20;
		static final int TRANSACTION_unsubscribe = IBinder.FIRST_CALL_TRANSACTION + 21;
		static final int TRANSACTION_isGoogleGamesConnected = IBinder.FIRST_CALL_TRANSACTION + 22;
		static final int TRANSACTION_queryCurrentUser = IBinder.FIRST_CALL_TRANSACTION + 23;
		static final int TRANSACTION_postDownloadTask = IBinder.FIRST_CALL_TRANSACTION + 24;
		static final int TRANSACTION_resetQuickLogin = IBinder.FIRST_CALL_TRANSACTION + 25;
		static final int TRANSACTION_queryCurrentUserInfo = IBinder.FIRST_CALL_TRANSACTION + 26;
		static final int TRANSACTION_clearAutoLogin = IBinder.FIRST_CALL_TRANSACTION + 27;
		static final int TRANSACTION_reportResume = IBinder.FIRST_CALL_TRANSACTION + 28;
		static final int TRANSACTION_reportPause = IBinder.FIRST_CALL_TRANSACTION + 29;
		static final int TRANSACTION_getUnHandledTransactions = IBinder.FIRST_CALL_TRANSACTION + 30;
		static final int TRANSACTION_clearDownloadTasks = IBinder.FIRST_CALL_TRANSACTION + 31;
		static final int TRANSACTION_cancelCurrentDownloadTask = IBinder.FIRST_CALL_TRANSACTION + 32;
		static final int TRANSACTION_getDownloadQueueCount = IBinder.FIRST_CALL_TRANSACTION + 33;
		static final int TRANSACTION_dispatchKeyEvent = IBinder.FIRST_CALL_TRANSACTION + 34;
		/**
		 * Highest code, offset 35; a code above it falls to the default branch of onTransact.
		 */
		static final int TRANSACTION_sendDebugLog = IBinder.FIRST_CALL_TRANSACTION + 35;

		/**
		 * attachInterface stores this object under DESCRIPTOR. That is what lets
		 * queryLocalInterface in asInterface return it directly when the binder belongs to the
		 * caller's own process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an RemoteService interface, generating
		 * a proxy if needed.
		 */
		public static RemoteService asInterface(IBinder obj) {
			// A null binder gives a null interface, not a Proxy around null.
			if (obj == null) {
				return null;
			}
			// A local object found under DESCRIPTOR is called directly, with no parceling. Any
			// other binder, such as one from another process, is wrapped in a new Proxy each time
			// asInterface is called.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return ((iin != null) && (iin instanceof RemoteService))
					? (RemoteService) iin : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			// A Stub is its own binder, so this object is handed out as the binder.
			return this;
		}

		/**
		 * Reads the flag written by writeBundle first. A 0 means the sender had null; any other
		 * value means a Bundle follows in the parcel.
		 */
		private static Bundle readBundle(Parcel parcel) {
			if (0 == parcel.readInt()) {
				return null;
			}
			Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
			// Without this loader, the Bundle would unpack Parcelable values with a default loader
			// that may not see the SDK's classes. Setting RemoteService's loader lets such values
			// be read when their keys are accessed.
			bundle.setClassLoader(RemoteService.class.getClassLoader());
			return bundle;
		}

		/**
		 * One format for both directions: int 1 followed by the Bundle, or a lone int 0 for null.
		 * Requests and replies both use it, so readBundle can undo either.
		 */
		private static void writeBundle(Parcel parcel, Bundle bundle) {
			if (bundle != null) {
				parcel.writeInt(1);
				bundle.writeToParcel(parcel, 0);
			} else {
				parcel.writeInt(0);
			}
		}

		/**
		 * A null callback crosses as a null binder. Otherwise only the callback's binder is sent,
		 * and the receiving side rebuilds an interface around it.
		 */
		private static void writeCallback(Parcel parcel, RemoteCallback callback) {
			parcel.writeStrongBinder(callback == null ? null : callback.asBinder());
		}

		/**
		 * Runs in the implementing process for each call that arrives through the binder. Every
		 * case reads the fields in exactly the order the matching Proxy method wrote them, because
		 * a Parcel holds values without names. One field read out of order shifts every field
		 * after it.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				// INTERFACE_TRANSACTION is the platform's query for the interface name. It carries
				// no token, so it is answered before any enforceInterface check.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_setMode: {
					// enforceInterface throws SecurityException when the token at the start of the
					// data is not DESCRIPTOR. A parcel meant for another interface therefore never
					// reaches setMode.
					data.enforceInterface(DESCRIPTOR);
					int mode = data.readInt();
					this.setMode(mode);
					// Proxy calls readException before anything else, so this marker must be the
					// first thing written to the reply.
					reply.writeNoException();
					return true;
				}
				// Fields in order: partner id, category, action, label, revenue as a double, then
				// the extras array. Proxy.recordEvent writes them the same way.
				case TRANSACTION_recordEvent: {
					data.enforceInterface(DESCRIPTOR);
					int partnerId = data.readInt();
					String category = data.readString();
					String action = data.readString();
					String label = data.readString();
					double revenue = data.readDouble();
					// A null array sent by the caller comes out as null here, so the
					// implementation can receive null extras.
					String[] extras = data.createStringArray();
					this.recordEvent(partnerId, category, action, label, revenue, extras);
					reply.writeNoException();
					return true;
				}
				// Like recordEvent without label and revenue: partner id, category, action, then
				// the content array.
				case TRANSACTION_reportBatch: {
					data.enforceInterface(DESCRIPTOR);
					int partnerId = data.readInt();
					String category = data.readString();
					String action = data.readString();
					String[] content = data.createStringArray();
					this.reportBatch(partnerId, category, action, content);
					reply.writeNoException();
					return true;
				}
				// The delay is passed on unchanged. The reply is written only after the
				// implementation's killSDKProcess returns.
				case TRANSACTION_killSDKProcess: {
					data.enforceInterface(DESCRIPTOR);
					long delay = data.readLong();
					this.killSDKProcess(delay);
					reply.writeNoException();
					return true;
				}
				// Thread id as a long, then thread name, then the extras Bundle. readBundle passes
				// on null when the caller sent none.
				case TRANSACTION_logCrash: {
					data.enforceInterface(DESCRIPTOR);
					long threadId = data.readLong();
					String threadName = data.readString();
					Bundle extras = readBundle(data);
					this.logCrash(threadId, threadName, extras);
					reply.writeNoException();
					return true;
				}
				// The whole config is one Bundle, and a null config arrives as null.
				case TRANSACTION_setConfig: {
					data.enforceInterface(DESCRIPTOR);
					Bundle config = readBundle(data);
					this.setConfig(config);
					reply.writeNoException();
					return true;
				}
				// The Bundle comes before the callback binder, the order
				// Proxy.acquireThirdPartyUserInfo writes them. RemoteCallback.CallbackStub builds
				// the callback from the binder before the call.
				case TRANSACTION_acquireThirdPartyUserInfo: {
					data.enforceInterface(DESCRIPTOR);
					Bundle extras = readBundle(data);
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.acquireThirdPartyUserInfo(extras, callback);
					reply.writeNoException();
					return true;
				}
				// The callback's binder is the only argument.
				case TRANSACTION_signOutGoogleGames: {
					data.enforceInterface(DESCRIPTOR);
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.signOutGoogleGames(callback);
					reply.writeNoException();
					return true;
				}
				// Order: request id string, page int, callback binder.
				case TRANSACTION_facebookPullGameRequests: {
					data.enforceInterface(DESCRIPTOR);
					String requestId = data.readString();
					int page = data.readInt();
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.facebookPullGameRequests(requestId, page, callback);
					reply.writeNoException();
					return true;
				}
				// Decoded like every other call even though the method is listed as unsupported,
				// so the caller gets a normal reply unless the implementation throws.
				case TRANSACTION_addObserver: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.addObserver(key, callback);
					reply.writeNoException();
					return true;
				}
				// Language before country. Swapping the order on either side would swap the two
				// strings without any error.
				case TRANSACTION_setLocale: {
					data.enforceInterface(DESCRIPTOR);
					String language = data.readString();
					String country = data.readString();
					this.setLocale(language, country);
					reply.writeNoException();
					return true;
				}
				// Order: key, mode, count, then callback. Key and mode are both strings, so only
				// their position tells them apart.
				case TRANSACTION_subscribeWithMode: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					String mode = data.readString();
					int count = data.readInt();
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.subscribeWithMode(key, mode, count, callback);
					reply.writeNoException();
					return true;
				}
				// The same fields as recordEvent, without the leading partner id.
				case TRANSACTION_trackEvent: {
					data.enforceInterface(DESCRIPTOR);
					String category = data.readString();
					String action = data.readString();
					String label = data.readString();
					double revenue = data.readDouble();
					String[] extras = data.createStringArray();
					this.trackEvent(category, action, label, revenue, extras);
					reply.writeNoException();
					return true;
				}
				// readHashMap rebuilds the values as a new HashMap, whatever Map type the caller
				// passed. Custom value classes are loaded with RemoteService's class loader.
				case TRANSACTION_log: {
					data.enforceInterface(DESCRIPTOR);
					String category = data.readString();
					String action = data.readString();
					Map values = data.readHashMap(RemoteService.class.getClassLoader());
					this.log(category, action, values);
					reply.writeNoException();
					return true;
				}
				// Category, label, then the extras array; this call has no action field.
				case TRANSACTION_sendStrings: {
					data.enforceInterface(DESCRIPTOR);
					String category = data.readString();
					String label = data.readString();
					String[] extras = data.createStringArray();
					this.sendStrings(category, label, extras);
					reply.writeNoException();
					return true;
				}
				// The SKU ids come as a string array, which may be null, followed by the callback.
				case TRANSACTION_querySkuItemDetails: {
					data.enforceInterface(DESCRIPTOR);
					String[] skuIds = data.createStringArray();
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.querySkuItemDetails(skuIds, callback);
					reply.writeNoException();
					return true;
				}
				// First case with a return value. The key string follows writeNoException, in the
				// slot Proxy.registerCallback reads with readString.
				case TRANSACTION_registerCallback: {
					data.enforceInterface(DESCRIPTOR);
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					String result = this.registerCallback(callback);
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				// The id crosses unchanged, including zero and negative values.
				case TRANSACTION_setLoginBackground: {
					data.enforceInterface(DESCRIPTOR);
					int resId = data.readInt();
					this.setLoginBackground(resId);
					reply.writeNoException();
					return true;
				}
				// Only a Bundle is read; its url entry is read by the implementation, not here.
				case TRANSACTION_addDiagnoseUrl: {
					data.enforceInterface(DESCRIPTOR);
					Bundle extras = readBundle(data);
					this.addDiagnoseUrl(extras);
					reply.writeNoException();
					return true;
				}
				// Bundle then callback, the same layout as postDownloadTask.
				case TRANSACTION_postLilithCdnDownloadTask: {
					data.enforceInterface(DESCRIPTOR);
					Bundle extras = readBundle(data);
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.postLilithCdnDownloadTask(extras, callback);
					reply.writeNoException();
					return true;
				}
				// Order: key, count, callback.
				case TRANSACTION_listen: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					int count = data.readInt();
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.listen(key, count, callback);
					reply.writeNoException();
					return true;
				}
				// Order: key, then callback, with no count.
				case TRANSACTION_unsubscribe: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.unsubscribe(key, callback);
					reply.writeNoException();
					return true;
				}
				// The boolean crosses as int 1 or 0.
				case TRANSACTION_isGoogleGamesConnected: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.isGoogleGamesConnected();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				// writeBundle writes a null result as a lone 0 flag, which Proxy turns back into
				// null.
				case TRANSACTION_queryCurrentUser: {
					data.enforceInterface(DESCRIPTOR);
					Bundle result = this.queryCurrentUser();
					reply.writeNoException();
					writeBundle(reply, result);
					return true;
				}
				// Bundle then callback; a null Bundle arrives as null.
				case TRANSACTION_postDownloadTask: {
					data.enforceInterface(DESCRIPTOR);
					Bundle extras = readBundle(data);
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.postDownloadTask(extras, callback);
					reply.writeNoException();
					return true;
				}
				// The callback binder is the only field after the token.
				case TRANSACTION_resetQuickLogin: {
					data.enforceInterface(DESCRIPTOR);
					RemoteCallback callback = RemoteCallback.CallbackStub.asInterface(data.readStrongBinder());
					this.resetQuickLogin(callback);
					reply.writeNoException();
					return true;
				}
				// Same reply layout as queryCurrentUser: marker, flag, then the Bundle if there is
				// one.
				case TRANSACTION_queryCurrentUserInfo: {
					data.enforceInterface(DESCRIPTOR);
					Bundle result = this.queryCurrentUserInfo();
					reply.writeNoException();
					writeBundle(reply, result);
					return true;
				}
				// A call with no arguments still checks the token before acting.
				case TRANSACTION_clearAutoLogin: {
					data.enforceInterface(DESCRIPTOR);
					this.clearAutoLogin();
					reply.writeNoException();
					return true;
				}
				// No arguments and no result, so the reply holds only the no-exception marker.
				case TRANSACTION_reportResume: {
					data.enforceInterface(DESCRIPTOR);
					this.reportResume();
					reply.writeNoException();
					return true;
				}
				// Paired with reportResume; the two differ only in code and method.
				case TRANSACTION_reportPause: {
					data.enforceInterface(DESCRIPTOR);
					this.reportPause();
					reply.writeNoException();
					return true;
				}
				// writeList stores each element with its type so that readArrayList on the other
				// side can rebuild it. A null list crosses as null.
				case TRANSACTION_getUnHandledTransactions: {
					data.enforceInterface(DESCRIPTOR);
					List result = this.getUnHandledTransactions();
					reply.writeNoException();
					reply.writeList(result);
					return true;
				}
				// Token only; nothing is read after it.
				case TRANSACTION_clearDownloadTasks: {
					data.enforceInterface(DESCRIPTOR);
					this.clearDownloadTasks();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_cancelCurrentDownloadTask: {
					data.enforceInterface(DESCRIPTOR);
					this.cancelCurrentDownloadTask();
					reply.writeNoException();
					return true;
				}
				// The int count follows the marker, and Proxy reads it with readInt.
				case TRANSACTION_getDownloadQueueCount: {
					data.enforceInterface(DESCRIPTOR);
					int result = this.getDownloadQueueCount();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				// Key code first, then the Bundle; the long result goes after the marker.
				case TRANSACTION_dispatchKeyEvent: {
					data.enforceInterface(DESCRIPTOR);
					int keyCode = data.readInt();
					Bundle extras = readBundle(data);
					long result = this.dispatchKeyEvent(keyCode, extras);
					reply.writeNoException();
					reply.writeLong(result);
					return true;
				}
				// Last defined code; the boolean result is sent as 1 or 0.
				case TRANSACTION_sendDebugLog: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.sendDebugLog();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				default: {
					// Codes not listed here, including the platform's own, go to
					// Binder.onTransact. It handles the ones it knows and returns false for the
					// rest.
					return super.onTransact(code, data, reply, flags);
				}
			}
		}

		/**
		 * Caller side of the interface, made by asInterface around a binder from another process.
		 * Every method follows one pattern: obtain two Parcels, write the token and the arguments,
		 * transact with flags 0, read the exception marker and any result, then recycle both
		 * Parcels.
		 */
		static final class Proxy implements RemoteService {

			private IBinder binder;

			Proxy(IBinder binder) {
				// Keeps the binder for every later transaction; nothing here changes it after
				// construction.
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				// Returns the wrapped binder rather than this object, so passing the proxy on to
				// another call sends the original remote reference.
				return binder;
			}

			private static String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void setMode(int mode) throws RemoteException {
				// Both Parcels come from the platform's pool. The finally block recycles them even
				// when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The token goes first because Stub.enforceInterface reads it before any
					// argument.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(mode);
					// Flags 0 makes this a two-way call: transact blocks until the other process
					// has run setMode and filled the reply.
					this.binder.transact(TRANSACTION_setMode, data, reply, 0);
					// Rethrows an exception the other side wrote into the reply. On success it
					// only consumes the no-exception marker.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void recordEvent(int partnerId, String category, String action, String label, double revenue, String[] extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(partnerId);
					data.writeString(category);
					data.writeString(action);
					data.writeString(label);
					data.writeDouble(revenue);
					// writeStringArray writes a length of -1 for a null array, which
					// createStringArray on the other side turns back into null.
					data.writeStringArray(extras);
					this.binder.transact(TRANSACTION_recordEvent, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportBatch(int partnerId, String category, String action, String[] content) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(partnerId);
					data.writeString(category);
					data.writeString(action);
					// The content array is written last, matching the read order in the
					// reportBatch case.
					data.writeStringArray(content);
					this.binder.transact(TRANSACTION_reportBatch, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void killSDKProcess(long delay) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written as a long and read back with readLong. Writing any other type would
					// misalign the parcel.
					data.writeLong(delay);
					this.binder.transact(TRANSACTION_killSDKProcess, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void logCrash(long threadId, String threadName, Bundle extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(threadId);
					data.writeString(threadName);
					// Stub.writeBundle adds the presence flag that the receiving side's readBundle
					// expects.
					Stub.writeBundle(data, extras);
					this.binder.transact(TRANSACTION_logCrash, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setConfig(Bundle config) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null config is sent as the 0 flag alone.
					Stub.writeBundle(data, config);
					this.binder.transact(TRANSACTION_setConfig, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void acquireThirdPartyUserInfo(Bundle extras, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Bundle first, then the callback; the receiving case reads them in this
					// order.
					Stub.writeBundle(data, extras);
					// Only the callback's binder is sent. The other process can keep it and call
					// back after this method has returned.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_acquireThirdPartyUserInfo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void signOutGoogleGames(RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The callback binder is the only argument.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_signOutGoogleGames, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void facebookPullGameRequests(String requestId, int page, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(requestId);
					data.writeInt(page);
					// Written after the string and the int, matching the facebookPullGameRequests
					// case.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_facebookPullGameRequests, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addObserver(String key, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					// The call is sent even though the method is listed as unsupported; any
					// outcome comes from the other side.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_addObserver, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setLocale(String language, String country) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(language);
					// Country after language, the order the setLocale case reads them.
					data.writeString(country);
					this.binder.transact(TRANSACTION_setLocale, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void subscribeWithMode(String key, String mode, int count, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					data.writeString(mode);
					data.writeInt(count);
					// Key, mode, count, callback. Key and mode are both strings, so only their
					// position tells them apart.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_subscribeWithMode, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void trackEvent(String category, String action, String label, double revenue, String[] extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(category);
					data.writeString(action);
					data.writeString(label);
					data.writeDouble(revenue);
					// Extras go last, after the revenue double.
					data.writeStringArray(extras);
					this.binder.transact(TRANSACTION_trackEvent, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void log(String category, String action, Map values) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(category);
					data.writeString(action);
					// writeMap writes each key and value with its type. A value type Parcel cannot
					// write makes this throw before transact is reached.
					data.writeMap(values);
					this.binder.transact(TRANSACTION_log, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void sendStrings(String category, String label, String[] extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(category);
					data.writeString(label);
					// Category, label, extras: three fields, with no action.
					data.writeStringArray(extras);
					this.binder.transact(TRANSACTION_sendStrings, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void querySkuItemDetails(String[] skuIds, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The SKU array goes before the callback binder.
					data.writeStringArray(skuIds);
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_querySkuItemDetails, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String registerCallback(RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The callback is the only argument; the key comes back in the reply.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
					// Read inside the try, so it happens before finally recycles the reply.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setLoginBackground(int resId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The id is sent as it is; this side does not check it.
					data.writeInt(resId);
					this.binder.transact(TRANSACTION_setLoginBackground, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addDiagnoseUrl(Bundle extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Only a Bundle is sent, carrying whatever entries the caller put in it.
					Stub.writeBundle(data, extras);
					this.binder.transact(TRANSACTION_addDiagnoseUrl, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void postLilithCdnDownloadTask(Bundle extras, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Same layout as postDownloadTask: Bundle, then callback.
					Stub.writeBundle(data, extras);
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_postLilithCdnDownloadTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void listen(String key, int count, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					// The count sits between key and callback, as the listen case reads it.
					data.writeInt(count);
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_listen, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unsubscribe(String key, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					// Key then callback, with no count, unlike listen.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_unsubscribe, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isGoogleGamesConnected() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.binder.transact(TRANSACTION_isGoogleGamesConnected, data, reply, 0);
					reply.readException();
					// Any non-zero int counts as true, which covers the 1 that Stub writes.
					return 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle queryCurrentUser() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.binder.transact(TRANSACTION_queryCurrentUser, data, reply, 0);
					reply.readException();
					// Uses the shared readBundle: a 0 flag gives null, and a Bundle gets
					// RemoteService's class loader for its values.
					return Stub.readBundle(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void postDownloadTask(Bundle extras, RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The Bundle goes first and the callback binder follows.
					Stub.writeBundle(data, extras);
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_postDownloadTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void resetQuickLogin(RemoteCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Only the callback binder follows the token.
					Stub.writeCallback(data, callback);
					this.binder.transact(TRANSACTION_resetQuickLogin, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle queryCurrentUserInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.binder.transact(TRANSACTION_queryCurrentUserInfo, data, reply, 0);
					reply.readException();
					// Returns null when the other side's result was null.
					return Stub.readBundle(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearAutoLogin() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// No arguments, so the data holds only the token.
					this.binder.transact(TRANSACTION_clearAutoLogin, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportResume() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The call still blocks on transact, even with no result to read.
					this.binder.transact(TRANSACTION_reportResume, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportPause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Same as reportResume apart from the transaction code.
					this.binder.transact(TRANSACTION_reportPause, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List getUnHandledTransactions() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.binder.transact(TRANSACTION_getUnHandledTransactions, data, reply, 0);
					reply.readException();
					// Rebuilds the list elements with RemoteService's class loader. A null list
					// from the other side comes back as null.
					return reply.readArrayList(RemoteService.class.getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearDownloadTasks() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Blocks until the other side's clearDownloadTasks returns.
					this.binder.transact(TRANSACTION_clearDownloadTasks, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cancelCurrentDownloadTask() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Token only, and no result is read after the marker.
					this.binder.transact(TRANSACTION_cancelCurrentDownloadTask, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getDownloadQueueCount() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.binder.transact(TRANSACTION_getDownloadQueueCount, data, reply, 0);
					reply.readException();
					// The count is read after readException, from the slot the
					// getDownloadQueueCount case fills with writeInt.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long dispatchKeyEvent(int keyCode, Bundle extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(keyCode);
					// The key code, then the Bundle with its presence flag.
					Stub.writeBundle(data, extras);
					this.binder.transact(TRANSACTION_dispatchKeyEvent, data, reply, 0);
					reply.readException();
					// Read as a long to match the writeLong in the dispatchKeyEvent case.
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean sendDebugLog() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.binder.transact(TRANSACTION_sendDebugLog, data, reply, 0);
					reply.readException();
					// Last call of the interface; a non-zero int is read as true.
					return 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}

	}
}
