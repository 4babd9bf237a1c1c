/*
 * Launches a main class in a separate JVM with this test's classpath and checks the merged output
 * for the line the example job logs for each argument, showing how every argument form is typed.
 */
package com.bravatro.app.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * GlueSimpleJob.main 은 System.exit 로 끝나므로 자식 JVM 에서 실행하고 그 출력을 확인한다.
 */
class GlueSimpleJobTest {

	/** 테스트 classpath 로 mainClass 를 실행하고 출력(stdout, stderr)을 돌려준다. */
	static String run(List<String> jvmOptions, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(jvmOptions);
		command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		// stderr is merged because the slf4j simple logger writes to stderr by default, and the
		// assertions search the logged lines.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor so the child cannot block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	static String run(String... args) throws Exception {
		return run(List.of(), GlueSimpleJob.class.getName(), args);
	}

	@Test
	void localRunHandsTypedArgumentsToTheJob() throws Exception {
		// The arguments cover every type suffix, NULL values, a quoted argument, an argument
		// without '=', a value containing '=', and an empty value; -1 is passed as the request id.
		String output = run("-1", "className=example.ExampleJob", "i=5@I", "b=true@B", "l=7@L", "d=1.5@D",
				"f=2.5@F", "s=text@S", "e=NULL@S", "n=NULL@I", "p=plain", "\"q=quoted\"", "bare", "eq=a=b",
				"empty=");

		for (String line : new String[] { "i = 5 (Integer)", "b = true (Boolean)", "l = 7 (Long)", "d = 1.5 (Double)",
				"f = 2.5 (Float)", "s = text (String)", "e =  (String)", "n = null (null)", "p = plain (String)",
				"q = quoted (String)", "_Job_RequestID = -1 (String)", "ignore bare", "eq = a=b (String)",
				"empty =  (String)" }) {
			assertTrue(output.contains(line), line + " in\n" + output);
		}
	}

	@Test
	void serviceNameRunReachesTheService() throws Exception {
		String output = run("-1", "ServiceName=example.ExampleJob", "x=1@I");

		assertTrue(output.contains("ServiceName = example.ExampleJob (String)"), output);
		assertTrue(output.contains("x = 1 (Integer)"), output);
	}

	@Test
	void valtavikStartLogsThroughPosLoggerThenRunsTheJob() throws Exception {
		String output = run(List.of("-Dorg.slf4j.simpleLogger.defaultLogLevel=debug"),
				"com.valtavik.glue.cm.ValtavikDefaultSchedulerJob", "-1", "className=example.ExampleJob");

		String[] levels = { "INFO", "DEBUG", "WARN", "ERROR", "ERROR" };
		String[] names = { "INFO", "DEBUG", "WARN", "FATAL", "ERROR" };
		// at carries forward so that each indexOf starts at the previous match, which requires the
		// five log lines in this order; FATAL is expected at ERROR level.
		int at = 0;
		for (int i = 0; i < levels.length; i++) {
			at = output.indexOf(levels[i] + " com.valtavik.glue.cm.ValtavikDefaultSchedulerJob - PosLogger.developerLog(PosLogWriterIF."
					+ names[i], at);
			assertTrue(at >= 0, names[i] + " in\n" + output);
		}
		assertTrue(output.indexOf("className = example.ExampleJob (String)") > at, output);
	}
}
