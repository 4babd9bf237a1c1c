package com.bravatro.app.job;

import com.bravatro.glueframework.GlueException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static helpers that ask the scheduler server about a job over a form-encoded HTTP POST.
 */
public abstract class GlueJobStatusCheck {

	private static Logger logger = LoggerFactory.getLogger(GlueJobStatusCheck.class);

	/**
	 * jobKey를 통한 작업의 상태를 알아오는 메소드 - 호스트ip는 자동 체크, retry은 2회
	 *
	 * @param url : 호출할 url
	 * @param requestId : 작업에 대한 요청 아이디
	 * @param jobKey : 작업을 구분하기 위한 키값. 작업 고유 값
	 */
	public static String getJobStatus(String url, String requestId, String jobKey) {

		InetAddress localMachine;
		String ip = null;

		try {
			// If the local host cannot be resolved, no request is sent and null is returned, so
			// callers must handle null.
			localMachine = InetAddress.getLocalHost();
			ip = localMachine.getHostAddress();
			return getJobStatus(url, requestId, jobKey, ip, 2);
		} catch (UnknownHostException uhex) {
			logger.error("UnknownHostException", uhex);
			return null;
		}
	}

	/**
	 * jobKey를 통한 작업의 상태를 알아오는 메소드 - retry은 2회
	 *
	 * @param url : 호출할 url
	 * @param requestId : 작업에 대한 요청 아이디
	 * @param jobKey : 작업을 구분하기 위한 키값. 작업 고유 값
	 * @param clientIp : 작업을 수행하는 호스트의 아이피
	 */
	public static String getJobStatus(String url, String requestId, String jobKey, String clientIp) {

		return getJobStatus(url, requestId, jobKey, clientIp, 2);
	}

	/**
	 * jobKey를 통한 작업의 상태를 알아오는 메소드
	 *
	 * @param url : 호출할 url
	 * @param requestId : 작업에 대한 요청 아이디
	 * @param jobKey : 작업을 구분하기 위한 키값. 작업 고유 값
	 * @param clientIp : 작업을 수행하는 호스트의 아이피
	 * @param retryCount : 작업에 대한 재시도 횟수
	 */
	public static String getJobStatus(String url, String requestId, String jobKey, String clientIp, int retryCount) {

		// Create an instance of HttpClient.
		HttpClient client = new HttpClient();

		// Create a method instance.
		PostMethod method = new PostMethod(url);

		// The charset declared here is what the form values in the body are sent in.
		method.addRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		// Post method 방식으로 파라메터 전달
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// "check=status" is sent by both query kinds. getJobHistoryIdsByJobKey differs only by
		// leaving out request_id.
		nameValuePairs.add(new NameValuePair("check", "status")); // 상태 확인
		nameValuePairs.add(new NameValuePair(GlueSchedulerConstants.REQUEST_ID, requestId)); // 작업 요청 아이디
		nameValuePairs.add(new NameValuePair("jobKey", jobKey));
		nameValuePairs.add(new NameValuePair(GlueSchedulerConstants.CLIENT_IP, clientIp));

		// toArray fills the presized array in list order, so the fields go out in the order they
		// were added.
		NameValuePair[] nvps = new NameValuePair[nameValuePairs.size()];
		nvps = nameValuePairs.toArray(nvps);
		// The retry handler set next allows up to retryCount retries after I/O failures. Its false
		// argument means no retry once the request body has been fully sent.
		method.setRequestBody(nvps);

		// Provide custom retry handler
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(retryCount, false));

