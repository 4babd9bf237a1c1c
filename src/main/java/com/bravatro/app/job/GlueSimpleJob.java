/*
 * Runs one scheduled batch job as a standalone process. main reads a request id and key=value
 * arguments into a GlueDefaultContext, then either hands the context to the GlueBizProvider
 * controller when a ServiceName key is present, or reflectively calls runProgram on the class
 * named by className. Unless the first argument is -1, it first loads applicationContext-job.xml
 * and tags the data source with an application name. Around the work it writes RUNNING and the
 * process id to the history row, and afterwards the run time and END or ERROR. Errors are stored
 * on the context rather than thrown, and a run that gets past start-up ends with System.exit(0)
 * whatever the result.
 */
package com.bravatro.app.job;

import com.bravatro.glueframework.biz.control.GlueBizProvider;
import com.bravatro.glueframework.context.GlueContext;
import com.bravatro.glueframework.context.GlueDefaultContext;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * GlueSimpleJob main 실행함수. 첫 인자는 요청 아이디이고, 이후 var1=value1 var2=value2 ...
 * 형태의 인자를 Context에 담는다. Context에 ServiceName이 있으면 GlueBizProvider를 이용하여
 * 실행하고, className이 있으면 해당 사용자 업무객체의 runProgram을 Job 형태로 실행한다.
 */
public class GlueSimpleJob {

	/**
	 * Set by main only in non-test runs; updateStartTime and updateEndTime read the dataSource
	 * bean from it, so they can only work after that setup.
	 */
	static ApplicationContext applicationContext = null;
	static Logger logger = LoggerFactory.getLogger(GlueSimpleJob.class);

