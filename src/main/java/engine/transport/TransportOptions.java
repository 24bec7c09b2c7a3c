/*
 * Carries per-request transport settings as a mutable bag with getters and a subset of setters.
 * Nullable boxed Booleans and Long let null mean an option was never given, distinct from false or
 * zero. The two int counters instead start at -1, and enabled starts at TRUE. No setter validates
 * or copies its argument.
 */
package engine.transport;

import io.ktor.http.Parameters;

import java.util.Map;

public class TransportOptions {
   private Parameters parameters;
   /**
    * Boxed Long, so getTimeoutMillis can return null rather than a default number.
    */
   private Long timeoutMillis;
   private Boolean recording;
   private Boolean cameraOn;
   private Boolean micOn;
   private Boolean audioEnabled;
   private Boolean videoEnabled;
   private String sessionId;
   /**
    * Starts at -1, and setMaxRetries stores any int, negatives included, without a range check.
    */
   private int maxRetries = -1;
   private Boolean screenShare;
   private String requestId;
   private int retryCount = -1;
   private boolean sticky;
   private Map headers;
   private String token;
   private boolean retainOnLaunch;
   /**
    * Unlike the other Boolean fields, this one starts as TRUE rather than null.
    */
   private Boolean enabled = Boolean.TRUE;

   public final Parameters getParameters() {
      return this.parameters;
   }

   public final Long getTimeoutMillis() {
      return this.timeoutMillis;
   }

   public final Boolean getCameraOn() {
      return this.cameraOn;
   }

   public final Boolean getMicOn() {
      return this.micOn;
   }

   public final Boolean getAudioEnabled() {
      return this.audioEnabled;
   }

   public final Boolean getVideoEnabled() {
      return this.videoEnabled;
   }

   public final String getSessionId() {
      return this.sessionId;
   }

   public final int getMaxRetries() {
      return this.maxRetries;
   }

   public final Boolean getScreenShare() {
      return this.screenShare;
   }

   public final String getRequestId() {
      return this.requestId;
   }

   public final int getRetryCount() {
      return this.retryCount;
   }

   public final boolean isSticky() {
      return this.sticky;
   }

   public final Map getHeaders() {
      return this.headers;
   }

   public final String token() {
      return this.token;
   }

   public final boolean isRetainOnLaunch() {
      return this.retainOnLaunch;
   }

   public final Boolean getEnabled() {
      return this.enabled;
   }

   public final void setParameters(Parameters parameters) {
      this.parameters = parameters;
   }

   public final void setRecording(Boolean recording) {
      this.recording = recording;
   }

   public final void setSticky(boolean sticky) {
      this.sticky = sticky;
   }

   /**
    * Keeps the caller's map reference, so later edits to that map show through getHeaders.
    */
   public final void setHeaders(Map headers) {
      this.headers = headers;
   }

   public final void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   public final void setMaxRetries(int maxRetries) {
      this.maxRetries = maxRetries;
   }

   public final void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   public final void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }
}
