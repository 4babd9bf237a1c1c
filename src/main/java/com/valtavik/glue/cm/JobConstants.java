/*
 * Makes the job version, request-id key and history SQL visible under this package unchanged.
 */
package com.valtavik.glue.cm;

public interface JobConstants extends com.bravatro.app.job.JobConstants{

}