	/**
	 * Expects args[0] to be the numeric history id, or -1 for a local test, followed by key=value
	 * pairs, e.g. 1234 className=a.b.MyJob cnt=10@I.
	 */
	public static void main(String[] args) {

		logger.info("GlueSimpleJob version : {}", JobConstants.VERSION);

		// -1 as the first argument selects local test mode, which skips the Spring context, the
		// data source and both history updates.
		boolean isLocalTest = (args != null && args.length > 0 && args[0] != null && "-1".equals(args[0]));

		if (!isLocalTest) {
			// spring
			BasicDataSource dataSource = null;
			Connection connection = null;
			try {
				applicationContext = new ClassPathXmlApplicationContext("applicationContext-job.xml");
				dataSource = applicationContext.getBean("dataSource", BasicDataSource.class);

				// A connection is opened only to read the database product name and is released in
				// the finally block.
				connection = DataSourceUtils.getConnection(dataSource);
				String databaseProductName = connection.getMetaData().getDatabaseProductName().toLowerCase();
				// The product name is lower-cased so these substring checks ignore case; which
				// connection property is added depends on the match, and for any other product
				// only a warning is logged.
				if (databaseProductName.contains("oracle")) {
					dataSource.addConnectionProperty("v$session.program", "GlueSimpleJob ver." + JobConstants.VERSION);
				} else if (databaseProductName.contains("postgresql") || databaseProductName.contains("enterprisedb")) {
					dataSource.addConnectionProperty("ApplicationName", "GlueSimpleJob ver." + JobConstants.VERSION);
				} else {
					logger.warn("not support adding datasource connection property (application name) - {}",
							databaseProductName);
				}
			} catch (Exception e) {
				// Any start-up failure returns here, so no history row is updated and System.exit
				// is not reached.
				logger.error("Exception", e);
				e.printStackTrace();
				return;
			} catch (Throwable t) {
				logger.error("Throwable", t);
				t.printStackTrace();
				return;
			} finally {
				DataSourceUtils.releaseConnection(connection, dataSource);
			}

		}

		String name = ManagementFactory.getRuntimeMXBean().getName();
		// The runtime bean name is read as pid@host and the text before @ is kept, e.g.
		// 12345@node1 gives 12345, which updateStartTime stores as the process id.
		String pid = name.substring(0, name.indexOf("@"));
		logger.info("RuntimeMXBean Name : {}, {}", name, pid);
		if (logger.isTraceEnabled()) {
			logger.trace("BootClassPath : {}", ManagementFactory.getRuntimeMXBean().getBootClassPath());
			logger.trace("ClassPath : {}", ManagementFactory.getRuntimeMXBean().getClassPath());
			logger.trace("LibraryPath : {}", ManagementFactory.getRuntimeMXBean().getLibraryPath());
			logger.trace("ManagementSpecVersion : {}", ManagementFactory.getRuntimeMXBean().getManagementSpecVersion());
			logger.trace("SpecName : {}", ManagementFactory.getRuntimeMXBean().getSpecName());
			logger.trace("SpecVendor : {}", ManagementFactory.getRuntimeMXBean().getSpecVendor());
			logger.trace("SpecVersion : {}", ManagementFactory.getRuntimeMXBean().getSpecVersion());
			logger.trace("StartTime : {}", ManagementFactory.getRuntimeMXBean().getStartTime());
			logger.trace("Uptime : {}", ManagementFactory.getRuntimeMXBean().getUptime());
			logger.trace("VmName : {}", ManagementFactory.getRuntimeMXBean().getVmName());
			logger.trace("VmVendor : {}", ManagementFactory.getRuntimeMXBean().getVmVendor());
			logger.trace("VmVersion : {}", ManagementFactory.getRuntimeMXBean().getVmVersion());
			logger.trace("SystemProperties : {}", ManagementFactory.getRuntimeMXBean().getSystemProperties());
			logger.trace("BootClassPathSupported : {}", ManagementFactory.getRuntimeMXBean().isBootClassPathSupported());
			logger.trace("InputArguments : {}", ManagementFactory.getRuntimeMXBean().getInputArguments());
	
			List<String> arguements = ManagementFactory.getRuntimeMXBean().getInputArguments();
			
			for (String string : arguements) {
				logger.trace("InputArgument : {}", string);
			}
		}

		if (!isLocalTest) {
			// RUNNING is recorded before the arguments are parsed, so the history shows the job as
			// started even if parsing fails later.
			updateStartTime(args[0], pid);
		}

		// start feeds both the logged start time and the run time in milliseconds passed to
		// updateEndTime.
		long start = System.currentTimeMillis();
		GlueDefaultContext context = new GlueDefaultContext();

		String requestId = null;
		try {
			requestId = args[0];
			if (logger.isTraceEnabled()) {
				// print env
				Map<String, String> env = System.getenv();
				logger.trace("{}", env);
				logger.trace("");

				// print properties
				logger.trace("{}", System.getProperties());
				logger.trace("");
				logger.trace("");
			}

			logger.info("RequestID:[{}] StartTime[{}]", requestId, new Date(start));
			// The request id is stored under the _Job_RequestID key so job code can read it from
			// the context.
			context.put(JobConstants.JOB_REQUEST_ID, requestId);

			// Arguments from index 1 on become context entries; any without = is logged and
			// dropped.
			for (int i = 1; i < args.length; i++) {
				String arg = args[i];
				logger.trace("{}", arg);

				if (arg.contains("=")) {
					// The limit of 2 keeps any later = in the value, so a=b=c gives key a and
					// value b=c.
					String[] s = arg.split("=", 2);

					// 큰따옴표로 감싼 인자는 따옴표를 제거한 뒤 다시 분리한다.
					if (arg.startsWith("\"") && arg.endsWith("\"")) {
						// For a quoted argument such as "k=v" the outer quotes are stripped and
						// the split is redone, so the key does not keep the leading quote.
						String tmp = arg.substring(1, arg.length() - 1);
						logger.trace("{}", tmp);
						s = tmp.split("=", 2);
					}

					if (s[1].contains("@")) { // ex) "j_key=4@D"
						int idx = s[1].lastIndexOf("@");

						// The word NULL, in any case, becomes an empty string for S and null for
						// the other types. A number that fails to parse throws
						// NumberFormatException, which leaves the loop and is recorded by the
						// outer catch, so no job runs.
						String value = s[1].substring(0, idx);
						if (s[1].endsWith("S")) { // string
							context.put(s[0], "NULL".equalsIgnoreCase(value) ? "" : value);
						} else if (s[1].endsWith("B")) { // boolean
							context.put(s[0], "NULL".equalsIgnoreCase(value) ? null : Boolean.valueOf(value));
						} else if (s[1].endsWith("I")) { // int
							context.put(s[0], "NULL".equalsIgnoreCase(value) ? null : new Integer(value));
						} else if (s[1].endsWith("L")) { // long
							context.put(s[0], "NULL".equalsIgnoreCase(value) ? null : new Long(value));
						} else if (s[1].endsWith("D")) { // double
							context.put(s[0], "NULL".equalsIgnoreCase(value) ? null : new Double(value));
						} else if (s[1].endsWith("F")) { // float
							context.put(s[0], "NULL".equalsIgnoreCase(value) ? null : new Float(value));
						}
					} else {
						// Values without @ are stored as plain strings.
						context.put(s[0], s[1]);
					}
				} else {
					logger.error("ignore {}", arg);
				}
			}

			logger.info("{}",  context);

			// ServiceName takes precedence when both ServiceName and className are present.
			if (context.containsKey("ServiceName")) {
				// Context 방식으로 Batch 작업에 대한 업무로직을 구성했을 경우에는 해당 로직을 수행한다.
				try {
					GlueBizProvider.getController().doAction(context);
				} catch (Throwable t) {
					// An exception the controller already set on the context is kept, and the
					// thrown one is only logged.
					if (context.getException() == null) {
						context.setException(t);
					} else {
						logger.error("unknwon error", t);
					}

					t.printStackTrace();
				}
			} else if (context.containsKey("className")) {
				try {
					// The class is loaded through the thread's context class loader and needs an
					// accessible no-argument constructor; runProgram is found by the exact
					// signature taking GlueContext, so any class with that public method works.
					Object job = Thread.currentThread().getContextClassLoader()
							.loadClass((String) context.get("className")).newInstance();
					Method method = job.getClass().getMethod("runProgram", GlueContext.class);
					method.invoke(job, context);

					// Job code can report failure by setting an exception on the context instead
					// of throwing; it is logged here and later makes updateEndTime write ERROR.
					if (context.getException() != null) {
						logger.error("UserException", context.getException());
						context.getException().printStackTrace();
					}

				} catch (InstantiationException e) {
					context.setException(e);
					logger.error("InstantiationException", e);
				} catch (IllegalAccessException e) {
					context.setException(e);
					logger.error("IllegalAccessException", e);
				} catch (ClassNotFoundException e) {
					context.setException(e);
					logger.error("ClassNotFoundException", e);
				} catch (SecurityException e) {
					context.setException(e);
					logger.error("SecurityException", e);
				} catch (NoSuchMethodException e) {
					context.setException(e);
					logger.error("NoSuchMethodException", e);
				} catch (IllegalArgumentException e) {
					context.setException(e);
					logger.error("IllegalArgumentException", e);
				} catch (InvocationTargetException e) {
					// An exception thrown inside runProgram arrives wrapped in
					// InvocationTargetException, and the wrapper is what gets stored.
					context.setException(e);
					logger.error("InvocationTargetException", e);
				} catch (Throwable t) {
					context.setException(t);
					logger.error("UserException", t);
				}
			} else {
				// With neither key present, the run is marked as failed so the history row gets
				// ERROR.
				context.setException(new Exception("Service is Null!"));
				logger.info("Service is Null!");
			}
		} catch (Exception e) {
			context.setException(e);
			logger.error("Exception", e);
			e.printStackTrace();
		} catch (Throwable t) {
			context.setException(t);
			logger.error("Throwable", t);
			t.printStackTrace();
		} finally {
			long end = System.currentTimeMillis();
			// Being in finally, the end time and status are written whether the job succeeded or
			// threw.
			if (!isLocalTest) {
				updateEndTime(args[0], end - start, context.getException());
			}
			logger.info("RequestID:[{}] EndTime[{}] RunTime:[{}]", requestId, new Date(end), end - start);
		}

		// Ends the JVM even if job code left non-daemon threads running; the exit code is 0
		// regardless of the job result.
		System.exit(0);
	}

