/*
 * Writes developer log test messages at the level numbers 1 through 5, then runs the standard
 * GlueSimpleJob entry point with the same arguments.
 */
package com.valtavik.glue.cm;

import com.valtavik.mes.reuse.common.logging.PosLogger;
import com.bravatro.app.job.GlueSimpleJob;

public class ValtavikDefaultSchedulerJob extends GlueSimpleJob {
	public static void main(String[] args) {
		PosLogger.developerLog(2, "PosLogger.developerLog(PosLogWriterIF.INFO, message, classRef)",
				ValtavikDefaultSchedulerJob.class);
		PosLogger.developerLog(1, "PosLogger.developerLog(PosLogWriterIF.DEBUG, message, classRef)",
				ValtavikDefaultSchedulerJob.class);
		PosLogger.developerLog(3, "PosLogger.developerLog(PosLogWriterIF.WARN, message, classRef)",
				ValtavikDefaultSchedulerJob.class);
		PosLogger.developerLog(5, "PosLogger.developerLog(PosLogWriterIF.FATAL, message, classRef)",
				ValtavikDefaultSchedulerJob.class);
		PosLogger.developerLog(4, "PosLogger.developerLog(PosLogWriterIF.ERROR, message, classRef)",
				ValtavikDefaultSchedulerJob.class);
		// Declaring main here hides GlueSimpleJob.main, so the base entry point has to be called
		// explicitly to do the actual job run.
		GlueSimpleJob.main(args);
	}
}
