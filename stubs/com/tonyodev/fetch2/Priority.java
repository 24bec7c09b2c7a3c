// Stands in for the Fetch2 download manager's Priority (not served).
package com.tonyodev.fetch2;

public enum Priority { LOW, NORMAL, HIGH }
