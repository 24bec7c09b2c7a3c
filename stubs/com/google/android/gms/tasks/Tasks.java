// Stands in for Play services' Tasks: tasks that are complete from the start.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        // A null exception is accepted here and gives a successful task; Play services rejects
        // null.
        return new Done<>(null, e);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public T getResult() {
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (exception != null) {
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
            if (exception == null) {
                // Runs at once on the calling thread; Play services posts the listener to the main
                // thread.
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            if (exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
