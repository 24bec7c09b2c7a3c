// Stands in for the Fetch2 download manager's Priority under its shortened name (jh.n_2, not served).
package jh;

public enum n_2 { LOW, NORMAL, HIGH }
