package example;

import java.util.Map;

import com.bravatro.glueframework.context.GlueContext;
import com.valtavik.glue.cm.ValtavikSchedulerJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 예제 사용자 Job. Context 에 담긴 인자를 값의 타입과 함께 로그로 남긴다.
 */
public class ExampleJob implements ValtavikSchedulerJob {

	/**
	 * Shared by all instances; one logger for the class is enough.
	 */
	static Logger logger = LoggerFactory.getLogger(ExampleJob.class);

	public void runProgram(GlueContext context) {
		for (Map.Entry<String, Object> entry : context.entrySet()) {
			Object value = entry.getValue();
			// A null value has no class, so its type is printed as "null"; the tests expect lines
			// like "n = null (null)".
			logger.info("{} = {} ({})", entry.getKey(), value, (value == null) ? "null" : value.getClass().getSimpleName());
		}
	}
}
