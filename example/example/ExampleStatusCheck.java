package example;

import com.bravatro.app.job.GlueJobStatusCheck;

/**
 * 예제: 스케줄러 HTTP 서버에 작업 상태와 작업 이력 아이디를 묻는다. 인자는 url requestId jobKey
 */
public class ExampleStatusCheck {

	public static void main(String[] args) {
		// Needs three arguments or it throws ArrayIndexOutOfBoundsException; the history lookup
		// below uses only url and jobKey.
		System.out.println("getJobStatus : " + GlueJobStatusCheck.getJobStatus(args[0], args[1], args[2]));
		System.out.println("getJobHistoryIdsByJobKey : " + GlueJobStatusCheck.getJobHistoryIdsByJobKey(args[0], args[2]));
	}
}
