package app.queue;

import io.reactivex.rxjava3.core.Scheduler;

public abstract interface SchedulerProvider {
   /**
    * The signature leaves open whether each call returns the same Scheduler instance.
    */
   public abstract Scheduler getScheduler();
}
