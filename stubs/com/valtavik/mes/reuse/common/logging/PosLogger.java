/*
 * Stand-in for the Valtavik MES logging library's PosLogger (the customer's product, served by no registry):
 * only the members that this project calls, writing through slf4j.
 */
package com.valtavik.mes.reuse.common.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 개발자 로그를 classRef 의 logger 로 남긴다. level: 1 DEBUG, 2 INFO, 3 WARN, 4 ERROR, 5 FATAL
 */
public class PosLogger {

	public static void developerLog(int level, String message, Class classRef) {
		Logger logger = LoggerFactory.getLogger(classRef);
		switch (level) {
		case 1:
			logger.debug(message);
			break;
		case 2:
			logger.info(message);
			break;
		case 3:
			logger.warn(message);
			break;
		default: // 4 ERROR, 5 FATAL
			logger.error(message);
		}
	}
}
