/*
 * Queues HTTP requests coming from the native side, runs them one at a time on an AsyncTask and
 * hands each result back through UE3JavaApp.NativeCallback_ProcessHttpResponse. ProcessRequest
 * escapes the URL, builds the Apache request for the verb, adds headers and pushes the request
 * onto the shared RequestList. The request at the back of that list is the one in flight. When its
 * task finishes, onPostExecute reports the status, headers and body, removes the request and
 * starts the next one. OnDestroy sets a static flag that stops results from being delivered after
 * shutdown.
 */
package com.galvadex.demonaz;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UE3JavaHttpRequestHandler {
	
	public static UE3JavaHttpRequestHandler Instance = null;
	/**
	 * Static, so it is shared by every handler instance; once set, onPostExecute returns early,
	 * which also means the queue is never advanced again.
	 */
	private static boolean bAppShutdown = false;

	/**
	 * Carries one request through the queue; Response stays null when execution threw, and the
	 * header arrays are filled in on the background thread.
	 */
	protected class UE3HttpRequest {
		public HttpRequestBase Request		= null;
		public HttpResponse Response		= null;
		public int RequestNumber			= -1;
		public String ContentString			= "";
		public String[] headerNames         = null;
		public String[] headerValues        = null;
	}

	/**
	 * Guarded by synchronizing on itself. New requests go to the front and the back holds the
	 * oldest one, whose task is the one currently running.
	 */
	private static LinkedList<UE3HttpRequest> RequestList = new LinkedList<UE3HttpRequest>();
	
	/**
	 * Tasks are always started through this main-looper handler, so AsyncTask.execute runs on the
	 * UI thread whatever thread ProcessRequest was called on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	Context mContext = null;
	
	public UE3JavaHttpRequestHandler(Context context) {
		mContext = context;
	}

	public void OnDestroy() {
		bAppShutdown = true;
	}	
	
	/**
	 * Returns true only when the request was queued. It returns false for an unknown verb or when
	 * the URL, URI or header step throws. A payload that fails to encode is only logged, and the
	 * request is still sent without a body.
	 */
	public boolean ProcessRequest(	String UrlStr,
									String Verb,
									String Content,
									String[] HeaderNames,
									String[] HeaderValues,
									final int RequestNumber) {

		try {
			// rebuild the URL through URI so that illegal characters get escaped
			final URL urlObj = new URL(UrlStr);
			// The multi-argument URI constructor quotes characters that are illegal in each
			// component, which is what produces the escaped form.
			final URI uri = new URI(urlObj.getProtocol(), 
					urlObj.getUserInfo(), urlObj.getHost(), 
					urlObj.getPort(), urlObj.getPath(), 
					urlObj.getQuery(), urlObj.getRef());
			
			String escapedUrl = uri.toURL().toString();
			Logger.LogOut("HTTP Request to URL: " + escapedUrl);						
			Logger.LogOut("Verb: " + Verb + "\nContent: " + Content);							

			final UE3HttpRequest newRequest = new UE3HttpRequest();

			// Verbs match case-insensitively, so "GET" and "get" both build an HttpGet.
			if (Verb.equalsIgnoreCase("get")) {
				newRequest.Request = new HttpGet(escapedUrl);
			} else if (Verb.equalsIgnoreCase("post")) {
				newRequest.Request = new HttpPost(escapedUrl);
				if (Content != null && Content.length()>0) {
					try {
						StringEntity payload = new StringEntity(Content);

						((HttpPost)newRequest.Request).setEntity(payload);
					} catch(Exception e ) {	
						Logger.ReportException("Error occurred while setting request payload. ", e);
					}
				}
			} else if (Verb.equalsIgnoreCase("put")) {
				newRequest.Request = new HttpPut(escapedUrl);
				if (Content != null && Content.length() > 0) {
					try {
						StringEntity payload = new StringEntity(Content);

						((HttpPut)newRequest.Request).setEntity(payload);
					} catch(Exception e ) {	
						Logger.ReportException("Error occurred while setting request payload. ", e);
					}
				}				
			} else if (Verb.equalsIgnoreCase("delete")) {
				newRequest.Request = new HttpDelete(escapedUrl);
			} else if (Verb.equalsIgnoreCase("options")) {
				newRequest.Request = new HttpOptions(escapedUrl);
			} else if (Verb.equalsIgnoreCase("trace")) {
				newRequest.Request = new HttpTrace(escapedUrl);
			} else if (Verb.equalsIgnoreCase("head")) {
				newRequest.Request = new HttpHead(escapedUrl);
			} else {
				Logger.LogOut("Unknown HTTP request type: " + Verb);						
				return false;
			}
			
			// Names and values are paired by index, so HeaderValues must be at least as long as
			// HeaderNames; otherwise the exception is caught below and false is returned.
			for (int i = 0; i < HeaderNames.length; ++i) {
				newRequest.Request.addHeader(HeaderNames[i], HeaderValues[i]);
				Logger.LogOut("Header" + i + ": " + HeaderNames[i] +  
						", " + HeaderValues[i]);
			}

			newRequest.RequestNumber = RequestNumber;

			if (newRequest.Request != null) {
				//	queue the request; it is only started right away
				//	when no other request is pending, otherwise it runs
				//	once the earlier ones have finished
				
				synchronized (RequestList) {
					RequestList.addFirst(newRequest);
					// With an empty list, adding A leaves A at the back, so A starts. Adding B
					// while A runs leaves A at the back, so B waits until A's onPostExecute starts
					// it.
					if (RequestNumber == RequestList.peekLast().RequestNumber) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								new ResponseHandler(mContext).execute(newRequest);
							}
						});
					}
				}											
				
				return true;
			}
		}
		catch (Exception e) { 
			Logger.LogOut("Exception creating http request: " + e);						
		}
				
		return false;
	}

	protected class ResponseHandler extends AsyncTask<UE3HttpRequest, Void, UE3HttpRequest> {

		private Context mContext = null;
		public int RequestNumber = 0;

		public ResponseHandler(Context context){
			mContext = context;
		}

		@Override
		protected UE3HttpRequest doInBackground(UE3HttpRequest... requests) {
			if (requests[0] != null) {
				HttpClient httpClient = null;
				try {
					HttpParams httpParams = new BasicHttpParams();
					// The connection attempt may take 15000 ms, and each socket read may wait up
					// to 5000 ms.
					HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
					HttpConnectionParams.setSoTimeout(httpParams, 5000);
					httpClient = new DefaultHttpClient(httpParams);
					requests[0].Response = httpClient.execute(requests[0].Request);
				}
				catch(Exception e) {
					Logger.ReportException("HTTP Request failed ", e);								
				}

				UE3HttpRequest result = requests[0];
				
				byte[] Content = null;
				
				try {
					if (result.Response==null)
					{
						// On failure the arrays get one empty entry each, so the native callback
						// never receives null arrays for a failed request.
						result.headerNames = new String[1];
						result.headerValues = new String[1];
						result.headerNames[0] = "";
						result.headerValues[0] = "";
					}
					else
					{
						Header[] headers = result.Response.getAllHeaders();
						if (headers != null && headers.length > 0) {
							result.headerNames = new String[headers.length];
							result.headerValues = new String[headers.length];
							for (int i = 0; i < headers.length; ++i) {
								result.headerNames[i] = headers[i].getName();
								result.headerValues[i] = headers[i].getValue();
							}
						}

						List<Byte> StreamData = new ArrayList<Byte>();
						InputStream reader = result.Response.getEntity().getContent();
						
						if (reader != null) {
							// Reads one byte per call into a boxed list, then copies it into a
							// plain array below.
							for (int data = reader.read(); data != -1; data = reader.read()) {
								StreamData.add((byte)data);
							}
							reader.close();
							
							if (!StreamData.isEmpty()) {
								Content = new byte[StreamData.size()];
								for (int i=0; i<StreamData.size(); ++i) {
									Content[i] = StreamData.get(i);
								}
							}
						}
					}

				} catch(Exception e) {
					Logger.ReportException("Exception occurred while processing HTTP response: ", e);							
				}
				// Each request builds its own client, so its connection manager is shut down here
				// to release that connection.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				
				if (Content != null) {
					// new String(byte[]) decodes using the platform default charset; an empty or
					// missing body leaves ContentString as "".
					result.ContentString = new String(Content);
				}
				
			}
			return requests[0];
		}
		
		@Override
		 protected void onPostExecute(final UE3HttpRequest result) {
			if( bAppShutdown)
				return;
			
			try
			{
				if (result.Response != null) {					
					Logger.LogOut("HTTP Response status: " + 
							String.valueOf(result.Response.getStatusLine().getStatusCode()) +
							" from URL: " + result.Request.getURI().toString());							
					
					UE3JavaApp.NativeCallback_ProcessHttpResponse(result.Response.getStatusLine().getStatusCode(), 
											result.headerNames, result.headerValues,	result.ContentString, result.RequestNumber);
				}
				else {
					// A failed request is still reported to native code, with status 0 and an
					// empty body, so the caller always hears back for its RequestNumber.
					Logger.LogOut("Error: HTTPRequest failed");					
					UE3JavaApp.NativeCallback_ProcessHttpResponse(0, result.headerNames, result.headerValues,
							"", result.RequestNumber);
				}
				
				synchronized (RequestList) {
					// pollLast removes the request that just finished. If it matches, the new back
					// entry is started. On a mismatch nothing starts, so the queue stalls.
					if (RequestList.pollLast().RequestNumber == result.RequestNumber) {								
						final UE3HttpRequest NextRequest = RequestList.peekLast();
						if (NextRequest != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									new ResponseHandler(mContext).execute(NextRequest);
								}
							});
						}
					} else {
						Logger.LogOut("Error: HttpRequest list invalid. HttpRequests will no longer be processed");		
					}
				}

				
			}
			catch (Exception e) {
				Logger.ReportException("Exception occurred while processing HTTP Response: ", e);				
				// Clearing the list means the next ProcessRequest call finds itself alone at the
				// back and starts at once.
				Logger.LogOut("HttpRequest list cleared");											
				synchronized (RequestList) {
					RequestList.clear();
				}
			}
	    }
	}
}
