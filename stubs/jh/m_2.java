// Stands in for the Fetch2 download manager's NetworkType under its shortened name (jh.m_2, not served).
package jh;

public enum m_2 { GLOBAL_OFF, ALL, WIFI_ONLY, UNMETERED }
