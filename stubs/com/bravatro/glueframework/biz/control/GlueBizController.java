/*
 * Stand-in for the Glue framework's business controller (the maker's product, served by no registry):
 * only the members that this project calls.
 */
package com.bravatro.glueframework.biz.control;

import com.bravatro.app.job.GlueJob;
import com.bravatro.glueframework.GlueException;
import com.bravatro.glueframework.context.GlueContext;

/**
 * Context 의 ServiceName 으로 지정된 서비스 클래스를 생성하여 runProgram 으로 수행한다.
 * 실패하면 GlueException 을 던진다.
 */
public class GlueBizController {

	public void doAction(GlueContext context) {
		String serviceName = (String) context.get("ServiceName");
		try {
			GlueJob service = (GlueJob) Thread.currentThread().getContextClassLoader().loadClass(serviceName)
					.getDeclaredConstructor().newInstance();
			service.runProgram(context);
		} catch (Throwable t) {
			throw new GlueException("fail to run service " + serviceName, t);
		}
	}
}
