/*
 * Exposes GlueSimpleJob and its static main under this package without adding behaviour.
 */
package com.valtavik.glue.cm;

import com.bravatro.app.job.GlueSimpleJob;

public class DefaultSchedulerJob extends GlueSimpleJob {
}
