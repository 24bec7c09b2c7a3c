package app.video2;

import vp.w_2;

public abstract interface WebViewListener {
   /**
    * Receives the same vp.w_2 type that WebViewHost.postMessage accepts.
    */
   public abstract void onMessage(w_2 message);

   public abstract void onClose();
}
