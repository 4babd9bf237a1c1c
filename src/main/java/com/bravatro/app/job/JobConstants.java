/*
 * Holds the version reported by GlueSimpleJob, the context key for the request id, and the two
 * history-table updates run at a job's start and end.
 */
package com.bravatro.app.job;

public interface JobConstants {

	public String VERSION = "2.1.1";

	// Context의 MAP 키값
	public static final String JOB_REQUEST_ID = "_Job_RequestID";

	// SQL 문장
	public static final String SQL_PGM_START = "update SCHEDULE_JOB_HISTORY set PGM_START=CURRENT_TIMESTAMP, STATUS=?, PROCESS_ID=? where HISTORY_ID=?";
	public static final String SQL_PGM_END = "update SCHEDULE_JOB_HISTORY set PGM_END=CURRENT_TIMESTAMP, PGM_TIME=?, STATUS=?, PROCESS_ID=null where HISTORY_ID=?";
}
