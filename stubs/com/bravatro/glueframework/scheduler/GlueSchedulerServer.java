/*
 * Plain stand-in for the Glue scheduler's HTTP server, which commands other machines and is not rebuilt here.
 * It listens on loopback and answers each POST with 200 and the form fields it received, decoded, one per line.
 */
package com.bravatro.glueframework.scheduler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.bravatro.app.job.GlueSchedulerConstants;
import com.sun.net.httpserver.HttpServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlueSchedulerServer {

	static Logger logger = LoggerFactory.getLogger(GlueSchedulerServer.class);

	/**
	 * 인자: 포트번호 (없으면 GlueSchedulerConstants.SCHEDULER_SERVER_DEFAULT_PORT)
	 */
	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : GlueSchedulerConstants.SCHEDULER_SERVER_DEFAULT_PORT;
		HttpServer server = start(port);
		logger.info("listening on {}", server.getAddress());
	}

	/**
	 * loopback 의 해당 포트에서 서버를 시작한다. 0 이면 비어 있는 포트를 쓴다.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			StringBuilder body = new StringBuilder();
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				body.append(URLDecoder.decode(field, StandardCharsets.UTF_8)).append('\n');
			}
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(GlueSchedulerConstants.HTTP_STATUS_SUCCESS, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}
}
