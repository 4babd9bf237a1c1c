/*
 * Runs GlueSimpleJob as a scheduler would: it inserts a fresh SCHEDULE_JOB_HISTORY row, passes
 * that row's id to a child JVM as the first argument, then reads back the status and timing
 * columns the run left on the row.
 */
package com.bravatro.app.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import com.bravatro.glueframework.context.GlueContext;

import org.junit.jupiter.api.Test;

/**
 * 요청 아이디로 실행하면 SCHEDULE_JOB_HISTORY 의 해당 행이 RUNNING 을 거쳐 END 또는 ERROR 가 된다.
 * db/setup.sh 로 띄운 PostgreSQL 이 필요하다.
 */
class GlueSimpleJobScheduledTest {

	/**
	 * The job is named by class in the arguments and created by name in the child JVM, which is
	 * why it is public and static.
	 */
	public static class FailingJob implements GlueJob {
		public void runProgram(GlueContext context) {
			throw new IllegalStateException("job failed");
		}
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://localhost:5432/glue", "glue", "glue");
	}

	/** 스케줄러처럼 새 아이디로 행을 넣고, 그 아이디로 GlueSimpleJob 을 실행한 뒤 행을 읽는다. */
	static Object[] runScheduled(String... args) throws Exception {
		long id;
		try (Connection con = connect(); Statement st = con.createStatement()) {
			// max plus one gives an id above every existing row, and 1 when the table is empty.
			ResultSet rs = st.executeQuery("select coalesce(max(HISTORY_ID), 0) + 1 from SCHEDULE_JOB_HISTORY");
			rs.next();
			id = rs.getLong(1);
			st.executeUpdate("insert into SCHEDULE_JOB_HISTORY (HISTORY_ID) values (" + id + ")");
		}
		// The history id goes ahead of the job arguments, so ("className=x") becomes ("17",
		// "className=x") when the new id is 17.
		String[] command = new String[args.length + 1];
		command[0] = String.valueOf(id);
		System.arraycopy(args, 0, command, 1, args.length);
		GlueSimpleJobTest.run(command);
		try (Connection con = connect(); Statement st = con.createStatement()) {
			ResultSet rs = st.executeQuery(
					"select STATUS, PROCESS_ID, PGM_START, PGM_END, PGM_TIME from SCHEDULE_JOB_HISTORY where HISTORY_ID = " + id);
			rs.next();
			return new Object[] { rs.getString(1), rs.getObject(2), rs.getObject(3), rs.getObject(4), rs.getObject(5) };
		}
	}

	@Test
	void successfulJobLeavesEnd() throws Exception {
		Object[] row = runScheduled("className=example.ExampleJob", "count=5@I");

		assertEquals("END", row[0]);
		// A successful run is expected to leave PROCESS_ID null but all three timing columns
		// filled.
		assertNull(row[1]);
		assertNotNull(row[2]);
		assertNotNull(row[3]);
		assertNotNull(row[4]);
	}

	@Test
	void failedRunsLeaveError() throws Exception {
		String failingJob = FailingJob.class.getName();
		// Covers each failure path: a job that throws when named by className or by ServiceName,
		// no class named at all, and a value that cannot be read as an integer.
		assertEquals("ERROR", runScheduled("className=" + failingJob)[0]);
		assertEquals("ERROR", runScheduled("ServiceName=" + failingJob)[0]);
		assertEquals("ERROR", runScheduled("count=5@I")[0]); // Service is Null!
		assertEquals("ERROR", runScheduled("className=example.ExampleJob", "count=abc@I")[0]);
	}
}
