/*
 * Stand-in for the Glue framework's GlueDefaultContext (the maker's product, served by no registry):
 * only the members that this project calls.
 */
package com.bravatro.glueframework.context;

import java.util.HashMap;

/**
 * HashMap 기반의 GlueContext 기본 구현.
 */
public class GlueDefaultContext extends HashMap<String, Object> implements GlueContext {

	private static final long serialVersionUID = 1L;

	private Throwable exception;

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}
}
