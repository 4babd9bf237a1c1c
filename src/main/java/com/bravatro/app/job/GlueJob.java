package com.bravatro.app.job;

import com.bravatro.glueframework.context.GlueContext;

/**
 * glueContext parameter로 받은 Context를 처리한다. GlueSimpleJob 에서 className 으로
 * 지정된 클래스의 runProgram 함수를 호출하여 실행한다.
 */
public interface GlueJob {
	/**
	 * GlueContext 를 이용하여 업무 로직을 수행한다. 콘솔에서 var1=value1 var2=value2 형태로
	 * 전달된 인자는 GlueContext 에 담겨 전달된다.
	 */
	public void runProgram(GlueContext context);
}
