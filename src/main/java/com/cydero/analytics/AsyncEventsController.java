/*
 * Wraps a synchronous events controller so that queue, flush and purge run on one dedicated looper
 * thread, in the order they were called. Each call becomes a message that carries a code and, for
 * queueing, the event. The handler dispatches each message to the delegate's internal methods. The
 * constructor sends an init message first, so it comes before every later operation. size reads
 * the delegate directly on the caller's thread.
 */
package com.cydero.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cydero.analytics.api.AnalyticsApi;
import com.cydero.analytics.model.EventDto;

import org.jetbrains.annotations.NotNull;

/**
 * Asynchronous events controller.
 * Async operations occur for init, queue, flush and purge.
 * {@link #size()} is sync.
 */
class AsyncEventsController implements EventsController {

	/**
	 * These message codes only need to be distinct; their values carry no other meaning.
	 */
	private final static int INIT = 666;
	private final static int FLUSH_EVENTS = 777;
	private final static int QUEUE_EVENT = 420;
	private final static int PURGE = 888;

	@NotNull
	private final SyncEventsController delegate;
	@NotNull
	private final EventsHandler eventsHandler;

	public AsyncEventsController(@NotNull Settings settings,  @NotNull DeviceTokenProvider deviceTokenProvider,
	                             @NotNull AnalyticsApi api, DeviceStatus deviceStatus, SequenceCounter sequenceCounter) {
		this.delegate = new SyncEventsController(
				settings, deviceTokenProvider, api, deviceStatus, sequenceCounter
		);
		HandlerThread thread = new HandlerThread("TitanLooper");
		thread.start();
		Looper internalLooper = thread.getLooper();
		this.eventsHandler = new EventsHandler(internalLooper);
		this.eventsHandler.obtainMessage(INIT).sendToTarget();
	}

	@Override
	public void queue(EventDto event) {
		eventsHandler.obtainMessage(QUEUE_EVENT, event).sendToTarget();
	}

	@Override
	public void flush() {
		eventsHandler.obtainMessage(FLUSH_EVENTS).sendToTarget();
	}

	@Override
	public void purge() {
		eventsHandler.obtainMessage(PURGE).sendToTarget();
	}

	@Override
	public int size() {
		return delegate.size();
	}

	private final class EventsHandler extends Handler {

		public EventsHandler(@NotNull Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(@NotNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case INIT:
					delegate.internalInit();
					break;
				case FLUSH_EVENTS:
					delegate.internalFlush();
					break;
				case QUEUE_EVENT:
					EventDto event = (EventDto) msg.obj;
					// A null event is dropped rather than passed to the delegate; unknown codes
					// fall through and are ignored.
					if (event != null) {
						delegate.internalQueue(event);
					}
					break;
				case PURGE:
					delegate.internalPurge();
					break;
				default:
					break;
			}
		}
	}
}
