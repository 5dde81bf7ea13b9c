package com.dh.update;

import android.content.Context;

class DHHeartbeatManager$1 implements Runnable {
	private final Context context;
	
	DHHeartbeatManager$1(Context context) {
		this.context = context;
	}
	
	/**
	 * Each run sends one heartbeat and then posts itself again while isStart holds and it is the
	 * last task posted, giving a fixed-interval loop.
	 */
	@Override
	public void run() {
		final String heartbeatParam = DHHeartbeatManager.getHeartbeatParam(this.context);
        DHHeartbeatManager.getHTTPServer(this.context, DHHeartbeatManager.mHeartbeat.getAcptapi(), heartbeatParam, new DHHeartbeatManager$1$1(this, heartbeatParam));
        if (DHHeartbeatManager.isStart && DHHeartbeatManager.task == this) {
            DHHeartbeatManager.start(this.context);
        }
    }
}
