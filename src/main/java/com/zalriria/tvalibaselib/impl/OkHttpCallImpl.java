/*
 * Runs one mtop Request over OkHttp, either synchronously through execute or on the supplied
 * executor through enqueue, whose AsyncCallTask calls execute. prepareRequest turns the request
 * into an OkHttp call and blocks for the answer. readResponse then records cookies and security
 * codes from the headers and buffers the body into an mtop Response. Attempts that throw are
 * retried, and if every attempt fails the result is a Response with a negative code rather than an
 * exception. Cancellation travels as CancellationException up to AsyncCallTask, which reports it
 * through onCancel.
 */
package com.zalriria.tvalibaselib.impl;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.remotebusiness.b;
import com.zalriria.tvalibaselib.util.BaseConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.a;
import mtopsdk.network.AbstractCallImpl;
import mtopsdk.network.NetworkCallback;
import mtopsdk.network.cookie.CookieManager;
import mtopsdk.network.domain.NetworkStats;
import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.RequestBody;
import mtopsdk.network.domain.Response;
import mtopsdk.network.domain.ResponseBody;
import mtopsdk.network.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.apache.http.conn.ConnectTimeoutException;

public class OkHttpCallImpl extends AbstractCallImpl {
	
	private static final String TAG = "mtopsdk.OkHttpCallImpl";
	
	ExecutorService executorService;
	
	OkHttpClient okHttpClient;
	
	public OkHttpCallImpl(Request request, ExecutorService executorService, OkHttpClient okHttpClient) {
		super(request, (Context) null);
		this.executorService = executorService;
		this.okHttpClient = okHttpClient;
	}

