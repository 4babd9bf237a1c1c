-- 스케쥴 작업 이력. 스케줄러가 작업을 시작하기 전에 행을 넣고, GlueSimpleJob 이 상태를 갱신한다.
create table if not exists SCHEDULE_JOB_HISTORY (
	HISTORY_ID bigint primary key,
	STATUS varchar(20),
	PROCESS_ID integer,
	PGM_START timestamp,
	PGM_END timestamp,
	PGM_TIME bigint
);
