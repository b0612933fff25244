package com.normemex.voice.common.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements a {@link ThreadFactory} that supports thread naming.
 */
public class NamedThreadFactory implements ThreadFactory {
    /**
     * Wraps a delegate factory and overrides only the settings given to the Builder. A null field
     * leaves the delegate's own choice on the thread.
     */
    private final ThreadFactory delegate;
    private final String nameFormat;
    private final Boolean daemon;
    private final Integer priority;
    private final Thread.UncaughtExceptionHandler exceptionHandler;
    /**
     * Advances only when a name format is set, so getCount counts named threads only.
     */
    private final AtomicLong counter;

    private NamedThreadFactory(Builder builder) {
        if (builder.threadFactory == null) {
            // With no factory supplied, threads come from Executors.defaultThreadFactory().
            this.delegate = Executors.defaultThreadFactory();
        } else {
            this.delegate = builder.threadFactory;
        }

        this.nameFormat = builder.nameFormat;
        this.priority = builder.priority;
        this.daemon = builder.daemon;
        this.exceptionHandler = builder.exceptionHandler;
        this.counter = new AtomicLong();
    }

    /**
     * Returns the delegate thread factory.
     *
     * @return the delegate thread factory
     */
    public final ThreadFactory getDelegate() {
        return delegate;
    }

    /**
     * Returns the name format.
     *
     * @return the name format
     */
    public final String getNameFormat() {
        return nameFormat;
    }

    /**
     * Returns the daemon flag.
     *
     * @return the daemon flag
     */
    public final Boolean getDaemon() {
        return daemon;
    }

    /**
     * Returns the priority.
     *
     * @return the priority
     */
    public final Integer getPriority() {
        return priority;
    }

    /**
     * Returns the default uncaughtException handler.
     *
     * @return the default uncaughtException handler
     */
    public final Thread.UncaughtExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * Returns the count of threads created.
     *
     * @return the count of threads created
     */
    public long getCount() {
        return this.counter.get();
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread answer = getDelegate().newThread(runnable);
        applyConfig(answer);
        return answer;
    }

    /**
     * A factory that creates a new {@link NamedThreadFactory}.
     */
    public static class Builder implements ValueSupplier {
        private ThreadFactory threadFactory;
        private String nameFormat;
        /**
         * Boxed types so that null can mean "not configured".
         */
        private Boolean daemon;
        private Integer priority;
        private Thread.UncaughtExceptionHandler exceptionHandler;

        /**
         * All fields start at null, so a fresh builder changes nothing on the delegate's threads.
         */
        public Builder() {
            this.threadFactory = null;
            this.nameFormat = null;
            this.daemon = null;
            this.priority = null;
            this.exceptionHandler = null;
        }

        /**
         * Goes through build(), so it also resets this builder.
         */
        @Override
        public Object getValue() {
            return build();
        }

        /**
         * Configures the thread creator used to create the threads.
         *
         * @param threadFactory the optional thread creator, if empty the default one is used
         * @return this builder
         */
        public Builder setThreadFactory(ThreadFactory threadFactory) {

            this.threadFactory = threadFactory;
            return this;
        }

        /**
         * Configures the name format used to create threads.
         *
         * @param nameFormat the optional name format, if empty, the delegate is used.
         * @return this builder
         */
        public Builder setNameFormat(String nameFormat) {

            this.nameFormat = nameFormat;
            return this;
        }

        /**
         * Configures the daemon flag used to create threads.
         *
         * @param daemon the daemon flag
         * @return this builder
         */
        public Builder setDaemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        /**
         * Configures the thread priority used to create threads.
         *
         * @param priority the optional priority, if empty, the delegate is used.
         * @return this builder
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Configures the default uncaughtException handler used to create threads.
         *
         * @param exceptionHandler the optional exception handler, if empty, the delegate is used.
         * @return this builder
         */
        public Builder setExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /**
         * Resets this builder into the default state.
         */
        public void reset() {
            this.threadFactory = null;
            this.nameFormat = null;
            this.daemon = null;
            this.priority = null;
            this.exceptionHandler = null;
        }

        /**
         * @return the configured {@link NamedThreadFactory}
         */
        public NamedThreadFactory build() {
            NamedThreadFactory answer = new NamedThreadFactory(this);
            // The builder returns to defaults after each build, so settings never carry over into
            // the next factory made from it.
            reset();
            return answer;
        }
    }

    // *****************************
    // Helpers
    // *****************************

    private void applyConfig(Thread thread) {
        if (getNameFormat() != null) {
            // incrementAndGet starts at 1. With format "worker-%d" the first thread is "worker-1"
            // and the second "worker-2". The argument is a Long, so the format needs a placeholder
            // that accepts it.
            Long id = this.counter.incrementAndGet();
            thread.setName(String.format(getNameFormat(), id));
        }
        if (getExceptionHandler() != null) {
            thread.setUncaughtExceptionHandler(getExceptionHandler());
        }
        if (getPriority() != null) {
            // Thread.setPriority throws IllegalArgumentException outside
            // MIN_PRIORITY..MAX_PRIORITY (1..10).
            thread.setPriority(getPriority());
        }
        if (getDaemon() != null) {
            // setDaemon only works on a thread that has not started; it throws
            // IllegalThreadStateException on a live thread.
            thread.setDaemon(getDaemon());
        }
    }
}