		String responseBody = null;

		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);

			// Both 200 and the job code 700 count as success. Any other status is only logged, and
			// the body is still read and returned, so callers must judge the body themselves.
			if (statusCode != GlueSchedulerConstants.STATUS_JOB_SUCCESS && statusCode != GlueSchedulerConstants.HTTP_STATUS_SUCCESS) {
				logger.error("Method failed: {}", method.getStatusLine());
			}

			// Read the response body.
			responseBody = new String(method.getResponseBody());

			// Deal with the response.
			// Use caution: ensure correct character encoding and is not binary data
			logger.info("Response Body :{}", responseBody);
			logger.info("Status Line :{}", method.getStatusLine());
		} catch (HttpException httpe) {
			// No throws clause is declared, so GlueException is unchecked. Protocol and transport
			// failures reach the caller as exceptions, unlike an unresolvable host, which gives
			// null.
			throw new GlueException("Fatal protocol violation: " + httpe.getMessage(), httpe);
		} catch (IOException ioe) {
			throw new GlueException("Fatal transport error: " + ioe.getMessage(), ioe);
		} finally {
			// Release the connection.
			method.releaseConnection();
		}

		// The body was decoded with the platform default charset, not the UTF-8 declared for the
		// request.
		return responseBody;
	}

	/**
	 * jobKey를 통한 작업 이력의 아이디를 알아오는 메소드 - 호스트ip는 자동 체크, retry은 2회
	 *
	 * @param url : 호출할 url
	 * @param jobKey : 작업을 구분하기 위한 키값. 작업 고유 값
	 */
	public static String getJobHistoryIdsByJobKey(String url, String jobKey) {

		InetAddress localMachine;
		String ip = null;

		// As in getJobStatus, an unresolvable local host gives null with no request sent.
		try {
			localMachine = InetAddress.getLocalHost();
			ip = localMachine.getHostAddress();
			return getJobHistoryIdsByJobKey(url, jobKey, ip, 2);
		} catch (UnknownHostException uhex) {
			logger.error("UnknownHostException", uhex);
			return null;
		}
	}

	/**
	 * jobKey를 통한 작업 이력의 아이디를 알아오는 메소드 - retry은 2회
	 *
	 * @param url : 호출할 url
	 * @param jobKey : 작업을 구분하기 위한 키값. 작업 고유 값
	 * @param clientIp : 작업을 수행하는 호스트의 아이피
	 */
	public static String getJobHistoryIdsByJobKey(String url, String jobKey, String clientIp) {

		return getJobHistoryIdsByJobKey(url, jobKey, clientIp, 2);
	}

	/**
	 * jobKey를 통한 작업 이력의 아이디를 알아오는 메소드
	 *
	 * @param url : 호출할 url
	 * @param jobKey : 작업을 구분하기 위한 키값. 작업 고유 값
	 * @param clientIp : 작업을 수행하는 호스트의 아이피
	 * @param retryCount : 작업에 대한 재시도 횟수
	 */
	public static String getJobHistoryIdsByJobKey(String url, String jobKey, String clientIp, int retryCount) {

		// Create an instance of HttpClient.
		HttpClient client = new HttpClient();

		// Create a method instance.
		PostMethod method = new PostMethod(url);

		method.addRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		// Post method 방식으로 파라메터 전달
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Same form as getJobStatus except that request_id is left out.
		nameValuePairs.add(new NameValuePair("check", "status")); // 상태 확인
		nameValuePairs.add(new NameValuePair("jobKey", jobKey));
		nameValuePairs.add(new NameValuePair(GlueSchedulerConstants.CLIENT_IP, clientIp));

		NameValuePair[] nvps = new NameValuePair[nameValuePairs.size()];
		nvps = nameValuePairs.toArray(nvps);
		method.setRequestBody(nvps);

		// Provide custom retry handler
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(retryCount, false));

		String responseBody = null;

		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);

			// Same success rule as getJobStatus: 200 or 700. Other codes are only logged.
			if (statusCode != GlueSchedulerConstants.STATUS_JOB_SUCCESS && statusCode != GlueSchedulerConstants.HTTP_STATUS_SUCCESS) {
				logger.error("Method failed: {}", method.getStatusLine());
			}

			// Read the response body.
			responseBody = new String(method.getResponseBody());

			// Deal with the response.
			// Use caution: ensure correct character encoding and is not binary data
			logger.info("Response Body :{}", responseBody);
			logger.info("Status Line :{}", method.getStatusLine());
		} catch (HttpException httpe) {
			throw new GlueException("Fatal protocol violation: " + httpe.getMessage(), httpe);
		} catch (IOException ioe) {
			throw new GlueException("Fatal transport error: " + ioe.getMessage(), ioe);
		} finally {
			// Release the connection.
			method.releaseConnection();
		}

		return responseBody;
	}
}
