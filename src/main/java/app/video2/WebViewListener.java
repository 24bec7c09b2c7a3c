package app.video2;

import kotlinx.serialization.json.JsonObject;

public abstract interface WebViewListener {
   /**
    * Receives the same JsonObject type that WebViewHost.postMessage accepts.
    */
   public abstract void onMessage(JsonObject message);

   public abstract void onFileChooser();
}
