package com.dh.update;

import com.dh.framework.callback.DHHttpCallBack;

/**
 * The heartbeat request's callback: no loading dialog, so success and failure are only logged.
 */
class DHHeartbeatManager$1$1 extends DHHttpCallBack<String> {

	DHHeartbeatManager$1$1(DHHeartbeatManager$1 task, String heartbeatParam) {
		super();
	}
}
