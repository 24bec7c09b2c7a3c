package app.queue;

import cm.k_2;

public abstract interface SchedulerProvider {
   /**
    * The signature leaves open whether each call returns the same k_2 instance.
    */
   public abstract k_2 getScheduler();
}