	@Override
	public Response execute() throws InterruptedException {
		final Request request = this.request();
		Response rpcResponse = null;
		byte errorCode = 0;
		String errorMsg = null;
		// In a debug build with mocking on, a mock found for the API is returned at once without
		// any network access.
		if (isDebugApk && isOpenMock) {
			a mockResponse = getMockResponse(request.api);
			if (mockResponse != null) {
				int resCode = mockResponse.b;
				Map headers = mockResponse.c;
				byte[] mockBytes = mockResponse.d;
				if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
					TBSdkLog.i(TAG, seqNo, "[execute]get MockResponse succeed.mockResponse=" + mockResponse);
				}
				rpcResponse = buildResponse(request, resCode, (String) null, headers, mockBytes, (NetworkStats) null);
				return rpcResponse;
			}
		}
		// The loop makes retryTimes + 1 attempts: with retryTimes = 2 the checks are 0 < 2, 1 < 2,
		// then 2 < 2, giving three tries, and zero or a negative value gives one. Only exceptions
		// lead to another try; any HTTP status, error statuses included, ends the loop at the
		// break.
		int retryTime = 0;
		do {
			try {
				// Without a supplied client, one is built on the first attempt and kept in the
				// field for later attempts.
				if (okHttpClient == null) {
					okHttpClient = new OkHttpClient.Builder().build();
				}
				okhttp3.Response conn = prepareRequest(okHttpClient, request);
				rpcResponse = readResponse(conn, request);
				break;
			} catch (UnknownHostException e) {
				// Each failure overwrites the code and message, so the final Response reports the
				// last failure; codes -1 to -3 are the ones isNoNetworkError checks for.
				errorCode = -1;
				errorMsg = e.getMessage();
			} catch (SocketTimeoutException e) {
				errorCode = -2;
				errorMsg = e.getMessage();
			} catch (ConnectTimeoutException e) {
				errorCode = -3;
				errorMsg = e.getMessage();
			} catch (SSLHandshakeException e) {
				errorCode = -4;
				errorMsg = e.getMessage();
			} catch (SSLException e) {
				errorCode = -5;
				errorMsg = e.getMessage();
			} catch (ConnectException e) {
				errorCode = -6;
				errorMsg = e.getMessage();
			} catch (CancellationException e) {
				// a cancelled call is not retried: AsyncCallTask reports it as onCancel
				throw e;
			} catch (Exception e) {
				errorCode = -7;
				errorMsg = e.getMessage();
			}
		} while (retryTime++ < request.retryTimes);
		// This is reached only when every attempt threw: the last errorCode becomes the response
		// code, with no headers or body, so a DNS failure gives code -1.
		if (rpcResponse == null) {
			rpcResponse = buildResponse(request, errorCode, errorMsg, (Map) null, (byte[]) null, (NetworkStats) null);
		}
		return rpcResponse;
	}

	@Override
	public void enqueue(NetworkCallback callback) {
		// If the executor rejects the task or none was given, onFailure runs synchronously on the
		// caller's thread instead of on a worker.
		if (executorService != null) {
			try {
				future = executorService.submit(new AsyncCallTask(request(), callback));
			} catch (Exception e) {
				callback.onFailure(this, e);
			}
		} else {
			callback.onFailure(this, new Exception("miss executorService in CallImpl "));
		}
	}

	/**
	 * Blocks until OkHttp returns the response, and any IOException goes back to execute to be
	 * classified and retried.
	 */
	okhttp3.Response prepareRequest(OkHttpClient okHttpClient, final Request rpcRequest) throws IOException {
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
		// copy request headers except Cookie, which is taken from CookieManager below
		for (Map.Entry<String, String> entry : rpcRequest.headers.entrySet()) {
			if(!entry.getKey().equalsIgnoreCase("Cookie")) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		//add cookie to headers
		if (!StringUtils.isBlank(CookieManager.getCookie(rpcRequest.url))) {
			builder.addHeader("Cookie", CookieManager.getCookie(rpcRequest.url));
		}

		RequestBody body = rpcRequest.body;
		// A request with a body is sent as POST with an explicit Content-Type, plus Content-Length
		// when the length is not -1; without a body the builder's default GET is used.
		if (body != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				body.writeTo(baos);
				// The bytes are sent as written, whatever their encoding.
				okhttp3.RequestBody okHttpRequestBody = okhttp3.RequestBody.create(MediaType.parse(body.contentType()), baos.toByteArray());
				baos.close();
				builder.post(okHttpRequestBody);
				builder.addHeader("Content-Type", body.contentType());
				long length = body.contentLength();
				if (length != -1) {
					builder.addHeader("Content-Length", String.valueOf(length));
				}
			} catch (Exception e) {
				TBSdkLog.e(TAG, "write outputstream error.", e);
			} finally {
				NetworkUtils.closeQuietly(baos);
			}
		}
		okhttp3.Request httpRequest = builder.url(rpcRequest.url).build();
		Call okHttpcall = okHttpClient.newCall(httpRequest);

		return okHttpcall.execute();
	}

	/**
	 * Stores every Set-Cookie / Set-Cookie2 header value of the response in the CookieManager.
	 *
	 * @param url
	 * @param headers
	 */
	public void storeCookies(String url, Map<String, List<String>> headers) {
		try {
			// Header names are matched ignoring case, and every value of each matching header is
			// stored; exceptions are swallowed so that cookie handling never fails the call.
			if (url != null && headers != null) {
				Iterator it = headers.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) it.next();
					String key = entry.getKey();
					if (key != null && (key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2"))) {
						for (String value : entry.getValue()) {
							CookieManager.setCookie(url, value);
						}
					}
				}
			}
		} catch (Exception e) {}
	}

	public boolean isNoNetworkError(int errCode) {
        // These are the codes execute assigns to unknown host, socket timeout and connect timeout.
        return errCode == -1 || errCode == -2 || errCode == -3;
    }

	Response readResponse(okhttp3.Response conn, Request mtopRequest) throws IOException {
		// Interruption is checked here and again before the body is read; the
		// CancellationException passes through execute's rethrow to onCancel.
		if (Thread.currentThread().isInterrupted()) {
			TBSdkLog.d(TAG, seqNo, "[readResponse]call task is canceled.");
			throw new CancellationException("call canceled");
		}
		int resCode = conn.code();
		String resMsg = conn.message();
		if (resMsg == null) {
			resMsg = "";
		}
		Map<String, List<String>> headers = conn.headers().toMultimap();
		// Security codes and cookies are recorded before the second cancellation check, so they
		// are kept even if the call is then cancelled.
		getSecurityCodeMap(headers);
		storeCookies(mtopRequest.url, headers);
		if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
			TBSdkLog.i(TAG, mtopRequest.seqNo, "response headers:" + headers);
		}
		final String contentType = conn.header("content-type");
		final String contentLengthHeader = conn.header("content-length");
		// The length comes from the raw header, not from the bytes: "512" gives 512, and a missing
		// header gives -1.
		ResponseBody mtopResponseBody = new ResponseBody() {
			@Override
			public String contentType() {
				return contentType;
			}

			@Override
			public long contentLength() throws IOException {
				long contentLength = -1;
				if (!TextUtils.isEmpty(contentLengthHeader)) {
					contentLength = Long.parseLong(contentLengthHeader);
					if (contentLength > 2147483647L) {
						// lengths beyond int range are reported as unknown
						contentLength = -1;
					}
				}
				return contentLength;
			}

			@Override
			public InputStream byteStream() {
				return conn.body().byteStream();
			}
		};
		if (Thread.currentThread().isInterrupted()) {
			TBSdkLog.d(TAG, seqNo, "[readResponse]call task is canceled.");
			throw new CancellationException("call canceled");
		}
		// read the whole body into memory
		mtopResponseBody.getBytes();
		Response mtopResponse = new Response.Builder().request(mtopRequest).code(resCode).message(resMsg).headers(b.a(headers)).body(mtopResponseBody).build();

		return mtopResponse;
	}

	public void getSecurityCodeMap(final Map<String, List<String>> headers) {
		try {
			// Only the first mtop-set-asac header, matched ignoring case, and its first value are
			// used; an empty value or the literal "null" is ignored.
			if (headers != null && headers.size() > 0) {
				List<String> header = null;
				for (String s : headers.keySet()) {
					if ("mtop-set-asac".equalsIgnoreCase(s)) {
						header = headers.get(s);
						break;
					}
				}
				if (header != null && header.size() > 0) {
					String response_header = header.get(0);
					if (!TextUtils.isEmpty(response_header) && !"null".equals(response_header)) {
						// For example, "k1 = v1; k2" becomes "k1=v1;k2", which stores k1 -> v1 and
						// removes k2. "a=b=c" splits into three parts and is skipped, while "a="
						// splits into one part because split drops trailing empty strings, so it
						// removes a.
						String replaceAll = response_header.replaceAll("\\s+", "");
						// The map is static and shared by every call, and it is created on first
						// use.
						if (BaseConstant.securityCodeMap == null) {
							BaseConstant.securityCodeMap = new HashMap<>();
						}
						String[] responseHeaderSplit = replaceAll.split(";");
						for (String _splitStr : responseHeaderSplit) {
							if (!TextUtils.isEmpty(_splitStr)) {
								String[] _splitArray = _splitStr.split("=");
								if (_splitArray.length == 2) {
									String securityCodeKey = _splitArray[0];
									String securityCodeValue = _splitArray[1];
									if (!TextUtils.isEmpty(securityCodeKey) && !TextUtils.isEmpty(securityCodeValue)) {
										BaseConstant.securityCodeMap.put(securityCodeKey, securityCodeValue);
									}
								} else if (_splitArray.length == 1) {
									// a key without value removes the stored code
									String securityCodeKey = _splitArray[0];
									BaseConstant.securityCodeMap.remove(securityCodeKey);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each run ends in exactly one of onCancel, onFailure or onResponse.
	 */
	class AsyncCallTask implements Runnable {

		Request request;

		NetworkCallback callback;

		public AsyncCallTask(Request request, NetworkCallback callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			Response response;
			try {
				if (canceled) {
					//call was canceled before it ran
					TBSdkLog.d(TAG, seqNo, ("call task is canceled."));
					callback.onCancel(OkHttpCallImpl.this);
					return;
				}
				response = execute();
			} catch (CancellationException | InterruptedException e) {
				callback.onCancel(OkHttpCallImpl.this);
				return;
			} catch (Exception e) {
				callback.onFailure(OkHttpCallImpl.this, e);
				TBSdkLog.e(TAG, seqNo, "do call.execute failed.", e);
				return;
			}
			// A null response still counts as a failure, so the callback always hears back.
			if (response == null) {
				callback.onFailure(OkHttpCallImpl.this, new Exception("response is null"));
			} else {
				callback.onResponse(OkHttpCallImpl.this, response);
			}
		}

	}

}
