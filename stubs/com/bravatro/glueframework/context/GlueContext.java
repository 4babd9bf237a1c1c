/*
 * Stand-in for the Glue framework's GlueContext (the maker's product, served by no registry):
 * only the members that this project calls.
 */
package com.bravatro.glueframework.context;

import java.util.Map;

/**
 * 업무 로직에 전달되는 Context. 인자 이름과 값, 그리고 수행 중 발생한 예외를 담는다.
 */
public interface GlueContext extends Map<String, Object> {

	public Throwable getException();

	public void setException(Throwable exception);
}
