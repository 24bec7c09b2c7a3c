// Stands in for the Fetch2 download manager's NetworkType (not served).
package com.tonyodev.fetch2;

public enum NetworkType { GLOBAL_OFF, ALL, WIFI_ONLY, UNMETERED }
