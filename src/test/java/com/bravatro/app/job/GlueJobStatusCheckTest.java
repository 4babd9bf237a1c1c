/*
 * Checks the status calls against GlueSchedulerServer started in-process, which answers each POST
 * with every form field it received, decoded and on its own line, so finding a field in the reply
 * shows it was sent.
 */
package com.bravatro.app.job;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import com.bravatro.glueframework.GlueException;
import com.bravatro.glueframework.scheduler.GlueSchedulerServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

/**
 * 스케줄러 HTTP 서버 대체(GlueSchedulerServer)에 상태를 묻는다. 응답은 서버가 받은 form 필드들이다.
 */
class GlueJobStatusCheckTest {

	@Test
	void statusCallsSendTheirFields() throws Exception {
		// Port 0 lets the server take any free port; the finally block stops it even when an
		// assertion fails.
		HttpServer server = GlueSchedulerServer.start(0);
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/";

			String status = GlueJobStatusCheck.getJobStatus(url, "42", "job-a");
			for (String field : new String[] { "check=status", "request_id=42", "jobKey=job-a",
					"client_ip=" + InetAddress.getLocalHost().getHostAddress() }) {
				// The trailing newline blocks prefix matches, so request_id=420 in the reply would
				// not pass for request_id=42.
				assertTrue(status.contains(field + "\n"), field + " in\n" + status);
			}

			String ids = GlueJobStatusCheck.getJobHistoryIdsByJobKey(url, "job-b", "127.0.0.2");
			assertTrue(ids.contains("jobKey=job-b\n"), ids);
			assertTrue(ids.contains("client_ip=127.0.0.2\n"), ids);
			assertFalse(ids.contains("request_id"), ids);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void noServerThrowsGlueException() throws Exception {
		int port;
		// The socket is opened only to learn a free port number and is closed at once, so no
		// server listens on that port during the call.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertThrows(GlueException.class, () -> GlueJobStatusCheck.getJobStatus("http://localhost:" + port + "/", "1", "job"));
	}
}
