/*
 * Part of the xUtils 3 replacement (org.xutils): what an HTTP request reports to, on the main thread.
 */
package org.xutils.common;

public interface Callback {

    /**
     * Of xUtils 3's callback types only this one is kept.
     */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
