/*
 * Stand-in for the Glue framework's GlueException (the maker's product, served by no registry):
 * only the members that this project calls.
 */
package com.bravatro.glueframework;

/**
 * Glue 프레임워크의 unchecked 예외.
 */
public class GlueException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GlueException(String message, Throwable cause) {
		super(message, cause);
	}
}
