/*
 * Installs one default uncaught-exception handler that passes errors to the caller's callback and,
 * on the main thread, keeps the message loop running.
 */
package com.jt.health.crash;

import android.os.Looper;

/**
 * 捕获所有线程未处理的异常交给 ExceptionHandler；主线程出异常后重新进入消息循环，
 * 应用不退出。QuitCockroachException 结束捕获。
 */
public final class Cockroach {

	public interface ExceptionHandler {
		void handlerException(Thread thread, Throwable throwable);
	}

	private Cockroach() {
	}

	public static synchronized void install(final ExceptionHandler exceptionHandler) {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				if (throwable instanceof QuitCockroachException) {
					return;
				}
				exceptionHandler.handlerException(thread, throwable);
				// On any other thread the handler returns after the callback, and that thread
				// ends.
				if (thread != Looper.getMainLooper().getThread()) {
					return;
				}
				// 主线程的循环已因异常退出，在这里继续处理消息
				while (true) {
					try {
						Looper.loop();
					} catch (QuitCockroachException e) {
						return;
					} catch (Throwable e) {
						exceptionHandler.handlerException(thread, e);
					}
				}
			}
		});
	}
}