	/**
	 * 스케쥴 작업 이력 테이블에서 해당 작업의 결과를 업데이트한다.
	 */
	private static void updateEndTime(String id, long runtime, Throwable throwable) {
		try {
			// Repeats main's test-mode rule, so the method does nothing when given the test id.
			if ("-1".equals(id)) { // 로컬에서 수동으로 실행하는 테스트 모드인 경우
				return;
			} // end of if

			// Depends on applicationContext from main's setup; if it is null, the resulting
			// exception is caught below and only logged.
			DataSource ds = applicationContext.getBean("dataSource", DataSource.class);
			logger.debug("{}", JobConstants.SQL_PGM_END);
			logger.trace("{}", runtime);
			logger.trace("{}", (throwable == null) ? "END" : "ERROR");
			logger.trace("{}", id);

			Connection con = null;
			PreparedStatement ps = null;

			con = DataSourceUtils.getConnection(ds);

			try {
				// 해당 작업의 수행시간, 상태 업데이트
				ps = con.prepareStatement(JobConstants.SQL_PGM_END);

				// The parameters follow SQL_PGM_END: the run time in milliseconds, then END when
				// no exception was recorded or ERROR otherwise, then the history id, which must
				// parse as a long.
				ps.setObject(1, runtime);
				ps.setObject(2, (throwable == null) ? "END" : "ERROR");
				ps.setObject(3, new Long(id));
				ps.executeUpdate();
				// The update is committed here, and any failure is only logged, so a status write
				// never changes the job's outcome.
				con.commit();
			} catch (SQLException e) {
				logger.error("fail to executeUpdate", e);
			} finally {
				JdbcUtils.closeStatement(ps);
				DataSourceUtils.releaseConnection(con, ds);
			}
		} catch (Exception e) {
			logger.error("fail to getConnection", e);
		} catch (Throwable t) {
			logger.error("fail to getConnection", t);
		}

		return;
	}

