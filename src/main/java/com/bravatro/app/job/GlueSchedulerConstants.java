package com.bravatro.app.job;

/**
 * Glue 프레임워크의 스케줄러 환경 설정 값들을 정의
 */
public interface GlueSchedulerConstants {

	/** 타입별 '스케줄러' 구동방식 정의 **/
	public enum SchedulerType {
		QUARTZ_JOB_SCHEDULER, SPRING_SCHEDULER
	}

	/** Spring Quartz Schedular 설정파일 **/
	String QUARTZ_SCHEDULER_CONFIG = "quartz_scheduler.xml";

	/** Spring Schedular 설정파일 **/
	String SPRING_SCHEDULER_CONFIG = "spring_scheduler.xml";

	/** Command Line Arguments에서 추가 항목 **/
	String JOB_START_TIME = "_job_start_time_"; // Job 시작 시간
	String JOB_END_TIME = "_job_end_time_"; // 종료 시간
	/**
	 * REQUEST_ID and CLIENT_IP double as form field names in GlueJobStatusCheck requests.
	 */
	String REQUEST_ID = "request_id"; // 요청 아이디
	String JOB_NAME = "job_name"; // Job 이름
	String TRIGGER_NAME = "trigger_name"; // Job Trigger 명
	String CLIENT_IP = "client_ip"; // client IP
	String PARAM_PREFIX = "jobParam-"; // Job Parameters Prefix
	String EVENT_JOB = "_event_job_"; // Event 로 등록된 job 인지 여부.. true/false
	String USER_ID = "_user_id_";

	/** Schedule 기본 주소 **/
	String SCHEDULER_SERVER_DEFAULT_ADDRESS = "127.0.0.1";
	/** Schedule Server 버전 **/
	String SCHEDULER_SERVER_VERSION = "GlueScheduler HttpServer 1.1";
	/** Schedule 기본 포트번호 **/
	int SCHEDULER_SERVER_DEFAULT_PORT = 8805;

	/** Quartz Scheduler Bean 아이디 **/
	String QUARTZ_SCHEDULER_BEAN_ID = "scheduler";

	/** HTTP 응답 상태코드값 **/
	int HTTP_STATUS_SUCCESS = 200;
	int HTTP_STATUS_NOT_FOUND = 404;
	int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;

	/** JOB 응답 상태코드값 **/
	int STATUS_JOB_SUCCESS = 700;
	/**
	 * The job codes 700 and 800 lie outside the standard HTTP range. GlueJobStatusCheck accepts
	 * 700 as success alongside 200.
	 */
	int STATUS_JOB_ERROR = 800;
}
