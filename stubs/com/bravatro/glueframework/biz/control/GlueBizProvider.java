/*
 * Stand-in for the Glue framework's GlueBizProvider (the maker's product, served by no registry):
 * only the members that this project calls.
 */
package com.bravatro.glueframework.biz.control;

/**
 * 업무 Controller 를 제공한다.
 */
public class GlueBizProvider {

	private static final GlueBizController controller = new GlueBizController();

	public static GlueBizController getController() {
		return controller;
	}
}
