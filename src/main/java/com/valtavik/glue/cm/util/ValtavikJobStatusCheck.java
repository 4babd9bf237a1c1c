/*
 * Makes GlueJobStatusCheck's static status-query methods reachable under this package, adding
 * nothing.
 */
package com.valtavik.glue.cm.util;

import com.bravatro.app.job.GlueJobStatusCheck;

abstract public class ValtavikJobStatusCheck extends GlueJobStatusCheck{
}