	/**
	 * 스케쥴 작업 이력 테이블에서 해당 작업의 상태를 업데이트한다.
	 */
	private static void updateStartTime(String id, String pid) {
		try {
			if ("-1".equals(id)) { // 로컬에서 수동으로 실행하는 테스트 모드인 경우
				return;
			} // end of if

			DataSource ds = applicationContext.getBean("dataSource", DataSource.class);
			logger.debug("{}", JobConstants.SQL_PGM_START);
			logger.trace("{}", "RUNNING");
			logger.trace("{}", pid);
			logger.trace("{}", id);
			Connection con = null;
			PreparedStatement ps = null;

			con = DataSourceUtils.getConnection(ds);

			try {
				// 해당 작업의 상태 업데이트
				ps = con.prepareStatement(JobConstants.SQL_PGM_START);

				// RUNNING, the process id parsed as an Integer and the history id parsed as a Long
				// fill the three placeholders of SQL_PGM_START.
				ps.setObject(1, "RUNNING");
				ps.setObject(2, new Integer(pid));
				ps.setObject(3, new Long(id));
				ps.executeUpdate();
				con.commit();
			} catch (SQLException e) {
				logger.error("fail to executeUpdate", e);
			} catch (Exception e) {
				logger.error("fail to getConnection", e);
			} catch (Throwable t) {
				logger.error("fail to getConnection", t);
			} finally {
				JdbcUtils.closeStatement(ps);
				DataSourceUtils.releaseConnection(con, ds);
			}
		} catch (Exception e) {
			logger.error("fail to getConnection", e);
		} catch (Throwable t) {
			logger.error("fail to getConnection", t);
		}

		return;
	}

}
