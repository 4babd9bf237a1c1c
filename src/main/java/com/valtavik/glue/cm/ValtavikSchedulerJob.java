/*
 * Marker job type for this package that adds nothing to the GlueJob runProgram contract.
 */
package com.valtavik.glue.cm;

import com.bravatro.app.job.GlueJob;

public interface ValtavikSchedulerJob extends GlueJob {

}
